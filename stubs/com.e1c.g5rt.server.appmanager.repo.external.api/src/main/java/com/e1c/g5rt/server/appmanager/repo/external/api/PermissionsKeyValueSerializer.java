// Stand-in for the server module com.e1c.g5rt.server.appmanager.repo.external.api.
package com.e1c.g5rt.server.appmanager.repo.external.api;

import com.e1c.g5rt.app.manager.domain.permissions.Permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Разрешение "name" записывается ключом "permission.name" со значением "true".
 */
public final class PermissionsKeyValueSerializer implements IPermissionsKeyValueSerializer {

    private static final String PREFIX = "permission.";

    @Override
    public Map<String, String> serialize(Permissions permissions) {
        Map<String, String> result = new HashMap<>();
        permissions.names().forEach(name -> result.put(PREFIX + name, "true"));
        return result;
    }

    @Override
    public Permissions deserialize(Map<String, String> settings) {
        Set<String> names = new HashSet<>();
        // ключи уникальны, поэтому add всегда true и каждый ключ разрешения удаляется
        settings.keySet().removeIf(key -> key.startsWith(PREFIX) && names.add(key.substring(PREFIX.length())));
        return new Permissions(names);
    }
}

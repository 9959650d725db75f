// Stand-in for the server module com.e1c.g5rt.server.appmanager.repo.external.api.
package com.e1c.g5rt.server.appmanager.repo.external.api;

import com.e1c.g5rt.app.manager.domain.permissions.Permissions;

import java.util.Map;

public interface IPermissionsKeyValueSerializer {

    Map<String, String> serialize(Permissions permissions);

    /**
     * Читает разрешения из настроек и убирает из них свои ключи, оставляя прочие настройки.
     */
    Permissions deserialize(Map<String, String> settings);
}

// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.permissions;

import java.util.Set;

public record Permissions(Set<String> names) {
}

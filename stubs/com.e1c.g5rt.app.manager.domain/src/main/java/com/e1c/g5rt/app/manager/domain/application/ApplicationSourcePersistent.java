// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

public record ApplicationSourcePersistent(ApplicationSourcePersistentType type, String name) {

    public ApplicationSourcePersistentType getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}

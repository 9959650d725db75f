// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.storage;

public record FileObjectStorageSettings(String location, boolean network) implements IObjectStorageSettings {

    public String getLocation() {
        return location;
    }

    public boolean isNetwork() {
        return network;
    }
}

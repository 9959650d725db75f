// Stand-in for the server module com.e1c.chassis.app.runtime.api.
package com.e1c.chassis.app.runtime.api;

public final class ShutdownRequest {

    private final boolean fast;

    public ShutdownRequest(boolean fast) {
        this.fast = fast;
    }

    public boolean isFast() {
        return fast;
    }
}

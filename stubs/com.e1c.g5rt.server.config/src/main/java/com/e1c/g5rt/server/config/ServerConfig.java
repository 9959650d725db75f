// Stand-in for the server module com.e1c.g5rt.server.config.
package com.e1c.g5rt.server.config;

public class ServerConfig {

    private int activeEndpointWorkerThreadsCount = 8;

    public int getActiveEndpointWorkerThreadsCount() {
        return activeEndpointWorkerThreadsCount;
    }
}

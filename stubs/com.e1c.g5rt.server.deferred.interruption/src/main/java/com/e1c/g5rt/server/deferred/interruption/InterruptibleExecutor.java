// Stand-in for the server module com.e1c.g5rt.server.deferred.interruption.
package com.e1c.g5rt.server.deferred.interruption;

public interface InterruptibleExecutor {

    void initialize(int maximumPoolSize);

    void shutdown(boolean fast);
}

// Stand-in for the server module com.e1c.g5rt.server.deferred.interruption.
package com.e1c.g5rt.server.deferred.interruption;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DeferredInterruptionExecutor implements InterruptibleExecutor {

    private final String name;
    private ThreadPoolExecutor pool;

    private DeferredInterruptionExecutor(String name) {
        this.name = name;
    }

    public static DeferredInterruptionExecutor create(String name) {
        return new DeferredInterruptionExecutor(name);
    }

    @Override
    public void initialize(int maximumPoolSize) {
        pool = new ThreadPoolExecutor(maximumPoolSize, maximumPoolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), task -> new Thread(task, name));
    }

    @Override
    public void shutdown(boolean fast) {
        if (fast) {
            pool.shutdownNow();
        } else {
            pool.shutdown();
        }
    }
}

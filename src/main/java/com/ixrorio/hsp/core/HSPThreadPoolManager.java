package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's background work on a shared thread pool. */
public final class HSPThreadPoolManager {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private HSPThreadPoolManager() {
    }

    public static void execute(Runnable command) {
        sExecutor.execute(command);
    }
}

package com.selvonix.compex.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs on a shared cached thread pool.
 */
public class LiteGoTool {
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    public static void cachedExecute(Runnable runnable) {
        CACHED.execute(runnable);
    }
}

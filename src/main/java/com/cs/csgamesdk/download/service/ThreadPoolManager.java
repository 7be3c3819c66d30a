/*
 * One shared instance built at class load; execute hands each task to a cached pool, which reuses
 * idle threads and creates new ones as needed.
 */
package com.cs.csgamesdk.download.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool the download tasks run on.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}

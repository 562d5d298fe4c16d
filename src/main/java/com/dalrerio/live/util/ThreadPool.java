/*
 * Hands background Runnables to one lazily created, process-wide cached thread pool whose threads
 * are named live-pool-1, live-pool-2 and so on.
 */
package com.dalrerio.live.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The program's pool for background work. Its threads are daemons, so they never keep the
 * process alive.
 */
public class ThreadPool {
    private static ThreadPool sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // The atomic counter gives each thread a distinct number even when the pool creates
            // threads concurrently.
            Thread thread = new Thread(r, "live-pool-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPool();
        }
        return sInstance;
    }

    /**
     * Exceptions thrown by the task are kept in the returned Future rather than reaching the
     * thread, so a caller that never checks it never sees them.
     */
    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }
}

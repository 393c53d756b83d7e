/*
 * Gives out one lazily created, shared pool of three threads for background work.
 */
package com.renvono.sandao.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ThreadManager {
    private static ThreadPoolProxy normalPool;

    public static synchronized ThreadPoolProxy getNormalPool() {
        if (normalPool == null) {
            normalPool = new ThreadPoolProxy(3);
        }
        return normalPool;
    }

    public static class ThreadPoolProxy {
        private final ExecutorService executor;

        ThreadPoolProxy(int threads) {
            // At most three tasks run at once. Extra tasks wait in the pool's unbounded queue.
            executor = Executors.newFixedThreadPool(threads);
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}

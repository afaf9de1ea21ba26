/*
 * Runs each ThreadPool task on one shared cached pool, which reuses idle threads and creates new
 * ones without a limit.
 */
package com.fenleto.ananworker.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPools {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void startThread(ThreadPool threadPool) {
        executor.execute(threadPool);
    }
}

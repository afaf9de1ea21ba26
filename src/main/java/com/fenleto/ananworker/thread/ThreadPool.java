/*
 * Runnable whose run only forwards to start, the body each subclass supplies.
 */
package com.fenleto.ananworker.thread;

/**
 * 在线程池中执行的任务
 */
public abstract class ThreadPool implements Runnable {

    public abstract void start();

    @Override
    public void run() {
        start();
    }
}

/*
 * Two shared executors: network work runs on up to three threads at once, and database work runs
 * on one thread.
 */
package com.solneto.xbqcore.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：网络任务用多线程池，数据库任务用单线程依次执行
 */
public class AppExecutors {

    private static final ExecutorService networkIO = Executors.newFixedThreadPool(3);
    /**
     * A single thread runs database tasks one at a time, in the order they were submitted.
     */
    private static final ExecutorService dbIO = Executors.newSingleThreadExecutor();

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }

    public static void runDbIO(Runnable runnable) {
        dbIO.execute(runnable);
    }
}

/*
 * Shared cached pool: each task takes an idle thread or a new one, with no limit on the thread
 * count.
 */
package com.pridator.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 公共后台线程池 */
public class ThreadPoolService {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}

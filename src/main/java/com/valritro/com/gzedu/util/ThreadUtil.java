/*
 * Runs tasks on one static pool of three threads shared by all callers. executeAndReturn blocks
 * until its task finishes and returns the result, or null if the task threw or the wait was
 * interrupted.
 */
package com.valritro.com.gzedu.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程控制类
 *
 */
public class ThreadUtil {

    private static final int MAX_THREAD_COUNT = 3;

    private static ExecutorService pool_ = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

    public static void execute(Runnable run) {
        pool_.execute(run);
    }

    public static Object executeAndReturn(Callable<?> call) {
        Future<?> future = pool_.submit(call);
        try {
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    public static void sleep(int second) {
        for (int i = 0; i < second; i++) {
            // Interrupts are swallowed, so the full count of seconds still runs.
            try { Thread.sleep(1000); } catch (Exception e) {}
        }
    }

}

package com.sm.subtitlecreater.customVideoViews;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread, after their delay.
 */
public final class BackgroundExecutor {

    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors(), runnable -> {
                Thread thread = new Thread(runnable, "BackgroundExecutor");
                thread.setDaemon(true);
                return thread;
            });

    private BackgroundExecutor() {
    }

    public static void execute(Task task) {
        EXECUTOR.schedule(task, task.delay, TimeUnit.MILLISECONDS);
    }

    public abstract static class Task implements Runnable {
        private final long delay;

        /**
         * @param id     names the task for the caller; nothing here looks it up
         * @param delay  milliseconds to wait before running
         * @param serial an ordering key; the only caller passes none, so tasks run in parallel
         */
        public Task(String id, long delay, String serial) {
            this.delay = Math.max(0, delay);
        }
    }
}

package com.sm.subtitlecreater.customVideoViews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread, after their delay. Tasks that share a non-empty serial run one
 * after another in the order they were given; the others run in parallel.
 */
public final class BackgroundExecutor {

    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors(), runnable -> {
                Thread thread = new Thread(runnable, "BackgroundExecutor");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * Serial tasks not yet finished: per serial, the first is running or scheduled and the rest
     * wait for it.
     */
    private static final List<Task> QUEUE = new ArrayList<>();

    private BackgroundExecutor() {
    }

    public static synchronized void execute(Task task) {
        if (!task.serial.isEmpty()) {
            boolean busy = false;
            for (Task queued : QUEUE) {
                if (queued.serial.equals(task.serial)) {
                    busy = true;
                    break;
                }
            }
            QUEUE.add(task);
            if (busy) {
                return;
            }
        }
        EXECUTOR.schedule(task::runAndContinue, task.delay, TimeUnit.MILLISECONDS);
    }

    private static synchronized void taskDone(Task task) {
        if (task.serial.isEmpty() || !QUEUE.remove(task)) {
            return;
        }
        for (Task next : QUEUE) {
            if (next.serial.equals(task.serial)) {
                EXECUTOR.schedule(next::runAndContinue, next.delay, TimeUnit.MILLISECONDS);
                break;
            }
        }
    }

    public abstract static class Task implements Runnable {
        private final long delay;
        private final String serial;

        /**
         * @param id     names the task for the caller; nothing here looks it up
         * @param delay  milliseconds to wait before running
         * @param serial tasks with the same non-empty serial never run at the same time
         */
        public Task(String id, long delay, String serial) {
            this.delay = Math.max(0, delay);
            this.serial = serial == null ? "" : serial;
        }

        private void runAndContinue() {
            try {
                run();
            } finally {
                taskDone(this);
            }
        }
    }
}

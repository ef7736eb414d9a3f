package com.a.b.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main looper. A task that throws is logged with its tag and description.
 */
public class TaskRunner {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callback of an asynchronous job: whether it succeeded, its result and a message.
     */
    public interface ResultCallback<T> {
        void execute(boolean success, T result, String message);
    }

    public static void run(String tag, String what, Runnable task) {
        mainHandler.post(logged(tag, what, task));
    }

    public static void runDelayed(String tag, String what, Runnable task, long delayMillis) {
        mainHandler.postDelayed(logged(tag, what, task), delayMillis);
    }

    private static Runnable logged(String tag, String what, Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Exception e) {
                Logger.logError(tag, what + " failed", e);
            }
        };
    }
}

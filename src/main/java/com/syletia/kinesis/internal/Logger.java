package com.syletia.kinesis.internal;

import android.util.Log;

/**
 * Kinesis's own log: debug lines only in debug builds, errors always.
 */
public class Logger {

    public static void logDebug(String tag, String msg) {
        if (DebugFlags.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}

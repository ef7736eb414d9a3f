package com.syletia.kinesis.internal;

import java.util.UUID;

/**
 * The open Kinesis session, if any: its id and start time.
 */
public class Session {

    private static String id;
    private static long startTime;

    /**
     * Opens a new session unless one is open.
     */
    public static synchronized void start() {
        if (id == null) {
            id = UUID.randomUUID().toString();
            startTime = System.currentTimeMillis();
        }
    }

    public static synchronized void stop() {
        id = null;
        startTime = 0;
    }

    /**
     * Null while no session is open.
     */
    public static synchronized String getId() {
        return id;
    }
}

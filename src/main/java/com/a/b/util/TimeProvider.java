package com.a.b.util;

/**
 * The shared clock of the ads layer.
 */
public class TimeProvider {

    private static final TimeProvider instance = new TimeProvider();

    public static TimeProvider getInstance() {
        return instance;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}

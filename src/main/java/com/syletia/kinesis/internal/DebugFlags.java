/*
 * Static debug switch. isDebug reflects only the debug field, because the forced check always
 * returns false.
 */
package com.syletia.kinesis.internal;

public final class DebugFlags {

    private static boolean debug;

    /**
     * Each flag is copied once at class load from debug, which still holds its default false at
     * that point.
     */
    protected static final boolean flagA = debug;
    protected static final boolean flagB = debug;
    protected static final boolean flagC = debug;
    protected static final boolean flagD = debug;
    protected static final boolean flagE = debug;
    protected static final boolean flagF = debug;
    protected static final boolean flagG = debug;


    public static boolean isDebug() {
        return debug || isForcedDebug();
    }

    private static boolean isForcedDebug() {
        return false;
    }
}

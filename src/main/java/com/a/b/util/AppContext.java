package com.a.b.util;

import android.content.Context;

/**
 * The application context of the ads layer, set by com.sdk.core.Service at start.
 */
public class AppContext {

    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        AppContext.context = context;
    }
}

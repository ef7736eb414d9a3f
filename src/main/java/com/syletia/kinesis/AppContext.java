/*
 * Static holder of the application and context given to Kinesis. SystemInfo and Dispatcher read
 * this context, which is null until setContext runs.
 */
package com.syletia.kinesis;

import android.app.Application;
import android.content.Context;

/**
 * The application and context Kinesis was initialized with.
 */
public class AppContext {

    private static Application application;
    private static Context context;

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}

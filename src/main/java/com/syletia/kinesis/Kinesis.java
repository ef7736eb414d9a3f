/*
 * Holds static state for the Kinesis event library. init records the application as the shared
 * context, stores the RequiredFields that Insights.send applies to every outgoing event, and
 * starts the session and dispatcher. shutdown clears the fields and stops the session.
 * getRequiredFields returns null until init has set the fields, so events sent earlier get no
 * required fields.
 */
package com.syletia.kinesis;

import android.app.Application;

import com.syletia.kinesis.event.Dispatcher;
import com.syletia.kinesis.event.RequiredFields;
import com.syletia.kinesis.internal.Logger;
import com.syletia.kinesis.internal.Session;

public class Kinesis {

    private static final String logTag = Kinesis.class.getName();
    private static String version = "1.0.0-alpha11";
    private static boolean initialized;
    private static RequiredFields requiredFields;

    /**
     * Initialize Kinesis SDK
     *
     * @param context   Android application context
     * @param debugMode enable debug mode
     * @param pkg       application package name
     */
    public static void init(Application context, boolean debugMode, String pkg, RequiredFields requiredFields) {
        // A null application returns before any state changes, so initialized stays false.
        if (context == null) {
            Logger.logError(logTag, "init error. Null context.");
            return;
        }

        Logger.logDebug(logTag, "initializing..." +
                "v" + version +
                " debug:" + debugMode +
                " pkg:" + pkg +
                " requiredFields:" + (requiredFields != null)
        );

        Kinesis.initialized = true;
        Kinesis.setRequiredFields(requiredFields);
        AppContext.setApplication(context);
        AppContext.setContext(context);
        Session.start();
        Dispatcher.initialize();
    }

    /**
     * Shuts the SDK down: clears the required fields and stops the session.
     */
    public static void shutdown() {
        // Only the session is stopped here. The dispatcher and the application context set in init
        // are left unchanged.
        Kinesis.initialized = false;
        Kinesis.setRequiredFields(null);
        Session.stop();
    }

    public static RequiredFields getRequiredFields() {
        return requiredFields;
    }

    public static void setRequiredFields(RequiredFields requiredFields) {
        Kinesis.requiredFields = requiredFields;
    }
}

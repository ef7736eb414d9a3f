package com.syletia.kinesis.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.syletia.kinesis.AppContext;
import com.syletia.kinesis.Kinesis;
import com.syletia.kinesis.internal.Logger;
import com.syletia.kinesis.internal.SystemInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * <h3>Insights Facade API</h3>
 * <p>
 * Use this to send client events to Insights.
 * <p>
 */
public class Insights {

    /**
     * Log tag for this class
     */
    public static final String LOG_TAG = Insights.class.getName();
    /**
     * The dependency listed by ApplicationBase.fcmTokenProperty.
     */
    public static final String INSIGHTS_SYNCED_PROPERTY = "insightsSyncedProperty";

    /**
     * A set of Insights plugins that are notified of
     * all application events reported to Insights.
     */
    private final static Set<InsightsPlugin> plugins = new HashSet<>();

    /**
     * This method should be used to send {@link InsightEvent} to Insights.
     *
     * @param event Event
     */
    public static void send(InsightEvent event) {
        // adjust clienttime by local timezone and add more properties
        event = adjustMoreEventProperties(event);

        // Before send, add more properties to event
        RequiredFields requiredFields = Kinesis.getRequiredFields();
        // Required fields are applied after the standard properties. If they fail, the error is
        // logged and the event is still sent.
        if (requiredFields != null) {
            try {
                requiredFields.apply(event);
            } catch (Exception e) {
                Logger.logError(LOG_TAG, "send - setRequiredFields", e);
            }
        }

        // send event to insights via plugins
        for (InsightsPlugin plugin : plugins) {
            // HashSet order is unspecified. A plugin that throws stops the plugins after it and
            // reaches the caller.
            plugin.onEvent(event);
        }
    }

    /**
     * This method should be used to set user properties to Insights.
     *
     * @param k Name of the property
     * @param v Value of the property
     */
    public static void setUserProperty(String k, String v) {
        // With no plugins registered this does nothing.
        for (InsightsPlugin plugin : plugins) {
            plugin.onUserProperty(k, v);
        }
    }

    /**
     * A facade API used to register the provided plugins.
     *
     * @param plugins optional list of plugins
     */
    public static void init(InsightsPlugin... plugins) {
        // add plugins that will be notified of all application events
        if (plugins != null) {
            // The set ignores a plugin already present, and repeated init calls add to the set
            // rather than replace it.
            Collections.addAll(Insights.plugins, plugins);
        }
    }

    /**
     * Adjust event properties such as clienttime and utctime
     *
     * @param event {@link InsightEvent}
     * @return {@link InsightEvent} with more properties
     */
    private static InsightEvent adjustMoreEventProperties(InsightEvent event) {
        // A null event passes through unchanged.
        if (event == null) {
            return event;
        }

        // A failure stops the remaining properties, but the partly filled event is still returned
        // and sent.
        try {
            // One timestamp feeds both times, so they differ only by zone offset.
            final long now = System.currentTimeMillis();
            final String clientTime = SystemInfo.formatTime(now, TimeZone.getDefault());
            final String utcTime = SystemInfo.formatTime(now, TimeZone.getTimeZone("UTC"));

            event.set("clienttime", clientTime);
            event.set("utctime", utcTime);
            event.set("deviceid", String.valueOf(SystemInfo.getDeviceId(AppContext.getContext())));

            String appVer = SystemInfo.getAppVersionName();
            // A null or empty version name is sent as "NONE".
            event.set("appversion", TextUtils.isEmpty(appVer) ? "NONE" : appVer);
            event.set("appversioncode", SystemInfo.getAppVersionCode());
            event.set("packagename", SystemInfo.getPackageName(AppContext.getContext()));
            event.set("sdkversion", "1.0.0-alpha11");
            event.set("sdkversioncode", 1908212234);

            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
            // -1 when there is no ConnectivityManager or no active network.
            event.set("network", networkInfo != null ? networkInfo.getType() : -1);
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "adjustMorePropertiesForKinesis", e);
        }

        return event;
    }

    /**
     * Returns the live set, so changes to it affect every later send.
     */
    public static Set<InsightsPlugin> getPlugins() {
        return plugins;
    }
}

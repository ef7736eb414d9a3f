package com.sdk.core;

import android.app.Application;

import com.a.b.experiment.AdExperimentFlags;
import com.a.b.util.AppContext;
import com.a.b.util.Json;
import com.a.b.util.Logger;
import com.a.b.util.TimeProvider;
import com.settings.store.SettingsStore;
import com.storage.save.Save;
import com.storage.save.SaveContext;
import com.syletia.kinesis.Kinesis;

/**
 * Starts the SDK parts the app turns on: ads, ad-prime checks and insights.
 */
public class Service {

    private static final String LOG_TAG = Service.class.getName();

    private final Application application;
    private final boolean debugMode;
    private boolean ads;
    private boolean adPrimeChecks;
    private boolean insights;

    public Service(Application application, boolean debugMode) {
        this.application = application;
        this.debugMode = debugMode;
    }

    public Service withAdsDefaults() {
        ads = true;
        return this;
    }

    public Service withAdPrimeChecksDefaults() {
        adPrimeChecks = true;
        return this;
    }

    public Service withInsightsDefaults() {
        insights = true;
        return this;
    }

    /**
     * Sets the Save context and the app context, then starts the parts turned on.
     *
     * @param logParts log which parts start
     */
    public void initialize(boolean logParts) {
        Save.setSaveContext(new SaveContext(application, Json.gson()));
        AppContext.set(application);
        if (logParts) {
            Logger.logDebug(LOG_TAG, "initialize, ads:" + ads + " adPrimeChecks:" + adPrimeChecks + " insights:" + insights);
        }
        // The ads layer needs only the Save and app contexts set above.
        if (adPrimeChecks && SettingsStore.get(AdExperimentFlags.AD_PRIME_WINDOW_START, null) == null) {
            // The window starts at the first start of the app.
            SettingsStore.put(AdExperimentFlags.AD_PRIME_WINDOW_START, TimeProvider.getInstance().now());
        }
        if (insights) {
            Kinesis.init(application, debugMode, application.getPackageName(), null);
        }
    }

    public static void onAppTerminate() {
        Kinesis.shutdown();
    }
}

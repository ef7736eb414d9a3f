/*
 * Application entry point that, when the process starts, initializes Firebase, then starts the SDK
 * service with its ads, ad-check and insights defaults, and then copies the current FCM token into
 * storage through fcmTokenProperty. NotificationService writes the same property when a token is
 * refreshed, so both paths share one stored value.
 */
package com.belrovio.adventure.run;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.sdk.core.Service;
import com.a.b.util.Logger;
import com.a.b.util.Util;
import com.storage.save.Save;
import com.storage.save.SaveProperty;
import com.syletia.kinesis.event.Insights;

public class ApplicationBase extends Application {

    public static final String logTag = ApplicationBase.class.getName();

    // Stored property holding the fcm token value
    public static final SaveProperty<String> fcmTokenProperty =
            new SaveProperty<>("fcmTokenValue", String.class, new String[]{Insights.INSIGHTS_SYNCED_PROPERTY});

    @Override
    public void onCreate() {
        super.onCreate();

        // init Firebase
        FirebaseApp.initializeApp(getApplicationContext());

        // init SDK services
        new Service(this, false)
                .withAdsDefaults()
                .withAdPrimeChecksDefaults()
                .withInsightsDefaults()
                .initialize(true);

        //FCM
        ApplicationBase.syncFcmToken(getApplicationContext());
    }

    /**
     * Save FCM Token in Save
     *
     * @param context Android Context
     */
    private static void syncFcmToken(Context context) {
        String fcmId = Util.getFcmId();
        Logger.logDebug(logTag, "fcm token:" + fcmId);
        // An empty or null token skips the write, so any value saved earlier stays in place.
        if (TextUtils.isEmpty(fcmId)) {
            return;
        }
        Save.put(fcmTokenProperty, fcmId);
    }

    @Override
    public void onTerminate() {
        // The SDK is told about termination before the framework's own teardown runs.
        Service.onAppTerminate();
        super.onTerminate();
    }
}

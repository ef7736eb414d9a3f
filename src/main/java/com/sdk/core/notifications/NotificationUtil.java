/*
 * Posts a system notification for each incoming message on one default-importance channel that is
 * named after the app. It also marks the insights token as synced when a new token arrives. Data
 * messages supply a title and body, while plain messages have only a body and take the app's label
 * as their title. Each notification takes its id from a static counter, which yields 1 first, so
 * every post within a process adds a new notification instead of replacing an earlier one.
 */
package com.sdk.core.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.a.b.util.AppContext;
import com.belrovio.adventure.run.R;
import com.storage.save.Save;
import com.storage.save.SaveProperty;
import com.syletia.kinesis.event.Insights;

import java.util.Map;

/**
 * Turns FCM messages into system notifications and records token syncs.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "notifications";
    public static final SaveProperty<Boolean> insightsSyncedProperty =
            new SaveProperty<>(Insights.INSIGHTS_SYNCED_PROPERTY, Boolean.class, new String[0]);
    private static int notificationId;

    public static void processDataNotification(Map<String, String> data) {
        // A missing key gives null, and post then falls back to the app label when the title is
        // null.
        post(data.get("title"), data.get("body"));
    }

    public static void processMessageNotification(String body) {
        post(null, body);
    }

    /**
     * onNewToken has just reported the token to Insights, so the stored token counts as synced.
     */
    public static void processNewToken(Context context) {
        Save.put(insightsSyncedProperty, true);
    }

    private static void post(String title, String text) {
        // AppContext must already be set, as Service.initialize does before anything else.
        Context context = AppContext.get();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Creating an existing channel again changes nothing.
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(title != null ? title : appName)
                .setContentText(text)
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .build();
        manager.notify(++notificationId, notification);
    }
}

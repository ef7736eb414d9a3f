package com.belrovio.adventure.run;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sdk.core.notifications.NotificationUtil;
import com.a.b.util.Json;
import com.a.b.util.Logger;
import com.storage.save.Save;
import com.storage.save.SaveContext;
import com.syletia.kinesis.event.InsightEvent;
import com.syletia.kinesis.event.Insights;

import java.util.Map;

/**
 * Receives FCM messages and token refreshes and hands them to the SDK and Insights.
 */
public class NotificationService extends FirebaseMessagingService {

    private static final String logTag = NotificationService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.logDebug(logTag, "From: " + remoteMessage.getFrom());

        handleMessage(remoteMessage);
    }

    /**
     * A refreshed token goes to Insights as a user property and an event, is stored, and then
     * reaches the SDK. With no Insights plugins registered, both Insights calls do nothing.
     */
    @Override
    public void onNewToken(String token) {
        Logger.logDebug(logTag, "Refreshed token: " + token);

        // We send the new registration token to Insights using the
        // setUserProperty API and also send an event with the token included
        Insights.setUserProperty("fcm_token", token);

        // Save the token
        saveToken(getApplicationContext(), token);

        // Publish to Insights as an event
        Insights.send(new InsightEvent("1042")
                .set("fcm_token", token));

        // Let the SDK process the new registration token
        NotificationUtil.processNewToken(getApplicationContext());
    }

    /**
     * Save FCM Token in Save
     *
     * @param context Android Context
     * @param token   FCM token
     */
    private void saveToken(Context context, String token) {
        // An empty token is not stored, though it has already been reported to Insights by
        // onNewToken.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Init Save if necessary
        if (Save.getSaveContext() == null) {
            // Creates the save context on first use so the put below has one. An existing context
            // is kept.
            Save.setSaveContext(new SaveContext(context, Json.gson()));
        }

        // Save fcm token
        Save.put(ApplicationBase.fcmTokenProperty, token);
    }

    private static void handleMessage(RemoteMessage remoteMessage) {
        // Any exception is logged and swallowed. If the data payload fails, the notification
        // payload is not handled.
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                // Data and notification payloads are checked separately, so a message carrying
                // both is handled twice, data first.
                Map<String, String> data = remoteMessage.getData();

                Logger.logDebug(logTag, "Message data payload: " + data);

                NotificationUtil.processDataNotification(data);
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                String body = remoteMessage.getNotification().getBody();

                Logger.logDebug(logTag, "Message Notification Body: " + body);

                NotificationUtil.processMessageNotification(body);
            }
        } catch (Exception e) {
            Logger.logError(logTag, "handlePowerwallSdk() got exception:", e);
        }
    }
}

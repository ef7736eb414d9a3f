/*
 * Checks how the app is wired when run under Robolectric. It covers the manifest's ApplicationBase
 * at startup and shutdown, and UnityPlayerActivity handing lifecycle and input to its UnityPlayer.
 * It also covers NotificationService turning pushes into notifications and storing refreshed
 * tokens. Player calls are read back from log lines under the tag UnityPlayer. Token results are
 * read back from Save and from the file the Kinesis Dispatcher writes.
 */
package com.belrovio.adventure.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.a.b.experiment.AdExperimentFlags;
import com.a.b.util.AppContext;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sdk.core.notifications.NotificationUtil;
import com.settings.store.SettingsStore;
import com.storage.save.Save;
import com.syletia.kinesis.Kinesis;
import com.syletia.kinesis.event.Dispatcher;
import com.syletia.kinesis.event.Insights;
import com.syletia.kinesis.internal.Session;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric builds the manifest's Application and runs its onCreate before each test, so
     * startup has already happened when a test begins.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartInitializesTheSdkAndSavesTheToken() {
        assertTrue(app instanceof ApplicationBase);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, Save.get(ApplicationBase.fcmTokenProperty, null));
        assertSame(app, AppContext.get());
        // The app's own AppContext and the Kinesis one are separate holders, and startup must fill
        // both with the same Application.
        assertSame(app, com.syletia.kinesis.AppContext.getContext());
        assertNotNull(Session.getId());
        assertTrue(Insights.getPlugins().stream().anyMatch(p -> p instanceof Dispatcher));
        assertNotNull(SettingsStore.get(AdExperimentFlags.AD_PRIME_WINDOW_START, null));
    }

    @Test
    public void appTerminateShutsKinesisDown() {
        // Required fields are set first, so the null read after onTerminate shows that terminate
        // cleared them, not that they were never set.
        Kinesis.setRequiredFields(event -> event.set("user", "1"));
        app.onTerminate();
        assertNull(Session.getId());
        assertNull(Kinesis.getRequiredFields());
    }

    /**
     * Keeps only the first space-separated word of each message, so a line such as "injectEvent
     * MotionEvent..." becomes "injectEvent". The assertions can then compare call names and ignore
     * arguments.
     */
    private static List<String> playerCalls() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream()
                .map(l -> l.msg.split(" ")[0]).collect(Collectors.toList());
    }

    @Test
    public void gameScreenHandsLifecycleAndInputToThePlayer() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // Only the first three entries are compared to create, start and resume. ShadowLog.reset
        // then empties the log, so the later list holds only the calls made after setup.
        assertEquals(List.of("created", "start", "resume"), playerCalls().subList(0, 3));
        ShadowLog.reset();

        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The touch, the back key and this multi-character key event built from "text" each reach
        // the player once, giving the three injectEvent entries.
        activity.dispatchKeyEvent(new KeyEvent(0, "text", 0, 0));
        // Level 10 is TRIM_MEMORY_RUNNING_LOW and 15 is TRIM_MEMORY_RUNNING_CRITICAL. Together
        // with onLowMemory that makes three calls, but the expected list holds two lowMemory
        // entries, so only one trim level is handed on.
        activity.onTrimMemory(10);
        activity.onTrimMemory(15);
        activity.onLowMemory();
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(false);
        controller.pause().stop().destroy();
        assertEquals(List.of("injectEvent", "injectEvent", "injectEvent", "lowMemory", "lowMemory",
                "configurationChanged", "windowFocusChanged", "pause", "stop", "destroy"), playerCalls());
    }

    @Test
    public void pushMessageWithBothPayloadsPostsTwoNotifications() {
        NotificationService service = Robolectric.setupService(NotificationService.class);
        // The message carries a data payload with its own title and body, and a notification
        // payload with only the body "New level". Each payload yields its own notification.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("title", "Daily reward", "body", "Come back"), "New level"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification is turned into "title: text" and the list is sorted, so the check does
        // not depend on posting order.
        List<String> posted = shadowOf(manager).getAllNotifications().stream()
                .map(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT))
                .sorted().collect(Collectors.toList());
        // The notification payload has no title, so its notification takes the app name as title.
        assertEquals(List.of(app.getString(R.string.app_name) + ": New level", "Daily reward: Come back"), posted);
    }

    @Test
    public void tokenRefreshReportsSavesAndMarksTheTokenSynced() throws Exception {
        Save.setSaveContext(null);
        Robolectric.setupService(NotificationService.class).onNewToken("token-2");
        assertEquals("token-2", Save.get(ApplicationBase.fcmTokenProperty, null));
        assertEquals(true, Save.get(NotificationUtil.insightsSyncedProperty, false));
        // The Dispatcher appends insights as JSON to STREAM_FILE in the app's files directory. The
        // whole file is read back and searched for three pieces: the fcm_token user property, an
        // event named 1042 tagged with the current session id, and the token as an event property.
        String stream = Files.readString(new File(app.getFilesDir(), Dispatcher.STREAM_FILE).toPath());
        assertTrue(stream.contains("{\"user_property\":\"fcm_token\",\"value\":\"token-2\"}"));
        assertTrue(stream.contains("{\"event\":\"1042\",\"session\":\"" + Session.getId() + "\""));
        assertTrue(stream.contains("\"fcm_token\":\"token-2\""));
    }

    @Test
    public void savingATokenDropsItsSyncedMark() {
        // Saving the token key removes the synced mark. A get with default null returns null, so
        // the key is gone, not set to false.
        Save.put(NotificationUtil.insightsSyncedProperty, true);
        Save.put(ApplicationBase.fcmTokenProperty, "token-3");
        assertNull(Save.get(NotificationUtil.insightsSyncedProperty, null));
    }
}

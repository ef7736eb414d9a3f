package com.belrovio.adventure.run;

import com.storage.save.Save;
import com.syletia.kinesis.internal.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric: the manifest's Application, then the launcher activity
 * through create, start and resume. Prints what the app did. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Saved FCM token: " + Save.get(ApplicationBase.fcmTokenProperty, null));
        System.out.println("Kinesis session: " + Session.getId());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("UnityPlayer <- " + item.msg);
        }
    }
}

/*
 * Tests the Kinesis SDK: init stores the context and required fields and starts a Session, and
 * shutdown clears them. An init without a context changes nothing. Insights.send fills each event
 * with standard fields and then with the required fields, and hands it to every registered plugin
 * in turn. User properties reach every plugin the same way.
 */
package com.syletia.kinesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.syletia.kinesis.event.InsightEvent;
import com.syletia.kinesis.event.Insights;
import com.syletia.kinesis.event.InsightsPlugin;
import com.syletia.kinesis.event.RequiredFields;
import com.syletia.kinesis.internal.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KinesisTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initStartsTheSdkAndShutdownClearsIt() {
        // Shutting down first clears any earlier init, so the fields and session checked below
        // come from this init call.
        Kinesis.shutdown();
        RequiredFields fields = event -> event.set("user", "1");
        Kinesis.init(app, true, app.getPackageName(), fields);
        assertSame(fields, Kinesis.getRequiredFields());
        assertSame(app, AppContext.getContext());
        assertNotNull(Session.getId());

        Kinesis.shutdown();
        assertNull(Kinesis.getRequiredFields());
        assertNull(Session.getId());
    }

    @Test
    public void initWithoutContextChangesNothing() {
        // The session before the call may be null or set. An init with a null context must leave
        // it as it was either way.
        String session = Session.getId();
        Kinesis.init(null, true, "pkg", event -> event.set("user", "1"));
        assertNull(Kinesis.getRequiredFields());
        assertEquals(session, Session.getId());
    }

    /**
     * Records each event as its name plus its property keys, and each user property as key=value.
     * The lists of two recorders can then be compared to one expected list.
     */
    private static class Recorder implements InsightsPlugin {
        final List<String> received = new ArrayList<>();

        @Override
        public void onEvent(InsightEvent event) {
            received.add(event.getName() + " " + event.getProperties().keySet());
        }

        @Override
        public void onUserProperty(String key, String value) {
            received.add(key + "=" + value);
        }
    }

    @Test
    public void insightsHandsEventsAndUserPropertiesToEveryPlugin() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Insights.init(first, second);
        try {
            Kinesis.setRequiredFields(event -> event.set("user", "1"));
            Insights.send(new InsightEvent("100").set("level", 3));
            // Required fields that throw do not stop the send: event 101 still arrives with the
            // standard fields, only without user.
            Kinesis.setRequiredFields(event -> {
                throw new IllegalStateException("no user");
            });
            Insights.send(new InsightEvent("101"));
            Insights.setUserProperty("tier", "gold");
            // The expected key order shows the properties keep insertion order: the event's own
            // keys come first, then these nine standard keys, then the required fields. So 100
            // reads [level, clienttime, ..., network, user].
            String standard = "clienttime, utctime, deviceid, appversion, appversioncode, packagename, sdkversion, sdkversioncode, network";
            List<String> expected = List.of("100 [level, " + standard + ", user]", "101 [" + standard + "]", "tier=gold");
            assertEquals(expected, first.received);
            assertEquals(expected, second.received);
        } finally {
            // The recorders are removed through the list from getPlugins, so they stop receiving
            // events after this test while other plugins such as the Dispatcher stay registered.
            Insights.getPlugins().remove(first);
            Insights.getPlugins().remove(second);
        }
    }
}

/*
 * Turns each Insights event into one JSON line holding the event name, the open session id and a
 * properties object, and turns each user property into a line holding the key and value. Each line
 * is appended to a file in the app's files directory. A single static instance is registered
 * through initialize. A JSON error or a write failure is logged and that line is dropped, so
 * nothing is thrown to the caller.
 */
package com.syletia.kinesis.event;

import com.syletia.kinesis.AppContext;
import com.syletia.kinesis.internal.Logger;
import com.syletia.kinesis.internal.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * The SDK's own plugin: appends each event and user property as one JSON line to the Kinesis
 * stream file in the app's files folder.
 */
public class Dispatcher implements InsightsPlugin {

    private static final String logTag = "com.syletia.kinesis.event.Dispatcher";
    public static final String STREAM_FILE = "kinesis_stream";
    private static final Dispatcher instance = new Dispatcher();

    /**
     * Registers the dispatcher with Insights; the plugin set keeps it once however often this runs.
     */
    public static void initialize() {
        Insights.init(instance);
    }

    @Override
    public void onEvent(InsightEvent event) {
        try {
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, Object> property : event.getProperties().entrySet()) {
                properties.put(property.getKey(), property.getValue());
            }
            // Session.getId is null when no session is open, and JSONObject.put with a null value
            // removes the key, so such lines carry no session field.
            append(new JSONObject()
                    .put("event", event.getName())
                    .put("session", Session.getId())
                    .put("properties", properties));
        } catch (JSONException e) {
            Logger.logError(logTag, "onEvent", e);
        }
    }

    @Override
    public void onUserProperty(String key, String value) {
        try {
            append(new JSONObject().put("user_property", key).put("value", value));
        } catch (JSONException e) {
            Logger.logError(logTag, "onUserProperty", e);
        }
    }

    /**
     * Static synchronized, so lines from different threads are written one at a time; the file is
     * opened in append mode and closed after each line.
     */
    private static synchronized void append(JSONObject line) {
        File stream = new File(AppContext.getContext().getFilesDir(), STREAM_FILE);
        try (Writer writer = new FileWriter(stream, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Logger.logError(logTag, "append", e);
        }
    }
}

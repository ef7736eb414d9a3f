package com.syletia.kinesis.event;

/**
 * Receives every event and user property reported to Insights.
 */
public interface InsightsPlugin {

    void onEvent(InsightEvent event);

    void onUserProperty(String key, String value);
}

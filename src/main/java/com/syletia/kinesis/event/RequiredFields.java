package com.syletia.kinesis.event;

/**
 * Adds the fields the app requires on every event; handed in through Kinesis.init.
 */
public interface RequiredFields {

    void apply(InsightEvent event);
}

package com.syletia.kinesis.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One named event with its properties, in the order they were set.
 */
public class InsightEvent {

    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public InsightEvent(String name) {
        this.name = name;
    }

    public InsightEvent set(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}

/*
 * Enumerates event classes, each bound to a lower-case JSON string. toString supplies that string
 * for writing, and fromValue maps it back through a map filled once when the enum loads.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum EventClass {

    /**
     * metric events
     */
    METRIC("metric"),
    /**
     * product events
     */
    PRODUCT("product"),
    /**
     * system events
     */
    SYSTEM("system");
    private final static Map<String, EventClass> CONSTANTS = new HashMap<String, EventClass>();
    private final String value;

    static {
        for (EventClass c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    EventClass(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.value;
    }

    /**
     * Exact, case-sensitive lookup, so unknown text such as "Metric" or null returns null.
     */
    @JsonCreator
    public static EventClass fromValue(String value) {
        EventClass constant = CONSTANTS.get(value);
        return constant;
    }

}

/*
 * Enumerates who raised an event, each tied to a lower-case JSON string. toString writes that
 * string, and fromValue reads it back through a map built once when the enum loads.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum EventOriginator {

    /**
     * end user launched event
     */
    USER("user"),
    /**
     * business process fired event
     */
    BUSINESS_PROCESS("business-process"),
    /**
     * system fired event
     */
    SYSTEM("system");
    private final static Map<String, EventOriginator> CONSTANTS = new HashMap<String, EventOriginator>();
    private final String value;

    static {
        for (EventOriginator c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    EventOriginator(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.value;
    }

    /**
     * Lookup is exact and case-sensitive: "business-process" yields BUSINESS_PROCESS, but
     * "BUSINESS_PROCESS" or null yields null.
     */
    @JsonCreator
    public static EventOriginator fromValue(String value) {
        EventOriginator constant = CONSTANTS.get(value);
        return constant;
    }

}

/*
 * Lists the three visibility levels a PII value can have, each tied to a lowercase string that
 * serves as its JSON form when reading and writing.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum Visibility {

    PUBLIC("public"),

    PRIVATE("private"),

    MASKED("masked");
    private final String value;
    private static Map<String, Visibility> constants = new HashMap<>();

    static {
        for (Visibility c : values()) {
            constants.put(c.value, c);
        }
    }

    private Visibility(String value) {
        this.value = value;
    }

    /**
     * Looks up the exact string, so unknown or differently cased input such as "PUBLIC" returns
     * null instead of throwing.
     */
    @JsonCreator
    public static Visibility fromValue(String value) {
        return constants.get(value);
    }

    @Override
    @JsonValue
    public String toString() {
        return this.value;
    }

}

/*
 * Holds a user-interface location's name for Jackson, written as "name" and left out when null. It
 * is made directly or through a one-field builder.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A place in the user interface (a screen or section), known by its name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UiLocation {

    /**
     * There is no getter, so Jackson reads the field through its annotation.
     */
    @JsonProperty("name")
    private final String name;

    public UiLocation(String name) {
        this.name = name;
    }

    public static UiLocationBuilder builder() {
        return new UiLocationBuilder();
    }

    public static class UiLocationBuilder {
        private String name;

        UiLocationBuilder() {
        }

        public UiLocationBuilder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * An unset name gives a location that is written with no keys.
         */
        public UiLocation build() {
            return new UiLocation(name);
        }
    }
}

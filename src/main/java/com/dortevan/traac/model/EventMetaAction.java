/*
 * Enumerates the actions an event can record, each tied to a lower-case hyphenated string used as
 * its JSON form. A static block fills CONSTANTS from values() when the enum loads, so fromValue
 * can turn the string back into the constant. toString returns that string, which Jackson writes.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum EventMetaAction {

    /**
     * UI navigation
     */
    UI_NAVIGATION("ui-navigation"),
    /**
     * UI interaction
     */
    UI_INTERACTION("ui-interaction"),
    /**
     * UI show
     */
    UI_SHOW("ui-show"),
    /**
     * UI hide
     */
    UI_HIDE("ui-hide"),
    /**
     * produce
     */
    PRODUCE("produce"),
    /**
     * download
     */
    DOWNLOAD("download"),
    /**
     * consume
     */
    CONSUME("consume"),
    /**
     * delete
     */
    DELETE("delete"),
    /**
     * update
     */
    UPDATE("update"),
    /**
     * search
     */
    SEARCH("search"),
    /**
     * print
     */
    PRINT("print"),
    /**
     * refresh
     */
    REFRESH("refresh"),
    /**
     * relate
     */
    RELATE("relate"),
    /**
     * authenticate
     */
    AUTHENTICATE("authenticate"),
    /**
     * express interest on
     */
    EXPRESS_INTEREST_ON("express-interest-on"),
    /**
     * set
     */
    SET("set"),
    /**
     * transact
     */
    TRANSACT("transact"),
    /**
     * other
     */
    OTHER("other");
    /**
     * Keyed by the hyphenated value, not the constant name; every value is distinct, so no entry
     * overwrites another.
     */
    private final static Map<String, EventMetaAction> CONSTANTS = new HashMap<String, EventMetaAction>();
    private final String value;

    static {
        for (EventMetaAction c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    EventMetaAction(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.value;
    }

    /**
     * Returns null for unknown text: "ui-navigation" gives UI_NAVIGATION, while the constant name
     * "UI_NAVIGATION" gives null.
     */
    @JsonCreator
    public static EventMetaAction fromValue(String value) {
        EventMetaAction constant = CONSTANTS.get(value);
        return constant;
    }
}

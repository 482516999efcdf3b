/*
 * Lists the context types; fromString matches names ignoring case, e.g. "temporal" gives TEMPORAL,
 * and returns null when nothing matches.
 */
package com.dortevan.traac.model;

public enum ContextType {

    GLOBAL, TEMPORAL, PRODUCT, PLATFORM, GEOSPATIAL;

    public static ContextType fromString(String value) {
        for (ContextType ct : ContextType.values()) {
            if (ct.name().equalsIgnoreCase(value)) {
                return ct;
            }
        }
        return null;
    }
}

package com.tr.pelredex.salaam.rest.model;

/**
 * <b>Everyday Salaam</b>
 *
 *         An enum which holds various types of stories; ex trending . News etc.
 */
public enum StoryTypes {

    NEWS("news"),
    FEATURED("featured"),
    TRENDING("trending"),
    TOP_LISTS ("top-lists");

    String type;

    StoryTypes(String type) {
        this.type = type;
    }

    /**
     * Returns the wire value rather than the constant name; for example, TOP_LISTS gives
     * "top-lists".
     */
    @Override
    public String toString() {
        return this.type;
    }
}

/*
 * Maps event type ids to localized display names. IDS and NAMES are parallel arrays, so index i in
 * one matches index i in the other, and both must keep the same length and order.
 */
package com.tr.pelredex.salaam.tools;

import android.content.Context;

import com.tr.pelredex.salaam.R;

public class EventType {
    public static final String[] IDS = {"course", "event"};
    public static final int[] NAMES = {R.string.course, R.string.event};

    /**
     * The match ignores case; an unknown or null id returns null.
     */
    public static String getNameById(Context context, String id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equalsIgnoreCase(id)) {
                return context.getString(NAMES[i]);
            }
        }
        return null;
    }

    public static String[] getNames(Context context) {
        String[] names = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            names[i] = context.getString(NAMES[i]);
        }
        return names;
    }
}

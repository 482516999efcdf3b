package com.tr.pelredex.salaam.rest.model.v2.store;

import android.content.Context;
import android.os.Parcel;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.core.proto.AttributeExt;

import java.util.ArrayList;
import java.util.List;

/**
 * How a company is present, e.g. online, by label (the attribute) and id.
 */
public class Presence extends AttributeExt {

    /**
     * The presence filter of the store search: ids sent in the "presence" query parameter, and
     * their labels, in the same order, so a selected position picks the id at that position.
     */
    private static final String[] PRESENCE_IDS = {"presence-online", "presence-physical"};
    private static final int[] PRESENCE_LABELS = {R.string.presence_online, R.string.presence_physical};

    public static String[] getPresenceIds() {
        return PRESENCE_IDS;
    }

    public static List<String> getStringValues(Context context) {
        List<String> result = new ArrayList<>(PRESENCE_LABELS.length);
        for (int label : PRESENCE_LABELS) {
            result.add(context.getString(label));
        }
        return result;
    }

    public Presence(Parcel source) {
        super(source);
    }

    public static final Creator<Presence> CREATOR = new Creator<Presence>() {
        @Override
        public Presence createFromParcel(Parcel source) {
            return new Presence(source);
        }

        @Override
        public Presence[] newArray(int size) {
            return new Presence[size];
        }
    };
}

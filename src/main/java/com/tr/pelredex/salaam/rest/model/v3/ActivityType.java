/*
 * Gson-mapped item for one of four activity kinds, holding a string flag and a token while the
 * kind itself stays out of the JSON. instanceByJsonType turns a two-letter code into an instance,
 * and getType recovers the enum from the stored name. Each enum constant supplies its display
 * name, its tracking label and the statistics map it reads from an IslamicActivityStatisticsBean.
 * Equality and hashing rest on the kind alone.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.R;

import java.util.Map;

public class ActivityType {

    @SerializedName("value")
    @Expose
    private String value = "true";

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * Transient, so Gson skips it in both directions; the kind is set only through the
     * constructor.
     */
    private transient String typeName;

    public ActivityType(Type type) {
        typeName = type.name();
    }

    /**
     * Rebuilds the enum from its stored constant name, so "umrah" gives Type.umrah.
     */
    public Type getType() {
        return Type.valueOf(typeName);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = String.valueOf(value);
    }

    @Override
    public String toString() {
        return "ActivityType {" +
                "value:" + value +
                ", token:" + token +
                ", typeName:" + typeName +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityType that = (ActivityType) o;

        return typeName.equals(that.typeName);
    }

    @Override
    public int hashCode() {
        return typeName.hashCode();
    }

    /**
     * Matches the code against each constant's typeJson in turn, so "AS" yields umrah and "AR"
     * yields zakat. Any other code, including null, falls through every equals check and throws
     * IllegalArgumentException listing the four accepted codes.
     */
    public static ActivityType instanceByJsonType(String typeJson) {
        ActivityType activityType;
        if (Type.sadaka.typeJson.equals(typeJson)) {
            activityType = new ActivityType(Type.sadaka);
        } else if (Type.umrah.typeJson.equals(typeJson)) {
            activityType = new ActivityType(Type.umrah);
        } else if (Type.fasting.typeJson.equals(typeJson)) {
            activityType = new ActivityType(Type.fasting);
        } else if (Type.zakat.typeJson.equals(typeJson)) {
            activityType = new ActivityType(Type.zakat);
        } else {
            throw new IllegalArgumentException("activity type must be from list:-\"AD\" for Sadaka\n" +
                    "-\"AS\" for Umrah\n" +
                    "-\"AE\" for Voluntary Fasting\n" +
                    "-\"AR\" for Zakat");
        }
        return activityType;
    }

    /**
     * Each constant carries its JSON code and overrides three lookups. Adding a kind means adding
     * a constant with all three bodies and a matching branch in instanceByJsonType.
     */
    public enum Type {

        sadaka("AD") {
            @Override
            public String getActivityName(Context cntx) {
                // Reads the localized name from string resources, so it needs a Context.
                return cntx.getString(R.string.sadaka);
            }

            @Override
            public String getActivityNameForTracking() {
                // Fixed English label, independent of the device locale, unlike getActivityName.
                return "Sadaka";
            }

            @Override
            public Map<String, StatItem> getActivityStat(IslamicActivityStatisticsBean data) {
                return data.getSadaka();
            }
        },
        umrah("AS") {
            @Override
            public String getActivityName(Context cntx) {
                return cntx.getString(R.string.umrah);
            }

            @Override
            public String getActivityNameForTracking() {
                return "Umrah";
            }

            @Override
            public Map<String, StatItem> getActivityStat(IslamicActivityStatisticsBean data) {
                return data.getUmrah();
            }
        },
        fasting("AE") {
            @Override
            public String getActivityName(Context cntx) {
                return cntx.getString(R.string.voluntary_fasting);
            }

            @Override
            public String getActivityNameForTracking() {
                return "Voluntary Fasting";
            }

            @Override
            public Map<String, StatItem> getActivityStat(IslamicActivityStatisticsBean data) {
                return data.getFasting();
            }
        },
        zakat("AR") {
            @Override
            public String getActivityName(Context cntx) {
                return cntx.getString(R.string.zakat);
            }

            @Override
            public String getActivityNameForTracking() {
                return "Zakat";
            }

            @Override
            public Map<String, StatItem> getActivityStat(IslamicActivityStatisticsBean data) {
                return data.getZakat();
            }
        };

        private final String typeJson;

        Type(String typeJson) {
            this.typeJson = typeJson;
        }

        public String getTypeJson() {
            return typeJson;
        }

        abstract public String getActivityName(Context cntx);

        abstract public String getActivityNameForTracking();

        abstract public Map<String, StatItem> getActivityStat(IslamicActivityStatisticsBean data);
    }
}

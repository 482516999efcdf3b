/*
 * Names two user settings, each with a string id used for lookup and a readable description that
 * toString returns.
 */
package com.tr.pelredex.salaam.constants;

public enum UserSetting {
    PRAYER_CALC_METHOD("PrayerCalcMethod", "Prayer Calculation Method"),
    PREFERRED_CURRENCY("PrefCurrency", "Preferred Currency");

    private String id;
    private String description;

    UserSetting(String id, String description){
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getSettingDescription() {
        return description;
    }

    public String toString(){
        return getSettingDescription();
    }

    /**
     * Matching is exact and case-sensitive; an unknown or null id returns null.
     */
    public static UserSetting fromStringId(String id) {
        for (UserSetting userSetting : UserSetting.values()) {
            if (userSetting.getId().equals(id)) {
                return userSetting;
            }
        }

        return null;
    }
}

/*
 * Links a user code to a setting code with a value. Gson fills it from JSON, and it is carried
 * between Android components as a Parcelable. writeToParcel emits cdeUser, cdeSetting and value in
 * that order, and the Parcel constructor reads them back in the same order, so adding a field
 * means changing both places together. The public no-argument constructor leaves all three fields
 * null until setters or Gson fill them.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSettingMapping implements Parcelable{

    private final static String TAG = Bookmark.class.getName();

    @SerializedName("cdeUser")
    @Expose
    private String cdeUser;

    @SerializedName("cdeSetting")
    @Expose
    private String cdeSetting;

    @SerializedName("value")
    @Expose
    private String value;


    @Override
    public int describeContents() {
        return 0;
    }

    public UserSettingMapping() {
    }

    public static final Creator<UserSettingMapping> CREATOR = new Creator<UserSettingMapping>() {
        @Override
        public UserSettingMapping createFromParcel(Parcel in) {
            return new UserSettingMapping(in);
        }

        @Override
        public UserSettingMapping[] newArray(int size) {
            return new UserSettingMapping[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker and comes back as null from readString, so
        // unset fields survive the round trip.
        dest.writeString(cdeUser);
        dest.writeString(cdeSetting);
        dest.writeString(value);
    }

    protected UserSettingMapping(Parcel in) {
        this.cdeUser = in.readString();
        this.cdeSetting = in.readString();
        this.value = in.readString();
    }

    public String getCdeUser() {
        return cdeUser;
    }

    public void setCdeUser(String cdeUser) {
        this.cdeUser = cdeUser;
    }

    public String getCdeSetting() {
        return cdeSetting;
    }

    public void setCdeSetting(String cdeSetting) {
        this.cdeSetting = cdeSetting;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

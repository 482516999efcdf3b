/*
 * Holds a setting id and its value from JSON, and passes them between Android components as a
 * Parcelable. The class exposes no getters or setters, so the fields are filled only by Gson and
 * by the Parcel constructor.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSetting implements Parcelable{

    @SerializedName("idSetting")
    @Expose
    private String idSetting;
    @SerializedName("setting")
    @Expose
    private String setting;


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSetting> CREATOR = new Creator<UserSetting>() {
        @Override
        public UserSetting createFromParcel(Parcel in) {
            return new UserSetting(in);
        }

        @Override
        public UserSetting[] newArray(int size) {
            return new UserSetting[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // idSetting goes first and setting second; the Parcel constructor reads them back in that
        // same order.
        dest.writeString(idSetting);
        dest.writeString(setting);
    }

    protected UserSetting(Parcel in) {
        this.idSetting = in.readString();
        this.setting = in.readString();
    }
}

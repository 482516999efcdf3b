/*
 * User record mapped from JSON by Gson and passed between Android components as a Parcelable. The
 * four public strings are written and read in the same order, and getFullName joins the two name
 * parts.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IepUser implements Parcelable {

    @Expose
    @SerializedName("idUser")
    public String idUser;

    @Expose
    @SerializedName("familyName")
    public String familyName;

    @Expose
    @SerializedName("firstName")
    public String firstName;

    @Expose
    @SerializedName("photo")
    public String photo;

    /**
     * Read order must match writeToParcel: idUser, familyName, firstName, photo.
     */
    protected IepUser(Parcel in) {
        idUser = in.readString();
        familyName = in.readString();
        firstName = in.readString();
        photo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idUser);
        dest.writeString(familyName);
        dest.writeString(firstName);
        dest.writeString(photo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IepUser> CREATOR = new Creator<IepUser>() {
        @Override
        public IepUser createFromParcel(Parcel in) {
            return new IepUser(in);
        }

        @Override
        public IepUser[] newArray(int size) {
            return new IepUser[size];
        }
    };


    /**
     * Both names non-empty give "first family"; an empty first name yields familyName as is, which
     * may itself be null or empty; the last branch is reached only with a non-empty first name and
     * empty family name. Example: firstName "A", familyName "" returns "A".
     */
    public String getFullName() {
        String fullName = null;

        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(familyName)) {
            fullName = firstName + " " + familyName;
        } else if (TextUtils.isEmpty(firstName)) {
            fullName = familyName;
        } else if (TextUtils.isEmpty(familyName)) {
            fullName = firstName;
        }
        return fullName;
    }
}

/*
 * Holds a user profile that Gson fills from JSON and that travels between Android components as a
 * Parcel. The parcel constructor and writeToParcel copy the same fields in the same order, so both
 * must change together. getFullName builds a display name from the two name parts, and hashCode
 * folds the field values into one string hash. filterBadges reduces the badge list in place, using
 * the level order in BadgeData.LEVELS.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.BadgeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Profile implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("familyName")
    public String familyName;

    @Expose
    @SerializedName("firstName")
    public String firstName;

    @Expose
    @SerializedName("interestArea")
    public String[] interestArea;

    @Expose
    @SerializedName("linkedin")
    public String linkedin;

    @Expose
    @SerializedName("twitter")
    public String twitter;

    @Expose
    @SerializedName("facebook")
    public String facebook;

    @Expose
    @SerializedName("photo")
    public String photo;

    @Expose
    @SerializedName("about")
    public String about;

    @Expose
    @SerializedName("telephone")
    public String telephone;

    @Expose
    @SerializedName("community")
    public String community;

    @Expose
    @SerializedName("newImage")
    public String newImage;

    @Expose
    @SerializedName("badges")
    public ArrayList<Badge> badges = new ArrayList<>(0);

    protected Profile(Parcel in) {
        id = in.readString();
        email = in.readString();
        familyName = in.readString();
        firstName = in.readString();
        interestArea = in.createStringArray();
        linkedin = in.readString();
        twitter = in.readString();
        facebook = in.readString();
        photo = in.readString();
        about = in.readString();
        telephone = in.readString();
        community = in.readString();
        badges = in.createTypedArrayList(Badge.CREATOR);
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(familyName);
        dest.writeString(firstName);
        dest.writeStringArray(interestArea);
        dest.writeString(linkedin);
        dest.writeString(twitter);
        dest.writeString(facebook);
        dest.writeString(photo);
        dest.writeString(about);
        dest.writeString(telephone);
        dest.writeString(community);
        dest.writeTypedList(badges);
    }

    public String getFullName() {
        String fullName;
        // Joins the two parts with one space when both are non-empty; for example, firstName "A"
        // and familyName "B" give "A B".
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(familyName)) {
            fullName = firstName + " " + familyName;
        } else if (TextUtils.isEmpty(firstName)) {
            fullName = familyName;
        } else {
            // Reaching here means firstName is non-empty and familyName is empty, so the first
            // name alone is returned.
            fullName = TextUtils.isEmpty(familyName) ? firstName : null;
        }
        return fullName;
    }

    @Override
    public int hashCode() {
        // Concatenates each field's string form, using the array's and the list's own hash codes
        // in their place, then hashes the resulting string. A null field contributes the text
        // "null".
        return new StringBuilder().append("").append(id).append(email).append(familyName).append(firstName).append(interestArea != null ? interestArea.hashCode() : "").append(linkedin).append(twitter).append(facebook).append(photo).append(about).append(telephone).append(community).append(badges != null ? badges.hashCode() : "").toString().hashCode();
    }

    /**
     * Keeps only the highest-level badge of each badge type, sorted by level.
     */
    public void filterBadges() {
        // A null or empty list is left untouched.
        if (badges != null && !badges.isEmpty()) {
            Map<String, Badge> filteredBadges = new HashMap<>();
            for (Badge b : badges) {
                // Groups badges by badgeType. The first badge seen for a type is kept unless a
                // later one ranks higher.
                Badge existingBadge = filteredBadges.get(b.badgeType);
                if (existingBadge == null) {
                    filteredBadges.put(b.badgeType, b);
                } else {
                    // A badge's rank is the position of its badgeLevel in BadgeData.LEVELS, and a
                    // level not in that list gets -1, so it loses to any listed level. Only a
                    // strictly greater rank replaces the kept badge, so for one type seen with
                    // ranks 1, 3, 3, the first rank-3 badge is kept.
                    int existingBadgeLevel = BadgeData.LEVELS.indexOf(existingBadge.badgeLevel),
                            newBadgeLevel = BadgeData.LEVELS.indexOf(b.badgeLevel);
                    if (newBadgeLevel > existingBadgeLevel) {
                        filteredBadges.put(b.badgeType, b);
                    }
                }
            }
            // Rebuilds the list from the map, so the field now points to a new list and any list a
            // caller already holds is not changed. HashMap order is arbitrary, and the sort below
            // fixes it except among ties.
            badges = new ArrayList<>(filteredBadges.values());
            Collections.sort(badges, new Comparator<Badge>() {
                @Override
                public int compare(Badge lhs, Badge rhs) {
                    // Compares positions in LEVELS, so the result runs from the lowest rank to the
                    // highest. Badges of different types with equal rank have no defined order
                    // relative to each other.
                    Integer lhsPos = BadgeData.LEVELS.indexOf(lhs.badgeLevel),
                            rhsPos = BadgeData.LEVELS.indexOf(rhs.badgeLevel);
                    return lhsPos.compareTo(rhsPos);
                }
            });
        }
    }
}

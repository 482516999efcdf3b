/*
 * Gson fills eleven int counters from the item JSON, and the StatisticsStrip getters and setters
 * let callers read and change them in place. The Parcel constructor and writeToParcel move the
 * counters through a Parcel as eleven ints in one fixed order, so the two must change together.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.StatisticsStrip;

/**
 * Counters of an item: views, likes, comments, shares and one per reaction. Missing keys read as 0.
 */
public class Statistics implements StatisticsStrip, Parcelable {

    @Expose
    @SerializedName("numberOfViews")
    private int numberOfViews;
    @Expose
    @SerializedName("numberOfLikes")
    private int numberOfLikes;
    @Expose
    @SerializedName("numberOfComments")
    private int numberOfComments;
    @Expose
    @SerializedName("numberOfShares")
    private int numberOfShares;
    /**
     * Each of the seven fields from here to numberOfWOW counts one reaction kind; their JSON keys
     * keep the server's casing, such as numberOfLOL and numberOfWOW.
     */
    @Expose
    @SerializedName("numberOfPeace")
    private int numberOfPeace;
    @Expose
    @SerializedName("numberOfAmen")
    private int numberOfAmen;
    @Expose
    @SerializedName("numberOfCongrats")
    private int numberOfCongrats;
    @Expose
    @SerializedName("numberOfHmmm")
    private int numberOfHmmm;
    @Expose
    @SerializedName("numberOfLOL")
    private int numberOfLOL;
    @Expose
    @SerializedName("numberOfThankGod")
    private int numberOfThankGod;
    @Expose
    @SerializedName("numberOfWOW")
    private int numberOfWOW;

    /**
     * Gives an object with every counter at zero, without any JSON or Parcel.
     */
    public Statistics() {}

    /**
     * The read order must match writeToParcel, which follows the field order above.
     */
    protected Statistics(Parcel in) {
        // Worked case: if a field were added to writeToParcel after numberOfShares but not here,
        // numberOfPeace would read the new value, each later counter would shift by one, and the
        // last written int would be left unread.
        numberOfViews = in.readInt();
        numberOfLikes = in.readInt();
        numberOfComments = in.readInt();
        numberOfShares = in.readInt();
        numberOfPeace = in.readInt();
        numberOfAmen = in.readInt();
        numberOfCongrats = in.readInt();
        numberOfHmmm = in.readInt();
        numberOfLOL = in.readInt();
        numberOfThankGod = in.readInt();
        numberOfWOW = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeInt adds four bytes, so a Statistics takes 44 bytes in the Parcel; inserting,
        // removing or reordering a line here needs the same change in the Parcel constructor.
        dest.writeInt(numberOfViews);
        dest.writeInt(numberOfLikes);
        dest.writeInt(numberOfComments);
        dest.writeInt(numberOfShares);
        dest.writeInt(numberOfPeace);
        dest.writeInt(numberOfAmen);
        dest.writeInt(numberOfCongrats);
        dest.writeInt(numberOfHmmm);
        dest.writeInt(numberOfLOL);
        dest.writeInt(numberOfThankGod);
        dest.writeInt(numberOfWOW);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers call this CREATOR to rebuild a Statistics through the protected constructor.
     */
    public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
        @Override
        public Statistics createFromParcel(Parcel in) {
            return new Statistics(in);
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };

    @Override
    public int getNumberOfViews() {
        return numberOfViews;
    }

    /**
     * Setters store any int, including negatives; nothing here keeps a counter at zero or above,
     * or ties one counter to another, such as likes to reactions.
     */
    @Override
    public void setNumberOfViews(int numberOfViews) {
        this.numberOfViews = numberOfViews;
    }

    @Override
    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    @Override
    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    @Override
    public int getNumberOfComments() {
        return numberOfComments;
    }

    /**
     * Only stores the value in this object; no other state is updated.
     */
    @Override
    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    @Override
    public int getNumberOfShares() {
        return numberOfShares;
    }

    @Override
    public void setNumberOfShares(int numberOfShares) {
        this.numberOfShares = numberOfShares;
    }

    @Override
    public int getNumberOfPeace() {
        return numberOfPeace;
    }

    @Override
    public void setNumberOfPeace(int numberOfPeace) {
        this.numberOfPeace = numberOfPeace;
    }

    @Override
    public int getNumberOfAmen() {
        return numberOfAmen;
    }

    @Override
    public void setNumberOfAmen(int numberOfAmen) {
        this.numberOfAmen = numberOfAmen;
    }

    @Override
    public int getNumberOfCongrats() {
        return numberOfCongrats;
    }

    @Override
    public void setNumberOfCongrats(int numberOfCongrats) {
        this.numberOfCongrats = numberOfCongrats;
    }

    @Override
    public int getNumberOfHmmm() {
        return numberOfHmmm;
    }

    @Override
    public void setNumberOfHmmm(int numberOfHmmm) {
        this.numberOfHmmm = numberOfHmmm;
    }

    /**
     * numberOfLOL and the other reaction counters follow the same plain get and set pattern as the
     * general counters above.
     */
    @Override
    public int getNumberOfLOL() {
        return numberOfLOL;
    }

    @Override
    public void setNumberOfLOL(int numberOfLOL) {
        this.numberOfLOL = numberOfLOL;
    }

    @Override
    public int getNumberOfThankGod() {
        return numberOfThankGod;
    }

    @Override
    public void setNumberOfThankGod(int numberOfThankGod) {
        this.numberOfThankGod = numberOfThankGod;
    }

    @Override
    public int getNumberOfWOW() {
        return numberOfWOW;
    }

    @Override
    public void setNumberOfWOW(int numberOfWOW) {
        this.numberOfWOW = numberOfWOW;
    }
}

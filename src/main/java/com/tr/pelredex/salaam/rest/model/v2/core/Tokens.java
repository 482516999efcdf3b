/*
 * Holds the user's per-action tokens for one item as ten nullable strings. Gson fills them from
 * the JSON keys in the annotations, and they are read and changed through the TokensStrip getters
 * and setters. The object can also travel between Android components as a Parcelable.
 * writeToParcel writes the ten strings in a fixed order and the Parcel constructor reads them back
 * in that same order, so both lists must change together when a field is added or moved.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.TokensStrip;

/**
 * The user's tokens on an item, one per action (like, each reaction, rate, bookmark). A token is
 * what an undo request sends back; null means the action was not taken.
 */
public class Tokens implements TokensStrip, Parcelable {

    @Expose
    @SerializedName("like")
    private String like;
    @Expose
    @SerializedName("peace")
    private String peace;
    @Expose
    @SerializedName("amen")
    private String amen;
    @Expose
    @SerializedName("congrats")
    private String congrats;
    @Expose
    @SerializedName("hmmm")
    private String hmmm;
    @Expose
    @SerializedName("lol")
    private String lol;
    @Expose
    @SerializedName("thanksGod")
    private String thanksGod;
    @Expose
    @SerializedName("wow")
    private String wow;
    @Expose
    @SerializedName("rate")
    private String rate;
    @Expose
    @SerializedName("bookmark")
    private String bookmark;

    /**
     * Every token starts as null, which the class comment reads as no action taken, until Gson or
     * a setter fills it.
     */
    public Tokens() {}

    /**
     * The read order must match writeToParcel, which follows the field order above.
     */
    protected Tokens(Parcel in) {
        // Parcel.readString gives back null for a string written as null, so untaken actions stay
        // null after the round trip.
        like = in.readString();
        peace = in.readString();
        amen = in.readString();
        congrats = in.readString();
        hmmm = in.readString();
        lol = in.readString();
        thanksGod = in.readString();
        wow = in.readString();
        rate = in.readString();
        bookmark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All ten slots are written even when null, so the reader always consumes exactly ten
        // strings; for example, with only like and rate set, the parcel holds like, seven nulls
        // (peace through wow), rate, then null for bookmark.
        dest.writeString(like);
        dest.writeString(peace);
        dest.writeString(amen);
        dest.writeString(congrats);
        dest.writeString(hmmm);
        dest.writeString(lol);
        dest.writeString(thanksGod);
        dest.writeString(wow);
        dest.writeString(rate);
        dest.writeString(bookmark);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR to rebuild Tokens from a
     * Parcel.
     */
    public static final Creator<Tokens> CREATOR = new Creator<Tokens>() {
        @Override
        public Tokens createFromParcel(Parcel in) {
            return new Tokens(in);
        }

        @Override
        public Tokens[] newArray(int size) {
            return new Tokens[size];
        }
    };

    @Override
    public String getLike() {
        return like;
    }

    @Override
    public void setLike(String like) {
        this.like = like;
    }

    @Override
    public String getPeace() {
        return peace;
    }

    @Override
    public void setPeace(String peace) {
        this.peace = peace;
    }

    @Override
    public String getAmen() {
        return amen;
    }

    @Override
    public void setAmen(String amen) {
        this.amen = amen;
    }

    @Override
    public String getCongrats() {
        return congrats;
    }

    @Override
    public void setCongrats(String congrats) {
        this.congrats = congrats;
    }

    @Override
    public String getHmmm() {
        return hmmm;
    }

    @Override
    public void setHmmm(String hmmm) {
        this.hmmm = hmmm;
    }

    @Override
    public String getLol() {
        return lol;
    }

    @Override
    public void setLol(String lol) {
        this.lol = lol;
    }

    @Override
    public String getThanksGod() {
        return thanksGod;
    }

    @Override
    public void setThanksGod(String thanksGod) {
        this.thanksGod = thanksGod;
    }

    @Override
    public String getWow() {
        return wow;
    }

    @Override
    public void setWow(String wow) {
        this.wow = wow;
    }

    @Override
    public String getRate() {
        return rate;
    }

    @Override
    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public String getBookmark() {
        return bookmark;
    }

    @Override
    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }
}

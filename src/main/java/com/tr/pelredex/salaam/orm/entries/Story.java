/*
 * Maps one row of the stories table and also serves as the parcelable DetailStoryStrip handed
 * around the app. The useGetSet columns are read and written by ORMLite through the matching
 * getters and setters, and those all delegate to the wrapped DetailStory, so the column values
 * live in detail rather than in the declared fields. The generated Id and the time column are
 * accessed as plain fields. Parcelling carries only detail, so row identity and time do not
 * survive a trip through a Parcel.
 */
package com.tr.pelredex.salaam.orm.entries;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tr.pelredex.salaam.rest.model.DetailStoryStrip;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;

import java.sql.Timestamp;
import java.util.Date;

@DatabaseTable(tableName = "stories")
public class Story implements Parcelable, DetailStoryStrip {


    /**
     * Generated primary key, set by ORMLite directly on the field; StoryDAO orders pages by it and
     * deletes through it, and no setter exists.
     */
    @DatabaseField(generatedId = true)
    private int Id;

    /**
     * Stored without useGetSet and with no accessor here, so only ORMLite reads or writes it.
     */
    @DatabaseField
    private Timestamp time;

    /**
     * Matched by StoryDAO's storyId lookups; the value passes through setStoryId and getStoryId
     * into detail, and the shown code never assigns this field itself.
     */
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    private String storyId;

    /**
     * Like the other useGetSet columns below, this public field only defines the column; its value
     * is kept in detail through the getter and setter.
     */
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String categoryId;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String categoryName;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String contentType;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String title;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String description;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String body;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String teaser;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String imageFileName;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String providerName;


    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String providerUrl;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String providerLogoUrl;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String authorName;


    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String itemType;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfComments;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfViews;

    @DatabaseField(dataType = DataType.BOOLEAN, useGetSet = true)
    public boolean likedByUser;

    @DatabaseField(dataType = DataType.BOOLEAN, useGetSet = true)
    public boolean trending;

    /**
     * These hmmm, lol, wow, thanksGod, like and bookmark columns are strings, separate from the
     * integer counters such as numberOfHmmm further down.
     */
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String hmmm;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String lol;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String wow;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String thanksGod;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String like;

    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    public String bookmark;

    /**
     * Date column routed through getDate and setDate, so it is stored on detail.
     */
    @DatabaseField(dataType = DataType.DATE, useGetSet = true)
    public Date date;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfHmmm;

    /**
     * Two independent double columns: the user's own rating and the average, each with its own
     * getter and setter.
     */
    @DatabaseField(dataType = DataType.DOUBLE, useGetSet = true)
    public double userRating;

    @DatabaseField(dataType = DataType.DOUBLE, useGetSet = true)
    public double averageRating;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfShares;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfLikes;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfLOL;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfWOW;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfThankGod;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfPeace;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfCongrats;

    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    public int numberOfAmen;

    /**
     * Not annotated, so not a column itself; it holds the values of all useGetSet columns and is
     * the only state written to a parcel.
     */
    public DetailStory detail;

    /**
     * ORMLite builds rows through this no-arg constructor, so every story loaded from the database
     * starts with a fresh DetailStory flagged as saved before the column setters fill it.
     */
    public Story() {
        detail = new DetailStory();
        detail.isSaved = true;
    }

    public int getId() {
        return Id;
    }

    /**
     * The hash is the story id's own hash, so the id must be set first; equals is not overridden,
     * so equal hashes do not make two stories equal.
     */
    @Override
    public int hashCode() {
        return detail.getStoryId().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only detail goes into the parcel; a story read back has Id 0 and a null time because neither
     * is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(detail, flags);
    }

    /**
     * Declared with the raw Creator type, but both methods return Story instances.
     */
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };

    /**
     * Restores detail from the parcel and bypasses the no-arg constructor, so isSaved comes from
     * the parcelled value instead of being forced to true.
     */
    private Story(Parcel in) {
        detail = in.readParcelable(DetailStory.class.getClassLoader());
    }

    @Override
    public String getStoryId() {
        return detail.getStoryId();
    }

    @Override
    public String getTitle() {
        return detail.getTitle();
    }

    @Override
    public void setStoryId(String id) {
        detail.setStoryId(id);
    }

    @Override
    public void setTitle(String title) {
        detail.setTitle(title);
    }

    @Override
    public String getBody() {
        return detail.getBody();
    }

    @Override
    public String getTeaser() {
        return detail.getTeaser();
    }

    @Override
    public String getCategoryId() {
        return detail.getCategoryId();
    }

    @Override
    public String getCategoryName() {
        return detail.getCategoryName();
    }

    @Override
    public String getImageFileName() {
        return detail.getImageFileName();
    }

    /**
     * Author id, logo and active state have no columns in this table, so they persist only in
     * memory or through a parcel, not through the database.
     */
    @Override
    public boolean isAuthorActive() {
        return detail.isAuthorActive();
    }

    @Override
    public String getAuthorID() {
        return detail.getAuthorID();
    }

    @Override
    public String getAuthorName() {
        return detail.getAuthorName();
    }

    @Override
    public String getAuthorLogo() {
        return detail.getAuthorLogo();
    }

    /**
     * Surname is not kept at all: this getter always returns null and setAuthorSurName below
     * discards its argument.
     */
    @Override
    public String getAuthorSurName() {
        return null;
    }

    @Override
    public String getProviderName() {
        return detail.getProviderName();
    }

    @Override
    public String getProviderUrl() {
        return detail.getProviderUrl();
    }

    @Override
    public String getProviderLogoUrl() {
        return detail.getProviderLogoUrl();
    }

    @Override
    public String getItemType() {
        return detail.getItemType();
    }

    @Override
    public void setBody(String detailBody) {
        detail.setBody(detailBody);
    }

    @Override
    public void setTeaser(String detailTeaser) {
        detail.setTeaser(detailTeaser);
    }

    @Override
    public void setCategoryId(String categoryId) {
        detail.setCategoryId(categoryId);
    }

    @Override
    public void setCategoryName(String categoryName) {
        detail.setCategoryName(categoryName);
    }

    @Override
    public void setImageFileName(String imageFileName) {
        detail.setImageFileName(imageFileName);
    }

    @Override
    public void setAuthorActive(boolean authorActive) {
        detail.setAuthorActive(authorActive);
    }

    @Override
    public void setAuthorID(String authorId) {
        detail.setAuthorID(authorId);
    }

    @Override
    public void setAuthorName(String authorName) {
        detail.setAuthorName(authorName);
    }

    @Override
    public void setAuthorLogo(String authorLogoUrl) {
        detail.setAuthorLogo(authorLogoUrl);
    }

    @Override
    public void setAuthorSurName(String authorSurName) {}

    @Override
    public void setItemType(String itemType) {
        detail.setItemType(itemType);
    }

    public void setProviderName(String providerName) {
        detail.setProviderName(providerName);
    }

    public void setProviderUrl(String providerUrl) {
        detail.setProviderUrl(providerUrl);
    }

    public void setProviderLogoUrl(String providerLogoUrl)
    {
        detail.setProviderLogoUrl(providerLogoUrl);
    }

    @Override
    public boolean isLikedByUser() {
        return detail.isLikedByUser();
    }

    /**
     * Returns the same value as isLikedByUser under a get prefix; getTrending below does the same
     * for trending.
     */
    public boolean getLikedByUser() {
        return detail.isLikedByUser();
    }

    @Override
    public String getContentType() {
        return detail.getContentType();
    }

    @Override
    public boolean isTrending() {
        return detail.isTrending();
    }

    public boolean getTrending() {
        return detail.isTrending();
    }

    @Override
    public Date getDate() {
        return detail.getDate();
    }

    @Override
    public void setLikedByUser(boolean likedByUser) {
        detail.setLikedByUser(likedByUser);
    }

    @Override
    public void setContentType(String contentType) {
        detail.setContentType(contentType);
    }

    @Override
    public void setTrending(boolean trending) {
        detail.setTrending(trending);
    }

    @Override
    public void setDate(Date date) {
        detail.setDate(date);
    }

    @Override
    public int getNumberOfThankGod() {
        return detail.getNumberOfThankGod();
    }

    @Override
    public int getNumberOfCongrats() {
        return detail.getNumberOfCongrats();
    }

    @Override
    public int getNumberOfPeace() {
        return detail.getNumberOfPeace();
    }

    @Override
    public int getNumberOfComments() {
        return detail.getNumberOfComments();
    }

    @Override
    public int getNumberOfHmmm() {
        return detail.getNumberOfHmmm();
    }

    @Override
    public int getNumberOfAmen() {
        return detail.getNumberOfAmen();
    }

    @Override
    public int getNumberOfLikes() {
        return detail.getNumberOfLikes();
    }

    @Override
    public int getNumberOfViews() {
        return detail.getNumberOfViews();
    }

    @Override
    public int getNumberOfLOL() {
        return detail.getNumberOfLOL();
    }

    @Override
    public int getNumberOfWOW() {
        return detail.getNumberOfWOW();
    }

    @Override
    public int getNumberOfShares() {
        return detail.getNumberOfShares();
    }

    @Override
    public void setNumberOfThankGod(int numberOfThankGod) {
        detail.setNumberOfThankGod(numberOfThankGod);
    }

    @Override
    public void setNumberOfCongrats(int numberOfCongrats) {
        detail.setNumberOfCongrats(numberOfCongrats);
    }

    @Override
    public void setNumberOfPeace(int numberOfPeace) {
        detail.setNumberOfPeace(numberOfPeace);
    }

    @Override
    public void setNumberOfComments(int numberOfComments) {
        detail.setNumberOfComments(numberOfComments);
    }

    @Override
    public void setNumberOfHmmm(int numberOfHmmm) {
        detail.setNumberOfHmmm(numberOfHmmm);
    }

    @Override
    public void setNumberOfAmen(int numberOfAmen) {
        detail.setNumberOfAmen(numberOfAmen);
    }

    @Override
    public void setNumberOfLikes(int numberOfLikes) {
        detail.setNumberOfLikes(numberOfLikes);
    }

    @Override
    public void setNumberOfViews(int numberOfViews) {
        detail.setNumberOfViews(numberOfViews);
    }

    @Override
    public void setNumberOfLOL(int numberOfLOL) {
        detail.setNumberOfLOL(numberOfLOL);
    }

    @Override
    public void setNumberOfWOW(int numberOfWOW) {
        detail.setNumberOfWOW(numberOfWOW);
    }

    @Override
    public void setNumberOfShares(int numberOfShares) {
        detail.setNumberOfShares(numberOfShares);
    }

    @Override
    public String getHmmm() {
        return detail.getHmmm();
    }

    @Override
    public String getLol() {
        return detail.getLol();
    }

    @Override
    public String getLike() {
        return detail.getLike();
    }

    @Override
    public String getThanksGod() {
        return detail.getThanksGod();
    }

    @Override
    public String getWow() {
        return detail.getWow();
    }

    @Override
    public String getBookmark() {
        return detail.getBookmark();
    }

    @Override
    public void setBookmark(String bookmark) {
        detail.setBookmark(bookmark);
    }

    @Override
    public void setHmmm(String hmmm) {
        detail.setHmmm(hmmm);
    }

    @Override
    public void setLol(String lol) {
        detail.setLol(lol);
    }

    @Override
    public void setLike(String like) {
        detail.setLike(like);
    }

    @Override
    public void setThanksGod(String thanksGod) {
        detail.setThanksGod(thanksGod);
    }

    @Override
    public void setWow(String wow) {
        detail.setWow(wow);
    }

    /**
     * Amen, congrats and peace strings have no columns here, unlike their integer counters, so
     * they are kept only in detail.
     */
    @Override
    public String getAmen() {
        return detail.getAmen();
    }

    @Override
    public void setAmen(String amen) {
        detail.setAmen(amen);
    }

    @Override
    public String getCongrats() {
        return detail.getCongrats();
    }

    @Override
    public void setCongrats(String congrats) {
        detail.setCongrats(congrats);
    }

    @Override
    public String getPeace() {
        return detail.getPeace();
    }

    @Override
    public void setPeace(String peace) {
        detail.setPeace(peace);
    }

    /**
     * Rate has no column in this table either; it lives only in detail and travels with a parcel.
     */
    @Override
    public String getRate() {
        return detail.getRate();
    }

    @Override
    public void setRate(String rate) {
        detail.setRate(rate);
    }

    @Override
    public double getUserRating() {
        return detail.getUserRating();
    }

    @Override
    public double getAverageRating() {
        return detail.getAverageRating();
    }

    @Override
    public void setAverageRating(double rate) {
        detail.setAverageRating(rate);
    }

    /**
     * Always false for stories built from this table.
     */
    @Override
    public boolean hasMediaObject() {
        return false;
    }

    @Override
    public void setUserRating(double rate) {
        detail.setUserRating(rate);
    }

    /**
     * Not an override here, but it backs the description column through detail.
     */
    public String getDescription() {
        return detail.getDescription();
    }

    public void setDescription(String description) {
        detail.setDescription(description);
    }
}

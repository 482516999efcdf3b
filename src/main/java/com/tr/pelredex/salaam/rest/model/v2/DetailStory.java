/*
 * Story model from the v2 REST API, passed between Android components as a Parcelable and exposed
 * through the DetailStoryStrip interface. Flat accessors forward to three nested objects: counters
 * go to statistics, token strings go to tokens, and story content, author, provider and date go to
 * mediaObject. Like, trending, ratings, content type and item type are kept in this class. Both
 * constructors leave statistics and tokens non-null, so their delegates can be called at any time.
 * Only some mediaObject delegates check for null, so callers can test hasMediaObject first.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.DetailStoryStrip;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Statistics;
import com.tr.pelredex.salaam.rest.model.v2.core.Tokens;

import java.util.Date;

public class DetailStory implements Parcelable, DetailStoryStrip {

    /**
     * Plain flag with no JSON mapping; it is neither written to nor read from the parcel, so a
     * restored copy starts with false.
     */
    public boolean isSaved;

    /**
     * Holds the story content; several delegates below dereference it without a null check, so it
     * must be set before they are called.
     */
    @Expose
    @SerializedName("mediaObject")
    private DetailStoryObject mediaObject;

    /**
     * Target of all count getters and setters; both constructors keep it non-null.
     */
    @Expose
    @SerializedName("statistics")
    private Statistics statistics = new Statistics();

    @Expose
    @SerializedName("isLikedByUser")
    private boolean likedByUser;

    @Expose
    @SerializedName("contentType")
    private String contentType;

    /**
     * Target of all token string accessors; kept non-null in the same way as statistics.
     */
    @Expose
    @SerializedName("tokens")
    private Tokens tokens = new Tokens();

    @Expose
    @SerializedName("isTrending")
    private boolean trending;

    @Expose
    @SerializedName("userRating")
    private double userRating;

    @Expose
    @SerializedName("averageRating")
    private double averageRating;

    @Expose
    @SerializedName("itemType")
    private String itemType;

    /**
     * Builds all three nested objects up front so every delegating setter works on a new story
     * before any JSON or parcel data is loaded.
     */
    public DetailStory() {
        super();
        mediaObject = new DetailStoryObject();
        statistics = new Statistics();
        tokens = new Tokens();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value. The two booleans travel as serialized boxed values and are
     * unboxed by the cast.
     */
    protected DetailStory(Parcel in) {
        mediaObject = in.readParcelable(DetailStoryObject.class.getClassLoader());
        statistics = in.readParcelable(Statistics.class.getClassLoader());
        likedByUser = (boolean) in.readSerializable();
        contentType = in.readString();
        tokens = in.readParcelable(Tokens.class.getClassLoader());
        trending = (boolean) in.readSerializable();
        userRating = in.readDouble();
        averageRating = in.readDouble();
        itemType = in.readString();

        // The delegating getters and setters expect non-null statistics and tokens
        if (statistics == null) {
            statistics = new Statistics();
        }
        if (tokens == null) {
            tokens = new Tokens();
        }
    }

    /**
     * Parcel layout is mediaObject, statistics, likedByUser, contentType, tokens, trending,
     * userRating, averageRating, itemType; isSaved is not included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaObject, flags);
        dest.writeParcelable(statistics, flags);
        dest.writeSerializable(likedByUser);
        dest.writeString(contentType);
        dest.writeParcelable(tokens, flags);
        dest.writeSerializable(trending);
        dest.writeDouble(userRating);
        dest.writeDouble(averageRating);
        dest.writeString(itemType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; each story is rebuilt through the parcel constructor.
     */
    public static final Creator<DetailStory> CREATOR = new Creator<DetailStory>() {
        @Override
        public DetailStory createFromParcel(Parcel in) {
            return new DetailStory(in);
        }

        @Override
        public DetailStory[] newArray(int size) {
            return new DetailStory[size];
        }
    };

    @Override
    public boolean isLikedByUser() {
        return likedByUser;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setLikedByUser(boolean isLikedByUser) {
        likedByUser = isLikedByUser;
    }

    @Override
    public boolean isTrending() {
        return trending;
    }

    @Override
    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    /**
     * Stores the rating as given; no range is enforced here.
     */
    @Override
    public void setUserRating(double rate) {
        userRating = rate;
    }

    @Override
    public double getUserRating() {
        return userRating;
    }

    @Override
    public double getAverageRating() {
        return averageRating;
    }

    @Override
    public void setAverageRating(double rate) {
        averageRating = rate;
    }

    /**
     * Each count getter and setter from here forwards to the matching Statistics member; the
     * values are held only there, not in this class.
     */
    @Override
    public int getNumberOfThankGod() {
        return statistics.getNumberOfThankGod();
    }

    @Override
    public int getNumberOfCongrats() {
        return statistics.getNumberOfCongrats();
    }

    @Override
    public int getNumberOfPeace() {
        return statistics.getNumberOfPeace();
    }

    @Override
    public int getNumberOfComments() {
        return statistics.getNumberOfComments();
    }

    @Override
    public int getNumberOfHmmm() {
        return statistics.getNumberOfHmmm();
    }

    @Override
    public int getNumberOfAmen() {
        return statistics.getNumberOfAmen();
    }

    @Override
    public int getNumberOfLikes() {
        return statistics.getNumberOfLikes();
    }

    @Override
    public int getNumberOfViews() {
        return statistics.getNumberOfViews();
    }

    @Override
    public int getNumberOfLOL() {
        return statistics.getNumberOfLOL();
    }

    @Override
    public int getNumberOfWOW() {
        return statistics.getNumberOfWOW();
    }

    @Override
    public int getNumberOfShares() {
        return statistics.getNumberOfShares();
    }

    @Override
    public void setNumberOfThankGod(int numberOfThankGod) {
        statistics.setNumberOfThankGod(numberOfThankGod);
    }

    @Override
    public void setNumberOfCongrats(int numberOfCongrats) {
        statistics.setNumberOfCongrats(numberOfCongrats);
    }

    @Override
    public void setNumberOfPeace(int numberOfPeace) {
        statistics.setNumberOfPeace(numberOfPeace);
    }

    @Override
    public void setNumberOfComments(int numberOfComments) {
        statistics.setNumberOfComments(numberOfComments);
    }

    @Override
    public void setNumberOfHmmm(int numberOfHmmm) {
        statistics.setNumberOfHmmm(numberOfHmmm);
    }

    @Override
    public void setNumberOfAmen(int numberOfAmen) {
        statistics.setNumberOfAmen(numberOfAmen);
    }

    @Override
    public void setNumberOfLikes(int numberOfLikes) {
        statistics.setNumberOfLikes(numberOfLikes);
    }

    @Override
    public void setNumberOfViews(int numberOfViews) {
        statistics.setNumberOfViews(numberOfViews);
    }

    @Override
    public void setNumberOfLOL(int numberOfLOL) {
        statistics.setNumberOfLOL(numberOfLOL);
    }

    @Override
    public void setNumberOfWOW(int numberOfWOW) {
        statistics.setNumberOfWOW(numberOfWOW);
    }

    @Override
    public void setNumberOfShares(int numberOfShares) {
        statistics.setNumberOfShares(numberOfShares);
    }

    /**
     * Each token getter and setter from here forwards to the matching Tokens member, which holds
     * the string values.
     */
    @Override
    public String getPeace() {
        return tokens.getPeace();
    }

    @Override
    public void setPeace(String peace) {
        tokens.setPeace(peace);
    }

    @Override
    public String getRate() {
        return tokens.getRate();
    }

    @Override
    public void setRate(String rate) {
        tokens.setRate(rate);
    }

    @Override
    public String getHmmm() {
        return tokens.getHmmm();
    }

    @Override
    public String getLol() {
        return tokens.getLol();
    }

    @Override
    public String getLike() {
        return tokens.getLike();
    }

    @Override
    public String getThanksGod() {
        return tokens.getThanksGod();
    }

    @Override
    public String getWow() {
        return tokens.getWow();
    }

    @Override
    public String getBookmark() {
        return tokens.getBookmark();
    }

    @Override
    public void setBookmark(String bookmark) {
        tokens.setBookmark(bookmark);
    }

    @Override
    public void setHmmm(String hmmm) {
        tokens.setHmmm(hmmm);
    }

    @Override
    public void setLol(String lol) {
        tokens.setLol(lol);
    }

    @Override
    public void setLike(String like) {
        tokens.setLike(like);
    }

    @Override
    public void setThanksGod(String thanksGod) {
        tokens.setThanksGod(thanksGod);
    }

    @Override
    public void setWow(String wow) {
        tokens.setWow(wow);
    }

    @Override
    public String getAmen() {
        return tokens.getAmen();
    }

    @Override
    public void setAmen(String amen) {
        tokens.setAmen(amen);
    }

    @Override
    public String getCongrats() {
        return tokens.getCongrats();
    }

    @Override
    public void setCongrats(String congrats) {
        tokens.setCongrats(congrats);
    }

    /**
     * Returns null instead of failing when there is no media object; getTitle, getImageFileName
     * and getDate use the same guard, the other content getters do not.
     */
    @Override
    public String getStoryId() {
        return mediaObject != null ? mediaObject.getId() : null;
    }

    @Override
    public String getTitle() {
        return mediaObject != null ? mediaObject.getTitle() : null;
    }

    /**
     * Unlike getStoryId, this and the other content setters dereference mediaObject directly and
     * throw NullPointerException when it is null.
     */
    @Override
    public void setStoryId(String storyId) {
        mediaObject.setId(storyId);
    }

    @Override
    public void setTitle(String title) {
        mediaObject.setTitle(title);
    }

    @Override
    public String getBody() {
        return mediaObject.getBody();
    }

    @Override
    public String getTeaser() {
        return mediaObject.getTeaser();
    }

    /**
     * Category id and name come from the media object's order-1 pillar and are null when there is
     * none.
     */
    @Override
    public String getCategoryId() {
        return mediaObject.getCategoryId();
    }

    @Override
    public String getCategoryName() {
        return mediaObject.getCategoryName();
    }

    @Override
    public String getImageFileName() {
        return mediaObject != null ? mediaObject.getImageFileName() : null;
    }

    /**
     * With no author the story reads as inactive, and getAuthorID, getAuthorName and getAuthorLogo
     * fall back to an empty string; all four still need a non-null mediaObject.
     */
    @Override
    public boolean isAuthorActive() {
        return mediaObject.getAuthor() == null ? false : mediaObject.getAuthor().isActive();
    }

    @Override
    public String getAuthorID() {
        return mediaObject.getAuthor() == null ? "" : mediaObject.getAuthor().getId();
    }

    /**
     * Also gives an empty string when an author exists but has no name attribute; example: author
     * present, name null returns "".
     */
    @Override
    public String getAuthorName() {
        return mediaObject.getAuthor() != null && mediaObject.getAuthor().getName() != null ? mediaObject.getAuthor().getName().attribute : "";
    }

    @Override
    public String getAuthorLogo() {
        return mediaObject.getAuthor() != null && mediaObject.getAuthor().getImage() != null ? mediaObject.getAuthor().getImage().attribute : "";
    }

    /**
     * Surnames are not stored in this model, so this always returns null and setAuthorSurName
     * ignores its argument.
     */
    @Override
    public String getAuthorSurName() {
        return null;
    }

    /**
     * Provider accessors depend on getProviderInfo being non-null; the media object's parcel
     * constructor replaces a null provider with an empty one.
     */
    @Override
    public String getProviderName() {
        return mediaObject.getProviderInfo().getName();
    }

    @Override
    public String getProviderUrl() {
        return mediaObject.getProviderInfo().getProviderUrl();
    }

    @Override
    public String getProviderLogoUrl() {
        return mediaObject.getProviderInfo().getLogoUrl();
    }

    @Override
    public String getItemType() {
        return itemType;
    }

    /**
     * Resolved by the media object, which prefers the received time over the creation date.
     */
    @Override
    public Date getDate() {
        return mediaObject != null ? mediaObject.getDate() : null;
    }

    @Override
    public void setBody(String body) {
        mediaObject.setBody(body);
    }

    @Override
    public void setTeaser(String teaser) {
        mediaObject.setTeaser(teaser);
    }

    @Override
    public void setCategoryId(String categoryId) {
        mediaObject.setCategoryId(categoryId);
    }

    @Override
    public void setCategoryName(String categoryName) {
        mediaObject.setCategoryName(categoryName);
    }

    @Override
    public void setImageFileName(String imageFileName) {
        mediaObject.setImageFileName(imageFileName);
    }

    /**
     * Author setters write into the existing Author and never create one, so both mediaObject and
     * its author must be non-null; name and logo strings are wrapped in new Attribute instances.
     */
    @Override
    public void setAuthorActive(boolean isActive) {
        mediaObject.getAuthor().setActive(isActive);
    }

    @Override
    public void setAuthorID(String authorID) {
        mediaObject.getAuthor().setId(authorID);
    }

    @Override
    public void setAuthorName(String authorName) {
        mediaObject.getAuthor().setName(new Attribute(authorName));
    }

    @Override
    public void setAuthorLogo(String logo) {
        mediaObject.getAuthor().setImage(new Attribute(logo));
    }

    @Override
    public void setAuthorSurName(String name) {
    }


    @Override
    public void setItemType(String type) {
        itemType = type;
    }

    /**
     * Formatting and storage happen in the media object, where a null date is ignored rather than
     * clearing the stored value.
     */
    @Override
    public void setDate(Date date) {
        mediaObject.setDate(date);
    }

    /**
     * File name and description getters return null, and their setters do nothing, when there is
     * no media object.
     */
    public String getFileName() {
        return mediaObject != null ? mediaObject.getFileName() : null;
    }

    public void setFileName(String name) {
        if (mediaObject != null) {
            mediaObject.setFileName(name);
        }
    }

    public String getDescription() {
        return mediaObject != null ? mediaObject.getDescription() : null;
    }

    public void setDescription(String description) {
        if (mediaObject != null) {
            mediaObject.setDescription(description);
        }
    }

    /**
     * Provider setters change the existing ProviderInfo in place.
     */
    public void setProviderName(String providerName) {
        mediaObject.getProviderInfo().setName(providerName);
    }

    public void setProviderUrl(String providerUrl) {
        mediaObject.getProviderInfo().setProviderUrl(providerUrl);
    }

    public void setProviderLogoUrl(String providerLogoUrl) {
        mediaObject.getProviderInfo().setLogoUrl(providerLogoUrl);
    }

    /**
     * Lets callers check for content before using the delegates that have no null check.
     */
    @Override
    public boolean hasMediaObject() {
        return mediaObject != null;
    }
}

/*
 * Models one gallery item for a detail view: the media object plus ratings, reaction statistics,
 * reaction tokens and the liked and trending flags. Gson fills it, and it moves between components
 * as a Parcelable. Most interface methods do no work of their own and delegate to the nested
 * Statistics, Tokens or DetailGalleryObject, so those objects must be non-null before such calls.
 * hasMediaObject is the one null-checked query and is how callers test whether the media object
 * can be used. The parcel constructor and writeToParcel share a fixed field order that must stay
 * in step.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Statistics;
import com.tr.pelredex.salaam.rest.model.v2.core.Tokens;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailGalleryStrip;

import java.util.Date;

public class DetailGallery implements Parcelable, DetailGalleryStrip {

	@Expose	
	@SerializedName("itemType")
	public String itemType;
	
	@Expose	
	@SerializedName("mediaObject")
	public DetailGalleryObject mediaObject;

	@Expose
	@SerializedName("averageRating")
	public double averageRating;

	@Expose
	@SerializedName("userRating")
	public double userRating;
	
	@Expose
	@SerializedName("statistics")
	public Statistics statistics;
	@Expose
	@SerializedName("isLikedByUser")
	public boolean likedByUser;
	@Expose
	@SerializedName("tokens")
	public Tokens tokens;
	@Expose
	@SerializedName("contentType")
	public String contentType;
	@Expose
	@SerializedName("isTrending")
	public boolean trending;


	public DetailGallery() {

	}
	/**
	 * Restores fields in the order writeToParcel emits them. The two flags come back through
	 * readSerializable and are unboxed, so the writer must keep storing them as serializable
	 * Booleans rather than bytes, or the cast to boolean fails.
	 */
	public DetailGallery(Parcel in) {
		mediaObject = in.readParcelable(DetailGalleryObject.class.getClassLoader());
		statistics = in.readParcelable(Statistics.class.getClassLoader());
		likedByUser = (boolean) in.readSerializable();
		contentType = in.readString();
		tokens = in.readParcelable(Tokens.class.getClassLoader());
		averageRating=in.readDouble();
		userRating=in.readDouble();
		trending = (boolean) in.readSerializable();
		itemType = in.readString();
	}
	/**
	 * Parcel layout is media object, statistics, liked flag, content type, tokens, average rating,
	 * user rating, trending flag, item type. The reading constructor depends on this exact
	 * sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mediaObject, flags);
		dest.writeParcelable(statistics, flags);
		dest.writeSerializable(likedByUser);
		dest.writeString(contentType);
		dest.writeParcelable(tokens, flags);
		dest.writeDouble(averageRating);
		dest.writeDouble(userRating);
		dest.writeSerializable(trending);
		dest.writeString(itemType);
	}
	@Override
	public boolean isLikedByUser() {
		return likedByUser;
	}
	@Override
	public String getContentType() {
		return contentType;
	}
	@Override
	public void setLikedByUser(boolean isLikedByUser) {
		this.likedByUser = isLikedByUser;
	}
	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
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
	 * The creator is typed to the DetailGalleryStrip interface. Code that unparcels through it
	 * receives the interface type, while each instance it builds is still a DetailGallery.
	 */
	public static final Creator<DetailGalleryStrip> CREATOR = new Creator<DetailGalleryStrip>() {
		@Override
		public DetailGalleryStrip createFromParcel(Parcel in) {
			return new DetailGallery(in);
		}
		
		@Override
		public DetailGalleryStrip[] newArray(int size) {
			return new DetailGalleryStrip[size];
		}
	};
	/**
	 * Reaction counts are read straight from statistics with no null check. For a gallery whose
	 * JSON lacked a statistics object, this getter and every other count getter and setter below
	 * throw NullPointerException.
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
	/**
	 * The count setters write into the held Statistics instance, so any other reference to that
	 * same object sees the updated counts.
	 */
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
	 * Token getters and setters forward to tokens unguarded, so tokens must be present before any
	 * of them is called.
	 */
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
	/**
	 * Date, title and id all come from the media object, and these calls dereference mediaObject
	 * directly. Check hasMediaObject first.
	 */
	@Override
	public Date getDate() {
		return mediaObject.getDate();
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
	public String getTitle() {
		return mediaObject.getTitle();
	}
	@Override
	public String getId() {
		return mediaObject.getId();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void setDate(Date date) {
		mediaObject.setDate(date);
	}

	/**
	 * Only the local field changes here; averageRating is left as it was and is not recalculated.
	 */
	@Override
	public void setUserRating(double rate) {
		userRating=rate;
	}

	@Override
	public void setAverageRating(double rate) {
		averageRating=rate;
	}

	/**
	 * True only when a media object exists and carries an id. A media object deserialized without
	 * an id therefore counts as absent.
	 */
	@Override
	public boolean hasMediaObject() {
		return mediaObject!=null && mediaObject.id!=null;
	}
}

/*
 * Carries the summary of one quiz: id, title, category, description, participant count, average
 * score, and the current user's taken flag and average score. Gson deserializes it, and it is
 * parcelled between components. The no-argument constructor leaves every field at its default
 * until the setters fill it. The Parcel constructor restores a copy written by writeToParcel.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailQuizObject implements Parcelable {

	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("lifestyleCategory")
	private String lifestyleCategory;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("quizParticipants")
	private int quizParticipants;

	@Expose
	@SerializedName("averageScore")
	private double averageScore;

	@Expose
	@SerializedName("hasTakenQuiz")
	private boolean hasTakenQuiz;

	@Expose
	@SerializedName("userAverageScore")
	private double userAverageScore;

	/**
	 * Field order here mirrors writeToParcel. The id is read last even though it is declared
	 * first, and moving it on one side only would shift every later value into the wrong field.
	 */
	protected DetailQuizObject(Parcel in) {
		title = in.readString();
		description = in.readString();
		lifestyleCategory = in.readString();
		quizParticipants = in.readInt();
		averageScore = in.readDouble();
		// The flag travels as one byte, 1 for true and 0 for false; any other byte reads as false.
		hasTakenQuiz = in.readByte() == 1;
		userAverageScore = in.readDouble();
		this.id = in.readString();
	}

	public static final Creator<DetailQuizObject> CREATOR = new Creator<DetailQuizObject>() {
		@Override
		public DetailQuizObject createFromParcel(Parcel source) {
			return new DetailQuizObject(source);
		}

		@Override
		public DetailQuizObject[] newArray(int size) {
			return new DetailQuizObject[size];
		}
	};

	public DetailQuizObject() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(lifestyleCategory);
		dest.writeInt(quizParticipants);
		dest.writeDouble(averageScore);
		// Uses the same one-byte encoding that the Parcel constructor decodes, and it must stay
		// between the two doubles to keep the layout aligned.
		dest.writeByte((byte) (hasTakenQuiz ? 1 : 0));
		dest.writeDouble(userAverageScore);
		dest.writeString(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLifestyleCategory() {
		return lifestyleCategory;
	}

	public void setLifestyleCategory(String lifestyleCategory) {
		this.lifestyleCategory = lifestyleCategory;
	}

	public int getQuizParticipants() {
		return quizParticipants;
	}

	public void setQuizParticipants(int quizParticipants) {
		this.quizParticipants = quizParticipants;
	}

	public double getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(double averageScore) {
		this.averageScore = averageScore;
	}

	public boolean hasTakenQuiz() {
		return hasTakenQuiz;
	}

	public void setHasTakenQuiz(boolean hasTakenQuiz) {
		this.hasTakenQuiz = hasTakenQuiz;
	}

	public double getUserAverageScore() {
		return userAverageScore;
	}

	public void setUserAverageScore(double userAverageScore) {
		this.userAverageScore = userAverageScore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

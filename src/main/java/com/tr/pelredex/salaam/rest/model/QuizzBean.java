/*
 * Holds one quiz entry that Gson fills from JSON and that Android components pass around as a
 * Parcelable. It also implements StoryInfo, so code that expects story ids and titles can handle
 * quizzes too. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must always change together.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizzBean implements Parcelable, StoryInfo {
    /**
     * The String fields start as "" and Gson builds the bean through the public no-arg
     * constructor, so a key missing from the JSON reads as empty text, not null.
     */
    @Expose
    @SerializedName("title")
    public String title = "";

    @Expose
    @SerializedName("lifestyleCategory")
    public String lifestyleCategory = "";

    @Expose
    @SerializedName("dateCreated")
    public String dateCreated = "";

    @Expose
    @SerializedName("id")
    public String id = "";

    @Expose
    @SerializedName("quizParticipants")
    public int quizParticipants;

    @Expose
    @SerializedName("averageScore")
    public double averageScore;

    @Expose
    @SerializedName("hasTakenQuiz")
    public boolean hasTakenQuiz;


    @Expose
    @SerializedName("userAverageScore")
    public double userAverageScore;

    public QuizzBean() {
    }

    /**
     * The read order is title, lifestyleCategory, quizParticipants, dateCreated, averageScore, the
     * flag byte, userAverageScore and id. Swapping any two reads, such as the int and a string,
     * would misalign every field that follows.
     */
    protected QuizzBean(Parcel in) {
        title = in.readString();
        lifestyleCategory = in.readString();
        quizParticipants = in.readInt();
        dateCreated = in.readString();
        averageScore = in.readDouble();
        // The flag travels as a single byte. Only a byte equal to 1 reads back as true, which
        // matches the 1 or 0 that writeToParcel writes.
        hasTakenQuiz = in.readByte() == 1;
        userAverageScore = in.readDouble();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(lifestyleCategory);
        dest.writeInt(quizParticipants);
        dest.writeString(dateCreated);
        dest.writeDouble(averageScore);
        dest.writeByte((byte) (hasTakenQuiz ? 1 : 0));
        dest.writeDouble(userAverageScore);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<QuizzBean> CREATOR = new Parcelable.Creator<QuizzBean>() {
        @Override
        public QuizzBean createFromParcel(Parcel in) {
            return new QuizzBean(in);
        }

        @Override
        public QuizzBean[] newArray(int size) {
            return new QuizzBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The quiz id doubles as the story id, so getStoryId and getId always agree.
     */
    @Override
    public String getStoryId() {
        return getId();
    }

    @Override
    public void setStoryId(String storyId) {

    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {

    }
}

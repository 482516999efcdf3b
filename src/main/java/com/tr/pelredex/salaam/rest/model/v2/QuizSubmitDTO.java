/*
 * Top-level request body for submitting a quiz: the user and quiz ids, a question count kept as a
 * string, and the list of QuizQuestionSubmitDTO answers. Gson serializes the public fields. As a
 * Parcelable it writes three strings and then the list, and the constructor reads them back in
 * that order.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizSubmitDTO implements Parcelable {

    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("quizId")
    @Expose
    public String quizId;
    @SerializedName("questionCount")
    @Expose
    public String questionCount;
    @SerializedName("questions")
    @Expose
    public List<QuizQuestionSubmitDTO> questions = new ArrayList<>();

    public QuizSubmitDTO() {}

    public QuizSubmitDTO(Parcel in) {
        this.userId = in.readString();
        this.quizId = in.readString();
        this.questionCount = in.readString();
        // writeList stores each question as a Parcelable value, so reading needs a loader that can
        // find QuizQuestionSubmitDTO and its CREATOR. That is why this class loader is passed.
        this.questions = in.readArrayList(QuizQuestionSubmitDTO.class.getClassLoader());
    }

    public static final Creator<QuizSubmitDTO> CREATOR = new Creator<QuizSubmitDTO>() {
        @Override
        public QuizSubmitDTO createFromParcel(Parcel in) {
            return new QuizSubmitDTO(in);
        }

        @Override
        public QuizSubmitDTO[] newArray(int size) {
            return new QuizSubmitDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.quizId);
        dest.writeString(this.questionCount);
        // The list must stay last to match the read order in the constructor.
        dest.writeList(this.questions);
    }
}

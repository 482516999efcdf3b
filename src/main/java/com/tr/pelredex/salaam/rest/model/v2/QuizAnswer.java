/*
 * Represents one quiz answer as received in JSON, holding its id, text, position and two integer
 * values, and passes it between screens as a Parcelable. The Parcel constructor reads the five
 * fields in exactly the order writeToParcel writes them: answerId, answer, answerOrder,
 * correctAnswer, answeredByUser.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizAnswer implements Parcelable {

    @Expose
    @SerializedName("answerId")
    private String answerId;
    @Expose
    @SerializedName("answer")
    private String answer;
    @Expose
    @SerializedName("answerOrder")
    private int answerOrder;
    @Expose
    @SerializedName("correctAnswer")
    private int correctAnswer;
    @Expose
    @SerializedName("answeredByUser")
    private int answeredByUser;

    /**
     * Protected, so only subclasses, this package or reflection-based code such as Gson can create
     * empty instances. Int keys missing from JSON then stay at 0.
     */
    protected QuizAnswer() {

    }

    protected QuizAnswer(Parcel in) {
        answerId = in.readString();
        answer = in.readString();
        // The three ints are read positionally with readInt. Swapping any two of these lines would
        // silently exchange values of the same type without any error.
        answerOrder = in.readInt();
        correctAnswer = in.readInt();
        answeredByUser = in.readInt();
    }

    public static final Creator<QuizAnswer> CREATOR = new Creator<QuizAnswer>() {
        @Override
        public QuizAnswer createFromParcel(Parcel in) {
            return new QuizAnswer(in);
        }

        @Override
        public QuizAnswer[] newArray(int size) {
            return new QuizAnswer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used because only strings and ints are written.
        dest.writeString(this.answerId);
        dest.writeString(this.answer);
        dest.writeInt(this.answerOrder);
        dest.writeInt(this.correctAnswer);
        dest.writeInt(this.answeredByUser);
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getAnswerOrder() {
        return answerOrder;
    }

    public void setAnswerOrder(int answerOrder) {
        this.answerOrder = answerOrder;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public int getAnsweredByUser() {
        return answeredByUser;
    }

    public void setAnsweredByUser(int answeredByUser) {
        this.answeredByUser = answeredByUser;
    }
}

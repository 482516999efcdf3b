/*
 * Gson fills a question from the quiz JSON, including its list of QuizAnswer objects; the Parcel
 * constructor and writeToParcel carry the whole question, answers included, through a Parcel in
 * one fixed field order. The getters expose every field and there are no setters, so a question
 * cannot be changed through its own methods once built.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one quiz question. questionType 11 has image answers; inputType "radio" takes a
 * single answer. Int fields keep 0 when the JSON omits them.
 */
public class QuizQuestion implements Parcelable {

    @Expose
    @SerializedName("questionId")
    private String questionId;
    @Expose
    @SerializedName("question")
    private String question;
    /**
     * questionOrder is kept as sent; nothing here sorts by it.
     */
    @Expose
    @SerializedName("questionOrder")
    private int questionOrder;
    @Expose
    @SerializedName("questionType")
    private int questionType;
    @Expose
    @SerializedName("inputType")
    private String inputType;
    @Expose
    @SerializedName("answers")
    private List<QuizAnswer> answers = new ArrayList<>();

    /**
     * The read order must match writeToParcel: questionId, question, questionOrder, questionType,
     * inputType, answers.
     */
    protected QuizQuestion(Parcel in) {
        questionId = in.readString();
        question = in.readString();
        questionOrder = in.readInt();
        questionType = in.readInt();
        inputType = in.readString();
        // createTypedArrayList rebuilds each answer with QuizAnswer.CREATOR and replaces the list
        // the field initializer set; a list written as null reads back as null.
        answers = in.createTypedArrayList(QuizAnswer.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(question);
        dest.writeInt(questionOrder);
        dest.writeInt(questionType);
        dest.writeString(inputType);
        // writeTypedList writes the count and then each answer through its own writeToParcel,
        // which createTypedArrayList reads back.
        dest.writeTypedList(answers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuizQuestion> CREATOR = new Creator<QuizQuestion>() {
        @Override
        public QuizQuestion createFromParcel(Parcel in) {
            return new QuizQuestion(in);
        }

        @Override
        public QuizQuestion[] newArray(int size) {
            return new QuizQuestion[size];
        }
    };

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getInputType() {
        return inputType;
    }

    /**
     * Returns the live list, so changes a caller makes to it are seen by this question.
     */
    public List<QuizAnswer> getAnswers() {
        return answers;
    }
}

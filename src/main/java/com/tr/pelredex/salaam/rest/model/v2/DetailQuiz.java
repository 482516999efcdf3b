/*
 * Wraps a quiz detail response: the quiz itself, the next quiz to offer, the questions, a question
 * count and reaction tokens. Gson deserializes it, and it moves between components as a
 * Parcelable. The id and bookmark accessors reach into the nested quiz object and tokens rather
 * than keeping their own copies.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.QuizzBean;
import com.tr.pelredex.salaam.rest.model.v2.core.Tokens;

import java.util.ArrayList;
import java.util.List;

public class DetailQuiz implements Parcelable  {

	@Expose
	@SerializedName("quizObject")
	private DetailQuizObject quizObject;

	@Expose
	@SerializedName("nextQuiz")
	private QuizzBean nextQuiz;

	/**
	 * Filled from the JSON key questionAnswerMap and held here as a list.
	 */
	@Expose
	@SerializedName("questionAnswerMap")
	private List<QuizQuestion> questions = new ArrayList<>();

	/**
	 * Kept as received rather than computed from the questions list. setNumberOfQuestions leaves
	 * the list untouched.
	 */
	@Expose
	@SerializedName("numberOfQuestions")
	private int numberOfQuestions;
	@Expose
	@SerializedName("tokens")
	public Tokens tokens;

	/**
	 * The constructor is private, so outside this class an instance is rebuilt from a parcel only
	 * through CREATOR. Fields are read in writeToParcel's order.
	 */
	private DetailQuiz(Parcel in) {
		quizObject = in.readParcelable(DetailQuizObject.class.getClassLoader());
		nextQuiz = in.readParcelable(QuizzBean.class.getClassLoader());
		questions = in.readArrayList(QuizQuestion.class.getClassLoader());
		numberOfQuestions = in.readInt();
		tokens = in.readParcelable(Tokens.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(quizObject, flags);
		dest.writeParcelable(nextQuiz, flags);
		dest.writeList(questions);
		dest.writeInt(numberOfQuestions);
		dest.writeParcelable(tokens, flags);
	}

	public static final Creator<DetailQuiz> CREATOR = new Creator<DetailQuiz>() {
		@Override
		public DetailQuiz createFromParcel(Parcel source) {
			return new DetailQuiz(source);
		}

		@Override
		public DetailQuiz[] newArray(int size) {
			return new DetailQuiz[size];
		}
	};

	public DetailQuizObject getQuizObject() {
		return quizObject;
	}

	public void setQuizObject(DetailQuizObject quizObject) {
		this.quizObject = quizObject;
	}

	public QuizzBean getNextQuiz() {
		return nextQuiz;
	}

	public List<QuizQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QuizQuestion> questions) {
		this.questions = questions;
	}

	public int getNumberOfQuestions() {
		return numberOfQuestions;
	}

	public void setNumberOfQuestions(int numberOfQuestions) {
		this.numberOfQuestions = numberOfQuestions;
	}

	/**
	 * Returns null when tokens are missing. setBookmark below dereferences tokens and needs them
	 * present.
	 */
	public String getBookmark() {
		return tokens != null ? tokens.getBookmark() : null;
	}

	public void setBookmark(String token) {
		tokens.setBookmark(token);
	}

	/**
	 * Delegates to the quiz object, which must be set before the id is read or written.
	 */
	public String getId() {
		return this.getQuizObject().getId();
	}

	public void setId(String id) {
		this.getQuizObject().setId(id);
	}

	/**
	 * Returns the same fixed content-type code for every quiz, whatever data was parsed.
	 */
	public String getContentType() {
		return "AE";
	}

}

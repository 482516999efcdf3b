/*
 * Request body for one answered quiz question, serialized by Gson under id, type, answerCount,
 * answer and answers, with public fields the caller sets directly. As a Parcelable it writes four
 * strings and then the answers list, and reads them back in that order. QuizSubmitDTO nests a list
 * of these.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestionSubmitDTO implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("answerCount")
    @Expose
    public String answerCount;
    @SerializedName("answer")
    @Expose
    public String answer;
    @SerializedName("answers")
    @Expose
    public List<String> answers = new ArrayList<>();

    public QuizQuestionSubmitDTO() {}

    public QuizQuestionSubmitDTO(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.answerCount = in.readString();
        this.answer = in.readString();
        // readArrayList pairs with writeList. The class loader passed here is used to resolve
        // element classes, and String elements come back as plain strings.
        this.answers = in.readArrayList(QuizQuestionSubmitDTO.class.getClassLoader());
    }

    public static final Creator<QuizQuestionSubmitDTO> CREATOR = new Creator<QuizQuestionSubmitDTO>() {
        @Override
        public QuizQuestionSubmitDTO createFromParcel(Parcel in) {
            return new QuizQuestionSubmitDTO(in);
        }

        @Override
        public QuizQuestionSubmitDTO[] newArray(int size) {
            return new QuizQuestionSubmitDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.answerCount);
        dest.writeString(this.answer);
        dest.writeList(this.answers);
    }
}

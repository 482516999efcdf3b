/*
 * Chooses the view builder that renders a quiz question's answers from the question's type: image
 * questions get an image-answer builder, and text questions get the single-answer text builder.
 */
package com.tr.pelredex.salaam;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.rest.model.v2.QuizQuestion;
import com.tr.pelredex.salaam.widgets.QuizTextSingleAnswerViewBuilder;
import com.tr.pelredex.salaam.widgets.ViewBuilder;

public class QuizAnswerViewBuilderFactory {
    static ViewBuilder getBuilder(QuizQuestion item) {
        ViewBuilder builder;

        switch (item.getQuestionType()) {
            case Constants.QUIZ_QUESTION_IMAGE:
                builder = new QuizImageAnswerViewBuilder(item);
                break;
            case Constants.QUIZ_QUESTION_TEXT:
                builder = new QuizTextSingleAnswerViewBuilder(item);
                break;
            // Any unrecognised type also gets the text builder, so getBuilder always returns a new
            // builder.
            default:
                builder = new QuizTextSingleAnswerViewBuilder(item);
                break;
        }

        return builder;
    }
}

/*
 * Builds the header view of a quiz result screen from a quiz object. It fills in the title, the
 * user's score, the participant count and the average score, formatting each number into a
 * localized string template.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.model.v2.DetailQuizObject;
import com.tr.pelredex.salaam.widgets.ViewBuilder;

import java.text.DecimalFormat;

public class QuizResultHeaderViewBuilder implements ViewBuilder{
    
    private final DetailQuizObject quizDetails;
    public QuizResultHeaderViewBuilder(final DetailQuizObject quizDetails){
        this.quizDetails = quizDetails;
    }
    @Override
    public View buildView(Context cntx) {
        View headerView = LayoutInflater.
                from(cntx).inflate(R.layout.quiz_result_header, null,false);
        final Resources res = cntx.getResources();

        // Initialize Title View
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(quizDetails.getTitle());

        // Shows at most three decimals and drops trailing zeros: 8.0 becomes "8", 7.5 stays "7.5",
        // and 3.14159 becomes "3.142".
        DecimalFormat df = new DecimalFormat("0.###");

        //Initialize Quiz Score View
        TextView tvQuizScore = (TextView) headerView.findViewById(R.id.tvQuizScore);
        String quizScore = String.format(res.getString(R.string.quiz_result_your_score_value),
                df.format(quizDetails.getUserAverageScore()));
        tvQuizScore.setText(quizScore);

        //Initialize Quiz Participants View
        TextView tvParticpants = (TextView) headerView.findViewById(R.id.tvParticpants);
        String participants;
        // Exactly one participant selects the singular string; every other count, zero included,
        // uses the plural one.
        if(quizDetails.getQuizParticipants() == 1){
            participants = String.format(res.getString(R.string.quiz_participant),
                    quizDetails.getQuizParticipants());
        } else {
            participants = String.format(res.getString(R.string.quiz_participants),
                    quizDetails.getQuizParticipants());
        }
        tvParticpants.setText(participants);

        //Initialize Quiz Average Score
        TextView tvAverageScore = (TextView) headerView.findViewById(R.id.tvAverageScore);
        String averageScore = String.format(res.getString(R.string.quiz_average_score),
                df.format(quizDetails.getAverageScore()));
        tvAverageScore.setText(averageScore);

        return headerView;
    }
    
}

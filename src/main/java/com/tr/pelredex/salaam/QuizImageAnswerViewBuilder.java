/*
 * Builds the result card for one question whose answers are images. The card shows the numbered
 * question, with its number part in the primary colour, above a three-column grid of answer
 * pictures. The builder inflates the card on demand. Its inner adapter binds each answer's image,
 * loaded with Picasso, plus a marker. The marker depends on whether the answer is correct, whether
 * the user chose it, and whether the user found any correct answer.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.rest.model.v2.QuizAnswer;
import com.tr.pelredex.salaam.rest.model.v2.QuizQuestion;
import com.tr.pelredex.salaam.widgets.ViewBuilder;

import java.util.List;

public class QuizImageAnswerViewBuilder implements ViewBuilder {

    /**
     * Question whose text and answers are read each time buildView runs.
     */
    private final QuizQuestion quizQuestion;

    public QuizImageAnswerViewBuilder(QuizQuestion quizQuestion) {
        this.quizQuestion = quizQuestion;
    }

    @Override
    public View buildView(Context cntx) {
        View view = LayoutInflater.from(cntx).inflate(R.layout.quiz_detail_result_image_answer, null);

        Resources resources = cntx.getResources();

        TextView tvResultQuestion = (TextView) view.findViewById(R.id.tvResultQuestion);
        final String question = String.format(resources.getString(R.string.quiz_question),
                quizQuestion.getQuestionOrder(),
                quizQuestion.getQuestion());
        final SpannableString ss = new SpannableString(question);
        // Colours the text from the start through the first '.'. A formatted text of "3. Capital?"
        // colours "3."; with no '.' indexOf gives -1, so the span is empty.
        ss.setSpan(new ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
                0, question.indexOf('.') + 1, 0);
        tvResultQuestion.setText(ss);

        RecyclerView rvAnswers = (RecyclerView) view.findViewById(R.id.rvAnswers);
        // Nested scrolling is off so the grid does not scroll on its own inside the outer list
        // row.
        rvAnswers.setNestedScrollingEnabled(false);
        rvAnswers.setAdapter(new QuizResultImageAnswerAdapter(cntx, quizQuestion.getAnswers()));


        // Three columns filled row by row, so seven answers take three rows.
        rvAnswers.setLayoutManager(new GridLayoutManager(cntx, 3, GridLayoutManager.VERTICAL, false));
        return view;
    }

    private class QuizResultImageAnswerAdapter extends RecyclerView.Adapter<QuizResultImageAnswerAdapter.ItemHolder> {
        private List<QuizAnswer> answers;
        private Context cntx;

        public QuizResultImageAnswerAdapter(Context cntx, List<QuizAnswer> answers) {
            this.answers = answers;
            this.cntx = cntx;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(cntx)
                    .inflate(R.layout.quiz_result_image_answer, parent, false);
            ItemHolder vh = new ItemHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {

            // A placeholder shows until the image arrives; relative names are resolved first by
            // getImageURL.
            Picasso.with(cntx).load(getImageURL(answers.get(position).getAnswer())).placeholder(R.drawable.placeholder_quiz).into(holder.ivAnswer);

            QuizAnswer answer = answers.get(position);
            // Neither correct nor chosen: icon hidden but still taking its space. Correct and
            // chosen: right icon. Any other answer that is not correct, such as one chosen but
            // wrong, gets the wrong icon.
            if (answer.getCorrectAnswer() == 0 && answer.getAnsweredByUser() == 0) {
                    holder.ivIcon.setVisibility(View.INVISIBLE);
            } else if (answer.getCorrectAnswer() == 1) {
                if (answer.getAnsweredByUser() == 1) {
                    holder.ivIcon.setImageResource(R.drawable.right);
                    holder.ivIcon.setVisibility(View.VISIBLE);
                } else {
                    // A correct answer the user did not choose shows the missed label when the
                    // user chose some other correct answer; otherwise it is marked with the right
                    // icon.
                    if(isPartiallyAnswered(answers)) {
                        holder.ivIcon.setVisibility(View.GONE);
                        holder.ivMissed.setVisibility(View.VISIBLE);
                    }else{
                        holder.ivIcon.setImageResource(R.drawable.right);
                    }
                    holder.ivIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivIcon.setImageResource(R.drawable.wrong);
                holder.ivIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * True as soon as one answer is both correct and chosen by the user; false for an empty
         * list or when none match.
         */
        public boolean isPartiallyAnswered(List<QuizAnswer> answers) {
              boolean found = false;
              for (QuizAnswer answer:answers) {
                  if(answer.getCorrectAnswer() == 1 && answer.getAnsweredByUser() == 1){
                      found = true;
                      break;
                  }
              }
            return found;
        }

        @Override
        public int getItemCount() {
            return answers.size();
        }

        // Relative image names are resolved against the image repository
        private String getImageURL(String quizImageURL) {
            // The check looks for the scheme anywhere in the string. Names without one are
            // appended to a fixed image base, so "a.jpg" becomes that base followed by "a.jpg".
            if (quizImageURL.contains("http://") || quizImageURL.contains("https://")) {
                return quizImageURL;
            }
            return "https://repository.quizapp.example/images/iep/galleries/images/original/".concat(quizImageURL);
        }

        /**
         * Caches the answer image, the result icon and the missed label of one grid cell.
         */
        class ItemHolder extends RecyclerView.ViewHolder {

            ImageView ivAnswer;
            ImageView ivIcon;
            TextView ivMissed;

            public ItemHolder(View itemView) {
                super(itemView);

                ivAnswer = (ImageView) itemView.findViewById(R.id.ivAnswer);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                ivMissed = (TextView) itemView.findViewById(R.id.ivMissed);
            }
        }
    }
}

/*
 * Builds the result view for one quiz question with text answers. buildView inflates the layout,
 * shows the question with its number prefix in the primary color and fills a ListView through
 * TextAnswerListAdapter. The adapter marks each answer row from its correct and answered-by-user
 * flags. It scans the whole list with isPartiallyAnswered to decide whether a correct answer the
 * user did not pick counts as missed.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.QuizAnswer;
import com.tr.pelredex.salaam.rest.model.v2.QuizQuestion;
import com.tr.pelredex.salaam.support.Utility;

import java.util.List;

public class QuizTextSingleAnswerViewBuilder implements ViewBuilder {

    private final QuizQuestion quizQuestion;

    public QuizTextSingleAnswerViewBuilder(QuizQuestion quizQuestion) {
        this.quizQuestion = quizQuestion;
    }

    @Override
    public View buildView(Context cntx) {

        View view = LayoutInflater.from(cntx).inflate(R.layout.quiz_detail_result_text_answer, null);
        Resources res = cntx.getResources();

        TextView tvResultQuestion = (TextView) view.findViewById(R.id.tvResultQuestion);
        // The format string receives the question order and the question text.
        String question = String.format(res.getString(R.string.quiz_question), quizQuestion.getQuestionOrder(), quizQuestion.getQuestion());
        SpannableString span = new SpannableString(question);

        // Colors from the start through the first '.'; for "3. Capital?" that is indices 0 and 1,
        // so "3." is colored. Without a '.', indexOf gives -1 and the span is empty.
        span.setSpan(new ForegroundColorSpan(res.getColor(R.color.colorPrimary)), 0, question.indexOf('.') + 1, 0);
        tvResultQuestion.setText(span);

        ListView lwAnswers = (ListView) view.findViewById(R.id.lwAnswers);
        lwAnswers.setAdapter(new TextAnswerListAdapter(cntx, quizQuestion.getAnswers()));
        // Runs after setAdapter, on the filled list.
        Utility.setListViewHeightBasedOnChildren(lwAnswers);

        return view;

    }

    class TextAnswerListAdapter extends BaseAdapter {

        private final Context context;
        private List<QuizAnswer> objects;

        public TextAnswerListAdapter(Context context, List<QuizAnswer> objects) {
            this.context = context;
            this.objects = objects;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.quiz_text_answer_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            QuizAnswer answer = (QuizAnswer) objects.get(position);


            holder.tvQuestion.setText(answer.getAnswer());
            // A recycled row may still show the missed label, so it is reset to the layout's own
            // visibility first.
            holder.tvMissedFL.setVisibility(holder.missedDefaultVisibility);

            // An answer that is neither correct nor picked gets no icon and the default text color
            // captured by the holder.
            if (answer.getCorrectAnswer() == 0 && answer.getAnsweredByUser() == 0) {
                holder.ivIcon.setVisibility(View.INVISIBLE);
                holder.tvQuestion.setTextColor(holder.defaultTextColors);
            } else if (answer.getCorrectAnswer() == 1) {
                if (answer.getAnsweredByUser() == 1) {
                    holder.ivIcon.setImageResource(R.drawable.right);
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.quiz_result_correct_answer));
                } else {
                    // A correct answer the user did not pick counts as missed only if the user
                    // picked another correct one. Example: A is correct and picked, B is correct
                    // and not picked, so B gets the missing icon and the label. If neither was
                    // picked, B shows the right icon and the correct color.
                    boolean isPartiallyAnswered = isPartiallyAnswered(objects);
                    if (isPartiallyAnswered) {
                        holder.ivIcon.setImageResource(R.drawable.missing);
                        holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.quiz_result_missed_answer));
                        holder.tvMissedFL.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivIcon.setImageResource(R.drawable.right);
                        holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.quiz_result_correct_answer));
                    }
                    holder.ivIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other pair, such as a wrong option the user picked (correct 0, picked 1),
                // gets the wrong icon and ends in the wrong-answer color.
                holder.ivIcon.setImageResource(R.drawable.wrong);
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.textColorSecondary));
                holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.quiz_result_wrong_answer));
            }

            return convertView;
        }

        /**
         * Captures the row's default text colors and label visibility at inflation, before any row
         * changes them, so recycled rows can be restored.
         */
        class ViewHolder {
            TextView tvQuestion;
            ImageView ivIcon;
            FrameLayout tvMissedFL;
            ColorStateList defaultTextColors;
            int missedDefaultVisibility;

            ViewHolder(View view) {
                tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                tvMissedFL = (FrameLayout) view.findViewById(R.id.tvMissedFL);
                defaultTextColors = tvQuestion.getTextColors();
                missedDefaultVisibility = tvMissedFL.getVisibility();
            }
        }

        /**
         * Returns true as soon as any answer is both correct and picked, and false for an empty
         * list.
         */
        public boolean isPartiallyAnswered(List<QuizAnswer> items) {
            boolean isPartiallyAnswered = false;
            for (QuizAnswer answer : items) {
                if (answer.getCorrectAnswer() == 1) {
                    if (answer.getAnsweredByUser() == 1) {
                        isPartiallyAnswered = true;
                        break;
                    }
                }
            }

            return isPartiallyAnswered;
        }
    }
}

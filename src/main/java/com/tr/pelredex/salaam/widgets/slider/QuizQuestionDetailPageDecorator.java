/*
 * Builds one quiz question page. buildPage inflates the layout, attaches the caller's next and
 * submit listeners, and copies the question's answers into a new list that the inner adapter shows
 * either as a vertical list or as a three-column grid, depending on question type. Each tap in the
 * adapter changes the answeredByUser flag on those QuizAnswer objects, which the copied list
 * shares with the question. After every bind and tap, updateButtons turns next and submit on or
 * off. showProgress and hideProgress swap the content for a loading view, so they belong after
 * buildPage.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.QuizAnswer;
import com.tr.pelredex.salaam.rest.model.v2.QuizQuestion;
import com.tr.pelredex.salaam.widgets.spannable.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestionDetailPageDecorator implements PageDecorator {


    private QuizQuestion mQuestion;
    private View rootView;
    private View.OnClickListener nextClickListener;

    private List<QuizAnswer> mAnswers;
    private RecyclerView rvAnswers;
    private TextView tvQuestion;
    private Button btnNext;
    private Button btnSubmit;
    private View.OnClickListener submitClickListener;
    private AnswersAdapter mAdapter;
    private View separator;
    private View llLoading;
    private View flContainerView;
    /**
     * Total number of questions, compared with mPosition so that only the last page shows submit.
     */
    private int mQuestionsCount;
    /**
     * Zero-based index of this page among the questions; with 5 questions the last page has
     * position 4.
     */
    private int mPosition;


    public QuizQuestionDetailPageDecorator(QuizQuestion question, View.OnClickListener nextListener,
                                           View.OnClickListener submitListener, int questionsCount, int questionPosition) {
        mQuestion = question;
        nextClickListener = nextListener;
        submitClickListener = submitListener;
        mQuestionsCount = questionsCount;
        mPosition = questionPosition;
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {

        rootView = inflater.inflate(R.layout.quiz_question, container, false);
        tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(nextClickListener);

        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(submitClickListener);

        separator = rootView.findViewById(R.id.separator1);
        llLoading = rootView.findViewById(R.id.llLoading);
        flContainerView = rootView.findViewById(R.id.flContainerView);
        rvAnswers = (RecyclerView) rootView.findViewById(R.id.rvAnswers);

        // The copy holds the same QuizAnswer objects, so flags the adapter sets are visible
        // through mQuestion as well.
        mAnswers = new ArrayList<QuizAnswer>(mQuestion.getAnswers());
        mAdapter = new AnswersAdapter(mAnswers, context);
        rvAnswers.setAdapter(mAdapter);

        //set the recyclerview layoutmanager, grid layout for images, otherwise regular item width;
        if (mQuestion.getQuestionType() == Constants.QUIZ_QUESTION_TEXT) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvAnswers.setLayoutManager(layoutManager);
        } else {
            // Image answers get three per row, and the separator is hidden only in this layout.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            rvAnswers.setLayoutManager(layoutManager);
            separator.setVisibility(View.GONE);
        }

        // The three trailing spaces give room for an icon: the span below covers only the last
        // character and draws the arrow image there instead of a space.
        Spannable nextStr = new SpannableString(TextUtils.concat(context.getString(R.string.next), "   "));
        nextStr.setSpan(new CenteredImageSpan(context.getApplicationContext(), R.drawable.btn_right_arrow_selector), nextStr.length() - 1, nextStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        btnNext.setText(nextStr);

        // Runs after every view lookup above, because updateView writes to tvQuestion, btnNext and
        // btnSubmit.
        updateView(mQuestion, context);

        return rootView;
    }

    private void updateView(QuizQuestion mQuestion, Context context) {

        // The question number and text are filled into the quiz_question format, and then
        // everything up to and including the first '.' is colored.
        String qStr = String.format(context.getResources().getString(R.string.quiz_question), mQuestion.getQuestionOrder(), mQuestion.getQuestion());
        SpannableString styledString = new SpannableString(qStr);
        // If the text reads "3. What…", the '.' is at index 1 and the end is 2, so "3." is
        // colored; with no '.', indexOf gives -1, the end is 0 and the span colors nothing.
        int colorQNumberEnd = qStr.indexOf('.') + 1;
        styledString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 0, colorQNumberEnd, 0);
        tvQuestion.setText(styledString);

        //update the submit button
        if (mPosition == mQuestionsCount - 1) {
            btnNext.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroyPage(int currentPosition) {

    }

    /**
     * Called from onBindViewHolder for each row and after each tap. Both buttons follow
     * isAnswered, and the arrow on next is rebuilt with an enabled or disabled icon in the same
     * way as in buildPage.
     */
    private void updateButtons(List<QuizAnswer> answers) {

        if (isAnswered(answers)) {
            btnNext.setEnabled(true);
            btnSubmit.setEnabled(true);
            Spannable nextStr = new SpannableString(TextUtils.concat(btnNext.getContext().getString(R.string.next), "   "));
            nextStr.setSpan(new CenteredImageSpan(btnNext.getContext(), R.drawable.ic_navigate_next_black_24dp), nextStr.length() - 1, nextStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            btnNext.setText(nextStr);

        } else {
            btnNext.setEnabled(false);
            btnSubmit.setEnabled(false);
            Spannable nextStr = new SpannableString(TextUtils.concat(btnNext.getContext().getString(R.string.next), "   "));
            nextStr.setSpan(new CenteredImageSpan(btnNext.getContext(), R.drawable.ic_navigate_next_disabled_24dp), nextStr.length() - 1, nextStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            btnNext.setText(nextStr);
        }
    }

    /**
     * Stops at the first answer whose flag is 1. An empty list gives false, which leaves both
     * buttons disabled.
     */
    private boolean isAnswered(List<QuizAnswer> answers) {
        boolean isAnswered = false;
        for (QuizAnswer ans : answers) {
            if (ans.getAnsweredByUser() == 1) {
                isAnswered = true;
                break;
            }
        }

        return isAnswered;
    }


    public void hideProgress() {

        flContainerView.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
    }

    /**
     * llLoading is set only in buildPage, so before the page is built this call does nothing.
     */
    public void showProgress() {

        if(llLoading != null){
            flContainerView.setVisibility(View.GONE);
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    private class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.ItemHolder> {

        private Context mContext;
        private List<QuizAnswer> mAnswers;
        /**
         * Position of the most recently selected answer, or -1 if none is known yet. It is set by
         * taps, and by binding a flagged radio row, so a later radio tap can clear that answer.
         */
        private int lastCheckedPos = -1;

        public AnswersAdapter(List<QuizAnswer> answers, Context context) {
            mAnswers = answers;
            mContext = context;
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            public CheckBox cbAnswer;
            public RadioButton rbAnswer;
            public ImageView ivAnswer;

            public ItemHolder(View itemView) {
                super(itemView);

                cbAnswer = (CheckBox) itemView.findViewById(R.id.cbAnswer);
                rbAnswer = (RadioButton) itemView.findViewById(R.id.rbAnswer);
                ivAnswer = (ImageView) itemView.findViewById(R.id.ivAnswer);

                // Used only for image questions, so that tapping the picture behaves like tapping
                // its radio button or checkbox.
                View.OnClickListener imageClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //uncheck the last checked in radio button list if there're any
                        if (lastCheckedPos != -1 && "radio".equals(mQuestion.getInputType())) {
                            mAnswers.get(lastCheckedPos).setAnsweredByUser(0);
                        }
                        lastCheckedPos = getAdapterPosition();
                        //update the UI of the last checked item in recyclerview;
                        notifyItemRangeChanged(0, mAnswers.size());

                        // Radio mode always sets the flag to 1; checkbox mode toggles it. For
                        // example, with A flagged (lastCheckedPos 0), a radio tap on C clears A,
                        // sets lastCheckedPos to 2 and flags C, while two checkbox taps on B flag
                        // it and then unflag it.
                        if ("radio".equals(mQuestion.getInputType())) {
                            mAnswers.get(lastCheckedPos).setAnsweredByUser(1);
                        } else {
                            boolean last = mAnswers.get(lastCheckedPos).getAnsweredByUser() == 1;
                            mAnswers.get(lastCheckedPos).setAnsweredByUser(!last ? 1 : 0);
                        }
                        updateButtons(mAnswers);
                    }

                };

                View.OnClickListener checkboxClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //uncheck the last checked in radio button list if there're any
                        if (lastCheckedPos != -1 && "radio".equals(mQuestion.getInputType())) {
                            mAnswers.get(lastCheckedPos).setAnsweredByUser(0);
                        }
                        lastCheckedPos = getAdapterPosition();
                        //update the UI of the last checked item in recyclerview;
                        notifyItemRangeChanged(0, mAnswers.size());

                        if ("radio".equals(mQuestion.getInputType())) {
                            mAnswers.get(lastCheckedPos).setAnsweredByUser(1);
                        } else {
                            boolean last = mAnswers.get(lastCheckedPos).getAnsweredByUser() == 1;
                            mAnswers.get(lastCheckedPos).setAnsweredByUser(!last ? 1 : 0);
                        }
                        updateButtons(mAnswers);
                    }
                };

                // The radio button and the checkbox share one listener; which mode applies is
                // decided from the question's input type at click time.
                cbAnswer.setOnClickListener(checkboxClickListener);

                rbAnswer.setOnClickListener(checkboxClickListener);

                // The image gets a listener only when the question type is the image constant.
                if (mQuestion.getQuestionType() == Constants.QUIZ_QUESTION_IMAGE) {
                    ivAnswer.setOnClickListener(imageClickListener);
                }
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View answerView;
            // Uses the same type test as buildPage, so text rows go into the linear list and image
            // cards go into the grid.
            if (mQuestion.getQuestionType() == Constants.QUIZ_QUESTION_TEXT) {
                answerView = inflater.inflate(R.layout.card_quiz_answer, parent, false);
            } else {
                answerView = inflater.inflate(R.layout.card_quiz_image_answer, parent, false);
            }
            ItemHolder itemHolder = new ItemHolder(answerView);
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(ItemHolder itemHolder, int position) {

            QuizAnswer answer = mAnswers.get(position);

            // Shows only the control that matches the input type and checks it from the answer's
            // flag. Text answers also show their text as the control's label.
            if (mQuestion.getQuestionType() == Constants.QUIZ_QUESTION_TEXT) {
                if ("radio".equals(mQuestion.getInputType())) {
                    itemHolder.rbAnswer.setVisibility(View.VISIBLE);
                    itemHolder.rbAnswer.setText(answer.getAnswer());
                    itemHolder.rbAnswer.setChecked(answer.getAnsweredByUser() == 1);
                    // Binding can move lastCheckedPos to a flagged radio row, so state restored
                    // from the model is still known when the next tap clears the previous answer.
                    if (answer.getAnsweredByUser() == 1)
                        lastCheckedPos = position;
                } else {
                    itemHolder.cbAnswer.setVisibility(View.VISIBLE);
                    itemHolder.cbAnswer.setText(answer.getAnswer());
                    itemHolder.cbAnswer.setChecked(answer.getAnsweredByUser() == 1);
                }
            } else {
                //handle the image here
                if ("radio".equals(mQuestion.getInputType())) {
                    itemHolder.rbAnswer.setVisibility(View.VISIBLE);
                    itemHolder.rbAnswer.setChecked(answer.getAnsweredByUser() == 1);
                    if (answer.getAnsweredByUser() == 1)
                        lastCheckedPos = position;
                } else {
                    itemHolder.cbAnswer.setVisibility(View.VISIBLE);
                    itemHolder.cbAnswer.setChecked(answer.getAnsweredByUser() == 1);
                }
                // For image questions the answer string is an image path, turned into a full URL
                // by getImageURL. The placeholder shows while the image loads.
                Picasso.with(mContext).load(getImageURL(answer.getAnswer())).placeholder(R.drawable.placeholder_quiz).into(itemHolder.ivAnswer);
            }

            // The buttons are refreshed on every bind, so a page showing answers that were already
            // flagged starts with its buttons enabled.
            updateButtons(mAnswers);
        }

        private String getImageURL(String quizImageURL) {

            String imageURL = (!quizImageURL.contains("http://") && !quizImageURL.contains("https://")) ?
                    "https://repository.example/images/iep/galleries/images/original/".concat(quizImageURL) : quizImageURL;
            return imageURL;
        }

        @Override
        public int getItemCount() {
            return mAnswers.size();
        }
    }
}

/*
 * Presents a quiz as a pager of question pages, gathers the answers the user flagged, submits
 * them, and then replaces the screen with the scored quiz the server returns. readArguments copies
 * the quiz's questions into dataSource, and onUpdateEntries builds one page decorator per
 * question, wired to shared next and submit listeners. Submitting shows progress on the current
 * page. The callback re-enables the submit button on failure or opens the result on success. The
 * same quiz object also drives the share intent and the bookmark toggle in the options menu.
 */
package com.tr.pelredex.salaam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.ServerResponseBean;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.DetailQuiz;
import com.tr.pelredex.salaam.rest.model.v2.QuizAnswer;
import com.tr.pelredex.salaam.rest.model.v2.QuizQuestion;
import com.tr.pelredex.salaam.rest.model.v2.QuizQuestionSubmitDTO;
import com.tr.pelredex.salaam.rest.model.v2.QuizSubmitDTO;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.BaseDirection;
import com.tr.pelredex.salaam.widgets.slider.ExtViewPager;
import com.tr.pelredex.salaam.widgets.slider.LeftDirection;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.QuizQuestionDetailPageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SliderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QuizQuestionPagerFragment extends DetailFragment {

    private static final String TAG = QuizQuestionPagerFragment.class.getSimpleName();
    /**
     * Quiz taken from the arguments. submitQuiz reads the answer flags from its questions, and
     * onBookmark updates its bookmark token in place.
     */
    private DetailQuiz quiz;
    /**
     * The submit button that started the current submission; kept so failure outcomes can
     * re-enable it and the result screen can be opened from it.
     */
    private View quizSubmitButton;


    @Override
    protected void readViewArguments(Bundle extras) {

    }

    @Override
    protected void readArguments(Bundle extras) {
        this.mDefPosition = extras.getInt("position", 0);
        this.isList = extras.getBoolean("isList", false);
        this.mSection = (Section) extras.getSerializable("arg_section");
        // The parcelable quiz must be present, since it is dereferenced right away to attach the
        // id, which travels separately under arg_page_id.
        this.quiz = (DetailQuiz) extras.getParcelable("data_source");
        String quizId = extras.getString("arg_page_id");
        this.quiz.setId(quizId);
        // dataSource is created on demand and the questions are appended to it; a null or empty
        // question list leaves it as it was.
        if (quiz.getQuestions() != null && quiz.getQuestions().size() > 0) {
            if (this.dataSource == null)
                this.dataSource = new ArrayList<>();

            this.dataSource.addAll(quiz.getQuestions());
        }
    }

    @Override
    public void onUpdateEntries(List<PageDecorator> mEntries, final List<Parcelable> dataSource) {

        // Shared by all pages; it moves the slider to one past mDefPosition, so it depends on
        // mDefPosition tracking the page being shown.
        View.OnClickListener nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSliderView.setCurrentItem(mDefPosition + 1);
            }

        };

        View.OnClickListener submitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is remembered and disabled before the request, so repeated taps
                // cannot start a second submission while this one is pending.
                quizSubmitButton = v;
                quizSubmitButton.setEnabled(false);
                submitQuiz();
            }
        };

        // i is the page index handed to each decorator together with the total question count; for
        // three questions the pages get 0, 1 and 2, each with total 3.
        int i = 0;
        for (Parcelable quest : dataSource) {

            QuizQuestionDetailPageDecorator quedpd =
                    new QuizQuestionDetailPageDecorator((QuizQuestion) quest, nextListener, submitListener, quiz.getQuestions().size(), i);
            mEntries.add(quedpd);
            i++;
        }

        // This slider uses LeftDirection and LEFT-only swiping, while updateDirectionStrategy
        // installs a BaseDirection.
        mSliderView.setDirectionStrategy(new LeftDirection());
        mSliderView.setDecorators(mEntries);
        mSliderView.setSwipeDirection(ExtViewPager.SwipeDirection.LEFT);
    }

    private void submitQuiz() {
        Log.d(TAG, "submitQuiz");
        // Ids and counts go out as strings; for five questions questionCount is "5".
        QuizSubmitDTO dto = new QuizSubmitDTO();
        dto.userId = CustomerManager.getUserId();
        dto.quizId = quiz.getId();
        dto.questionCount = Integer.toString(quiz.getQuestions().size());
        List<QuizQuestion> quizQuestions = quiz.getQuestions();
        for (QuizQuestion question : quizQuestions) {
            QuizQuestionSubmitDTO questDTO = new QuizQuestionSubmitDTO();
            questDTO.id = question.getQuestionId();
            questDTO.type = question.getInputType();
            // A radio question sends the first answer flagged 1 in answer and stops looking. Any
            // other input type adds every flagged answer to answers and counts up from the
            // existing answerCount, treating null as 0; with flags on answers 2 and 4 and a null
            // start, that gives two ids and "2".
            for (QuizAnswer answer : question.getAnswers()) {
                if (answer.getAnsweredByUser() == 1) {
                    if ("radio".equals(question.getInputType())) {
                        questDTO.answer = answer.getAnswerId();
                        questDTO.answerCount = "1";
                        break;
                    } else {
                        questDTO.answers.add(answer.getAnswerId());
                        questDTO.answerCount = Integer.toString((questDTO.answerCount == null ? 0 : Integer.parseInt(questDTO.answerCount)) + 1);
                    }
                }
            }

            // Every question is sent, including one with no flagged answer, whose answer fields
            // then keep their initial values.
            dto.questions.add(questDTO);
        }
        // Progress appears on the page currently shown; each callback branch hides it again.
        showProgressIndicator();
        // The outcome is delivered to submitQuizCallback below.
        new ExtendedCallAdapter(RestClient.getInstance().getQuizzService().submitQuiz(dto)).enqueue(submitQuizCallback, false);
    }

    /**
     * Handles the submit response. Every branch hides progress. The failure branches re-enable the
     * submit button before checking whether the fragment is still attached, so the button is
     * restored even when no message can be shown.
     */
    ExtendedCallback<Response> submitQuizCallback = new ExtendedCallback<Response>() {

        @Override
        public void success(Response response, boolean isCached, Bundle extras) {
            Log.d(TAG, "Request accepted.");
            hideProgressIndicator();
            View rootView = getView();
            // Only a DetailQuiz body counts as accepted. A missing view, a detached fragment or
            // any other body re-enables the button. While a view exists, the body is read as a
            // ServerResponseBean and its message is shown, or "Unknown Error" when the body or its
            // message is null.
            if (rootView == null || !isAdded() || !(response.body() instanceof DetailQuiz)) {
                quizSubmitButton.setEnabled(true);
                if (rootView != null) {
                    ServerResponseBean serverResponse = (ServerResponseBean) response.body();
                    String errorMessage = serverResponse == null || serverResponse.getErrorMessage() == null ? "Unknown Error"
                            : serverResponse.getErrorMessage();
                    Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
                }
                return;
            }
            // The scored quiz returned by the server becomes the content of the read-only result
            // screen.
            DetailQuiz serverResponse = (DetailQuiz) response.body();
            Snackbar.make(rootView, R.string.quiz_submit, Snackbar.LENGTH_SHORT).show();
            gotoQuizReadOnlyView(serverResponse);
        }

        // Authentication, client, server, network and unexpected failures all end the same way:
        // button enabled, progress hidden, and the generic quiz_cannot_submit snackbar only when
        // the fragment is attached and has a view.
        @Override
        public void unauthenticated(Response<?> response, ExtendedCallback<Response> callback, boolean isCached, Bundle extras) {
            Log.e(TAG, "Unauthenticated");
            quizSubmitButton.setEnabled(true);
            hideProgressIndicator();
            if (!isAdded() || getView() == null) {
                return;
            }
            Snackbar.make(getView(), R.string.quiz_cannot_submit, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void clientError(ServerErrorBean error, ExtendedCallback<Response> callback, boolean isCached, Bundle extras) {
            quizSubmitButton.setEnabled(true);
            hideProgressIndicator();
            if (!isAdded() || getView() == null) {
                return;
            }
            Snackbar.make(getView(), R.string.quiz_cannot_submit, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void serverError(Response<?> response, ExtendedCallback<Response> callback, boolean isCached, Bundle extras) {
            quizSubmitButton.setEnabled(true);
            hideProgressIndicator();
            if (!isAdded() || getView() == null) {
                return;
            }
            Snackbar.make(getView(), R.string.quiz_cannot_submit, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void networkError(IOException e, ExtendedCallback<Response> callback, boolean isCached, Bundle extras) {
            quizSubmitButton.setEnabled(true);
            Log.w(TAG, "networkError", e);
            hideProgressIndicator();
            if (!isAdded() || getView() == null) {
                return;
            }
            Snackbar.make(getView(), R.string.quiz_cannot_submit, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<Response> callback, boolean isCached, Bundle extras) {
            quizSubmitButton.setEnabled(true);
            Log.e(TAG, t.getMessage(), t);
            hideProgressIndicator();
            if (!isAdded() || getView() == null) {
                return;
            }
            Snackbar.make(getView(), R.string.quiz_cannot_submit, Snackbar.LENGTH_SHORT).show();
        }

    };

    private void gotoQuizReadOnlyView(DetailQuiz quizDetails) {
        // The pager activity is finished first. The returned quiz is then opened as the only item
        // of a QUIZ list at position 0, with the submit button as the source view.
        getActivity().finish();
        List<Parcelable> quizList = new ArrayList<>(1);
        quizList.add(quizDetails);
        ActionHandler.onItemClick(Section.QUIZ, quizSubmitButton,
                0, quizList, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing no decorator still works, because onShare ignores it; the share intent for the
        // whole quiz is ready as soon as the view exists.
        onShare(null);
    }

    @Override
    public void onShare(PageDecorator pDecor) {
        Log.d(TAG, "onShare, url: " + quiz.getQuizObject().getTitle());
        // Without a title, the activity's share intent is cleared with nulls. Otherwise a
        // plain-text intent carries the title, a blank line and the quiz link, plus a params
        // bundle holding the id, the name and the app name.
        if (quiz.getQuizObject().getTitle() != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.share_title),
                    getResources().getString(R.string.app_name)));
            // getQuizUrl appends the id with no separator, so for id "42" the link is the web path
            // returned for "quiz" followed directly by 42.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, quiz.getQuizObject().getTitle() + "\n\n"
                    + getQuizUrl(quiz.getId()));

            Bundle bundle = new Bundle();
            bundle.putString("ID", quiz.getId());
            bundle.putString("Name", quiz.getQuizObject().getTitle());
            bundle.putString("Share App", getString(R.string.app_name));
            sharingIntent.putExtra("params", bundle);

            ((BaseDetailActivity) getActivity()).setShareIntent(sharingIntent, quiz.getContentType(), quiz.getId());
        } else {
            ((BaseDetailActivity) getActivity()).setShareIntent(null, null, null);
        }
    }

    private String getQuizUrl(String id) {
        // String.concat needs a non-null id; the id comes from the arg_page_id argument set in
        // readArguments.
        return Constants.getWebPath("quiz").concat(id);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    protected void updateDirectionStrategy(SliderView sliderView) {
        // Whenever the base class asks for a strategy, the slider gets BaseDirection;
        // onUpdateEntries sets LeftDirection on the same slider.
        sliderView.setDirectionStrategy(new BaseDirection());
    }


    @Override
    protected String getItemID(int position) {
        return null;
    }

    @Override
    protected String getContentType(int position) {
        return "AE";
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_view_pager_with_indicator;
    }

    @Override
    public void showProgressIndicator() {
        super.showProgressIndicator();
        // A missing slider gives -1, and then only the base indicator is shown. The cast relies on
        // the entry at the current index being one of the QuizQuestionDetailPageDecorator pages
        // that onUpdateEntries adds.
        int indx = mSliderView != null ? mSliderView.getCurrentItem() : -1;
        if (indx != -1) {
            QuizQuestionDetailPageDecorator tdd = (QuizQuestionDetailPageDecorator) mEntries.get(indx);
            tdd.showProgress();
        }
    }

    @Override
    public void hideProgressIndicator() {
        super.hideProgressIndicator();
        // Mirrors showProgressIndicator, so the progress on the page now shown is cleared.
        int indx = mSliderView != null ? mSliderView.getCurrentItem() : -1;
        if (indx != -1) {
            QuizQuestionDetailPageDecorator tdd = (QuizQuestionDetailPageDecorator) mEntries.get(indx);
            tdd.hideProgress();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem bookmarkItem;
        // The icon follows the stored token: null or empty means absent, any other value present.
        if (null != quiz && (bookmarkItem = menu.findItem(R.id.action_bookmark)) != null) {
            bookmarkItem.setEnabled(true);
            bookmarkItem.setIcon(TextUtils.isEmpty(quiz.getBookmark()) ? R.drawable.ic_bookmark_absent
                    : R.drawable.ic_bookmark_present);
        } else {
            Log.d(TAG, "Unable to prepare Options Menu. Current Story or its Tokens equals NULL");
        }
        //hide comment action
        MenuItem mi_upVote = menu.findItem(R.id.action_comment);
        if (mi_upVote != null) {
            mi_upVote.setVisible(false);
            mi_upVote.setEnabled(false);
        }

        //hide like action
        MenuItem mi_downVote = menu.findItem(R.id.action_like);
        if (mi_downVote != null) {
            mi_downVote.setVisible(false);
            mi_downVote.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Bookmark clicks are consumed here; every other item goes to the base fragment.
            case R.id.action_bookmark:
                onBookmark();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void onBookmark() {
        // Captured in a final local so the asynchronous callback reads and updates the same quiz
        // object the request started from.
        final DetailQuiz quizCache = this.quiz;
        if (null == quizCache) {
            Log.d(TAG, " onBookmark: Instance of Quiz Details is NULL");
            return;
        }
        // Logged-out users get the login dialog and no request is made.
        if (CustomerManager.isUserLoggedIn()) {
            User currentUser = CustomerManager.getUser();
            if (null == currentUser) {
                Log.d(TAG, " onBookmark: Instance of current User is NULL");
                return;
            }

            final String userId = currentUser.getUserId();

            //Add to Bookmarks collection. The absence/presence of Bookmarks is defined by Tokens
            Call<String> callInstance;
            // Any exception thrown while building or enqueuing the call is caught below and only
            // logged, leaving the token unchanged.
            try {
                if (null == quizCache.getBookmark() || quizCache.getBookmark().equals("")) {
                    //The bookmark is absent. Create it
                    String contentId = quizCache.getId();
                    // A quiz without an id cannot be bookmarked, so no call is made.
                    if (null == contentId) {
                        Log.d(TAG, " onBookmark: Failed to add Bookmark. Required Call instance is NULL");
                        return;
                    }
                    callInstance = TrackingUtility.addBookmark(quizCache.getContentType(), contentId, userId);
                } else {
                    //Bookmark is present. Remove it from backend
                    callInstance = TrackingUtility.removeBookmark(quizCache.getBookmark());
                }

                new ExtendedCallAdapter<String>(callInstance).enqueue(new ExtendedCallback<String>() {
                    @Override
                    public void success(Response<String> response, boolean isCachedResponse, Bundle extras) {
                        // a successful response means the bookmark has been saved or removed,
                        // so the stored token is replaced with the returned one
                        String bTokens = response.body();
                        // The server answers a removal with "Done", which is stored as an empty
                        // token so the menu shows the bookmark as absent; an add answers with the
                        // new token.
                        if (bTokens.equals("Done"))
                            bTokens = "";

                        if (null == QuizQuestionPagerFragment.this.getActivity()) {
                            return;
                        }

                        try {
                            QuizQuestionPagerFragment.this.getActivity().invalidateOptionsMenu();
                        } catch (Exception ex) {
                            Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. "
                                    + "Ex.Msg = '" + ex.getMessage());
                        }

                        View fragmentRootView = QuizQuestionPagerFragment.this.getView();
                        if (null != fragmentRootView) {
                            // The message is picked from the token before it is replaced: an old
                            // null, empty or "Done" token means this call added the bookmark.
                            if (null == quizCache.getBookmark() || quizCache.getBookmark().equals("") || quizCache.getBookmark().equals("Done"))
                                Snackbar.make(QuizQuestionPagerFragment.this.getView(), R.string.bookmark_saved, Snackbar.LENGTH_SHORT).show();
                            else
                                Snackbar.make(QuizQuestionPagerFragment.this.getView(), R.string.bookmark_removed, Snackbar.LENGTH_SHORT).show();

                        }

                        // Updating the shared quiz object makes the next onPrepareOptionsMenu and
                        // onBookmark use the new token.
                        quizCache.setBookmark(bTokens);
                    }

                    // Bookmark failures are only logged; the stored token and the menu stay as
                    // they were.
                    @Override
                    public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean isCached, Bundle extras) {
                        Log.e(TAG, "Adding Bookmark was not authenticated");
                    }

                    @Override
                    public void clientError(ServerErrorBean error, ExtendedCallback<String> callback, boolean isCached, Bundle extras) {
                        String errorText = (null == error.getDeveloperMessage()) ? "Unknown error when adding Bookmark" :
                                "Adding bookmark error: " + error.getDeveloperMessage();
                        Log.e(TAG, errorText);
                    }

                    @Override
                    public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean isCached, Bundle extras) {
                        Log.e(TAG, "Adding bookmark has caused Server Error");
                    }

                    @Override
                    public void networkError(IOException e, ExtendedCallback<String> callback, boolean isCached, Bundle extras) {
                        Log.e(TAG, "Adding bookmark has caused Network Error: " + e.getMessage(), e);
                    }

                    @Override
                    public void unexpectedError(Throwable t, ExtendedCallback<String> callback, boolean isCached, Bundle extras) {
                        Log.e(TAG, "Adding bookmark has caused Unexpected Error: " + t.getMessage(), t);
                    }
                }, false);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        } else {
            AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
            alertDialog.show();
        }
    }
}

/*
 * Shows the summary of one quiz before it is started, meaning its lifestyle category, title,
 * description, participant count and average score, and opens the question pager when the start
 * button is tapped. When the shared dataSource entry at mDefPosition is already a DetailQuiz it is
 * shown straight away. Otherwise only its id is read and the detail is fetched, and success passes
 * the first element of the returned array to updateView. updateView stores the quiz in detailQuiz,
 * which the share intent, the bookmark menu icon, bookmark toggling and analytics tracking all
 * read afterwards.
 */
package com.tr.pelredex.salaam;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.QuizzBean;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.DetailQuiz;
import com.tr.pelredex.salaam.rest.model.v2.DetailQuizObject;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.spannable.CenteredImageSpan;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class QuizDetailEditFragment extends DetailFragment {

    private static final String TAG = QuizDetailEditFragment.class.getSimpleName();

    /**
     * Null until updateView runs; onShare, onPrepareOptionsMenu and onBookmark check for that, and
     * the start listener is only attached after the field is set.
     */
    public DetailQuiz detailQuiz;

    private TextView tvCategory, tvTitle, tvName, tvParticipants, tvAvgScore;
    private Button btnStartQuiz;
    private View mProgressbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quiz_edit_detail, container, false);

        tvCategory = (TextView) rootView.findViewById(R.id.tvCategory);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvParticipants = (TextView) rootView.findViewById(R.id.tvParticipants);
        tvAvgScore = (TextView) rootView.findViewById(R.id.tvAvgScrore);
        btnStartQuiz = (Button) rootView.findViewById(R.id.btnStartQuiz);
        mProgressbar = rootView.findViewById(R.id.llLoading);

        // append chevron
        Spannable buttonLabel = new SpannableString(TextUtils.concat(getString(R.string.start_the_quiz), "   "));
        // The three trailing spaces give the span a character to replace: the last one is drawn as
        // the chevron icon, centred against the label text.
        buttonLabel.setSpan(new CenteredImageSpan(getContext().getApplicationContext(), R.drawable
                .ic_navigate_next_black_24dp), buttonLabel.length() - 1, buttonLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btnStartQuiz.setText(buttonLabel);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches when the list is missing or empty, when the position is out of range, or when
        // the entry is not yet a full DetailQuiz; otherwise it renders at once.
        if (dataSource == null || dataSource.isEmpty() || mDefPosition >= dataSource.size() || !(dataSource.get(mDefPosition) instanceof DetailQuiz)) {
            loadData();
        } else
            updateView((DetailQuiz) dataSource.get(mDefPosition));
    }

    private void loadData() {
        // The entry at mDefPosition is a QuizzBean or a search result; only its id is used.
        final String quizId = ((StoryInfo) dataSource.get(mDefPosition)).getStoryId();

        // Wrapping the call in ExtendedCallAdapter routes the result to this fragment's typed
        // success and error callbacks below, with append set to false.
        mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getQuizzService().getDetail(quizId, CustomerManager.getUserId()));
        mProgressbar.setVisibility(View.VISIBLE);
        mCall.enqueue(this, false);
    }

    public void updateView(DetailQuiz quiz) {
        this.detailQuiz = quiz;

        // The response can arrive after the fragment has been detached; in that case nothing is
        // rendered and only a log line is written.
        if (getActivity() != null) {
            try {
                // Rebuilding the menu lets onPrepareOptionsMenu choose the bookmark icon for the
                // new quiz; if this throws, the method returns and the views are left unfilled.
                getActivity().invalidateOptionsMenu();
            } catch (Exception ex) {
                Log.d(TAG, "Failed to update Options Menu on update Bookmark success callback. Ex.Msg = " + ex.getMessage());
                return;
            }

            //set up ALL the views
            Lifestyle lifeStyle = Lifestyle.fromId(detailQuiz.getQuizObject().getLifestyleCategory());
            tvCategory.setText(lifeStyle.getLifestyle(getContext()));
            tvTitle.setText(detailQuiz.getQuizObject().getTitle());
            tvName.setText(detailQuiz.getQuizObject().getDescription());

            String participants;
            // A count of exactly one uses the singular string; zero and every other count use the
            // plural one.
            if (detailQuiz.getQuizObject().getQuizParticipants() == 1)
                participants = String.format(getString(R.string.quiz_participant), detailQuiz.getQuizObject().getQuizParticipants());
            else
                participants = String.format(getString(R.string.quiz_participants), detailQuiz.getQuizObject().getQuizParticipants());
            tvParticipants.setText(participants);

            // Keeps at most three decimals and drops trailing zeros: 7.5 shows as 7.5, 8.0 as 8,
            // and 6.66666 as 6.667.
            DecimalFormat df = new DecimalFormat("0.###");
            String averageScore = String.format(getString(R.string.quiz_average_score), df.format(detailQuiz.getQuizObject().getAverageScore()));
            tvAvgScore.setText(averageScore);

            btnStartQuiz.setOnClickListener(startQuizClickListener);

            // Every render records a View event and rebuilds the share intent from the quiz just
            // stored.
            trackMixPanel("View");
            onShare(null);
        } else {
            Log.d(TAG, "Failed to update current view, so as getActivity() returns NULL");
        }
    }

    private void startQuizQuestionViewPager(View view, DetailQuiz data) {
        //pass quiz id and position
        Bundle args = new Bundle();

        // The pivot is the centre of the tapped view in window coordinates. For example, a 200x100
        // button at (40, 600) gives pivotX 140 and pivotY 650, and both go to the pager along with
        // the quiz and starting position 0.
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        float dx = loc[0] + ((float) view.getWidth()) / 2;
        float dy = loc[1] + ((float) view.getHeight()) / 2;

        args.putString("arg_page_id", data.getId());
        args.putParcelable("data_source", data);
        args.putInt("position", 0);
        args.putFloat("pivotX", dx);
        args.putFloat("pivotY", dy);

        Intent i = new Intent(getContext(), QuizQuestionPagerActivity.class);
        i.putExtras(args);

        // Trigger the initial hero shot transition (Material design)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().startActivity(i, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            getActivity().startActivity(i);
        }
        // This screen finishes, so it is removed from the back stack once the pager has started.
        getActivity().finish();
    }

    @Override
    public void success(Response<Parcelable> response, boolean append, Bundle args) {
        mProgressbar.setVisibility(View.GONE);
        // The body is tested through Object because its declared type is Parcelable. A DetailQuiz
        // array is handled here using only its first element, and any other body goes to the
        // parent's handling.
        if ((Object) response.body() instanceof DetailQuiz[])
            updateView(((DetailQuiz[]) (Object) response.body())[0]);
        else
            super.success(response, append, args);
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<Parcelable> callback, boolean append, Bundle args) {
        // The parent handles the error first, and then the inline loading view is hidden.
        super.networkError(e, callback, append, args);
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Builds a plain-text share intent with the quiz title, web link and analytics parameters, and
     * hands it to the hosting BaseDetailActivity together with the content type and id; with no
     * quiz yet the activity receives nulls. The decorator argument is not read.
     */
    @Override
    public void onShare(PageDecorator decorator) {
        Log.d(TAG, "onShare, url: " + detailQuiz);
        if (detailQuiz != null) {
            DetailQuizObject quizObject = detailQuiz.getQuizObject();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name)));
            // The body is the title, a blank line, and then the quiz web link.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, quizObject.getTitle() + "\n\n" + getQuizUrl(quizObject.getId()));

            Bundle mixPanelParams = new Bundle();
            mixPanelParams.putString("ID", quizObject.getId());
            mixPanelParams.putString("Name", quizObject.getTitle());
            mixPanelParams.putString("Location", getLocationForMixPanel());
            mixPanelParams.putString("Share App", getString(R.string.app_name));
            sharingIntent.putExtra("params", mixPanelParams);
            sharingIntent.putExtra("Location", getLocationForMixPanel());

            ((BaseDetailActivity) getActivity()).setShareIntent(sharingIntent, detailQuiz.getContentType(), detailQuiz.getId());
        } else {
            ((BaseDetailActivity) getActivity()).setShareIntent(null, null, null);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem;

        DetailQuiz currentQuiz = detailQuiz;
        if (currentQuiz != null && (menuItem = menu.findItem(R.id.action_bookmark)) != null) {
            menuItem.setEnabled(true);
            // A null or empty bookmark token means the quiz is not bookmarked, so the absent icon
            // is shown.
            menuItem.setIcon(TextUtils.isEmpty(detailQuiz.getBookmark()) ? R.drawable.ic_bookmark_absent : R.drawable.ic_bookmark_present);
        } else {
            Log.d(TAG, "Unable to prepare Options Menu. Current Story or its Tokens equals NULL");
        }

        // Comment and like actions are hidden and disabled on this screen whatever the quiz's
        // state.
        if ((menuItem = menu.findItem(R.id.action_comment)) != null) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }

        if ((menuItem = menu.findItem(R.id.action_like)) != null) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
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
        // A local copy is captured, so the callback below works on the quiz that was current when
        // the tap happened, even if updateView later replaces the field.
        final DetailQuiz detailQuiz = this.detailQuiz;
        if (detailQuiz != null) {
            if (CustomerManager.isUserLoggedIn()) {
                User currentUser = CustomerManager.getUser();
                if (currentUser != null) {
                    String userId = currentUser.getUserId();

                    try {
                        Call<String> call;

                        // No token means add a bookmark; an existing token means remove the
                        // bookmark identified by that token.
                        if (detailQuiz.getBookmark() == null || detailQuiz.getBookmark().equals("")) {
                            String itemId = detailQuiz.getId();
                            if (itemId == null) {
                                Log.d(TAG, " onBookmark: Failed to add Bookmark. Required Call instance is NULL");
                                return;
                            }

                            call = TrackingUtility.addBookmark(detailQuiz.getContentType(), itemId, userId);
                        } else {
                            call = TrackingUtility.removeBookmark(detailQuiz.getBookmark());
                        }

                        ExtendedCallAdapter<String> adapter = new ExtendedCallAdapter<>(call);
                        adapter.enqueue(new ExtendedCallback<String>() {

                            @Override
                            public void success(Response<String> response, boolean append, Bundle args) {
                                String token = response.body();
                                // A body of "Done" is stored as an empty token, so the quiz then
                                // reads as not bookmarked; any other body becomes the new bookmark
                                // token.
                                if (token.equals("Done")) {
                                    token = "";
                                }

                                // Decided from the old token before it is replaced: no token, an
                                // empty one or "Done" means this call added a bookmark, which
                                // picks both the analytics action and the snackbar text.
                                boolean isBookmarkAdded = (detailQuiz.getBookmark() == null) || detailQuiz.getBookmark().equals("") || detailQuiz.getBookmark().equals("Done");

                                trackMixPanel(isBookmarkAdded ? "Bookmark" : "Unbookmark");

                                if (getActivity() != null) {
                                    try {
                                        getActivity().invalidateOptionsMenu();
                                    } catch (Exception ex) {
                                        Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. Ex.Msg = '" + ex.getMessage());
                                    }
                                    View view = getView();
                                    if (view != null) {
                                        if (isBookmarkAdded) {
                                            Snackbar.make(getView(), R.string.bookmark_saved, Snackbar.LENGTH_SHORT).show();
                                        } else {
                                            Snackbar.make(getView(), R.string.bookmark_removed, Snackbar.LENGTH_SHORT).show();
                                        }
                                    }

                                    // The new token is stored only while the fragment is still
                                    // attached to an activity.
                                    detailQuiz.setBookmark(token);
                                }
                            }

                            // Each failure path only logs, so the stored token and the icon stay
                            // as they were.
                            @Override
                            public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                Log.e(TAG, "Adding Bookmark was not authenticated");
                            }

                            @Override
                            public void clientError(ServerErrorBean error, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                Log.e(TAG, error.getDeveloperMessage() == null ? "Unknown error when adding Bookmark" : "Adding bookmark error: " + error.getDeveloperMessage());
                            }

                            @Override
                            public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                Log.e(TAG, "Adding bookmark has caused Server Error");
                            }

                            @Override
                            public void networkError(IOException e, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                Log.e(TAG, "Adding bookmark has caused Network Error: " + e.getMessage(), e);
                            }

                            @Override
                            public void unexpectedError(Throwable t, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                Log.e(TAG, "Adding bookmark has caused Unexpected Error: " + t.getMessage(), t);
                            }
                        }, false);

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    Log.d(TAG, " onBookmark: Instance of current User is NULL");
                }
            } else {
                // Logged-out users are shown the dialog built by CustomerManager, and no request
                // is sent.
                AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
                alertDialog.show();
            }
        } else {
            Log.d(TAG, " onBookmark: Instance of Quiz Details is NULL");
        }
    }

    /**
     * The link is the quiz web path with the id appended directly; no separator is added.
     */
    private String getQuizUrl(String id) {
        String webPath = Constants.getWebPath("quiz");
        return webPath.concat(id);
    }

    /**
     * Only the first entry of dataSource decides: a SearchBean there reports "Search", and
     * anything else reports the section's tracking name.
     */
    private String getLocationForMixPanel() {
        boolean fromSearch = dataSource.get(0) instanceof SearchBean;
        return fromSearch ? "Search" : mSection.getNameForTracking();
    }

    /**
     * Reads detailQuiz at tap time; the listener is attached only in updateView, after the field
     * has been assigned.
     */
    private View.OnClickListener startQuizClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startQuizQuestionViewPager(view, detailQuiz);
        }
    };

    /**
     * Shows the parent's indicator and also this layout's inline loading view;
     * hideProgressIndicator does the reverse for both.
     */
    @Override
    public void showProgressIndicator() {
        super.showProgressIndicator();
        mProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        super.hideProgressIndicator();
        mProgressbar.setVisibility(View.GONE);
    }

    @Override
    protected String getItemID(int position) {
        // Reads the id by treating the entry at position as a QuizzBean.
        return ((QuizzBean) dataSource.get(position)).getId();
    }

    @Override
    protected String getContentType(int position) {
        return "";
    }

    /**
     * Sends a Quiz Action event carrying the action plus the current quiz's id and title, so
     * detailQuiz must already be set when this is called.
     */
    protected void trackMixPanel(final String action) {
        // The map is filled inside an instance initializer of an anonymous HashMap subclass.
        Analytics.track(getContext(), "Quiz Action", new HashMap<String, String>() {{
            put("Action", action);
            put("ID", detailQuiz.getId());
            put("Name", detailQuiz.getQuizObject().getTitle());
        }}, true);
    }
}

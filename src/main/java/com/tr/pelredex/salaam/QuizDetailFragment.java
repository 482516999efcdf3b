/*
 * Shows the detail and result page of one quiz as a list: a header row, then one row per question,
 * with a button to the next quiz, a share intent and a bookmark toggle in the options menu.
 * Arguments hold either a ready DetailQuiz, which is shown at once, or a StoryInfo whose story id
 * is used to fetch the quiz. Both paths end in updateView, which fills the adapter, updates the
 * menu and share intent, and records a "View" event. mDataSource is shared state: the menu, share,
 * bookmark and tracking code all read it, and the bookmark callback writes its token back into it.
 */
package com.tr.pelredex.salaam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.DetailQuiz;
import com.tr.pelredex.salaam.rest.model.v2.DetailQuizObject;
import com.tr.pelredex.salaam.rest.model.v2.QuizQuestion;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.ObjectLoaderFragment;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.ViewBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QuizDetailFragment extends ObjectLoaderFragment<DetailQuiz> implements ShareTracker {
    private static final String TAG = QuizDetailFragment.class.getSimpleName();
    /**
     * Fixed content type that trackShared sends with every share report, whatever type it is
     * given.
     */
    private static final String QUIZ_CONTENT_TYPE = "AE";

    /**
     * List of question rows; its adapter is always the QuestionAdapter set in onCreateView, which
     * updateView and clearPage cast back to.
     */
    private ListView lvContainerView;
    private SwipeRefreshLayout mSwipeContainer;
    private View llNextQuiz;
    private TextView tvNextQuizTitle;
    /**
     * StoryInfo taken from the arguments; loadData needs its story id, so it is only set when the
     * page must fetch its quiz.
     */
    private StoryInfo quizId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's detail menu (bookmark) is handled by the fragment.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }
    }

    /**
     * Reads the entry at "position" (default 0) from "data_source_list". A StoryInfo there means
     * the quiz must be fetched. A DetailQuiz is used directly as the loaded data. The section is
     * set to QUIZ in every case.
     */
    protected void readArguments(Bundle args) {
        final int mDefPosition = args.getInt("position", 0);
        final List<Parcelable> dataSource;
        if (args.containsKey("data_source_list")) {
            dataSource = args.getParcelableArrayList("data_source_list");
        } else {
            dataSource = new ArrayList<>(0);
        }
        // With no list key an empty list is used, so get(0) then runs on an empty list.
        final Parcelable object = dataSource != null ? dataSource.get(mDefPosition) : null;
        if (object instanceof StoryInfo) {
            StoryInfo bean = (StoryInfo) object;
            quizId = bean;
        } else if (object instanceof DetailQuiz) {
            this.mDataSource = (DetailQuiz) object;
        }
        mSection = Section.QUIZ;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_quiz_detail_result, container, false);
        progressView = rootView.findViewById(R.id.llLoading);
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Pull to refresh clears the spinner at once and reloads after a 400 ms delay.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeContainer.setRefreshing(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(null);
                    }
                }, 400);
            }
        });
        // A quiz passed in ready-made leaves quizId null, and loadData needs quizId, so refresh is
        // turned off for it.
        if (this.mDataSource != null) {
            mSwipeContainer.setEnabled(false);
        }
        lvContainerView = (ListView) rootView.findViewById(R.id.lvContainerView);
        lvContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //To disable touch interupt from scrollView
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the list still handle the touch itself after the parent is
                // told not to intercept.
                return false;
            }
        });
        final FloatingActionButton mBtnToTop = (FloatingActionButton) rootView.findViewById(R.id.btnToTop);
        lvContainerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The back-to-top button shows once the first visible row is past the header
                // (position above 0) and hides again at position 0. It is checked only when the
                // scroll state changes.
                final int firstVisiblePos = view.getFirstVisiblePosition();
                if (firstVisiblePos > 0) {
                    if (!mBtnToTop.isShown()) {
                        mBtnToTop.show();
                    }
                } else if (firstVisiblePos == 0) {
                    if (mBtnToTop.isShown()) {
                        mBtnToTop.hide();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvContainerView.smoothScrollToPosition(0);
            }
        });
        Utility.setListViewHeightBasedOnChildren(lvContainerView);

        // The adapter starts empty; rows arrive later through updateView.
        lvContainerView.setAdapter(new QuestionAdapter());

        tvNextQuizTitle = (TextView) rootView.findViewById(R.id.tvNextQuizTitle);
        llNextQuiz = rootView.findViewById(R.id.llNextQuiz);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ready data from the arguments is drawn at once; otherwise it is fetched, and success
        // calls updateView when it arrives.
        if (mDataSource != null) {
            updateView();
        } else {
            loadData(null);
        }
    }

    @Override
    protected void loadData(Bundle args) {
        // clearPage runs first so rows from an earlier load are not kept, because updateView only
        // appends.
        clearPage();

        // The fetch is keyed by the story id and the current user id; this fragment is the
        // callback, and success hides the loading view.
        mCall = new ExtendedCallAdapter(RestClient.getInstance().getQuizzService()
                .getDetail(quizId.getStoryId(), CustomerManager.getUserId()));
        progressView.setVisibility(View.VISIBLE);
        mCall.enqueue(this, false);
    }

    /**
     * Appends a header row and then one row per question, so it must follow clearPage to avoid
     * doubled rows. It then sets the next-quiz button, builds the share intent and records a
     * "View" event. All of these read mDataSource, so it must be non-null here.
     */
    public void updateView() {
        if (getActivity() != null) {
            try {
                // Makes the host rebuild its menu so onPrepareOptionsMenu can set the bookmark
                // icon from the data now loaded.
                getActivity().invalidateOptionsMenu();
            } catch (Exception ex) {
                Log.d(TAG, "Failed to update Options Menu on update Bookmark success callback. " +
                        "Ex.Msg = " + ex.getMessage());
            }
        }
        QuizResultHeaderViewBuilder headerBuilder = new QuizResultHeaderViewBuilder(mDataSource.getQuizObject());
        List<ViewBuilder> builders = new ArrayList<>(mDataSource.getNumberOfQuestions());
        builders.add(headerBuilder);
        ((QuestionAdapter) lvContainerView.getAdapter()).add(headerBuilder);
        for (QuizQuestion quizQuestion : ((DetailQuiz) mDataSource).getQuestions()) {
            // The factory picks a row builder that suits the question, for example an image-answer
            // grid.
            final ViewBuilder builder = QuizAnswerViewBuilderFactory.getBuilder(quizQuestion);
            builders.add(builder);
            ((QuestionAdapter) lvContainerView.getAdapter()).add(builder);
        }
        setUpNextQuizBtn();
        onShare();
        trackMixPanel("View");
    }

    private void setUpNextQuizBtn() {
        // The button stays hidden when there is no next quiz or its id is empty. Otherwise it
        // shows the next quiz title, or a default string when the title is empty.
        if (mDataSource.getNextQuiz() == null || TextUtils.isEmpty(mDataSource.getNextQuiz().getId())) {
            llNextQuiz.setVisibility(View.GONE);
        } else {
            llNextQuiz.setVisibility(View.VISIBLE);
            String s = TextUtils.isEmpty(mDataSource.getNextQuiz().title) ?
                    getString(R.string.quiz_result_next_quiz_default_text) :
                    mDataSource.getNextQuiz().title;
            tvNextQuizTitle.setText(s);
            llNextQuiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the next quiz as a one-item list at index 0, the same list and
                    // position form readArguments reads.
                    List<Parcelable> data = new ArrayList<>(1);
                    data.add(mDataSource.getNextQuiz());
                    ActionHandler.onItemClick(Section.QUIZ, v, 0, data, false);
                }
            });
        }
    }

    @Override
    public void success(Response<DetailQuiz> response, boolean append, Bundle args) {
        progressView.setVisibility(View.GONE);

        // The body is checked at run time. An array has its first element taken as the quiz and
        // drawn. Any other body goes to the base class handling.
        if ((Object) response.body() instanceof DetailQuiz[]) {
            mDataSource = ((DetailQuiz[]) (Object) response.body())[0];
            updateView();
        } else {
            super.success(response, append, args);
        }
    }

    /**
     * With data loaded, builds a plain-text ACTION_SEND intent. Its subject is the share title
     * formatted with the app name. Its text is the quiz title, a blank line, then the quiz web
     * link. Tracking values ride along in a "params" bundle. Without data, the host's share intent
     * is cleared. The host activity must be a BaseDetailActivity or the cast fails.
     */
    public void onShare() {
        Log.d(TAG, "onShare, url: " + mDataSource);
        if (mDataSource != null) {
            final DetailQuizObject quizObject = mDataSource.getQuizObject();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name)));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, quizObject.getTitle() + "\n\n"
                    + getQuizUrl(quizObject.getId()));

            Bundle mixPanelParams = new Bundle();
            mixPanelParams.putString("ID", quizObject.getId());
            mixPanelParams.putString("Name", quizObject.getTitle());
            mixPanelParams.putString("Location", Section.QUIZ.getNameForTracking());
            mixPanelParams.putString("Share App", getString(R.string.app_name));

            sharingIntent.putExtra("params", mixPanelParams);
            sharingIntent.putExtra("Location", Section.QUIZ.getNameForTracking());
            ((BaseDetailActivity) getActivity()).setShareIntent(sharingIntent, mDataSource.getContentType(), mDataSource.getId());
        } else {
            ((BaseDetailActivity) getActivity()).setShareIntent(null, null, null);
        }
    }

    private String getQuizUrl(String id) {
        // The quiz id is appended straight to the web path for "quiz", so an id of "42" gives that
        // path followed by "42".
        return Constants.getWebPath("quiz").concat(id);
    }

    @Override
    public void hideProgressIndicator() {
        super.hideProgressIndicator();
        // The swipe view is null before onCreateView, so the check lets this run early; it also
        // stops a pull-to-refresh spinner.
        if (mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final DetailQuiz detailQuiz = mDataSource;
        if (detailQuiz != null) {
            //Options Menu Bookmark setting up
            final MenuItem menuItem = menu.findItem(R.id.action_bookmark);
            if (menuItem != null) {
                menuItem.setEnabled(true);
                // An empty or null bookmark token means not bookmarked and shows the absent icon;
                // any other token shows the present icon.
                menuItem.setIcon(TextUtils.isEmpty(detailQuiz.getBookmark()) ?
                        R.drawable.ic_bookmark_absent : R.drawable.ic_bookmark_present);
            }
        } else {
            Log.d(TAG, "Unable to prepare Options Menu. Current Story or its Tokens equals NULL");
        }
        // disable Options Menu Comment item
        MenuItem menuItem = menu.findItem(R.id.action_comment);
        if (menuItem != null) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }
        // disable Options Menu Like item
        menuItem = menu.findItem(R.id.action_like);
        if (menuItem != null) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean processed = false;
        // Bookmark is handled here and reported as consumed; any other item goes to the base
        // class.
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                onBookmark();
                processed = true;
                break;

            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }

        return processed;
    }

    /**
     * Toggles the bookmark of the loaded quiz. Without data it only logs. A user who is not logged
     * in gets the login dialog instead. A null or empty token means the quiz is not bookmarked, so
     * the request adds a bookmark by content type, item id and user id. Otherwise it removes the
     * bookmark using the stored token. The event is tracked before the request is sent.
     */
    private void onBookmark() {
        final DetailQuiz detailQuiz = mDataSource;
        if (detailQuiz != null) {
            if (CustomerManager.isUserLoggedIn()) {
                final User currentUser = CustomerManager.getUser();
                if (currentUser == null) {
                    Log.d(TAG, " onBookmark: Instance of current User is NULL");
                } else { // current User isn't null
                    final String userId = currentUser.getUserId();
                    final boolean isBookmarkAdded =
                            detailQuiz.getBookmark() == null || detailQuiz.getBookmark().equals("");

                    trackMixPanel(isBookmarkAdded ?
                            "Bookmark" : "Unbookmark");
                    try {
                        Call<String> call;
                        if (isBookmarkAdded) {
                            final String itemId = detailQuiz.getId();
                            // Adding needs the quiz id; without one nothing is sent.
                            if (itemId == null) {
                                Log.d(TAG, " onBookmark: Failed to add Bookmark. Required Call instance is NULL");
                                return;
                            }
                            call = TrackingUtility.addBookmark(detailQuiz.getContentType(), itemId, userId);
                        } else {
                            call = TrackingUtility.removeBookmark(detailQuiz.getBookmark());
                        }
                        new ExtendedCallAdapter<String>(call).enqueue(new ExtendedCallback<String>() {
                                                                          @Override
                                                                          public void success(Response<String> response, boolean append, Bundle args) {
                                                                              // The reply body becomes the new token. The reply
                                                                              // "Done" is stored as an empty token, so the quiz
                                                                              // then reads as not bookmarked.
                                                                              String token = response.body();
                                                                              if (token.equals("Done")) {
                                                                                  token = "";
                                                                              }
                                                                              if (getActivity() != null) {
                                                                                  try {
                                                                                      getActivity().invalidateOptionsMenu();
                                                                                  } catch (Exception ex) {
                                                                                      Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback." +
                                                                                              " Ex.Msg = '" + ex.getMessage());
                                                                                  }
                                                                                  final View anchorLayout = getView();
                                                                                  if (anchorLayout != null) {
                                                                                      // The message is chosen from the token before it is
                                                                                      // replaced: an empty, null or "Done" old token means
                                                                                      // a bookmark was just added, so "saved" is shown;
                                                                                      // otherwise "removed".
                                                                                      if (detailQuiz.getBookmark() == null
                                                                                              || detailQuiz.getBookmark().equals("")
                                                                                              || detailQuiz.getBookmark().equals("Done")) {
                                                                                          Snackbar.make(getView(),
                                                                                                  R.string.bookmark_saved,
                                                                                                  Snackbar.LENGTH_SHORT).show();
                                                                                      } else {
                                                                                          Snackbar.make(getView(),
                                                                                                  R.string.bookmark_removed,
                                                                                                  Snackbar.LENGTH_SHORT).show();
                                                                                      }
                                                                                  }

                                                                                  // The token is stored only while the fragment is
                                                                                  // attached; a reply that arrives after detaching
                                                                                  // leaves the quiz data unchanged.
                                                                                  detailQuiz.setBookmark(token);
                                                                              }
                                                                          }

                                                                          @Override
                                                                          public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                                                              // Every failure path only logs; the bookmark state
                                                                              // and icon stay as they were.
                                                                              Log.e(TAG, "Adding Bookmark was not authenticated");
                                                                          }

                                                                          @Override
                                                                          public void clientError(ServerErrorBean error, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                                                              Log.e(TAG, (error.getDeveloperMessage() == null ? "Unknown error when adding Bookmark" : "Adding bookmark error: " + error.getDeveloperMessage()));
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
                                                                      }

                                , false);
                    }

                    catch(Exception e)

                    {
                        // Catches failures while building or sending the request, so a bad toggle
                        // never reaches the menu handler.
                        Log.e(TAG, e.getMessage());
                    }

                }
            } else {
                final AlertDialog alertDialog =
                        CustomerManager.initAlertDialog(getActivity());
                alertDialog.show();
            }
        } else {
            Log.d(TAG, " onBookmark: Instance of Quiz Details is NULL");
        }
    }

    @Override
    protected void showError(String message, ExtendedCallback callback, boolean append) {
        // Rows are cleared before the error is shown so old quiz content does not stay visible
        // beside it.
        clearPage();
        super.showError(message, callback, append);
    }

    /**
     * Needs the views from onCreateView. It hides any error, empties the list and hides the
     * next-quiz button.
     */
    private void clearPage() {
        hideError();
        ((QuestionAdapter) lvContainerView.getAdapter()).clear();
        llNextQuiz.setVisibility(View.GONE);
    }

    @Override
    public void trackShared(String contentType, String itemID) {
        // Anonymous shares are reported with the user id "NS"; a logged-in user sends their own
        // id.
        final String userId = CustomerManager.isUserLoggedIn() ? CustomerManager.getUser().getUserId() : "NS";
        new ExtendedCallAdapter<String>(TrackingUtility.shareItem(QUIZ_CONTENT_TYPE, itemID, userId)).enqueue(new ExtendedCallback<String>() {
                                                                                                       @Override
                                                                                                       public void success(Response<String> response, boolean append, Bundle args) {
                                                                                                           Log.d(TAG, "Page share was sent successfully.");
                                                                                                       }

                                                                                                       @Override
                                                                                                       public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                                                                                           Log.e(TAG, "Page share was not Unauthenticated");
                                                                                                       }

                                                                                                       @Override
                                                                                                       public void clientError(ServerErrorBean error, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                                                                                           Log.e(TAG, (error.getDeveloperMessage() == null ? "Page share error" : "Page share error: " + error.getDeveloperMessage()));
                                                                                                       }

                                                                                                       @Override
                                                                                                       public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                                                                                           Log.e(TAG, "Page share server error");
                                                                                                       }

                                                                                                       @Override
                                                                                                       public void networkError(IOException e, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                                                                                           Log.e(TAG, "Page share network error: " + e.getMessage(), e);
                                                                                                       }

                                                                                                       @Override
                                                                                                       public void unexpectedError(Throwable t, ExtendedCallback<String> callback, boolean append, Bundle args) {
                                                                                                           Log.e(TAG, "Page share unexpected error: " + t.getMessage(), t);
                                                                                                       }
                                                                                                   }

                , false);
    }

    /**
     * Sends a "Quiz Action" event with the action, quiz id and quiz title, so mDataSource must be
     * loaded first. The map is filled by an instance initializer in an anonymous HashMap subclass.
     */
    protected void trackMixPanel(final String action) {
        Analytics.track(getContext(), "Quiz Action", new HashMap<String, String>() {{
            put("Action", action);
            put("ID", mDataSource.getId());
            put("Name", mDataSource.getQuizObject().getTitle());
        }}, true);
    }

    /**
     * Holds one ViewBuilder per row, header first. Each row view is built new from its builder by
     * buildView. add and clear notify the list so it redraws.
     */
    private class QuestionAdapter extends BaseAdapter {

        private List<ViewBuilder> builders;

        public QuestionAdapter() {
            this.builders = new ArrayList<>(0);
        }

        @Override
        public int getCount() {
            return this.builders.size();
        }

        @Override
        public Object getItem(int position) {
            return this.builders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewBuilder viewBuilder = (ViewBuilder) getItem(position);
            return viewBuilder.buildView(getContext());
        }

        public boolean add(ViewBuilder builder) {
            final boolean added = this.builders.add(builder);
            // ArrayList.add always returns true, so each add triggers a redraw.
            if (added) {
                notifyDataSetChanged();
            }
            return added;
        }

        public void clear() {
            this.builders.clear();
            notifyDataSetChanged();
        }
    }

}

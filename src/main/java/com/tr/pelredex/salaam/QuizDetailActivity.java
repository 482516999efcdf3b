/*
 * Hosts one quiz detail screen inside flContainerView and picks which fragment goes there:
 * QuizDetailFragment when the quiz is marked as taken, otherwise QuizDetailEditFragment. If the
 * launching extras already hold a full quiz object, the fragment is placed at once. If they hold
 * only an id, from a bookmark, an activity entry or an item info, the detail is fetched through
 * Retrofit and onResponse places the fragment. The activity is the request's own callback and its
 * progress dispatcher, laying a progress view and an error view with a reload button over the same
 * container.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.QuizzBean;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.v2.DetailQuiz;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.rest.model.v3.Bookmark;
import com.tr.pelredex.salaam.rest.model.v3.UserActivity;
import com.tr.pelredex.salaam.widgets.ProgressIndicatorDispatcher;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Displays a Quiz on a High Level
 * */
public class QuizDetailActivity extends BaseDetailActivity implements Callback<DetailQuiz[]>, ProgressIndicatorDispatcher {

    private static final String TAG = QuizDetailActivity.class.getName();
    /**
     * Holds the pending detail request, so onStop can cancel it and the reload button can clone
     * and resend it.
     */
    private Call<DetailQuiz[]> mCall;
    private View progressView;
    private View errorView;
    private ViewGroup flContainerView;
    /**
     * The fragment currently in the container; share tracking is forwarded to it, so it must
     * implement ShareTracker.
     */
    private Fragment fragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    protected String getActionEvent() {
        return "Quiz Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        ((ShareTracker) fragment).trackShared(mShareContentType, mShareContentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so the progress methods can add it to flContainerView and
        // remove it again as often as needed.
        progressView = getLayoutInflater().inflate(R.layout.progressbar, null);
        flContainerView = (ViewGroup) findViewById(R.id.flContainerView);

        //Checking Instances of incoming Intents:

        Bundle args = getIntent().getExtras();
        // position indexes into data_source_list and defaults to 0 when absent.
        int position = args.getInt("position", 0);
        Object item = args.getParcelableArrayList("data_source_list").get(position);

        // These types carry only a story id, so the full quiz must be fetched before either
        // fragment can be chosen.
        if (item instanceof Bookmark || item instanceof UserActivity || item instanceof ItemInfoImpl) {//--> ... from Bookmark or Activity, etc.
            StoryInfo si = ((StoryInfo) item);
            String quizId = si.getStoryId();
            loadData(quizId);
        } else {
            if (item instanceof DetailQuiz) {
                DetailQuiz dq = (DetailQuiz) item;
                //if quiz has taken back to check answers else go to edit details page
                fragment = dq.getQuizObject().hasTakenQuiz() ? new QuizDetailFragment() : new QuizDetailEditFragment();
            } else if (item instanceof QuizzBean) {
                QuizzBean qb = (QuizzBean) item;
                fragment = qb.hasTakenQuiz ? new QuizDetailFragment() : new QuizDetailEditFragment();
            }

            // The fragment gets the same extras, including the list and position, and reads the
            // quiz it shows from them.
            fragment.setArguments(args);
            mFragmentManager.beginTransaction()
                    .replace(R.id.flContainerView, fragment)
                    .commit();

        }
    }

    @Override
    protected void onStop() {
        // mCall stays null when the item arrived complete, because then no request was made.
        if (mCall != null)
            mCall.cancel();
        super.onStop();
    }

    /**
     * The overlay is shown before the request is enqueued, and onResponse or onFailure removes it;
     * the current user id is sent along with the quiz id.
     */
    private void loadData(String quizId) {
        showProgressIndicator();
        mCall = RestClient.getInstance().getQuizzService().getDetail(quizId, CustomerManager.getUserId());
        mCall.enqueue(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_gallery_detail, menu);
        getSupportActionBar().setHomeAsUpIndicator(isRTL? R.drawable.ic_arrow_forward_24dp: R.drawable.ic_arrow_back_24dp);
        return true;
    }

    @Override
    public void onResponse(Call<DetailQuiz[]> call, Response<DetailQuiz[]> response) {
        hideProgressIndicator();
        // A null or empty array counts as an error, and its reload button resends the same
        // request.
        if (response.body() == null || response.body().length == 0) {
            showError(response.message(), this, false);
            return;
        }
        Bundle args = getIntent().getExtras();
        // Only the first quiz of the array decides which fragment is shown.
        DetailQuiz dq = response.body()[0];
        // The fetched array replaces the incoming list, so the fragment receives DetailQuiz
        // entries, while position is kept from the original extras.
        args.putParcelableArrayList("data_source_list", new ArrayList<>(Arrays.asList(response.body())));
        fragment = dq.getQuizObject().hasTakenQuiz() ? new QuizDetailFragment() : new QuizDetailEditFragment();
        fragment.setArguments(args);
        mFragmentManager.beginTransaction()
                .replace(R.id.flContainerView, fragment)
                .commit();
    }

    @Override
    public void onFailure(Call<DetailQuiz[]> call, Throwable t) {
        hideProgressIndicator();
        showError(t.getMessage(), this, false);
    }

    @Override
    public void showProgressIndicator() {
        // Removing and then re-adding keeps a single copy of the overlay and places it above the
        // container's other children.
        if (progressView != null && flContainerView != null) {
            if (progressView.getParent() != null)
                flContainerView.removeView(progressView);

            flContainerView.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void hideProgressIndicator() {
        if (flContainerView != null)
            flContainerView.removeView(progressView);
    }

    @Override
    public boolean isProgressShowing() {
        // The overlay counts as showing exactly when it is attached to a parent.
        return progressView != null && progressView.getParent() != null;
    }

    protected void showError(String message, final Callback callback, final boolean append) {
        if (flContainerView == null) {
            Log.d(TAG, "showError: current Fragment is not added to Activity");
        } else {
            if (errorView == null) {
                errorView = getLayoutInflater().inflate(R.layout.error, null, true);
            }

            // Detaching first lets one error view be reused across repeated failures, since adding
            // a view that already has a parent throws.
            if (errorView.getParent() != null)
                ((ViewGroup) errorView.getParent()).removeView(errorView);

            hideProgressIndicator();

            TextView errorMessage = (TextView) errorView.findViewById(R.id.tvMessage);
            errorMessage.setTextColor(getResources().getColor(R.color.textColorBlack));

            // The children are hidden before the error view is added, so the error view itself
            // stays visible.
            for (int i = 0; i < flContainerView.getChildCount(); i++) {
                flContainerView.getChildAt(i).setVisibility(View.GONE);
            }

            flContainerView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            View btnRefresh = errorView.findViewById(R.id.btnReload);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCall != null) {
                        // A Retrofit call can run only once, so a clone is enqueued; if no request
                        // was ever made, tapping reload does nothing.
                        mCall = mCall.clone();
                        mCall.enqueue(callback);
                        hideError();
                        showProgressIndicator();
                    }
                }
            });
        }
    }

    /**
     * Removes the error view and makes every remaining child visible again, undoing the hiding
     * done in showError.
     */
    public void hideError() {
        if (flContainerView != null && errorView != null) {
            flContainerView.removeView(errorView);

            for (int i = 0; i < flContainerView.getChildCount(); i++) {
                flContainerView.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }
}

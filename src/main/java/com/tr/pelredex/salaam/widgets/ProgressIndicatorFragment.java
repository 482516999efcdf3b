/*
 * Base fragment that lays a progress view or an error view over the flContainerView child of its
 * layout and keeps the current request in mCall. onCreateView inflates the progress view once, and
 * showProgressIndicator and hideProgressIndicator attach and detach it. showError hides every
 * other child, shows the error layout and, outside list fragments, offers a reload that enqueues a
 * clone of mCall. hideError undoes the error state, and onDestroyView cancels a request that is
 * still running.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.widgets.search.SearchResultFragment;

public class ProgressIndicatorFragment<T> extends AnimationFragment implements ProgressIndicatorDispatcher {
    private static final String TAG = ProgressIndicatorFragment.class.getSimpleName();
    protected boolean isLoadingData = false;
    protected View progressView;
    protected ViewGroup mContainerWidget;
    protected ExtendedCallAdapter<T> mCall;
    private View errorView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent so it can be attached to the container on demand.
        progressView = layoutInflater.inflate(R.layout.progressbar, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the view still exists.
        cancelCall();
        super.onDestroyView();
    }

    /** Cancels mCall while it is still running. */
    protected void cancelCall() {
        if (mCall != null && mCall.isInvoking()) {
            mCall.cancel();
        }
    }

    protected ViewGroup getRootView() {
        return getView() != null ? (ViewGroup) getView().findViewById(R.id.flContainerView) : null;
    }

    @Override
    public void showProgressIndicator() {
        if (progressView != null) {
            ViewGroup container = getRootView();
            if (container != null) {

                // A view that already has a parent cannot be added again, so it is detached first
                // and then re-added on top of the other children.
                if (progressView.getParent() != null) {
                    container.removeView(progressView);
                }

                container.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void hideProgressIndicator() {
        ViewGroup container = getRootView();
        // Removing a view that is not attached leaves the container unchanged.
        if (container != null) {
            getRootView().removeView(progressView);
        }
    }

    @Override
    public boolean isProgressShowing() {
        // True only while the progress view is attached to a container.
        return progressView != null && progressView.getParent() != null;
    }

    protected void showError(String errorMessage, final ExtendedCallback<T> callback, final boolean append) {
        ViewGroup rootView = getRootView();
        if (isAdded() && rootView != null) {
            // The error layout is inflated once and reused for later errors.
            if (errorView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                errorView = layoutInflater.inflate(R.layout.error, null, true);
            }
            if (errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
            hideProgressIndicator();

            final TextView tvMessage = (TextView) errorView.findViewById(R.id.tvMessage);
            // White text inside SearchResultFragment, black text everywhere else.
            tvMessage.setTextColor((this instanceof SearchResultFragment) ? getResources().getColor(R.color.white) :
                    getResources().getColor(R.color.textColorBlack));

            // Children are hidden before the error view is added, so only the error view stays
            // visible.
            for (int i = 0; i < rootView.getChildCount(); i++) {
                rootView.getChildAt(i).setVisibility(View.GONE);
            }

            rootView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            View reload = errorView.findViewById(R.id.btnReload);

            // List fragments get no reload button.
            if (this instanceof BaseListFragment) {
                reload.setVisibility(View.GONE);
            } else {
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCall != null) {
                            // A clone replaces mCall and is enqueued with the same callback and
                            // append flag; the error then gives way to the progress view.
                            mCall = mCall.clone();
                            mCall.enqueue(callback, append);
                            hideError();
                            showProgressIndicator();
                        }
                    }
                });
            }
        } else {
            Log.d(TAG, "showError: current Fragment is not added to Activity");
        }
    }

    public void hideError() {
        if (getRootView() != null && errorView != null) {
            getRootView().removeView(errorView);
            // Every remaining child becomes VISIBLE, including any that were already hidden before
            // showError ran.
            for (int i = 0; i < getRootView().getChildCount(); i++) {
                getRootView().getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }
}

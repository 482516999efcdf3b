/*
 * Base for fragments that load a single object of type T. loadData only marks a load as running
 * and shows progress; the request itself is started elsewhere with this fragment as its
 * ExtendedCallback. success stores the response body. Every error callback clears isLoadingData,
 * hides progress and shows a message only while the fragment is attached. Each error callback also
 * tolerates a null response or a null error.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.util.Log;

import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;

import java.io.IOException;

import retrofit2.Response;

public abstract class ObjectLoaderFragment<T> extends ProgressIndicatorDispatcherFragment<T> implements ExtendedCallback<T> {

    private static final String TAG = ObjectLoaderFragment.class.getName();
    protected T mDataSource;

    public ObjectLoaderFragment() {
    }

    /**
     * Sets the busy flag and shows progress but sends nothing, so the request must be enqueued
     * after this call.
     */
    protected void loadData(Bundle args) {
        isLoadingData = true;
        showProgressIndicator();
    }

    @Override
    public void success(Response<T> response, boolean append, Bundle args) {
        isLoadingData = false;
        // Only stores the body. No view is updated here, and the body is stored even if the
        // fragment is detached.
        mDataSource = response.body();
        hideProgressIndicator();
    }

    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<T> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        if (isAdded()) {
            showError(response != null ? response.message() : "", callback, append);
        }
        Log.e(TAG, "unauthenticated, " + (response != null ? response.message() : ""));
    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<T> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        if (error != null && isAdded()) {
            showError(error.getUserMessage(), callback, append);
        }
        // A null error produces neither a message nor a log entry.
        if (error != null) {
            Log.e(TAG, "clientError, " + error.getDeveloperMessage());
        }
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<T> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        if (isAdded()) {
            showError(response != null ? response.message() : "", callback, append);
        }
        Log.e(TAG, "serverError, " + (response != null ? response.message() : ""));
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<T> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        if (isAdded()) {
            showError(e.getLocalizedMessage(), callback, append);
        }
        Log.e(TAG, "networkError", e);
    }

    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<T> callback, boolean append, Bundle args) {

        hideProgressIndicator();
        isLoadingData = false;
        if (isAdded()) {
            showError(t.getMessage(), callback, append);
        }
        Log.e(TAG, "unexpectedError", t);
    }
}

/*
 * Base callback with an empty success that sends each of the five error methods to one fail hook,
 * so subclasses can override just success and fail.
 */
package com.tr.pelredex.salaam.rest;

import android.os.Bundle;

import com.tr.pelredex.salaam.rest.model.ServerErrorBean;

import java.io.IOException;

import retrofit2.Response;

public class ExtendedCallBackImpl<T> implements ExtendedCallback<T> {
    @Override
    public void success(Response<T> response, boolean refresh, Bundle args) {

    }

    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<T> callback, boolean refresh, Bundle args) {
        // unauthenticated and serverError pass a null bean, so fail must accept null.
        fail(null, callback, refresh, args);
    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<T> callback, boolean refresh, Bundle args) {
        fail(error, callback, refresh, args);
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<T> callback, boolean refresh, Bundle args) {
        fail(null, callback, refresh, args);
    }

    @Override
    public void networkError(IOException error, ExtendedCallback<T> callback, boolean refresh, Bundle args) {
        // Network and unexpected errors carry only the exception text, as the last constructor
        // argument, with the other fields null.
        fail(new ServerErrorBean(null, null, null, error.toString()), callback, refresh, args);
    }

    @Override
    public void unexpectedError(Throwable throwable, ExtendedCallback<T> callback, boolean refresh, Bundle args) {
        fail(new ServerErrorBean(null, null, null, throwable.toString()), callback, refresh, args);
    }


    public void fail(ServerErrorBean error, ExtendedCallback<T> callback, boolean refresh, Bundle args) {

    }
}

package com.tr.pelredex.salaam.rest;

import android.os.Bundle;

import com.tr.pelredex.salaam.rest.model.ServerErrorBean;

import java.io.IOException;

import retrofit2.Response;

/**
 * Unified network {@link retrofit2.Callback} interface
 * <p/>
 * <i>Information:</i>
 * Its generalized interface for network {@link Exception} notifications allowing to reuse
 * common API's error processing logic directly in queued up callbacks.
 * <p/>
 * Supposes following as a list of allowed return code groups:
 * 200-299 - successful
 * 401 - unauthorized
 * 400 - 499 - bad request like request or response format such as unknown/unsupported data
 * 500 - 599 - unavailable service such as server unavailable, problem with DB or host list, etc...
 */
public interface ExtendedCallback<T> {
    /**
     * refresh and args are passed back exactly as they were given to enqueue.
     */
    void success(Response<T> response, boolean refresh, Bundle args);

    /**
     * The error methods also receive the callback itself, so an implementation can retry or
     * delegate using the same callback.
     */
    void unauthenticated(Response<?> response, ExtendedCallback<T> callback, boolean refresh, Bundle args);

    void clientError(ServerErrorBean error, ExtendedCallback<T> callback, boolean refresh, Bundle args);

    void serverError(Response<?> response, ExtendedCallback<T> callback, boolean refresh, Bundle args);

    void networkError(IOException exception, ExtendedCallback<T> callback, boolean refresh, Bundle args);

    void unexpectedError(Throwable throwable, ExtendedCallback<T> callback, boolean refresh, Bundle args);
}

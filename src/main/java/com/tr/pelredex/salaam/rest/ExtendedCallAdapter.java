/*
 * Wraps one Retrofit call and sorts its outcome by HTTP status into the ExtendedCallback methods,
 * passing the caller's refresh flag and Bundle through unchanged. enqueue sets an in-flight flag
 * that either Retrofit callback clears before notifying. Error bodies of 4xx replies are parsed
 * with the shared Retrofit instance's converter. clone gives a fresh adapter when a request has to
 * run again.
 */
package com.tr.pelredex.salaam.rest;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * ExtendedCall adapter (implementing ExtendedCall API's interface)
 * <p/>
 * It unifies function signatures across all client's API calls making possible to delegate processing
 * of {@link ExtendedCall}, {@link ExtendedCallback} objects easily in unified way.
 * <p/>
 */
public class ExtendedCallAdapter<T> implements ExtendedCall<T> {
    private static final String TAG = ExtendedCallAdapter.class.getSimpleName();

    private final Call<T> call;
    /**
     * True from enqueue until a Retrofit callback starts, and cleared before the ExtendedCallback
     * runs, so isInvoking() already reads false inside that callback.
     */
    private boolean isInvoking;


    public ExtendedCallAdapter(Call<T> call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        // A failing cancel is only logged as a warning, never rethrown to the caller.
        try {
            call.cancel();
        } catch (Exception e) {
            String TAG = "ExtendedCallAdapter";
            Log.w(TAG, "cancel");
        }
    }

    @Override
    public void enqueue(final ExtendedCallback<T> callback, final boolean refresh) {
        // Callbacks from this overload receive a null Bundle.
        enqueue(callback, refresh, null);
    }

    @Override
    public void enqueue(final ExtendedCallback<T> callback, final boolean refresh, final Bundle args) {
        isInvoking = true;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                final int code = response.code();
                isInvoking = false;
                // The 401 check comes before the general 4xx range, so 401 goes to unauthenticated
                // and not clientError; e.g. 404 reaches clientError, 503 serverError, 304
                // unexpectedError.
                if (code >= 200 && code < 300) {
                    callback.success(response, refresh, args);
                } else if (code == 401) {
                    callback.unauthenticated(response, callback, refresh, args);
                } else if (code >= 400 && code < 500) {
                    // Uses the converter the shared Retrofit instance holds for ServerErrorBean,
                    // so error bodies parse the same way as normal responses.
                    final Converter<ResponseBody, ServerErrorBean> errorConverter =
                            RestClient.getInstance().getRetrofitInstance().responseBodyConverter(ServerErrorBean.class, new Annotation[0]);
                    ServerErrorBean error;
                    try {
                        error = errorConverter.convert(response.errorBody());
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                        // If the body cannot be read or parsed, a bean is built from the code,
                        // headers and raw response text, with null parts becoming empty strings.
                        error = new ServerErrorBean(String.valueOf(code),
                                response.headers() == null ? "" : response.headers().toString(),
                                response.raw() == null ? "" : response.raw().toString(),
                                response.message());
                    }
                    callback.clientError(error, callback, refresh, args);
                } else if (code >= 500 && code < 600) {
                    callback.serverError(response, callback, refresh, args);
                } else {
                    callback.unexpectedError(new RuntimeException("Unexpected response " + response), callback, refresh, args);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                isInvoking = false;
                Log.w(TAG, "onFailure", t);
                // Connection and timeout failures arrive as IOException; any other throwable goes
                // to unexpectedError.
                if (t instanceof IOException) {
                    callback.networkError((IOException) t, callback, refresh, args);
                } else {
                    callback.unexpectedError(t, callback, refresh, args);
                }
            }
        });
    }

    @Override
    public ExtendedCallAdapter<T> clone() {
        // A Retrofit call runs only once, so re-running needs this copy; the new adapter starts
        // with isInvoking false.
        return new ExtendedCallAdapter<T>(call.clone());
    }

    public boolean isInvoking() {
        return this.isInvoking;
    }

    public boolean same(Call callN) {
        // Compares request URLs only, query included; method, headers and body are ignored, and
        // any null part makes the result false.
        return (call != null) &&
                (call.request() != null) &&
                (call.request().url() != null) &&
                (callN != null) &&
                (callN.request() != null) &&
                (call.request().url().equals(callN.request().url()));
    }

    public Call<T> getCall() {
        return call;
    }

    public boolean isExecuted() {
        return call != null && call.isExecuted();
    }
}

package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter SDK's Result, which no registry serves: the value a {@link Callback}
 * succeeds with.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

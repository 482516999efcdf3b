package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter SDK's TwitterException, which no registry serves: the failure a
 * {@link Callback} is told of.
 */
public class TwitterException extends RuntimeException {
}

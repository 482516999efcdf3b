package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter SDK's TwitterAuthToken, which no registry serves: a user's access
 * token and secret.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}

package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter SDK's TwitterSession, which no registry serves: a signed-in user's
 * token.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}

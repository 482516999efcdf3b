package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter SDK's TwitterAuthConfig, which no registry serves: the app's consumer
 * key and secret.
 */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}

package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

/**
 * Stand-in for the Twitter SDK's sign-in client, which no registry serves. Sign-in is not
 * rebuilt: {@link #authorize} hands back at once a session for this install's stand-in account
 * (a token and secret made once and kept in the preferences), and {@link #requestEmail} answers
 * with an address made from the session's token.
 */
public class TwitterAuthClient {

    private static final String PREFS = "twitter_auth_standin";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        String secret = prefs.getString(KEY_SECRET, null);
        if (token == null || secret == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            secret = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).putString(KEY_SECRET, secret).apply();
        }
        callback.success(new Result<>(new TwitterSession(new TwitterAuthToken(token, secret))));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        String user = session.getAuthToken().token;
        callback.success(new Result<>("user" + user.substring(0, Math.min(8, user.length())) + "@twitter.example"));
    }

    /**
     * Nothing to do: {@link #authorize} opens no sign-in screen, so no result comes back for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

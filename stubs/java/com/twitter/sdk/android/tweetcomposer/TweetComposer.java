package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.URL;

/**
 * Stand-in for the Twitter SDK's TweetComposer, which no registry serves: {@link Builder#show}
 * offers the text and link to the apps that take a plain-text share.
 */
public class TweetComposer {

    public static class Builder {

        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            StringBuilder tweet = new StringBuilder();
            if (text != null) {
                tweet.append(text);
            }
            if (url != null) {
                tweet.append(tweet.length() > 0 ? " " : "").append(url);
            }
            // Offers the plain-text share apps, unlike the Twitter SDK, which opens the Twitter
            // app or else its web intent.
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, tweet.toString());
            Intent chooser = Intent.createChooser(send, null);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }
}

/*
 * Runs Instagram's token sign-in in a WebView and hands the access token back to the starting
 * activity. The authorize page is loaded at start and by the reload button; the WebViewClient
 * toggles the progress and error views and watches each navigation. A redirect carrying the token
 * sets RESULT_OK with the token under "arg_token" and finishes; an error redirect shows a toast
 * and finishes without a result, so the caller gets RESULT_CANCELED.
 */
package com.tr.pelredex.salaam.rest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;

public class InstagramAuthActivity extends BaseActivity {

    // Static Vars
    private static final String TAG = InstagramAuthActivity.class.getSimpleName();
    private static final String INSTA_URL_PARAM_TOKEN = "access_token";
    private static final String FAILURE_URL = "https://www.app-host.example/failure";

    private View progressView;
    private View errorView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because the content view from getActivityLayout must already
        // be set; otherwise these are null and the show/hide helpers do nothing.
        progressView = findViewById(R.id.llLoading);
        errorView = findViewById(R.id.llError);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.sign_in);

        final WebView wb = (WebView) findViewById(R.id.wvContent);

        wb.getSettings().setJavaScriptEnabled(true);
        wb.setVerticalScrollBarEnabled(false);
        wb.setHorizontalScrollBarEnabled(false);
        // The cache is cleared so the sign-in page is fetched anew rather than from cache.
        wb.clearCache(true);
        wb.clearHistory();
        // The client must be set before the first loadUrl so the very first navigation already
        // passes through the interceptor and progress callbacks.
        setClient(this, wb);

        View btnRefresh = errorView.findViewById(R.id.btnReload);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideError();
                // Reload uses the same authorize address as the first load, so the two copies must
                // be kept in step.
                wb.loadUrl("https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://uat.app-host.example/connect/instagram&response_type=token");
            }
        });

        // Asking for a token response makes the provider put the token in the URL fragment of the
        // redirect, which shouldOverrideUrlLoading parses.
        wb.loadUrl("https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://uat.app-host.example/connect/instagram&response_type=token");
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_auth_insta;
    }

    private void setClient(final Activity act, WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start and hidden on finish or on a main-frame error.
                showProgressIndicator();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressIndicator();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The blank page replaces the browser's error page, so only the app's error view
                // shows. This overload also fires for failed subresources, which are ignored here.
                if (!request.isForMainFrame()) {
                    return;
                }
                view.loadUrl("about:blank");
                hideProgressIndicator();
                showError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The fragment carries the access token, so it is left out of the log
                Log.d(TAG, "URL : " + url.split("#")[0]);
                // Returning true for the redirect address stops the WebView from loading it; only
                // its URL is read.
                if (url.startsWith("https://uat.app-host.example/connect/instagram")) {
                    if (url.contains(INSTA_URL_PARAM_TOKEN)) {
                        // Takes everything after the marker, e.g. a URL ending
                        // "#access_token=abc123" yields "abc123".
                        final String accessToken = url.split("#access_token=")[1];
                        Log.d(TAG, "shouldOverrideUrlLoading, Instagram token received");
                        Intent i = new Intent();
                        i.putExtra("arg_token", accessToken);
                        // setResult must come before finish so the caller's onActivityResult sees
                        // RESULT_OK and the token.
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (url.contains("error_reason")) {
                        String errorMsg = "Authentication failed";
                        // An error redirect naming user_denied gets the more specific message; any
                        // other error keeps the generic one.
                        if (url.contains("user_denied")) {
                            errorMsg = "User denied access";
                        }
                        Toast.makeText(act, getString(R.string.common_connection_error) + "\n" + errorMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // A redirect with neither token nor error is still consumed, and the activity
                    // stays open on the current page.
                    return true;
                } else if (url.startsWith(FAILURE_URL)) {
                    finish();
                    return true;
                }
                // All other URLs, including Instagram's own login pages, use the default handling
                // and load inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void showProgressIndicator() {
        // The null checks let these helpers run even if the layout lacks the view.
        if (progressView != null)
            progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgressIndicator() {
        if (progressView != null)
            progressView.setVisibility(View.GONE);
    }

    public void showError() {
        if (errorView != null)
            errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        if (errorView != null)
            errorView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        // Grab menu id from item
        int menuItemId = item.getItemId();

        // Check menu id and perform necessary action
        switch(menuItemId) {
            case android.R.id.home:
                // Goes to the parent activity declared in the manifest; other items fall through
                // to BaseActivity.
                NavUtils.navigateUpFromSameTask(this);
                isHandled = true;
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }
}

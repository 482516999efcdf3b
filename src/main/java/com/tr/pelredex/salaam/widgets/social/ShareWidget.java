/*
 * A horizontal share bar that inflates five buttons and, on a click, hands the current text and
 * link to Facebook, e-mail, Twitter, WhatsApp or SMS, then logs the share to analytics. Callers
 * fill in the link, text and a story or deal through the setters, and the click handler reads
 * those fields each time it builds a share, so the values present at click time are the ones
 * shared. Intent-based shares launch from the hosting activity through
 * startActivityForBaseActivity.
 */
package com.tr.pelredex.salaam.widgets.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tr.pelredex.salaam.BaseDetailActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.DealObject;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.AnalyticsDataUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class ShareWidget extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ShareWidget.class.getSimpleName();
    private static final String COM_TWITTER_ANDROID = "com.twitter.android";
    private static final String COM_WHATSAPP = "com.whatsapp";

    /**
     * Both start empty rather than null, so the concatenations in createShareIntent and the SMS
     * branch still build text when a setter is never called.
     */
    private String sharedStoryUrl = "";
    private String sharedText = "";

    private View btnEmailShare;
    private View btnTwitterShare;
    private View btnSmsShare;
    private View btnWhatsappShare;
    private Button btnFbShare;
    private DetailStory story;
    private DealObject deal;

    public ShareWidget(Context context) {
        this(context, null);
    }

    public ShareWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initComponent();
    }

    /**
     * Attaching the inflated layout to this widget makes rootView the widget itself, so each
     * lookup searches the inflated children.
     */
    private void initComponent() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater hInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = hInflater.inflate(R.layout.social_sharing_widget, this, true);

        btnEmailShare = rootView.findViewById(R.id.btnEmailShare);
        btnEmailShare.setOnClickListener(this);
        btnTwitterShare = rootView.findViewById(R.id.btnTwitterShare);
        btnTwitterShare.setOnClickListener(this);
        btnSmsShare = rootView.findViewById(R.id.btnSmsShare);
        btnSmsShare.setOnClickListener(this);
        btnWhatsappShare = rootView.findViewById(R.id.btnWhatsappShare);
        btnWhatsappShare.setOnClickListener(this);
        btnFbShare = (Button)rootView.findViewById(R.id.btnFbShare);
        btnFbShare.setOnClickListener(this);
    }

    @NonNull
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String format = String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, format);
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText + "\n\n" + sharedStoryUrl);
        return shareIntent;
    }

    /**
     * Returns false only when the lookup throws NameNotFoundException.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void setSharedStoryUrl(String url) {
        this.sharedStoryUrl = url;
    }

    public void setStorySharedText(String text) {
        this.sharedText = text;
    }

    public void setStory(DetailStory story) {
        this.story = story;
    }

    public void setDeal(DealObject deal) {
        this.deal = deal;
    }

    @Override
    public void onClick(View view) {
        // Stays empty if the view is none of the five buttons, and that empty name still reaches
        // tracking.
        String shareApp = "";
        if(view.getId() == R.id.btnFbShare) {
            shareApp = "Facebook";
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(sharedText)
                    .setContentUrl(Uri.parse(sharedStoryUrl))
                    .build();
            ShareDialog shareDialog;
            final Context c = getContext();
            // ShareDialog needs an Activity, so any other context throws here before tracking
            // runs.
            if(c instanceof Activity) shareDialog = new ShareDialog((Activity)c);
            else {
                throw new IllegalArgumentException("unsupported context for FB ShareDialog");
            }
            shareDialog.show(content);
        } else if(view.getId() == R.id.btnEmailShare) {
            shareApp = "E-Mail";
            Intent shareIntent = createShareIntent();
            // The chooser titled with email2 lets the user pick the handling app.
            Intent mailIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.email2));
            startActivityForBaseActivity(mailIntent);
        } else if (view.getId() == R.id.btnTwitterShare) {
            shareApp = "Twitter";
            // Without the Twitter app, TweetComposer builds the tweet instead, and a link that
            // java.net.URL cannot parse is only logged, so nothing is shown.
            if(isAppInstalled(COM_TWITTER_ANDROID)) {
                Intent shareIntent = createShareIntent();
                shareIntent.setPackage(COM_TWITTER_ANDROID);
                startActivityForBaseActivity(shareIntent);
            } else {
                try {
                    TweetComposer.Builder builder = new TweetComposer.Builder(getContext())
                            .text(sharedText)
                            .url(new URL(sharedStoryUrl));
                    builder.show();
                } catch (MalformedURLException | NullPointerException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else if(view.getId() == R.id.btnWhatsappShare) {
            shareApp = "WhatsApp";
            Intent shareIntent = createShareIntent();
            // When WhatsApp is missing, the prepared send intent goes unused and the user is sent
            // to its market listing.
            if(isAppInstalled(COM_WHATSAPP)) {
                shareIntent.setPackage(COM_WHATSAPP);
                startActivityForBaseActivity(shareIntent);
            } else {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + COM_WHATSAPP)); // You need to Install Whatsapp
                startActivityForBaseActivity(marketIntent);
            }
        } else if(view.getId() == R.id.btnSmsShare) {
            shareApp = "SMS";
            // The body goes in the sms_body extra of a VIEW intent on a bare sms: URI, with a
            // single newline between text and link.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("sms_body", sharedText + "\n" + sharedStoryUrl);
            smsIntent.setData(Uri.parse("sms:"));
            startActivityForBaseActivity(smsIntent);
        }
        // A story takes precedence over a deal; for a deal the third value is the on_sale string
        // or empty.
        if(story != null) {
            Map<String, String> shareParameters = AnalyticsDataUtil.getCommonParameters("Share", story, story.getCategoryName(), shareApp);
            Analytics.track(getContext(), "Store Action", shareParameters, true);
        } else if (deal != null) {
            Map<String, String> shareParameters = AnalyticsDataUtil.getCommonParameters("Share", deal,
                                        deal.getOnSale() ? getResources().getString(R.string.on_sale) : "",
                                        shareApp);
            Analytics.track(getContext(), "Store Action", shareParameters, true);
        }
    }

    /**
     * Uses startActivityForResult with request code 1111; when no app handles the intent the
     * exception is logged and swallowed, so onClick continues to tracking.
     */
    private void startActivityForBaseActivity(Intent intent) {
        final BaseDetailActivity context = (BaseDetailActivity)getContext();
        try {
            context.startActivityForResult(intent, 1111);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}

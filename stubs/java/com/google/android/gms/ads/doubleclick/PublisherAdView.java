package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's PublisherAdView, which is not rebuilt: an empty light-grey box
 * marked "Ad".
 */
public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        this(context, null);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(0xFF999999);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

/*
 * Shows a follow-us screen with three social icons. Each click logs an analytics event, then tries
 * to open the profile in the matching native app through a VIEW intent restricted to that app's
 * package. If no activity resolves, it falls back to the public web page. The drawer entry name
 * comes from the "arg_page_id" argument and is reported to the host activity's
 * DrawerSelectionListener on resume and on back-stack resume, so the host activity must implement
 * that interface.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromLeftTransition;

import java.util.HashMap;
import java.util.List;

public class FollowUsFragment extends AnimationFragment implements View.OnClickListener, BackStateListener {

    private View ivFB;
    private View ivTwitter;
    private View ivInstagram;
    private String pageName;

    public FollowUsFragment() {
    }

    @Override
    public void makeAnimation(Bundle savedInstanceState) {
        super.makeAnimation(savedInstanceState);
        // The 300 ms slide-in from the left is set only on KitKat and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            EnterFromLeftTransition slideTransition = new EnterFromLeftTransition();
            slideTransition.setDuration(300L);
            this.setEnterTransition(slideTransition);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments pageName stays null, and updateDrawerSelection then does nothing.
            pageName = bundle.getString("arg_page_id");
        }
        View v = inflater.inflate(R.layout.fragment_follow_us, null);
        ivFB = v.findViewById(R.id.ivFB);
        ivTwitter = v.findViewById(R.id.ivTwitter);
        ivInstagram = v.findViewById(R.id.ivInstagram);
        ivFB.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
        ivInstagram.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFB:
                // setPackage limits resolution to that single app, so the availability check below
                // tells whether that app can handle the link.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1234567890123456"));
                i.setPackage("com.facebook.katana");
                // Logs one property, "Follow", naming the chosen network, through an anonymous
                // HashMap subclass.
                Analytics.track(getContext(), "Follow Us Action", new HashMap<String, String>() {{
                    put("Follow", "Facebook");
                }}, true);
                // Checking first avoids ActivityNotFoundException when the app is not installed;
                // the plain web URL is opened instead.
                if (isIntentAvailable(getContext(), i)) {
                    startActivity(i);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany/")));
                }
                break;
            case R.id.ivTwitter:
                Analytics.track(getContext(), "Follow Us Action", new HashMap<String, String>() {{
                    put("Follow", "Twitter");
                }}, true);
                // Reuses the variable i declared in the first case, which stays in scope for the
                // whole switch.
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1234567890"));
                i.setPackage("com.twitter.android");
                if (isIntentAvailable(getContext(), i)) {
                    startActivity(i);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Example_Company")));
                }
                break;
            case R.id.ivInstagram:
                Analytics.track(getContext(), "Follow Us Action", new HashMap<String, String>() {{
                    put("Follow", "Instagram");
                }}, true);
                // An https link restricted to the app's package, so the app is used only if it
                // resolves that link; otherwise the plain profile page URL is opened.
                Uri uri = Uri.parse("https://www.instagram.com/_u/examplecompany/");
                i = new Intent(Intent.ACTION_VIEW, uri);
                i.setPackage("com.instagram.android");
                if (isIntentAvailable(getContext(), i)) {
                    startActivity(i);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecompany/")));
                }
                break;
        }
    }

    /**
     * Returns true when at least one activity matches with MATCH_DEFAULT_ONLY, which limits the
     * match to activities that an implicit startActivity can select.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDrawerSelection();
    }

    public void updateDrawerSelection() {
        // The cast throws ClassCastException if the host activity does not implement
        // DrawerSelectionListener; a detached fragment yields null and is skipped.
        DrawerSelectionListener dsl = (DrawerSelectionListener)getActivity();
        if(dsl != null && !TextUtils.isEmpty(pageName)) {
            dsl.onSelect(pageName);
        }
    }

    /**
     * Runs when this fragment comes back from the back stack, and highlights its drawer entry
     * again just as onResume does.
     */
    @Override
    public void onResumeBackstack() {
        updateDrawerSelection();
    }

    @Override
    public void onPauseBackstack() {

    }
}

/*
 * Base for the app's activities. It applies the saved language before inflating the layout,
 * records right-to-left direction in a static flag, sets up a toolbar whose navigation button acts
 * as back, and relays back stack changes to fragments implementing BackStateListener. It also
 * manages a local reminder alarm across activities through the static paused flag and the
 * main-thread handler: pausing schedules a delayed check, and resuming cancels the alarm and
 * clears the flag. Subclasses supply their layout through getActivityLayout, and that layout must
 * contain a Toolbar with id toolbar.
 */
package com.tr.pelredex.salaam;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.support.LocalAlarmManager;

import java.util.Locale;

import net.hockeyapp.android.CrashManager;

public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Static, so it holds the direction found by whichever activity was created last.
     */
    public static boolean isRTL;

    protected FragmentManager mFragmentManager;
    protected Toolbar toolbar;

    protected boolean activityPaused = false;
    private final static Handler pauseHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every instance, so one activity's pause can be cancelled by the next activity's
     * onCreate or onResume.
     */
    private static boolean paused = false;
    private final Runnable checkPausedRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 400 ms after a pause. If no activity has resumed in the meantime, paused is
            // still true and the reminder alarm is reset, provided the push_on_off preference is
            // on (default true).
            activityPaused = paused;
            Log.d(TAG, "checkPausedRunnable, paused: " + activityPaused);
            boolean remindMe = MySalaamApplication.getPreference("push_on_off", true);
            if (activityPaused && remindMe)
                //  need to reset the timer here
                LocalAlarmManager.reset(BaseActivity.this, 609728975);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //  load preference language or default otherwise
        String lang = MySalaamApplication.getPreference("language", null);
        // The locale is applied before super.onCreate and setContentView so the layout is inflated
        // with the chosen language's resources; an empty or missing preference keeps the system
        // locale.
        if (!TextUtils.isEmpty(lang)) {
            Locale locale = new Locale(lang);
            updateLocale(locale);
        }

        super.onCreate(savedInstanceState);

        paused = false;

        Configuration config = getResources().getConfiguration();
        // Layout direction needs API 17, so earlier versions are always treated as left-to-right.
        isRTL = (Build.VERSION.SDK_INT >= 17) && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

        setContentView(getActivityLayout());

        //  in case an alarm timer is still set
        LocalAlarmManager.cancel(this, 609728975);

        //  disable logging from Picasso
        Picasso picasso = Picasso.with(BaseActivity.this);
        picasso.setLoggingEnabled(false);

        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);

        // setupToolbar must come before the getSupportActionBar calls, which rely on the toolbar
        // being set as the action bar.
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void updateLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // setLocale exists from API 17; older versions assign the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        Resources res = getBaseContext().getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public abstract int getActivityLayout();

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public Toolbar getToolbar() {
        // Sets up the toolbar lazily for callers that ask before onCreate has done so.
        if (toolbar == null) {
            setupToolbar();
        }
        return toolbar;
    }

    //  handle backstack changes, try to handle sort of pause/resume logic
    @Override
    public void onBackStackChanged() {
        Log.d(TAG, "onBackStackChanged");

        if (mFragmentManager != null) {
            // The top entry's name is looked up as a fragment tag, so only fragments added under a
            // back stack name equal to their tag receive these calls. Example: with entries A then
            // B, B is resumed and A is paused.
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                //  need to send a resume method to the latest fragment
                String tagResume = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();

                //  check if need to pause something?
                String tagPause = null;
                Fragment fPause = null;
                if (mFragmentManager.getBackStackEntryCount() > 1) {
                    tagPause = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 2).getName();
                    fPause = mFragmentManager.findFragmentByTag(tagPause);
                }

                Fragment fResume = mFragmentManager.findFragmentByTag(tagResume);
                if (fResume instanceof BackStateListener) {
                    Log.d(TAG, "onBackStackChanged, resume: " + tagResume);
                    ((BackStateListener) fResume).onResumeBackstack();
                }

                if (fPause instanceof BackStateListener) {
                    Log.d(TAG, "onBackStackChanged, pause: " + tagPause);
                    ((BackStateListener) fPause).onPauseBackstack();
                }
            } else {
                //  no backstack entries: call resume on the fragments attached to this activity
                if (mFragmentManager.getFragments().size() > 0) {
                    // With an empty back stack, every attached fragment that implements the
                    // listener is resumed, as happens after the last entry is popped.
                    for (Fragment f : mFragmentManager.getFragments()) {
                        if (f instanceof BackStateListener) {
                            Log.d(TAG, "onBackStackChanged, for fragment: " + f.getTag());
                            ((BackStateListener) f).onResumeBackstack();
                        }
                    }
                }
            }
        }
    }

    //  catch failures to start an activity
    @Override
    public void startActivity(Intent intent) {
        View content = null;
        // The content view is fetched first so the Snackbar has an anchor; an
        // ActivityNotFoundException shows a message, while any other exception is only logged.
        try {
            content = findViewById(android.R.id.content);
            super.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Log.w(TAG, "startActivity", anf);
            if (content != null)
                Snackbar.make(content, R.string.cannot_find_activity, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.w(TAG, "startActivity", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        //  check the paused state after a delay of 400ms
        pauseHandler.postDelayed(checkPausedRunnable, 400);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //  in case an alarm timer is still set
        LocalAlarmManager.cancel(this, 609728975);

        // Removes only this instance's pending check; a check queued by another activity still
        // runs, but it sees paused reset to false here.
        pauseHandler.removeCallbacks(checkPausedRunnable);
        paused = false;

        checkForCrashes();
    }

    //  Crash manager for HockeyApp
    private void checkForCrashes() {
        CrashManager.register(this);
    }

}

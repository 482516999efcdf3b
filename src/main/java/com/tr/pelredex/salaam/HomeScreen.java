/*
 * HomeScreen hosts the main tab fragment in the container view and routes each incoming intent.
 * Deep links are tried first, then push notification intents, then a serialized section that
 * pushes a list page, and otherwise a login or logout snackbar. The launch intent gets the full
 * routing only on a first start with no tab fragment; every other creation path only tries deep
 * linking. A static helper hides the soft keyboard with a cached window token, and location
 * permission results are passed on to the geolocation handler.
 */
package com.tr.pelredex.salaam;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tr.pelredex.salaam.fcm.MySalaamFirebaseMessagingService;
import com.tr.pelredex.salaam.support.DeepLinking;
import com.tr.pelredex.salaam.support.GeolocationHandler;
import com.tr.pelredex.salaam.widgets.Section;

public class HomeScreen extends DrawerActivity {

    private static final String TAG = HomeScreen.class.getName();
    private static final String TAB_FRAGMENT = "tab_fragment";
    /**
     * Static, so it is shared by every caller and instance; hideSoftInput keeps the last non-null
     * token here and reuses it when later given null.
     */
    private static IBinder SOFT_INPUT_APP_WINDOW_TOKEN;

    public static void hideSoftInput(Context context, IBinder appWindowToken,
                                     int inputMethodManagerFlags) {
        // A null token falls back to the one cached by an earlier call; if no call ever passed a
        // token, null is used.
        SOFT_INPUT_APP_WINDOW_TOKEN = appWindowToken != null ? appWindowToken : SOFT_INPUT_APP_WINDOW_TOKEN;
        // Only HIDE_IMPLICIT_ONLY (1), HIDE_NOT_ALWAYS (2) or 0 pass through; anything else
        // becomes 0. For example, 1 | 2 = 3 matches none of them and is sent as 0.
        inputMethodManagerFlags = inputMethodManagerFlags != InputMethodManager.HIDE_IMPLICIT_ONLY
                && inputMethodManagerFlags != InputMethodManager.HIDE_NOT_ALWAYS
                && inputMethodManagerFlags != 0
                ? 0
                : inputMethodManagerFlags;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(SOFT_INPUT_APP_WINDOW_TOKEN, inputMethodManagerFlags);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the window gains focus, and the layout is not resized or
        // panned for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Created on every onCreate but only committed in the first three branches; when restoring
        // with an existing fragment, the restored one is kept.
        TabFragment tabFragment = new TabFragment();

        // Only a fresh start with no tab fragment runs the full onNewIntent routing on the launch
        // intent; the other cases only attempt deep linking.
        if (savedInstanceState == null && getTabFragment() == null) {
            mFragmentManager.beginTransaction().replace(R.id.flContainerView, tabFragment, TAB_FRAGMENT).commit();
            onNewIntent(getIntent());
        } else if (savedInstanceState == null && getTabFragment() != null) {
            mFragmentManager.beginTransaction().replace(R.id.flContainerView, tabFragment, TAB_FRAGMENT).commit();
            DeepLinking.handleIntentForDeepLinking(this, getIntent());
        } else if (savedInstanceState != null && getTabFragment() == null) {
            mFragmentManager.beginTransaction().replace(R.id.flContainerView, tabFragment, TAB_FRAGMENT).commit();
            DeepLinking.handleIntentForDeepLinking(this, getIntent());
        } else {
            DeepLinking.handleIntentForDeepLinking(this, getIntent());
        }


    }

    /**
     * Looks the fragment up by tag, so it returns null until a commit with TAB_FRAGMENT has
     * actually executed, because commit() only schedules the transaction.
     */
    public TabFragment getTabFragment() {
        return (TabFragment) getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENT);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep link handling takes precedence over push, section and login handling.
        if (DeepLinking.handleIntentForDeepLinking(this, intent)) return;// return if we have some deep link data

        // A null intent or one without extras yields an empty bundle, so the flags read false, the
        // section is null and nothing further happens.
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // Push handling runs only when the flag is set; if the handler returns false, routing
        // continues to the section checks.
        if (extras.getBoolean("isPushNotification") &&
                MySalaamFirebaseMessagingService.handleIntentForPushNotification(HomeScreen.this, intent))
            return; // return if this is a push intent and it has been processed

        Section section = (Section) extras.getSerializable("arg_section");
        if (section != null) {
            FragmentManager fm = getSupportFragmentManager();
            boolean isSectionAddedLater = false;
            String popName = "";
            // The name of the top back stack entry is compared with the page about to be pushed,
            // so a page of the same type is popped before the new one is added.
            if (fm.getBackStackEntryCount() > 0) {
                isSectionAddedLater = true;

                FragmentManager.BackStackEntry backStackEntryAt = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
                popName = backStackEntryAt.getName();
            }

            // Sections not listed here fall through and nothing is shown.
            switch (section) {
                case SALAAM_PICKS:
                case ALSO_IN_THE_NEWS:
                case TRENDING:
                case PHOTO_GALLERIES:
                case TOP_LISTS:
                case VIDEOS:
                    // For example, if the top entry's name equals BASE_LIST's page name ignoring
                    // case, it is popped and the new list replaces it, so these lists do not pile
                    // up on the stack.
                    if (isSectionAddedLater && PageFragmentType.BASE_LIST.getPageName().equalsIgnoreCase(popName)) {
                        fm.popBackStack();
                    }
                    if (mDrawerFragment.isDrawerOpen(GravityCompat.END)) {
                        mDrawerFragment.closeDrawer(GravityCompat.END);
                    }
                    PageFragmentType.BASE_LIST.instantiate(HomeScreen.this, R.id.flContainerView, section, extras);
                    break;
                case REACTIONS:
                    if (isSectionAddedLater && PageFragmentType.REACTION_LIST.getPageName().equalsIgnoreCase(popName)) {
                        fm.popBackStack();
                    }
                    if (mDrawerFragment.isDrawerOpen(GravityCompat.END)) {
                        mDrawerFragment.closeDrawer(GravityCompat.END);
                    }
                    PageFragmentType.REACTION_LIST.instantiate(HomeScreen.this, R.id.flContainerView, section, extras);
                    break;
                // Any top entry is popped here whatever its name, and the end drawer is left as it
                // is.
                case BROWSE_DEALS:
                    if (isSectionAddedLater) {
                        fm.popBackStack();
                    }
                    PageFragmentType.BROWSE_DEALS.instantiate(HomeScreen.this, R.id.flContainerView, section, extras);
                    break;
            }
        } else if (extras.getBoolean("arg_logged_out", false)) {
            View view = findViewById(R.id.flContainerView);
            // The snackbar needs the container view as its anchor.
            if (view != null) Snackbar.make(view, R.string.logged_out, Snackbar.LENGTH_LONG).show();
        } else if (extras.getBoolean("arg_logged_in", false)) {
            Snackbar.make(findViewById(R.id.flContainerView), R.string.login_successful, Snackbar.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the low 8 bits of the request code are compared, so 35 and 291 (0x123 & 0xFF = 35)
        // both match. The permissions must be exactly fine then coarse, and granting either one
        // (PERMISSION_GRANTED is 0) reports true. Any other result reports false.
        GeolocationHandler.getInstance().confirmPermissionsRequest((requestCode & 255) == 35
                && permissions.length == 2
                && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                && permissions[1].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                && (grantResults[0] == 0
                || grantResults[1] == 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes and whether the returned intent carried extras.
        Log.d(TAG, new StringBuilder("OnActivityResult callback riced by Intent[REQ#")
                .append(String.valueOf(requestCode))
                .append("] is finished with [RES#")
                .append(String.valueOf(resultCode))
                .append("] ")
                .append(data != null && data.getExtras() != null ? " <<< + EXTRAS " : "")
                .toString());
    }
}

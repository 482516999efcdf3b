/*
 * Routes taps on section headers, list items, drawer menu entries, reactions and lifestyle
 * categories to the matching screen, either by starting an Activity with extras under the ARG_*
 * keys or by placing a PageFragmentType fragment into R.id.flContainerView. The click entry points
 * share one static timestamp, mLastActionTime, and drop a call that arrives less than 1000 ms
 * after the previous accepted one. onDrawerItemClick resolves a menu item to a Section and
 * delegates to onHeaderClick, onItemClick, onReactionClick or onCategoryClick, zeroing the
 * timestamp first so the nested call is not rejected by the same debounce.
 */
package com.tr.pelredex.salaam.widgets;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.facebook.login.LoginManager;
import com.tr.pelredex.salaam.AITNDetailActivity;
import com.tr.pelredex.salaam.DealCategory;
import com.tr.pelredex.salaam.GalleryDetailActivity;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.IslamicSitesActivity;
import com.tr.pelredex.salaam.LogYourIslamicActActivity;
import com.tr.pelredex.salaam.LoginActivity;
import com.tr.pelredex.salaam.PageFragmentType;
import com.tr.pelredex.salaam.ProductDetailActivity;
import com.tr.pelredex.salaam.QuizDetailActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.SalaamPicksDetailActivity;
import com.tr.pelredex.salaam.SavedStoryDetailActivity;
import com.tr.pelredex.salaam.StoreProfileActivity;
import com.tr.pelredex.salaam.TabFragment;
import com.tr.pelredex.salaam.TextActivity;
import com.tr.pelredex.salaam.TopListDetailActivity;
import com.tr.pelredex.salaam.TrendingDetailActivity;
import com.tr.pelredex.salaam.VideoDetailActivity;
import com.tr.pelredex.salaam.commentary.CommentaryActivity;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.constants.Reaction;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.profile.ProfileActivity;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.tools.EventsActivity;
import com.tr.pelredex.salaam.tools.EventsCoursesDetailActivity;
import com.tr.pelredex.salaam.tools.GlossaryActivity;
import com.tr.pelredex.salaam.tools.PrayerActivity;
import com.tr.pelredex.salaam.tools.ZakatCalculatorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the debounce timestamp is shared by every caller in the process.
 */
public class ActionHandler {
    private static final String TAG = ActionHandler.class.getSimpleName();
    /**
     * Extra keys for the Bundles built here and by callers; ARG_PIVOT_X and ARG_PIVOT_Y carry the
     * tap position as floats.
     */
    public static final String ARG_LIST = "isList";
    public static final String ARG_POSITION = "position";
    public static final String ARG_PIVOT_X = "pivotX";
    public static final String ARG_PIVOT_Y = "pivotY";
    public static final String ARG_LOGGED_IN = "arg_logged_in";
    public static final String ARG_LOGGED_OUT = "arg_logged_out";
    public static final String ARG_SECTION = "arg_section";
    public static final String ARG_PAGE_ID = "arg_page_id";
    public static final String ARG_DETAIL_LOAD_MORE_CALL = "arg_detail_load_more_call";
    public static final String ARG_DATA_SOURCE = "data_source";
    public static final String ARG_DATA_SOURCE_LIST = "data_source_list";
    public static final String ARG_CATEGORY = "arg_category";
    public static final String ARG_USER_ID = "arg_user_id";
    public static final String ARG_USER_CURR = "arg_user_curr";

    /**
     * SystemClock.elapsedRealtime value in milliseconds of the last accepted click; setting it to
     * 0 makes the next click pass the 1000 ms check.
     */
    private static long mLastActionTime;

    public static void onHeaderClick(final Activity activity, final Section section, final int dx, final int dy) {
        onHeaderClick(activity, section, dx, dy, false);
    }

    /**
     * Delegates with a fresh Bundle, so the pivot coordinates are the only extras the target
     * receives.
     */
    public static void onHeaderClick(final Activity activity, final Section section, final int dx, final int dy, boolean replacePrev) {
        onHeaderClick(activity, section, new Bundle(), dx, dy, replacePrev);
    }

    public static void onHeaderClick(final Activity activity, final Section section, Bundle args, final int dx, final int dy, boolean replacePrev) {
        // Abort if needed
        if ((SystemClock.elapsedRealtime() - mLastActionTime) < 1000) {
            return;
        }

        // The timestamp is set before the switch, so even a section with no case counts as an
        // accepted click and blocks others for the next second.
        mLastActionTime = SystemClock.elapsedRealtime();

        // dx and dy become float pivot coordinates; the drawer paths pass 0, 0.
        args.putFloat(ARG_PIVOT_X, dx);
        args.putFloat(ARG_PIVOT_Y, dy);

        // The list sections through TRENDING honour replacePrev; REACTIONS and the fragment
        // sections from PROFILE_EDIT on always pass true for that argument.
        switch (section) {
            case SALAAM_PICKS:
            case ALSO_IN_THE_NEWS:
            case PHOTO_GALLERIES:
            case TOP_LISTS:
                PageFragmentType.BASE_LIST.instantiate(activity, R.id.flContainerView, section, args, true, replacePrev);
                break;
            case QUIZ:
                PageFragmentType.QUIZ_LIST.instantiate(activity, R.id.flContainerView, section, args, true, replacePrev);
                break;
            case TRENDING:
                PageFragmentType.TRENDING_BASE_LIST.instantiate(activity, R.id.flContainerView, section, args, true, replacePrev);
                break;
            case REACTIONS:
                PageFragmentType.REACTION_LIST.instantiate(activity, R.id.flContainerView, section, args, true, true);
                break;
            case PROFILE:
                // Profile and commentary are separate Activities; CLEAR_TOP clears any activities
                // above an existing instance in the task, and args is copied in as extras.
                final Intent intent = new Intent(activity, ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(args);
                activity.startActivity(intent);
                break;
            case COMMENTARY:
                Intent commentIntent = new Intent(activity, CommentaryActivity.class);
                commentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                commentIntent.putExtras(args);

                // Scene transition options need API 21; Utility.getActivity supplies the Activity
                // they are built from, and older devices get a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.startActivity(commentIntent, ActivityOptions.makeSceneTransitionAnimation(Utility.getActivity(activity)).toBundle());
                } else {
                    activity.startActivity(commentIntent);
                }
                break;
            case PROFILE_EDIT:
                PageFragmentType.PROFILE_EDIT.instantiate(activity, R.id.flContainerView, section, args, true, true);
                break;
            case ON_SALE:
                PageFragmentType.ON_SALE.instantiate(activity, R.id.flContainerView, section, args, true, true);
                break;
            case FEATURED:
                PageFragmentType.FEATURED.instantiate(activity, R.id.flContainerView, section, args, true, true);
                break;
            case BROWSE_STORES:
                PageFragmentType.BROWSE_STORES.instantiate(activity, R.id.flContainerView, section, args, true, true);
                break;
            case BROWSE_DEALS:
                PageFragmentType.BROWSE_DEALS.instantiate(activity, R.id.flContainerView, section, args, true, true);
                break;
            case VIDEOS:
                PageFragmentType.VIDEOS.instantiate(activity, R.id.flContainerView, section, args, true, true);
                break;
            // Sections not listed open nothing.
            default:
                break;
        }
    }

    public static void onItemClick(Section section, View view, int position, List<? extends Parcelable> data, boolean fromList) {
        ActionHandler.onItemClick(section, view, position, data, new Bundle(), fromList);
    }

    public static void onItemClick(Section section, View view, int position, List<? extends Parcelable> data, Bundle bundle, boolean fromList) {
        // The clicked view's on-screen position becomes the pivot, and the Context for starting
        // the screen comes from the view.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ActionHandler.onItemClick(section, view.getContext(), location, position, data, bundle, fromList);
    }

    /* Starts the detail screen for an item clicked in a list or on a card.
    * For reactions, an item clicked from a list opens AITNDetailActivity,
    * otherwise the reaction list is shown.
    * */
    public static void onItemClick(Section section, Context context, int[] location, int position, List<? extends Parcelable> data, Bundle bundle, boolean fromList) {
        // Abort if needed
        if ((SystemClock.elapsedRealtime() - mLastActionTime) < 1000) {
            return;
        }

        mLastActionTime = SystemClock.elapsedRealtime();

        // A null location falls back to {0, 0}, so the pivot extras are always written.
        if (location == null) {
            location = new int[2];
        }

        Intent intent = null;

        // A null bundle is replaced; the drawer's TOOLS path relies on this because it passes
        // null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putFloat(ARG_PIVOT_X, location[0]);
        bundle.putFloat(ARG_PIVOT_Y, location[1]);
        bundle.putInt(ARG_POSITION, position);
        bundle.putBoolean(ARG_LIST, fromList);
        // The list is cast to ArrayList, so callers must pass an ArrayList; a null list stores
        // null under the key.
        bundle.putParcelableArrayList(ARG_DATA_SOURCE_LIST, (ArrayList<Parcelable>) data);
        // Section is an enum, so it is stored as a Serializable.
        bundle.putSerializable(ARG_SECTION, section);

        Log.d(TAG, section.toString() + ": position=" + position);
        // Each case only picks the target Activity and adds section-specific extras; the start
        // itself happens once after the switch.
        switch (section) {
            case SALAAM_PICKS:
                intent = new Intent(context, SalaamPicksDetailActivity.class);
                break;
            case ALSO_IN_THE_NEWS:
                intent = new Intent(context, AITNDetailActivity.class);
                break;
            case PHOTO_GALLERIES:
                intent = new Intent(context, GalleryDetailActivity.class);
                break;
            case TOP_LISTS:
            case PUBLICATIONS:
                intent = new Intent(context, TopListDetailActivity.class);
                break;
            case QUIZ:
                intent = new Intent(context, QuizDetailActivity.class);
                break;
            case TRENDING:
                intent = new Intent(context, TrendingDetailActivity.class);
                break;
            case REACTIONS:
                // From a list the reaction item opens AITNDetailActivity; otherwise position is
                // stored as the reaction index and the reaction list fragment is placed in the
                // container, leaving intent null so the method returns before starting anything.
                if (fromList) {
                    intent = new Intent(context, AITNDetailActivity.class);
                } else {
                    bundle.putInt("reaction", position);//TODO: replace with enum key!!
                    PageFragmentType.REACTION_LIST.instantiate(Utility.getActivity(context), R.id.flContainerView, section, bundle, true, true);
                }
                break;
            case PROFILE:
                // The profile owner id is the first data item's story id, and only when that item
                // is an ItemInfoImpl; otherwise ProfileActivity gets no ARG_USER_ID.
                if (data != null && data.size() > 0) {
                    Parcelable parcelable = data.get(0);
                    if (parcelable instanceof ItemInfoImpl) {
                        bundle.putString(ARG_USER_ID, ((ItemInfoImpl) parcelable).getStoryId());
                    }
                }
                intent = new Intent(context, ProfileActivity.class);
                break;
            case ON_SALE:
            case FEATURED:
            case BROWSE_DEALS:
            case TOP_RATED:
            case RECENTLY_VIEWED:
                // All product-list sections share one product detail screen, which receives the
                // same position and data extras.
                intent = new Intent(context, ProductDetailActivity.class);
                break;
            case BROWSE_STORES:
                intent = new Intent(context, StoreProfileActivity.class);
                break;
            case VIDEOS:
                intent = new Intent(context, VideoDetailActivity.class);
                break;
            case SAVED_ITEMS:
                intent = new Intent(context, SavedStoryDetailActivity.class);
                break;
            case ISLAMIC_LOG:
                // Logging an act needs a signed-in user; others see the CustomerManager dialog and
                // nothing is started. If no Activity is found for the Context, intent stays null
                // and the null check below returns.
                if (CustomerManager.isUserLoggedIn()) {
                    intent = new Intent(context, LogYourIslamicActActivity.class);
                } else {
                    Activity act = Utility.getActivity(context);
                    if(act!=null) {
                        AlertDialog alertDialog = CustomerManager.initAlertDialog(act);
                        alertDialog.show();
                        return;
                    }
                }
                break;
            case ISLAMIC_SITES:
                intent = new Intent(context, IslamicSitesActivity.class);
                break;
            case PRAYERS:
                // Tool screens receive their menu label as the page id, and CLEAR_TOP clears
                // anything above an existing instance.
                bundle.putString(ARG_PAGE_ID, section.getMenuLabel(context));
                intent = new Intent(context, PrayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case GLOSSARY:
                bundle.putString(ARG_PAGE_ID, section.getMenuLabel(context));
                intent = new Intent(context, GlossaryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case ZAKAT_CALCULATOR:
                bundle.putString(ARG_PAGE_ID, section.getMenuLabel(context));
                intent = new Intent(context, ZakatCalculatorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case EVENTS_COURSES:
                bundle.putString(ARG_PAGE_ID, section.getMenuLabel(context));
                intent = new Intent(context, EventsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case EVENTS_COURSES_DETAIL:
                intent = new Intent(context, EventsCoursesDetailActivity.class);
                break;
        }
        // Intent is null for unlisted sections, the reaction-list path and the logged-out Islamic
        // log path.
        if (intent == null) {
            return;
        }
        // Any exception from building the transition or starting the Activity is logged at debug
        // level and swallowed, so a failed tap leaves the current screen in place.
        try {
            intent.putExtras(bundle);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Utility.getActivity(context)).toBundle());
            } else {
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            Log.d(TAG, "onItemClick", ex);
        }
    }

    /**
     * Entries under an enabled root menu are routed by their parent's section; top-level entries
     * are routed by their own section.
     */
    public static void onDrawerItemClick(final Activity activity, ConfigItem menuItem) {
        if ((SystemClock.elapsedRealtime() - mLastActionTime) < 1000) {
            return;
        }

        mLastActionTime = SystemClock.elapsedRealtime();

        // Handle submenu clicks first.
        ConfigItem root = menuItem.getRootParent();
        // The submenu branch always returns after its switch, so a child item never reaches the
        // top-level cases below, even when its parent section has no case here.
        if (root != null && root.isEnabled()) {
            Section sect = Section.getSectionByMenuItem(menuItem.getParent());
            switch (sect) {
                case REACTIONS:
                    // This method has just set mLastActionTime, so without this reset the nested
                    // call would see a gap under 1000 ms and return at once; each case below
                    // resets it for the same reason.
                    mLastActionTime = 0; //reset touch
                    // The child label is mapped to a Reaction by name and HomeScreen is reopened
                    // with it.
                    onReactionClick(activity, Section.REACTIONS, Reaction.fromName(activity, menuItem.getLabel()));
                    break;
                case ALSO_IN_THE_NEWS:
                    mLastActionTime = 0; //reset touch
                    onCategoryClick(activity, Section.ALSO_IN_THE_NEWS, Lifestyle.fromName(activity, menuItem.getLabel()));
                    break;
                case STORIES:
                    mLastActionTime = 0; //reset touch
                    // A story child maps to its own section and replaces the previous fragment,
                    // since replacePrev is true.
                    onHeaderClick(activity, Section.getSectionByMenuItem(menuItem), 0, 0, true);
                    break;
                case DEALS:
                    mLastActionTime = 0; //reset touch
                    // Browse stores and browse deals open as fragments with FASHION as the deals
                    // category; other deal children switch tabs the same way as the top-level
                    // DEALS entry below.
                    if (menuItem.getId().equals(Section.BROWSE_STORES.getSectionId()) || menuItem.getId().equals(Section.BROWSE_DEALS.getSectionId())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deals_category", DealCategory.FASHION);
                        onHeaderClick(activity, Section.getSectionByMenuItem(menuItem), bundle, 0, 0, true);
                    } else {
                        if (activity instanceof HomeScreen) {
                            FragmentManager fm = ((HomeScreen) activity).getSupportFragmentManager();
                            final int backstackCount = fm.getBackStackEntryCount();
                            // Each popBackStack call queues one pop, so calling it count times
                            // empties the whole back stack before the tab is selected.
                            for (int i = 0; i < backstackCount; i++) {
                                fm.popBackStack();
                            }
                        } else {
                            // Outside HomeScreen, HomeScreen is started with the upper-cased label
                            // as page id; the tab check below then fails because this Activity is
                            // not a HomeScreen, and only a debug log is written.
                            final Intent intent = new Intent(activity, HomeScreen.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putString(ARG_PAGE_ID, menuItem.getLabel().toUpperCase());
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }

                        if (activity instanceof HomeScreen && ((HomeScreen) activity).getTabFragment() != null) {
                            TabFragment tabFragment = ((HomeScreen) activity).getTabFragment();
                            tabFragment.selectTab(menuItem);
                        } else {
                            Log.d(TAG, "onDrawerItemClick: Failed get a Tab Fragment for current Activity");
                        }
                    }
                    break;
                case TOOLS:
                    mLastActionTime = 0; //reset touch
                    // Tool children go through onItemClick with pivot 0, 0, position 0 and no
                    // data.
                    onItemClick(Section.getSectionByMenuItem(menuItem), activity, new int[2], 0, null, null, false);
                    break;
            }

            return;
        }

        String id = menuItem.getId();
        Section section = Section.getSectionByMenuItem(menuItem);

        switch (section) {
            case LOGIN:
                // A signed-in user opens their own profile with pivot 0, 0; others go to
                // LoginActivity with the menu id as page id.
                if (CustomerManager.isUserLoggedIn()) {
                    final Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString(ARG_USER_ID, CustomerManager.getUserId());
                    bundle.putFloat(ARG_PIVOT_X, 0);
                    bundle.putFloat(ARG_PIVOT_Y, 0);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    final Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString(ARG_PAGE_ID, id);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
            case LOGOUT:
                // Nothing is cleared until the user confirms; then the app session and the
                // Facebook login are both ended and HomeScreen restarts with ARG_LOGGED_OUT set.
                Utility.showQuestionDialog(activity, activity.getString(R.string.logout), activity.getString(R.string.logout_message), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomerManager.logout(activity);
                        LoginManager.getInstance().logOut();

                        final Intent intent = new Intent(activity, HomeScreen.class);
                        intent.putExtra(ARG_LOGGED_OUT, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case CONTACT_US:
                Bundle bundle = new Bundle();
                bundle.putString(ARG_PAGE_ID, id);
                // Contact and follow pages are fragments given no section, only the menu id.
                PageFragmentType.CONTACT_US.instantiate(activity, R.id.flContainerView, null, bundle, true, true);
                break;
            case FOLLOW_US:
                bundle = new Bundle();
                bundle.putString(ARG_PAGE_ID, id);
                PageFragmentType.FOLLOW_US.instantiate(activity, R.id.flContainerView, null, bundle, true, true);
                break;
            case ABOUT_US:
                // Each static page is a raw resource shown by TextActivity; about us passes type
                // 1, the other two pages type 0.
                startTextActivity(activity, id, R.raw.about_us, 1);
                break;
            case TERMS_OF_USE:
                startTextActivity(activity, id, R.raw.terms_of_use, 0);
                break;
            case PRIVACY:
                startTextActivity(activity, id, R.raw.privacy_2016, 0);
                break;
            case STORIES:
            case DEALS:
            case TOOLS:
                // clear the back stack before switching to the selected tab
                if (activity instanceof HomeScreen) {
                    FragmentManager fm = ((HomeScreen) activity).getSupportFragmentManager();
                    final int backstackCount = fm.getBackStackEntryCount();
                    for (int i = 0; i < backstackCount; i++) {
                        fm.popBackStack();
                    }
                } else {
                    final Intent intent = new Intent(activity, HomeScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    bundle = new Bundle();
                    bundle.putString(ARG_PAGE_ID, menuItem.getLabel().toUpperCase());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

                // Runs after the pops above, so the selected tab shows over an empty back stack.
                if (activity instanceof HomeScreen && ((HomeScreen) activity).getTabFragment() != null) {
                    TabFragment tabFragment = ((HomeScreen) activity).getTabFragment();
                    tabFragment.selectTab(menuItem);
                } else {
                    Log.d(TAG, "onDrawerItemClick: Failed get a Tab Fragment for current Activity");
                }
                break;
            case SETTINGS_ALERTS:
                bundle = new Bundle();
                bundle.putString(ARG_PAGE_ID, id);
                // Settings and saved items receive their section both as a bundle extra and as the
                // instantiate argument.
                bundle.putSerializable(ARG_SECTION, Section.SETTINGS_ALERTS);
                PageFragmentType.SETTINGS_ALERTS.instantiate(activity, R.id.flContainerView, Section.SETTINGS_ALERTS, bundle, true, true);
                break;

            case SAVED_ITEMS:
                bundle = new Bundle();
                bundle.putString(ARG_PAGE_ID, id);
                bundle.putSerializable(ARG_SECTION, Section.SAVED_ITEMS);
                PageFragmentType.SAVED_STORIES_LIST.instantiate(activity, R.id.flContainerView, Section.SAVED_ITEMS, bundle, true, true);
                break;
        }
    }

    /**
     * The raw resource id goes under ARG_DATA_SOURCE and the type is passed through unchanged.
     */
    private static void startTextActivity(Activity activity, String id, int data, int type) {
        final Intent intent = new Intent(activity, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_ID, id);
        bundle.putInt(ARG_DATA_SOURCE, data);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // Opens HomeScreen showing the given reaction
    private static void onReactionClick(Activity activity, Section mSection, Reaction reaction) {
        // Abort if needed
        if ((SystemClock.elapsedRealtime() - mLastActionTime) < 1000) {
            return;
        }

        // Drawer taps reach here right after onDrawerItemClick zeroes the timestamp, so this check
        // passes for them.
        mLastActionTime = SystemClock.elapsedRealtime();

        final Intent intent = new Intent(activity, HomeScreen.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SECTION, mSection);
        // The reaction is sent as its enum ordinal, so the value depends on Reaction's declaration
        // order; onItemClick uses the same key for a reaction index.
        bundle.putInt("reaction", reaction.ordinal());
        intent.putExtras(bundle);
        // Only CLEAR_TOP is set here, unlike the drawer's other HomeScreen starts, which also add
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
    }

    // Opens HomeScreen showing the given lifestyle category
    public static void onCategoryClick(Activity activity, Section mSection, Lifestyle lifestyle) {
        // Abort if needed
        if ((SystemClock.elapsedRealtime() - mLastActionTime) < 1000) {
            return;
        }

        mLastActionTime = SystemClock.elapsedRealtime();

        final Intent intent = new Intent(activity, HomeScreen.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SECTION, mSection);
        // The category goes as the Lifestyle's id string, not as an ordinal the way reactions do.
        bundle.putString(ARG_CATEGORY, lifestyle.getId());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
    }

    /**
     * Zeroes the shared timestamp so the next click on any entry point is accepted immediately.
     */
    public static void clearLastActionTime() {
        mLastActionTime = 0;
    }
}

/*
 * Catalogue of the app's pages, each pairing a display name with the Fragment class that renders
 * it. instantiate creates that fragment and attaches it to a parent fragment's child manager or an
 * activity's support manager. It gives list loaders their Section and animation fragments their
 * arguments, then commits an add transaction using the page name as both tag and back stack name.
 * byId looks a type up from a string by its constant name.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tr.pelredex.salaam.login.LoginRegisterFragment;
import com.tr.pelredex.salaam.profile.ProfileEditFragment;
import com.tr.pelredex.salaam.profile.ProfileFragment;
import com.tr.pelredex.salaam.profile.PublicationsListFragment;
import com.tr.pelredex.salaam.widgets.DealsListLoaderFragment;
import com.tr.pelredex.salaam.widgets.ListLoaderFragment;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.VideoListFragment;
import com.tr.pelredex.salaam.widgets.search.SearchResultFragment;

public enum PageFragmentType {
    
    STORIES("Stories page", PageFragment.class),
    DEALS("Deals page", DealsFragment.class),
    TOOLS("Tools page", ToolsFragment.class),
    SEARCH_RESULT("Search result page", SearchResultFragment.class),
    SALAAM_PICKS_LIST("Salaam picks list page", BaseListFragment.class),
    BASE_LIST("Also in the news list page", BaseListFragment.class),
    QUIZ_LIST("Quizzes list page", QuizListFragment.class),
    AITN_DETAIL("Also in the news detail page", AITNDetailFragment.class),
    PROGRESS_BAR("Progress bar", PageFragment.class),
    GALLERY_DETAILS("Gallery Details", GalleryDetailsFragment.class),
    GALLERY_VIEW_PAGER_DETAILS("Gallery ViewPager", GalleryViewPagerFragment.class),
    TEXT("Text page", TextFragment.class),
    CONTACT_US("Contact Us", ContactUsFragment.class),
    /**
     * This page name is shared with CONTACT_US, just as BASE_LIST and TRENDING_BASE_LIST share
     * theirs and PROFILE_EDIT and PROFILE share theirs. Because the name becomes the fragment tag
     * and back stack name, those tags do not tell the types apart.
     */
    FOLLOW_US("Contact Us", FollowUsFragment.class),
    TRENDING_BASE_LIST("Also in the news list page", TrendingListFragment.class),
    SAVED_STORIES_LIST("Saved stories", SavedStoriesListFragment.class),
    SIGN_IN_REGISTER("Sign In/Register", LoginRegisterFragment.class),
    PROFILE_EDIT("Profile", ProfileEditFragment.class),
    PROFILE("Profile", ProfileFragment.class),
    ON_SALE("On Sale", OnSaleListFragment.class),
    FEATURED("Featured", FeaturedListFragment.class),
    REACTION_LIST("Feeds", ReactionListFragment.class),
    REACTION_STORY_LIST("Stories list", ReactionStoryListFragment.class),
    BROWSE_STORES("Store Directory", StoresListFragment.class),
    BROWSE_DEALS("Browse Deals", DealsListFragment.class),
    VIDEOS("Videos", VideoListFragment.class),
    PUBLICATIONS("Publications", PublicationsListFragment.class),
    GLOSSARY("Glossary", GlossaryFragment.class),
    SETTINGS_ALERTS("Settings & Alerts", SettingsFragment.class);

    /**
     * Used as the fragment tag and the back stack entry name in instantiate.
     */
    private final String pageName;
    private Class<? extends Fragment> mFragmentClass;

    PageFragmentType(String pageName, Class<? extends Fragment> mFragmentClass ) {
        this.pageName = pageName;
        this.mFragmentClass = mFragmentClass;
    }

    public String getPageName() {
        return pageName;
    }

    public Fragment getFragment(FragmentActivity activity, Bundle args) {
         return BaseFragment.instantiate(activity,
                 mFragmentClass.getName(), args);
    }

    /**
     * Adds the fragment on top of the back stack without clearing it.
     */
    public Fragment instantiate(Object object, int containerViewId, Section section, Bundle args) {
        return instantiate(object, containerViewId, section, args, true, false);
    }

    public Fragment instantiate(Object object, int containerViewId, Section section, Bundle args, boolean addToBackStack, boolean replace) {
        // object must be a Fragment or a FragmentActivity; anything else fails the cast below.
        boolean isChild = object instanceof Fragment;
        FragmentManager fm;

        Fragment fr;
        if (isChild) {
            Fragment parentFragment = (Fragment) object;
            fm = parentFragment.getChildFragmentManager();
            fr = getFragment(parentFragment.getActivity(), args);
        } else {
            FragmentActivity activity = (FragmentActivity) object;
            fm = activity.getSupportFragmentManager();
            fr = getFragment(activity, args);
        }
        // The Section is set after creation rather than passed through args, and only these two
        // loader types receive it.
        if (fr instanceof ListLoaderFragment) {
            ((ListLoaderFragment) fr).setSection(section);
        } else if (fr instanceof DealsListLoaderFragment) {
            ((DealsListLoaderFragment) fr).setSection(section);
        }
        // Called with the same args before the fragment is committed.
        if (fr instanceof AnimationFragment) {
            ((AnimationFragment) fr).makeAnimation(args);
        }

        FragmentTransaction ft = fm.beginTransaction();

        // Clearing happens only for a back-stack add with replace. Each entry whose name finds a
        // live fragment requests one pop of the top entry; pops are asynchronous, and the count is
        // read once. Example: 3 entries that all find their fragments give 3 pop requests,
        // emptying the stack before the new fragment is added.
        if(addToBackStack && replace) {
            int count = fm.getBackStackEntryCount();
            if(count > 0){
                for (int i = 0; i < count; i++) {
                    String prevFName = fm.getBackStackEntryAt(i).getName();
                    Fragment prevFrag = fm.findFragmentByTag(prevFName);
                    if(prevFrag != null)
                        fm.popBackStack();
                }
            }
        }
        if (addToBackStack) {
            ft.addToBackStack(pageName);
        }
        // This is add, not replace, so any fragment already in the container stays beneath the new
        // one. With addToBackStack, Back undoes the whole add.
        ft.add(containerViewId, fr, pageName)
                            .commit();
        return fr;
    }

    /**
     * Matches the constant name ignoring case, not the page name, so "on_sale" gives ON_SALE.
     * Unknown or null ids give null.
     */
    public static PageFragmentType byId(String id) {
        for (PageFragmentType item : PageFragmentType.values()) {
            if (item.name().equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }
}

/*
 * Shows a user's profile: it fetches the profile over REST by user id, fills header views that
 * live in the hosting activity (name, about text, interests, social links, avatar, badges), and
 * hosts three tabbed child lists in a ViewPager. onCreate reads the user id and any parcelled
 * profile from the arguments. onResume then either starts a load (no profile yet) or redraws
 * (profile present). The success callback stores the profile and calls updateProfile, which also
 * builds the tabs array; until then the pager adapter reports zero pages. The options menu opens a
 * public view, the editor, or a share chooser.
 */
package com.tr.pelredex.salaam.profile;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.internal.CallbackManagerImpl;
import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BadgesActivity;
import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.PageFragmentType;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.TextActivity;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ListLoaderFragment;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.SocialButtonsDecorator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * The fragment is itself the callback for its own profile request, so each REST outcome arrives in
 * one of the success or error methods below.
 */
public class ProfileFragment extends AnimationFragment implements ExtendedCallback<Response> {

    private static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Argument key that tells each tab fragment its pager position.
     */
    public static final String USER_INTERACTIONS = "user_interactions";

    /**
     * Key for the parcelled profile in arguments, in tab extras and in the extras sent to the
     * public and edit screens.
     */
    public static final String PROFILE_DATA_KEY = "profile_key";
    public static final String EARNED_BADGES_KEY = "earned_badges_key";
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    /**
     * Stays null until updateProfile runs; getCount returns 0 and getTabDrawable and getPageTitle
     * must not be called while it is null.
     */
    private FragmentTabEntry[] tabs;
    protected String userId;
    /**
     * A null value here makes onResume start a network load instead of redrawing.
     */
    protected Profile mProfile;

    /**
     * These header views are looked up in the activity's layout, not in this fragment's own
     * layout.
     */
    private ImageView ivPhoto;
    private TextView etName, spInterest, etAboutMe, etAboutMeMore;
    private ViewGroup rlHeader, llSocialContainer;
    private View progressView;
    /**
     * The request in flight: loadProfile skips starting another while it is invoking, and onStop
     * cancels and clears it.
     */
    private ExtendedCallAdapter mCall;
    private ViewGroup rootView;
    /**
     * Starts at 0 and is set to -1 when the editor opens; success compares it with the current
     * profile's hash.
     */
    private int mLastProfileChangesHash;

    @Override
    public void makeAnimation(Bundle savedInstanceState) {

    }

    @SuppressWarnings("unchecked, ConstantConditions")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments may carry only the user id, or the profile as well, in which case onResume
        // redraws without loading.
        if (bundle != null) readArguments(bundle);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_view, null);

        rootView = (ViewGroup) v;

        // The progress bar is added to this activity-level container rather than to the fragment's
        // view.
        rlHeader = (ViewGroup) getActivity().findViewById(R.id.coordinator);

        // Inflated once with attachToRoot false so show and hide can add and remove the same
        // instance.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, container, false);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);

        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto);
        etName = (TextView) getActivity().findViewById(R.id.tvName);
        spInterest = (TextView) getActivity().findViewById(R.id.etInterest);
        etAboutMe = (TextView) getActivity().findViewById(R.id.etAboutMe);
        etAboutMeMore = (TextView) getActivity().findViewById(R.id.etAboutMeMore);
        llSocialContainer = (ViewGroup) getActivity().findViewById(R.id.social_button_container);

        FragmentManager fragmentManager = getChildFragmentManager();
        // A child fragment manager keeps the tab fragments scoped to this fragment; the adapter
        // reads the outer tabs field for its pages.
        FragmentListAdapter adapter = new FragmentListAdapter(fragmentManager);
        viewPager.setAdapter(adapter);

        // updateTabs attaches the TabLayout page-change listener later, once tabs exist.
        viewPager.clearOnPageChangeListeners();

        // With three tabs a limit of 2 keeps every page alive whichever one is current.
        viewPager.setOffscreenPageLimit(2); // Warning: by increasing the offScreenPageLimit, we also increase the memory requirements
        return v;
    }

    /**
     * Loads the inactive icon first and replaces it with the active icon when selected is true;
     * reads tabs, so it is only valid after updateProfile has set them.
     */
    private Drawable getTabDrawable(int position, boolean selected) {
        Drawable drawable = getContext().getResources().getDrawable(tabs[position].iconInactive);
        if (selected) {
            drawable = getContext().getResources().getDrawable(tabs[position].iconActive);
        }

        return drawable;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Values from a saved state override those read in onCreate; this class's
        // onSaveInstanceState writes only the user id.
        if (savedInstanceState != null) readArguments(savedInstanceState);
        // Snackbar accepts a custom duration in milliseconds, so this shows for five seconds each
        // time the view is created.
        Snackbar snackbar = Snackbar.make(view, R.string.profile_change_language_message, 5000);
        snackbar.show();
    }

    private void loadProfile() {
        // Returns without work while a request is still invoking or when there is no user id to
        // ask for.
        if ((mCall != null && mCall.isInvoking()) || TextUtils.isEmpty(userId)) return;
        showProgressIndicator();
        mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getUserService().getProfile(userId));
        // The result comes back through success or one of the error callbacks, each of which
        // removes the progress view.
        mCall.enqueue(this, false);
    }

    @Override
    public void success(Response response, boolean append, Bundle savedInstanceState) {
        Log.d(TAG, "Request accepted.");

        // When mProfile is null the body is always taken; otherwise only when its hash differs
        // from the stored value, so a call that leaves the condition false neither redraws nor
        // hides the progress view.
        if (mProfile == null || mProfile.hashCode() != mLastProfileChangesHash) {
            mProfile = (Profile) response.body();
            // Badges are filtered before the profile is stored in CustomerManager and drawn.
            mProfile.filterBadges();
            CustomerManager.updateUser(mProfile);
            hideProgressIndicator();

            updateProfile();
        }
    }

    private void updateProfile() {
        Activity activity = getActivity();
        if (mProfile == null && (!isAdded() && activity == null)) return;
        // Setting tabs here takes the adapter count from 0 to 3, and notifyDataSetChanged lets the
        // pager pick up the new pages.
        tabs = getTabs();
        viewPager.getAdapter().notifyDataSetChanged();
        // With no tabs yet, updateTabs is posted to run on a later pass of the UI thread's queue,
        // after the adapter change has been handled; otherwise it runs at once.
        if (tabLayout.getTabCount() == 0) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateTabs();
                }
            });
        } else {
            updateTabs();
        }

        etName.setText(mProfile.getFullName());
        if (TextUtils.isEmpty(mProfile.about)) etAboutMe.setVisibility(View.GONE);
        else {
            // The pre-draw listener calls setLabelAfterEllipsis on every draw until that call
            // returns true, then removes itself; returning true lets each draw go ahead.
            etAboutMe.setMaxLines(2);
            etAboutMe.setVisibility(View.VISIBLE);
            etAboutMe.setText(mProfile.about);

            etAboutMe.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                if (Utility.setLabelAfterEllipsis(showMoreAboutMe, etAboutMe, etAboutMeMore, 2, getString(R.string.more_about_me).toUpperCase())) {
                    etAboutMe.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
                }
            });
        }
        // A null or empty interest list hides the value together with its label and the spacer
        // below it.
        if (mProfile.interestArea == null || mProfile.interestArea.length == 0) {
            spInterest.setVisibility(View.GONE);
            getActivity().findViewById(R.id.tvInterest).setVisibility(View.GONE);
            getActivity().findViewById(R.id.space1).setVisibility(View.GONE);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Despite its name this flag means "one item already appended": every item except the
            // first is preceded by three spaces, so ids for two lifestyles give "FIRST   SECOND".
            boolean isFirst = false;
            for(String item: mProfile.interestArea) {
                String name = Lifestyle.fromId(item).getLifestyle(getContext()).toUpperCase();

                if (isFirst) ssb.append("   ");
                isFirst = true;
                ssb.append(name);
            }
            getActivity().findViewById(R.id.tvInterest).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.space1).setVisibility(View.VISIBLE);
            spInterest.setVisibility(View.VISIBLE);
            spInterest.setText(ssb);
        }

        // A button is added only for each non-empty link, in the order Facebook, Twitter,
        // LinkedIn; with no links the container is hidden.
        SocialButtonsDecorator decorator = new SocialButtonsDecorator();
        List<SocialButtonsDecorator.ButtonDecorator> decorators = new ArrayList<>();

        if (!TextUtils.isEmpty(mProfile.facebook)) {
            SocialButtonsDecorator.ButtonDecorator fbButton = new SocialButtonsDecorator.ButtonDecorator(R.drawable.fb_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick, Connect me via facebook");
                    Utility.startBrowser(getActivity(), mProfile.facebook);
                }
            });
            decorators.add(fbButton);
        }

        if (!TextUtils.isEmpty(mProfile.twitter)) {
            SocialButtonsDecorator.ButtonDecorator twButton = new SocialButtonsDecorator.ButtonDecorator(R.drawable.tw_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick, Connect me via twitter");
                    Utility.startBrowser(getActivity(), mProfile.twitter);
                }
            });
            decorators.add(twButton);
        }

        if (!TextUtils.isEmpty(mProfile.linkedin)) {
            SocialButtonsDecorator.ButtonDecorator liButton = new SocialButtonsDecorator.ButtonDecorator(R.drawable.linkedin_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick, Connect me via LinkedIn");
                    Utility.startBrowser(getActivity(), mProfile.linkedin);
                }
            });
            decorators.add(liButton);
        }
        if (decorators.size() > 0) {
            llSocialContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            decorator.build(inflater, llSocialContainer, decorators);
        } else {
            llSocialContainer.setVisibility(View.GONE);
        }

        CustomerManager.loadAvatar(getActivity(), mProfile.photo, ivPhoto, R.drawable.profile_avatar);
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.badgesContainer);
        BadgesWidgetAdapter badgesContainer = new BadgesWidgetAdapter(linearLayout);
        // showMoreBadges is handed over as the click action that opens the full badge list.
        badgesContainer.buildBadges(mProfile.badges, showMoreBadges);

        // Runs on every updateProfile, so each resume with a loaded profile logs another "View".
        trackMixPanel("View");
    }

    /**
     * Reads mProfile for id and name, so it may only be called once a profile is present.
     */
    private void trackMixPanel(final String action) {
        // An anonymous HashMap subclass whose instance initializer adds the base properties.
        HashMap<String, String> properties = new HashMap<String, String>() {
            {
                put("Action", action);
                put("ID", mProfile.id);
                put("Name", mProfile.getFullName());
            }
        };
        // Only the "Share" action carries the app name as an extra property.
        if (action.equals("Share")) {
            properties.put("Share App", getString(R.string.app_name));
        }
        Analytics.track(getContext(), "Profile Action", properties, true);
    }

    private void updateTabs() {
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which wipes any
        // earlier custom views; they are then set again for each tab.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(((FragmentListAdapter) viewPager.getAdapter()).getTabView(i, tabLayout.getSelectedTabPosition() == i));
        }
        // Both listener lists are cleared before adding, so repeated calls from each updateProfile
        // do not stack duplicate listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.clearOnTabSelectedListeners();
        // onTabSelected is overridden without calling super, so the page switch is done by hand
        // below.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    ((ImageView)tabView.findViewById(R.id.ivInteraction)).setImageDrawable(getTabDrawable(tab.getPosition(), true));
                    ((TextView) tabView.findViewById(R.id.tvName)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    viewPager.setCurrentItem(tab.getPosition());
                    // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" +
                    // pager id + ":" + item id, where the item id is the position by default; for
                    // pager id 7 and tab 1 the tag is "android:switcher:7:1". The cast means every
                    // tab fragment has to extend BaseListFragment.
                    BaseListFragment fragment = (BaseListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + String.valueOf(tab.getPosition()));
                    fragment.trackMixPanel("View");
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    View tabView = tab.getCustomView();
                    if (tabView != null) {
                        ((ImageView)tabView.findViewById(R.id.ivInteraction)).setImageDrawable(getTabDrawable(tab.getPosition(), false));
                        ((TextView) tabView.findViewById(R.id.tvName)).setTextColor(getResources().getColor(R.color.caldroid_lighter_gray));
                    }
                }
            }
        });
    }

    /**
     * Every error callback removes the progress view and shows the same message, but only while
     * the fragment is attached and still has a view to anchor the snackbar.
     */
    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<Response> callback, boolean append, Bundle savedInstanceState) {
        Log.e(TAG, "Unauthenticated");

        hideProgressIndicator();
        if (isAdded() && getView() != null)
            Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Same handling as the other failures, without logging.
     */
    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<Response> callback, boolean append, Bundle savedInstanceState) {
        hideProgressIndicator();
        if (isAdded() && getView() != null)
            Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Same handling as the other failures, without logging.
     */
    @Override
    public void serverError(Response<?> response, ExtendedCallback<Response> callback, boolean append, Bundle savedInstanceState) {
        hideProgressIndicator();
        if (isAdded() && getView() != null)
            Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Logs the exception before the shared failure handling.
     */
    @Override
    public void networkError(IOException exception, ExtendedCallback<Response> callback, boolean append, Bundle savedInstanceState) {
        Log.e(TAG, "networkError", exception);

        hideProgressIndicator();
        if (isAdded() && getView() != null)
            Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Logs the throwable with its message before the shared failure handling.
     */
    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<Response> callback, boolean append, Bundle savedInstanceState) {
        Log.e(TAG, t.getMessage(), t);

        hideProgressIndicator();
        if (isAdded() && getView() != null)
            Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
    }

    public void showProgressIndicator() {
        // A view that already has a parent cannot be added again, since addView throws in that
        // case, so a second show while loading does nothing.
        if (progressView == null || progressView.getParent() != null) return;
        rlHeader.addView(progressView);
    }

    public void hideProgressIndicator() {
        ViewGroup root = getRootView();
        // Before onCreateView has run there is no root view and nothing to remove; removeView on a
        // view that is not a child does nothing.
        if (root == null) return;
        rlHeader.removeView(progressView);
    }

    public ViewGroup getRootView() { return rootView; }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
        MenuItem item = menu.findItem(R.id.mnuEdit);
        // Edit is shown only when the viewed id equals the signed-in user's id; the local userId
        // below shadows the field.
        if (userId == null)
            item.setVisible(false);
        else {
            String userId = CustomerManager.getUserId();
            item.setVisible(userId == null ?  false : userId.equals(this.userId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // Replaces the activity's container with the public version of this profile, passing
            // the same profile and user id.
            case R.id.mnuPublic: {
                Bundle extras = new Bundle();
                extras.putParcelable(ProfileFragment.PROFILE_DATA_KEY, mProfile);
                extras.putString("arg_user_id", userId);

                Fragment fragment = new ProfilePublicFragment();
                fragment.setArguments(extras);
                ((ProfilePublicFragment) fragment).makeAnimation(extras);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.flContainerView, fragment);
                transaction.commit();
            } break;
            case R.id.mnuEdit: {
                Bundle extras = new Bundle();
                extras.putParcelable(ProfileFragment.PROFILE_DATA_KEY, mProfile);
                // Clearing the profile makes onResume load it again after the editor closes, so
                // edits are picked up.
                mLastProfileChangesHash = -1;
                mProfile = null;
                Intent mainIntent = new Intent(getActivity(),
                        ProfileEditActivity.class);
                mainIntent.putExtras(extras);
                // Scene transitions exist only from Lollipop on; older versions start the editor
                // plainly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle options = ActivityOptions
                            .makeSceneTransitionAnimation(Utility.getActivity(getActivity())).toBundle();
                    getActivity().startActivity(mainIntent, options);
                } else {
                    getActivity().startActivity(mainIntent);
                }
            } break;
            case R.id.action_share: {
                onShare();
            } break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // 1111 is the request code onShare uses for its chooser; that code and Facebook's share
        // request code are both logged as "Share", and any other code goes to super.
        if (requestCode == 1111 || requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode())
            trackMixPanel("Share");
        else
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    private void onShare() {
        // Does nothing until a profile has loaded.
        if (mProfile != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.share_title2), mProfile.getFullName()));

            // The share text is the about text, a blank line, then the profile URL; without about
            // text it is the URL alone.
            if (!TextUtils.isEmpty(mProfile.about)) {
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mProfile.about + "\n\n" + getShareProfileUrl());
            } else {
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getShareProfileUrl());
            }

            Bundle mixpanelBundle = new Bundle();
            mixpanelBundle.putString("Name", mProfile.getFullName());
            sharingIntent.putExtra("params", mixpanelBundle);
            startActivityForResult(Intent.createChooser(sharingIntent, String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name))), 1111);
        }
    }

    @NonNull
    private String getShareProfileUrl() {
        // Builds a URL slug: spaces and slashes become underscores, then every non-word character
        // outside the Arabic block U+0600–U+06FF is removed. "Ali K. Mo/hd" becomes "Ali_K._Mo_hd"
        // and then "Ali_K_Mo_hd"; underscores count as word characters and stay.
        String link = mProfile.getFullName().replaceAll(" ", "_").replaceAll("/","_").replaceAll("[\\W&&[^\u0600-\u06ff]]", "");
        // The URL ends with the slug, then the profile id, each followed by a slash.
        String url = "https://www.app.example/user/" + link + "/" + mProfile.id + "/";
        return url;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling and nulling the call lets loadProfile start a fresh request on the next
        // resume.
        if (mCall != null)
            mCall.cancel();
        mCall = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Only the user id is saved, so after re-creation with no profile in the arguments the
        // profile is fetched again.
        bundle.putString("arg_user_id", userId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A profile that came in through the arguments is drawn without any network call.
        if (mProfile == null) loadProfile();
        else updateProfile();
    }

    private void readArguments(final Bundle bundle) {
        // Both fields are overwritten; a missing key leaves the field null.
        userId = bundle.getString("arg_user_id");
        mProfile = bundle.getParcelable(PROFILE_DATA_KEY);
    }

    public FragmentTabEntry[] getTabs() {
        // Order fixes positions 0, 1 and 2; getItem builds position 2 in its own way, so this
        // order and that check have to change together.
        return new FragmentTabEntry[] {
                new FragmentTabEntry(R.string.activities, ProfileActivitiesFragment.class, R.drawable.activities_orange_icon, R.drawable.activities_gray_icon),
                new FragmentTabEntry(R.string.bookmarks, ProfileBookmarksFragment.class, R.drawable.bookmarks_orange_icon, R.drawable.bookmarks_gray_icon),
                new FragmentTabEntry(R.string.publications, PublicationsListFragment.class, R.drawable.publications_orange_icon, R.drawable.publications_gray_icon)
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pages follow the outer tabs array, and tab views and titles are built from the same entries.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets its position, the user id and the current profile, as they stand
            // when the page is created.
            Bundle extras = new Bundle();
            extras.putInt(USER_INTERACTIONS, position);
            extras.putString("arg_user_id", userId);
            extras.putParcelable(ProfileFragment.PROFILE_DATA_KEY, mProfile);
            Fragment fragment = null;
            // The publications page is built through PageFragmentType and given its section; the
            // other pages are made by reflection through a no-argument constructor, and on failure
            // the error is logged and null is returned.
            if (position == 2) {
                fragment = PageFragmentType.PUBLICATIONS.getFragment(getActivity(), extras);
                ((ListLoaderFragment)fragment).setSection(Section.PUBLICATIONS);
            } else {
                try {
                    fragment = tabs[position].fragmentClass.newInstance();
                    fragment.setArguments(extras);
                } catch (Exception e) {
                    Log.w(TAG, "FragmentPagerAdapter.getItem", e);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Zero pages until updateProfile has built the tabs.
            int count = ProfileFragment.this.tabs != null ? ProfileFragment.this.tabs.length : 0;
            return count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the fragment outright instead of detaching it, so a page that leaves the
            // offscreen range is rebuilt through getItem when it returns.
            ProfileFragment.this.getChildFragmentManager().beginTransaction().remove((Fragment) object).commit();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ProfileFragment.this.getResources().getString(ProfileFragment.this.tabs[position].title);
        }

        /**
         * Each call inflates a new custom tab view; the icon and the title colour follow the same
         * selected and unselected rules as the tab listener.
         */
        public View getTabView(int i, boolean selected) {
            FragmentTabEntry _tab = ProfileFragment.this.tabs[i];
            View v = LayoutInflater.from(getContext()).inflate(R.layout.card_user_interaction, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvName);
            ImageView ivInteraction = (ImageView) v.findViewById(R.id.ivInteraction);
            tvTitle.setText(_tab.title);
            ivInteraction.setImageDrawable(getTabDrawable(i, selected));
            if (selected)
                tvTitle.setTextColor(ProfileFragment.this.getResources().getColor(R.color.colorPrimaryDark));
            else
                tvTitle.setTextColor(ProfileFragment.this.getResources().getColor(R.color.caldroid_lighter_gray));
            return v;
        }
    }
    /**
     * Holds one tab's title string, the fragment class to create and its two icon drawables.
     */
    final class FragmentTabEntry {
        public int title, iconActive, iconInactive;
        public Class<? extends Fragment> fragmentClass;
        public FragmentTabEntry(int titleRes, Class<? extends Fragment> fragment, int iconActive, int iconInActive) {
            this.title = titleRes;
            this.fragmentClass = fragment;
            this.iconActive = iconActive;
            this.iconInactive = iconInActive;
        }
    }

    /**
     * Passed to setLabelAfterEllipsis as the action behind the "more" label; it opens the full
     * about text in TextActivity with page title, text and type 2.
     */
    private View.OnClickListener showMoreAboutMe = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "showAboutMe");
            Intent intent = new Intent(getActivity(), TextActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("arg_page_id", getString(R.string.about_me));
            bundle.putString("text", mProfile.about);
            bundle.putInt("type", 2);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    };

    /**
     * Opens BadgesActivity with the profile's filtered badge list under EARNED_BADGES_KEY.
     */
    private View.OnClickListener showMoreBadges = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "showMoreBadges");
            Intent intent = new Intent(getActivity(), BadgesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EARNED_BADGES_KEY, mProfile.badges);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    };
}

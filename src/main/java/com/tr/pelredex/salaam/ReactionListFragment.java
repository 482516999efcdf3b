/*
 * Shows one pager page per Reaction constant under a tab strip whose tabs use custom views with
 * the reaction name and icon, and a circle marker layered behind the icon of the selected tab. The
 * selected index is kept in mTabLayoutPosition, taken from the arguments or saved state, and
 * reapplied after the tabs are wired inside a posted Runnable. Each tab selection redraws the
 * icons, shows that page's reaction description, sends a "List Action" analytics event and reports
 * the reaction name to the hosting activity as a DrawerSelectionListener. Child pages are looked
 * up by the tag FragmentPagerAdapter gives them, "android:switcher:<pager id>:<position>".
 */
package com.tr.pelredex.salaam;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.transition.Visibility;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Reaction;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.ListLoaderFragment;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromLeftTransition;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.util.HashMap;

public class ReactionListFragment extends AnimationFragment implements BackStateListener {

    public static final String TAG = ReactionListFragment.class.getName();
    /**
     * Key used three ways: this fragment's argument for the first tab, each page's argument for
     * its Reaction index, and the saved-state entry for the current tab.
     */
    public static final String REACTION = "reaction";
    private TabLayout tlContainerView;
    private ViewPager vpResults;
    /**
     * Index into Reaction.values(); trackMixPanel reads it to fill the "Reaction" field, so it
     * must be updated before tracking.
     */
    private int mTabLayoutPosition;

    @Override
    public void makeAnimation(Bundle args) {
        super.makeAnimation(args);
        // Both pivots default to -1, so a scale transition is used only when at least one is
        // positive; for example pivotX 120 with no pivotY gives ScaleTransition(120, -1), and no
        // pivots gives a slide from the left.
        float x = args.getFloat("pivotX", -1);
        float y = args.getFloat("pivotY", -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Visibility animation;
            if (x > 0 || y > 0)
                animation = new ScaleTransition(x, y);
            else
                animation = new EnterFromLeftTransition();
            animation.setDuration(300);
            setEnterTransition(animation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the tab comes from the arguments, which must be set; after recreation
        // the saved value wins, so the tab the user picked survives a configuration change.
        if(savedInstanceState == null){
            mTabLayoutPosition = getArguments().getInt(REACTION, 0);
        }else{
            mTabLayoutPosition = savedInstanceState.getInt(REACTION, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(REACTION, mTabLayoutPosition);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_reactions, container, false);
        tlContainerView = (TabLayout) rootView.findViewById(R.id.tlReactions);
        vpResults = (ViewPager) rootView.findViewById(R.id.vpResults);
        final ReactionListAdapter adapter = new ReactionListAdapter(getChildFragmentManager());
        vpResults.setAdapter(adapter);
        // Deferred to the view's message queue; the lookups below cast and dereference page
        // fragments without a null check, so they rely on the pager having added its pages by the
        // time this runs.
        tlContainerView.post(new Runnable() {
            public void run() {
                // This rebuilds the tabs from the adapter, so the custom views must be set after
                // it.
                tlContainerView.setupWithViewPager(vpResults);

                for (int i = 0; i < tlContainerView.getTabCount(); i++) {
                    // Right after setup only the selected tab, normally 0, gets the marked icon.
                    tlContainerView.getTabAt(i).setCustomView(adapter.getTabView(i, tlContainerView.getSelectedTabPosition()==i));
                }

                // Drops any page listeners already on the pager, including ones setupWithViewPager
                // may have added, leaving this one as the only page listener at this point.
                vpResults.clearOnPageChangeListeners();
                vpResults.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlContainerView));
                tlContainerView.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpResults) {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        ImageView ivReaction = (ImageView) tab.getCustomView().findViewById(R.id.ivReaction);
                        // Swaps in the icon with the selection marker; onTabUnselected swaps the
                        // plain icon back.
                        ivReaction.setImageDrawable(getTabDrawable(tab.getPosition(), true));
                        vpResults.setCurrentItem(tab.getPosition());
                        // Stored before trackMixPanel, which reads this field to name the
                        // reaction.
                        mTabLayoutPosition = tab.getPosition();
                        ReactionStoryListFragment fr = (ReactionStoryListFragment) getChildFragmentManager()
                                .findFragmentByTag("android:switcher:" + vpResults.getId() + ":" + String.valueOf(tab.getPosition()));
                        fr.postShowDescription();
                        trackMixPanel("View",fr);
                        updateDrawerSelection();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        ImageView ivReaction = (ImageView) tab.getCustomView().findViewById(R.id.ivReaction);
                        ivReaction.setImageDrawable(getTabDrawable(tab.getPosition(), false));
                    }

                });

                // Selecting tab 0 would not fire onTabSelected since it is already selected, so
                // description and tracking are done here; any other position goes through
                // select(), which runs onTabSelected.
                if(mTabLayoutPosition==0) {
                    // first tab is shown by default at first launch. So we have to track it through here.
                    ReactionStoryListFragment fr = (ReactionStoryListFragment) getChildFragmentManager()
                            .findFragmentByTag("android:switcher:" + vpResults.getId() +":0");
                    fr.postShowDescription();
                    trackMixPanel("View", fr);
                }else{
                    tlContainerView.getTabAt(mTabLayoutPosition).select();
                }
                updateDrawerSelection();

            }
        });

        return rootView;
    }

    /**
     * The map is filled at call time, so the "Reaction" entry reflects mTabLayoutPosition as it is
     * when this is called.
     */
    private void trackMixPanel(final String action,final ReactionStoryListFragment fr) {
        Analytics.track(getContext(), "List Action", new HashMap<String, String>() {
            {
                put("Action", action);
                put("Name", fr.getSection().getMenuLabel(getContext()));
                put("Reaction", Reaction.values()[mTabLayoutPosition].getNameForAnalyticString(getContext()));
            }
        }, true);
    }

    /**
     * When selected, returns a two-layer drawable with the marker behind the icon and the icon
     * inset by half the size difference on each side to centre it; for example a 48-wide marker
     * and a 32-wide icon give an inset of 8 left and right. An icon larger than the marker gives
     * negative insets.
     */
    private Drawable getTabDrawable(int position, boolean selected){
        Drawable icon = Reaction.values()[position].getListIcon(getContext());
        if(selected) {
            Drawable[] layers = new Drawable[2];
            layers[0] = getResources().getDrawable(R.drawable.reactions_circle_selection_marker);
            layers[1] = icon;
            int padRL = (layers[0].getIntrinsicWidth() - layers[1].getIntrinsicWidth()) / 2;
            int padTB = (layers[0].getIntrinsicHeight() - layers[1].getIntrinsicHeight()) / 2;

            icon = new LayerDrawable(layers);
            LayerDrawable ld = ((LayerDrawable)icon);
            ld.setLayerInset(1, padRL, padTB, padRL, padTB);
        }
        return icon;
    }


    @Override
    public void onResume() {
        super.onResume();
        updateDrawerSelection();
    }

    /**
     * Does nothing when the fragment has no activity or no tab is selected, which TabLayout
     * reports as -1.
     */
    private void updateDrawerSelection() {
        DrawerSelectionListener listener = (DrawerSelectionListener) getActivity();
        if(listener!=null && tlContainerView.getSelectedTabPosition() !=-1){
            listener.onSelect(Reaction.values()[tlContainerView.getSelectedTabPosition()].getName(getContext()));
        }
    }

    class ReactionListAdapter extends FragmentPagerAdapter {
        public ReactionListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per Reaction constant, so page position i always maps to
            // Reaction.values()[i].
            return Reaction.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt(REACTION, position);
            // The page reads this position back under REACTION to pick its Reaction.
            ListLoaderFragment fr = (ListLoaderFragment) PageFragmentType.REACTION_STORY_LIST.getFragment(getActivity(),args);
            fr.setSection(Section.REACTIONS);
            return fr;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page fragment instead of the base class's detach, so a page that leaves
            // the kept range is built again through getItem when it comes back.
            getChildFragmentManager().beginTransaction().remove((Fragment) object).commit();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            Reaction reaction = Reaction.values()[position];
            String title = reaction.getName(getContext());
            Drawable image = ContextCompat.getDrawable(getContext(), reaction.getListIconId());
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            SpannableString sb = new SpannableString(title);
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return null;
        }

        public View getTabView(int i, boolean selected) {
            Reaction reaction = Reaction.values()[i];
            // Inflated without a parent because TabLayout attaches it as the tab's custom view.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.card_reaction, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvName);
            ImageView ivReaction = (ImageView) v.findViewById(R.id.ivReaction);
            tvTitle.setText(reaction.getNameId());
            ivReaction.setImageDrawable(getTabDrawable(i, selected));
            return v;
        }

    }

    @Override
    public void onResumeBackstack() {
        updateDrawerSelection();
    }

    @Override
    public void onPauseBackstack() {

    }
}

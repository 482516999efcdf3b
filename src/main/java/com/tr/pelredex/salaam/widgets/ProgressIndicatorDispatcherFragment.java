/*
 * Progress-indicator fragment tied to a Section, which it saves and restores across recreation.
 * Once the view exists, it sets up the RecyclerView container and wires the optional header and
 * "more" views to showListing. showListing opens the section's listing through ActionHandler,
 * passing the center of the tapped view.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;

public class ProgressIndicatorDispatcherFragment<T> extends ProgressIndicatorFragment<T> implements ProgressIndicatorDispatcher {
    private static final String TAG = ProgressIndicatorDispatcherFragment.class.getSimpleName();

    protected RecyclerView mrvContainerView;

    protected TextView mSectionHeader;
    protected TextView mSectionMore;
    protected Section mSection;

    public void setSection(Section section) {
        mSection = section;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A saved section overrides any section set through setSection or a factory before
            // recreation.
            mSection = (Section) savedInstanceState.get("arg_section");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getContainerView needs the fragment's view, so this can only run after
        // super.onViewCreated.
        mrvContainerView = getContainerView();
        updateContainer();

        // Header and more views must be assigned before this point to get listeners, and the more
        // view is wired only when a header exists.
        if (mSectionHeader != null) {
            mSectionHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showListing(v, new Bundle());
                }
            });


            if (mSectionMore != null) {
                mSectionMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more view opens the listing from the header's position, not from its
                        // own.
                        showListing(mSectionHeader, new Bundle());
                    }
                });
            }
        }
    }

    protected void showListing(View view, Bundle data) {
        // getLocationOnScreen fills xy with the view's screen left and top.
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        FragmentActivity activity = getActivity();
        Section section = mSection;
        // Screen left plus half of the view's width. For example, screen x 100
        // with width 200 gives x = 100 + 100 = 200.
        int x = xy[0] + ((view.getWidth()) / 2);
        // Same for y: screen top plus half the height.
        int y = xy[1] + ((view.getHeight()) / 2);

        ActionHandler.onHeaderClick(activity, section, data, x, y, true);
    }

    protected void updateContainer() {
        if (mrvContainerView != null) {
            mrvContainerView.setHasFixedSize(true);
            // Nested scrolling is turned off only for ALSO_IN_THE_NEWS.
            boolean isNestedScrollable = mSection != Section.ALSO_IN_THE_NEWS;
            mrvContainerView.setNestedScrollingEnabled(isNestedScrollable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("arg_section", mSection);
        super.onSaveInstanceState(outState);
    }

    protected RecyclerView getContainerView() {
        // Returns null before the view is created.
        return getView() != null ? (RecyclerView) getView().findViewById(R.id.rvContainerView) : null;
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void updateDrawerSelection(Lifestyle lifestyle) {
    }

    public Section getSection() {
        return mSection;
    }
}

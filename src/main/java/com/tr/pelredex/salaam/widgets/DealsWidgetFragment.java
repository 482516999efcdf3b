/*
 * Shows one Section's deals in a RecyclerView and hides itself when a fresh result is empty.
 * getInstance keeps the section, and onCreateView builds the header, the adapter from
 * WidgetAdapterFactory and the layout manager, all from that section. onViewCreated starts the
 * load. success then shows or hides the fragment with fragment transactions.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

import java.util.List;

import retrofit2.Response;

public class DealsWidgetFragment extends DealsListLoaderFragment {

    private static final String TAG = DealsWidgetFragment.class.getSimpleName();

    /**
     * Only the Section of the entry is kept; the WidgetEntry itself is not stored.
     */
    public static Fragment getInstance(WidgetEntry section) {

        DealsWidgetFragment fragment = new DealsWidgetFragment();
        fragment.mSection = section.getSection();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_widget,
                container, false);

        mSectionHeader = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
        mSectionHeader.setText(mSection.getWidgetLabelId());

        mSectionMore = (TextView) mContainerWidget.findViewById(R.id.tvWidgetMore);

        // ALSO_IN_THE_NEWS replaces the "more" link with a spinner; every other section shows the
        // link.
        if (mSection == Section.ALSO_IN_THE_NEWS) {
            mSectionMore.setVisibility(View.GONE);
            setupSpinner(mContainerWidget);
        } else {
            mSectionMore.setVisibility(View.VISIBLE);
        }

        // setup adapter & container view:
        mAdapter = WidgetAdapterFactory.getAdapter(mSection, mDataSource, this, mPrimaryCategory);

        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
        // Type, orientation and span count all come from the section, so this one class serves
        // both list and grid widgets.
        setRecyclerViewLayoutManager(mSection.getLayoutManagerType(),
                mSection.getLayoutOrientation(),
                mSection.getGridLMSpanCount(),
                false);
        mrvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mrvContainerView.setAdapter(mAdapter);

        return mContainerWidget;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Data is requested only after onCreateView has attached the adapter.
        super.onViewCreated(view, savedInstanceState);
        // load data:
        loadData(null, null, false, true);
    }

    @Override
    public void success(Response<List<DealsListData>> response, boolean isLoadMore, Bundle errorArgs) {
        // The base class handles the response first. The checks below read mDataSource, not the
        // response itself.
        super.success(response, isLoadMore, errorArgs);

        FragmentActivity activity = getActivity();
        Log.d(TAG, "success, widget: " + getClass().getSimpleName());

        // Only a fresh result, not a load-more page, decides visibility. The fragment must still
        // be attached, since the transactions use the activity's fragment manager. An answer may
        // arrive while the home screen is stopped (a sign-in on another screen reloads the
        // recently viewed widget), so the change of visibility may be lost with the saved state.
        if (!isLoadMore && activity != null && isAdded()) {
            // A null data source is treated the same as an empty one. Empty data hides a visible
            // fragment, and non-empty data shows a hidden one. Empty data on an already hidden
            // fragment, or data on a visible one, changes nothing.
            if (mDataSource == null || mDataSource.isEmpty()) {
                // empty result:

                // show empty view
                if (mrvContainerView instanceof EmptyRecyclerView) {
                    ((EmptyRecyclerView) mrvContainerView).setEmptyView(getEmptyView(mContainerWidget));
                }

                // hide current fragment
                if (!isHidden()) {
                    Log.d(TAG, "success, hide fragment: " + getClass().getSimpleName());
                    // Allowing state loss on commit avoids an exception when the answer arrives
                    // after the activity has saved its state.
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .hide(this)
                            .commitAllowingStateLoss();
                }
            } else if (isHidden()) {
                // result is not empty, fragment is hidden: now show it
                Log.d(TAG, "success, show fragment: " + getClass().getSimpleName());
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .show(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    // provide proper empty view layout:
    protected View getEmptyView(View container) {
        // Returns null when the layout has no empty_view. The title is set only when the empty
        // view exists, and the code expects it to contain tvTitle.
        View v = container.findViewById(R.id.empty_view);
        if (v != null) {
            ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.no_results);
        }
        return v;
    }

}

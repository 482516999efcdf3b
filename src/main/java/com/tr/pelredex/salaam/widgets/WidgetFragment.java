/*
 * A generic widget fragment. It inflates a header and a RecyclerView, picks an adapter from
 * WidgetAdapterFactory by its section, and starts loading as soon as its view exists. Results
 * arrive through the inherited success callback into mDataSource, which is also given to the
 * adapter factory. While resumed, it registers with its parent fragment, which must implement
 * OnSwipeToRefreshContentRefresher, so a refresh from the parent reloads the data.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.OnSwipeToRefreshContentRefresher;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;

import java.util.List;

import retrofit2.Response;

public class WidgetFragment<T extends Parcelable> extends ListLoaderFragment<T> implements RefreshListener {
  private static final String TAG = WidgetFragment.class.getCanonicalName();

  /**
   * mSection must be set before onCreateView, because that method reads it for the header label,
   * the layout manager and the adapter.
   */
  public static Fragment getInstance(WidgetEntry section) {
    WidgetFragment fragment = new WidgetFragment();
    fragment.mSection = section.getSection();
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_widget, container, false);

    mSectionHeader = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
    mSectionHeader.setText(mSection.getWidgetLabelId());
    mSectionMore = (TextView) mContainerWidget.findViewById(R.id.tvWidgetMore);
    // Only ALSO_IN_THE_NEWS hides the "more" link and gets a spinner; every other section shows
    // the link.
    if(mSection == Section.ALSO_IN_THE_NEWS){
      mSectionMore.setVisibility(View.GONE);
      setupSpinner(mContainerWidget);
    } else {
      mSectionMore.setVisibility(View.VISIBLE);
    }

    mAdapter = WidgetAdapterFactory.getAdapter(mSection, mDataSource, this,mPrimaryCategory);
    mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
    // The layout manager type, orientation and grid span count all come from the section.
    setRecyclerViewLayoutManager(mSection.getLayoutManagerType(), mSection.getLayoutOrientation(), mSection.getGridLMSpanCount(), false);
    mrvContainerView.setAdapter(mAdapter);
    return mContainerWidget;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Starts the first load right after the view is built; onRefresh issues the same call.
    loadData(null, null, false, true);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The cast requires the parent to implement OnSwipeToRefreshContentRefresher. Subscribing here
    // and unsubscribing in onPause keeps the registration limited to the resumed period.
    final OnSwipeToRefreshContentRefresher parent = (OnSwipeToRefreshContentRefresher) getParentFragment();
    parent.subscribe(this);
  }

  @Override
  public void onPause() {
    final OnSwipeToRefreshContentRefresher parent = (OnSwipeToRefreshContentRefresher) getParentFragment();
    parent.unsubscribe(this);
    super.onPause();
  }

  @Override
  public void success(Response<List<T>> response, boolean append, Bundle args) {
    super.success(response, append, args);
    // The empty view is attached only for a non-append result that leaves the list null or empty,
    // and only when the RecyclerView is an EmptyRecyclerView.
    if (!append && (mDataSource == null || mDataSource.isEmpty()) && mrvContainerView instanceof EmptyRecyclerView) {
      ((EmptyRecyclerView) mrvContainerView).setEmptyView(getEmptyView(mContainerWidget));
    }
  }

  /**
   * Subclasses override this to change the empty-state text; it returns null when the layout has
   * no empty_view.
   */
  protected View getEmptyView(View container) {
    View view = container.findViewById(R.id.empty_view);
    if (view != null) {
      final TextView isEmptyText = (TextView) view.findViewById(R.id.tvTitle);
      isEmptyText.setText(R.string.no_results);
    }
    return view;
  }

  @Override
  public void onRefresh() {
    loadData(null, null, false, true);
  }

}

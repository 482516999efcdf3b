/*
 * Shows a swipeable series of detail pages built from a list of Parcelable items, and leaves page
 * building, item keys, content types and sharing to subclasses. Arguments, merged with any saved
 * state, are read into the data list, start position, list flag and section. Once the view exists,
 * updateView asks onUpdateEntries to fill mEntries, hands them to the SliderView and moves to the
 * start position. Each page selection clears any error overlay, reports the page to onShare, sends
 * a view-tracking call and may request more items. Failures routed to the ExtendedCallback methods
 * show a full-size error overlay whose reload button retries the request.
 */
package com.tr.pelredex.salaam;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.ProgressIndicatorDispatcher;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.LeftDirection;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.RightDirection;
import com.tr.pelredex.salaam.widgets.slider.SliderView;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public abstract class DetailFragment extends AnimationFragment implements
		ViewPager.OnPageChangeListener, ProgressIndicatorDispatcher,
		ExtendedCallback<Parcelable>,
		OnSocialShare,
		ShareTracker {

	private static final String TAG = DetailFragment.class.getSimpleName();
	/**
	 * Items the pages are built from; read from the "data_source_list" key and written back under
	 * it on save.
	 */
	ArrayList<Parcelable> dataSource;
	/**
	 * When true, reaching one of the last two pages requests another batch through
	 * onLoadMoreItems.
	 */
	protected boolean isList;
	/**
	 * Request that the error overlay's reload button retries; when null, getCallAdapter supplies
	 * it instead.
	 */
	protected ExtendedCallAdapter mCall;
	/**
	 * Index of the page being shown; starts at the "position" argument and follows onPageSelected.
	 */
	int mDefPosition;
	Section mSection;
	protected SliderView mSliderView;
	/**
	 * Page decorators filled by onUpdateEntries, indexed by the same positions as the slider
	 * pages.
	 */
	List<PageDecorator>	mEntries = new ArrayList<>();

	/**
	 * Error overlay, inflated once and then attached to or removed from the root view as needed.
	 */
	private View	errorView;

	@Override
	public void makeAnimation(Bundle in) {
		super.makeAnimation(in);
		// Pivots default to -1, so the scale transition is only set when at least one pivot is
		// positive on KitKat or later; for example pivotX 120 with pivotY -1 still qualifies,
		// while both missing sets no transition here.
		float pivotX = in.getFloat("pivotX", -1f);
		float pivotY = in.getFloat("pivotY", -1f);
		if ((pivotX > 0 || pivotY > 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ScaleTransition t = new ScaleTransition(pivotX, pivotY);
			t.setDuration(300L);
			setEnterTransition(t);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host's detail menu (like, bookmark, save, comment) is handled by the fragment.
		setHasOptionsMenu(true);
		Bundle in = getArguments();
		if (in != null) {
			// Saved values are copied over the arguments, so keys such as "position" give the page
			// last shown rather than the one first requested.
			if (savedInstanceState != null)
				in.putAll(savedInstanceState);
			readArguments(in);
		}
	}

	protected void readArguments(Bundle in) {
		// Missing keys fall back to position 0, an empty list and isList false; the section stays
		// null when absent.
		mDefPosition = in.getInt("position", 0);
		dataSource = in.containsKey("data_source_list") ?
				in.getParcelableArrayList("data_source_list") : new ArrayList<Parcelable>(0);
		isList = in.getBoolean("isList", false);
		mSection = (Section) in.getSerializable("arg_section");
	}

	protected void readViewArguments(Bundle savedInstanceState) {
		readArguments(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Saved state, when present, is read again through readViewArguments, which subclasses can
		// override to read further keys.
		if (savedInstanceState != null) readViewArguments(savedInstanceState);
		View v = inflater.inflate(getLayoutId(), container, false);
		mSliderView = (SliderView) v.findViewById(R.id.slider_view);
		return v;
	}

	public int getLayoutId() {
		return R.layout.detail_view_pager;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registers this fragment so onPageSelected runs on page changes; updateView then builds
		// the pages.
		if (mSliderView != null) mSliderView.setOnPageChangeListener(this);
		updateView();
	}

	protected void trackViewed(String contentType, String key) {
		// Users who are not logged in are reported with the fixed id "NS".
		String user = CustomerManager.isUserLoggedIn() ? CustomerManager.getUserId() : "NS";
		try {
			// Each outcome of the tracking call is only logged, so the result never reaches the
			// page itself.
			new ExtendedCallAdapter<>(TrackingUtility.viewItem(contentType, key, user))
					.enqueue(new ExtendedCallback<String>() {
						@Override
						public void success(Response<String> response, boolean isAsync, Bundle args) {
							Log.d(TAG, "Page view was sent successfully.");
						}

						@Override
						public void unauthenticated(Response<?> response, ExtendedCallback<String> wrapper,
						                            boolean isAsync, Bundle args) {
							Log.e(TAG, "Page view was not Unauthenticated");
						}

						@Override
						public void clientError(ServerErrorBean error, ExtendedCallback<String> wrapper,
						                        boolean isAsync, Bundle args) {
							Log.e(TAG, error.getDeveloperMessage() == null ? "Page view error" : "Page view error: " + error.getDeveloperMessage());
						}

						@Override
						public void serverError(Response<?> response, ExtendedCallback<String> wrapper,
						                        boolean isAsync, Bundle args) {
							Log.e(TAG, "Page view server error");
						}

						@Override
						public void networkError(IOException e, ExtendedCallback<String> wrapper,
						                         boolean isAsync, Bundle args) {
							Log.e(TAG, "Page view network error: " + e.getMessage(), e);
						}

						@Override
						public void unexpectedError(Throwable t, ExtendedCallback<String> wrapper,
						                            boolean isAsync, Bundle args) {
							Log.e(TAG, "Page view unexpected error: " + t.getMessage(), t);
						}
					}, false);
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException raised while building or queuing the call is logged
			// instead of propagated.
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void trackShared(String contentType, String key) {
		// Same flow as trackViewed, but the request reports a share, and the id comes from the
		// logged-in user object.
		String user = CustomerManager.isUserLoggedIn() ? CustomerManager.getUser().getUserId() : "NS";
		try {
			new ExtendedCallAdapter<>(TrackingUtility.shareItem(contentType, key, user))
					.enqueue(new ExtendedCallback<String>() {
						@Override
						public void success(Response<String> response, boolean isAsync, Bundle args) {
							Log.d(TAG, "Page share was sent successfully.");
						}

						@Override
						public void unauthenticated(Response<?> response, ExtendedCallback<String> wrapper,
						                            boolean isAsync, Bundle args) {
							Log.e(TAG, "Page share was not Unauthenticated");
						}

						@Override
						public void clientError(ServerErrorBean error, ExtendedCallback<String> wrapper,
						                        boolean isAsync, Bundle args) {
							Log.e(TAG, error.getDeveloperMessage() == null ? "Page share error" : "Page share error: " + error.getDeveloperMessage());
						}

						@Override
						public void serverError(Response<?> response, ExtendedCallback<String> wrapper,
						                        boolean isAsync, Bundle args) {
							Log.e(TAG, "Page share server error");
						}

						@Override
						public void networkError(IOException e, ExtendedCallback<String> wrapper,
						                         boolean isAsync, Bundle args) {
							Log.e(TAG, "Page share network error: " + e.getMessage(), e);
						}

						@Override
						public void unexpectedError(Throwable t, ExtendedCallback<String> wrapper,
						                            boolean isAsync, Bundle args) {
							Log.e(TAG, "Page share unexpected error: " + t.getMessage(), t);
						}
					}, false);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	protected void updateDirectionStrategy(SliderView mSliderView) {
		boolean isArabian = false;
		if (isArabian)
			mSliderView.setDirectionStrategy(new RightDirection());
		else
			mSliderView.setDirectionStrategy(new LeftDirection());
	}

	/**
	 * onUpdateEntries must leave at least mDefPosition + 1 entries, since the entry at
	 * mDefPosition goes straight to onShare; for example start position 3 needs four entries.
	 */
	private void updateView() {
		if (mSliderView != null) {
			updateDirectionStrategy(mSliderView);
			onUpdateEntries(mEntries, dataSource);
			mSliderView.setDecorators(mEntries);
			mSliderView.setCurrentItem(mDefPosition);
			onShare(mEntries.get(mDefPosition));
		}
	}

	/**
	 * Hook for subclasses to turn dataSource items into page decorators by adding them to entries;
	 * the base version adds nothing.
	 */
	public void onUpdateEntries(List<PageDecorator> entries, List<Parcelable> dataSource) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// The previous page's overlay is removed first, and the position is stored before onShare
		// and the tracking call use it.
		hideError();
		mDefPosition = position;
		onShare(mEntries.get(position));
		trackViewed(getContentType(position), getItemID(position));
		// Loading starts once the selection reaches one of the last two pages of a list longer
		// than two: with 10 entries, selecting position 8 or 9 requests
		// Constants.NEXT_PAGES_ITEM_NUM items at offset 10.
		if (isList && mEntries.size() > 2 && mEntries.size() - 2 <= position) {
			int next_page_item_num = Constants.NEXT_PAGES_ITEM_NUM;
			int offset = mEntries.size();
			onLoadMoreItems(next_page_item_num, offset, true);
		}
		updatePageIfNeeded(position);
	}

	/**
	 * Hook run after every selection; the base version does nothing.
	 */
	protected void updatePageIfNeeded(int position) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the same keys readArguments reads, so the merge in onCreate restores the data
		// list, page, list flag and section.
		outState.putParcelableArrayList("data_source_list", dataSource);
		outState.putInt("position", mDefPosition);
		outState.putBoolean("isList", isList);
		outState.putSerializable("arg_section", mSection);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Paging hook; offset is the number of entries already shown.
	 */
	public void onLoadMoreItems(int next_page_item_num, int offset, boolean isAsync) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void showProgressIndicator() {

	}

	@Override
	public void hideProgressIndicator() {

	}

	@Override
	public boolean isProgressShowing() {
		return false;
	}

	@Override
	public void success(Response<Parcelable> response, boolean isAsync, Bundle args) {

	}

	@Override
	public void unauthenticated(Response<?> response, ExtendedCallback<Parcelable> wrapper,
	                            boolean isAsync, Bundle args) {

	}

	@Override
	public void clientError(ServerErrorBean error, ExtendedCallback<Parcelable> wrapper,
	                        boolean isAsync, Bundle args) {
		// Client and server errors both pass the failed call's wrapper, async flag and arguments
		// on to showError so a retry can reuse them.
		showError(wrapper, isAsync, args);
	}

	@Override
	public void serverError(Response<?> response, ExtendedCallback<Parcelable> wrapper,
	                        boolean isAsync, Bundle args) {
		showError(wrapper, isAsync, args);
	}

	@Override
	public void networkError(IOException e, ExtendedCallback<Parcelable> wrapper,
	                         boolean isAsync, Bundle args) {
		Log.w(TAG, "unexpectedError", e);
		showError(wrapper, isAsync, args);
	}

	@Override
	public void unexpectedError(Throwable t, ExtendedCallback<Parcelable> wrapper,
	                            boolean isAsync, Bundle args) {
		Log.w(TAG, "unexpectedError", t);
		showError(wrapper, isAsync, args);
	}

	public void notifyDataSetChanged() {
		// Needs the view to exist, since mSliderView is only set in onCreateView.
		mSliderView.notifyDataSetChanged();
	}

	protected void showError(final ExtendedCallback wrapper, final boolean isAsync, final Bundle args) {
		// An optional "position" in args ties a response to a page; the overlay appears only while
		// that page is still current and the fragment is added. For example, args position 2 while
		// page 4 is shown only logs.
		int pos = args != null ? args.getInt("position", mDefPosition) : mDefPosition;
		if (isAdded() && pos == mDefPosition) {
			hideProgressIndicator();
			if (errorView == null) {
				LayoutInflater inf = LayoutInflater.from(getContext());
				errorView = inf.inflate(R.layout.error, null, true);
			}
			// The overlay is attached at full size to the root view, which must be a ViewGroup;
			// the reload listener is set only when attaching, capturing this failure's wrapper,
			// isAsync and args.
			if (errorView.getParent() == null) {
				((ViewGroup) getView()).addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				errorView.findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideError();
						showProgressIndicator();
						// A clone of the stored call is queued with the original wrapper, so the
						// retried result returns through the same callbacks and showError's
						// position check.
						if (mCall != null)
							mCall.clone().enqueue(wrapper, isAsync, args);
						else {
							ExtendedCallAdapter call = getCallAdapter();
							if (call != null)
								call.clone().enqueue(wrapper, isAsync, args);
						}
					}
				});
			}
		} else
			Log.d(TAG, "showError, fragment has not added");
	}

	/**
	 * Fallback request for retries when mCall is null; with null, reload only hides the error and
	 * shows progress.
	 */
	protected ExtendedCallAdapter getCallAdapter() {
		return null;
	}

	/**
	 * Key of the item on the given page, sent with view tracking.
	 */
	protected abstract String getItemID(int position);

	public void hideError() {
		// Does nothing when the view is gone or no overlay has been inflated yet.
		ViewGroup  parent = (ViewGroup) getView();
		if (parent != null && errorView != null)
			parent.removeView(errorView);
	}

	/**
	 * Content type of the given page, sent with view tracking.
	 */
	protected abstract String getContentType(int position);

	/**
	 * Receives the decorator of the page being shown, on first display and on each selection.
	 */
	@Override
	public abstract void onShare(PageDecorator page);

}

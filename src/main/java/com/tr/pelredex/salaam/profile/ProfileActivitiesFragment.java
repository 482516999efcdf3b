/*
 * Shows a profile's activity list and lets the viewer hide an item, with an undo link. onCreate
 * picks private or public mode from the parent fragment. createView reads the Profile from the
 * arguments, and initAdapter wires the adapter's action clicks to onActionClick. A successful hide
 * request removes the row and shows the undo bar; undo sends an unhide request and puts the saved
 * activity back at its old index. Only one hide and one unhide call run at a time, and
 * toUnhideActivity holds only the most recently hidden item.
 */
package com.tr.pelredex.salaam.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.profile.activities.ActivitiesListAdapter;
import com.tr.pelredex.salaam.profile.activities.UserActivitiesUtils;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.rest.model.v3.UserActivity;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;
import com.tr.pelredex.salaam.widgets.spannable.ClickableSpanNoUnderline;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileActivitiesFragment extends BaseListFragment<UserActivity> {
	private static final String TAG = ProfileActivitiesFragment.class.getSimpleName();
	/**
	 * Set in createView and read by getEmptyView and initAdapter.
	 */
	protected Profile user;

	private ExtendedCallAdapter<String> callHideActivity;
	private ExtendedCallAdapter callUnhideActivity;
	/**
	 * This is a single slot: hiding a second item before undoing replaces the first one here.
	 */
	private UserActivity toUnhideActivity;
	private View rlUndoLayout;
	/**
	 * Stays true unless the fragment is nested in ProfilePublicFragment. It drives the empty-view
	 * title and is passed to the adapter.
	 */
	private boolean isPrivateView = true;

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_list_activities;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSection = Section.ACTIVITIES;
		if (getParentFragment() instanceof ProfilePublicFragment) {
			isPrivateView = false;
		}
	}

	@Override
	public void makeAnimation(Bundle args) {}

	@Override
	public void updateDrawerSelection(Lifestyle lifestyle) {}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		Bundle args = getArguments();
		if (args != null) {
			// When there are no arguments at all, user stays null and nothing is thrown; only a
			// bundle without "profile_key" throws. getEmptyView and initAdapter read user, so the
			// arguments must carry a Profile.
			user = (Profile) args.getParcelable("profile_key");
			if (user == null) {
				throw new IllegalArgumentException(TAG + " should pass user id as parameter in bundle!");
			}
		}

		super.createView(inflater, container);

		mContainerWidget.findViewById(R.id.tvWidgetName).setVisibility(View.GONE);
		// Kept for later, because the hide and undo callbacks show and hide this bar and
		// setItemsToUnhide fills its texts.
		rlUndoLayout = mContainerWidget.findViewById(R.id.undo_layout);
	}

	@Override
	protected View getEmptyView(View container) {
		View emptyView = container.findViewById(R.id.empty_view);

		if (emptyView != null) {
			TextView title = (TextView) emptyView.findViewById(R.id.tvTitle);
			TextView desc = (TextView) emptyView.findViewById(R.id.tvDescription);

			// The owner's own wording is used only when a user is logged in, their id equals the
			// profile's id and the view is private; any other viewer sees text with the profile's
			// full name.
			if (CustomerManager.isUserLoggedIn() && CustomerManager.getUserId().equals(user.id) && isPrivateView) {
				title.setText(getString(R.string.no_result_activities2));
			}
			else {
				title.setText(getString(R.string.no_result_activities, user.getFullName()));
			}
			desc.setText(R.string.no_result_add_activity);

			title.setTypeface(null, Typeface.BOLD);
			// These padding values are raw pixels, not dp.
			title.setPadding(30, 60, 30, 15);
			title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
														  getContext().getResources().getDrawable(R.drawable.empty_activities));
		}
		return emptyView;
	}

	@Override
	public void trackMixPanel(String eventString) {
		// track only if user is swiped to this page
		if (eventString != "View" || getUserVisibleHint())
			super.trackMixPanel(eventString);
	}

	@Override
	protected int getEmptyViewMessage() {
		return R.string.no_result_activities;
	}

	@Override
	protected AbstractWidgetAdapter initAdapter() {
		ActivitiesListAdapter adapter = new ActivitiesListAdapter(mDataSource, mSection, this, isPrivateView);
		adapter.setOnActionClick(onActionClick);
		adapter.setUser(user);
		return adapter;
	}

	// item expand options actions handle
	private OnItemClickListener onActionClick = new OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			Log.d(TAG, "onActionClick");
			// A tap while a hide call is still running is ignored, so the same row cannot be sent
			// twice at once.
			if (callHideActivity == null || !callHideActivity.isInvoking()) {
				UserActivity userActivity = (UserActivity) mAdapter.getDataSource().get(position);
				Call<String> mCall = TrackingUtility.showHideActivity(userActivity.impression.id, true);

				Bundle args = new Bundle();
				// The position goes into the Bundle given to enqueue and comes back as the success
				// args, so the callback acts on the row that was tapped.
				args.putInt("position", position);

				showProgressIndicator();
				callHideActivity = new ExtendedCallAdapter<>(mCall);
				callHideActivity.enqueue(new ExtendedCallBackImpl<String>() {

											 @Override
											 public void success(Response<String> response, boolean isPaging, Bundle args) {
												 super.success(response, isPaging, args);
												 hideProgressIndicator();

												 if (args != null) {
													 int position;
													 position = args.getInt("position", -1);

													 // A missing key gives -1, and isAdded stops the list
													 // being changed after the fragment has left its
													 // activity.
													 if (position != -1 && isAdded()) {
														 toUnhideActivity = (UserActivity) mAdapter.getDataSource().remove(position);
														 mAdapter.notifyItemRemoved(position);
														 // Rebinding from the removed index to the end
														 // refreshes the rows that moved up. Example:
														 // removing index 2 of 6 leaves 5 items and rebinds
														 // the rows from index 2 on.
														 mAdapter.notifyItemRangeChanged(position, mAdapter.getDataSource().size());
														 setItemsToUnhide(position);
														 rlUndoLayout.setVisibility(View.VISIBLE);
													 }
												 }
											 }

											 @Override
											 public void fail(ServerErrorBean serverError, ExtendedCallback<String> callBack, boolean isPaging,
															  Bundle addBundle) {
												 super.fail(serverError, callBack, isPaging, addBundle);
												 hideProgressIndicator();

												 // The network-error Snackbar is shown only while the
												 // fragment still has a view to attach it to.
												 if (isAdded() && getView() != null) {
													 Snackbar.make(getView(), R.string.common_network_error_text,
																   Snackbar.LENGTH_SHORT).show();
												 }
											 }
										 }, false, args
											 );
			}
		}
	};

	private void setItemsToUnhide(final int pos) {
		// The count is fixed at 1 because only one hidden item is held for undo.
		String itemsToUnhideText = getResources().getQuantityString(R.plurals.items_hidden, 1, 1);
		((TextView) rlUndoLayout.findViewById(R.id.tv_items_undo)).setText(itemsToUnhideText);

		SpannableString undoText = new SpannableString(getString(R.string.undo).toUpperCase());
		// The span captures the index the item was removed from, so undo puts it back in the same
		// place.
		ClickableSpanNoUnderline undoClick = new ClickableSpanNoUnderline() {
			@Override
			public void onClick(View widget) {
				undoHide(pos);
			}
		};
		StyleSpan bold = new StyleSpan(Typeface.BOLD);
		undoText.setSpan(bold, 0, undoText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		undoText.setSpan(undoClick, 0, undoText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		((TextView) rlUndoLayout.findViewById(R.id.tv_undo)).setText(undoText);
		((TextView) rlUndoLayout.findViewById(R.id.tv_undo)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void undoHide(final int pos) {
		Log.d(TAG, "undoHide");
		// Same guard as for hiding: a second undo tap during a running call does nothing.
		if (callUnhideActivity == null || !callUnhideActivity.isInvoking()) {
			Call<String> mCall = TrackingUtility.showHideActivity(toUnhideActivity.impression.id, false);
			Bundle args = new Bundle();
			args.putInt("position", pos);

			showProgressIndicator();
			callUnhideActivity = new ExtendedCallAdapter<>(mCall);
			callUnhideActivity.enqueue(new ExtendedCallBackImpl<String>() {

										   @Override
										   public void success(Response<String> response, boolean isPaging, Bundle args) {
											   super.success(response, isPaging, args);
											   hideProgressIndicator();
											   if (args != null) {
												   int position = args.getInt("position", -1);

												   if (position != -1 && isAdded()) {
													   // Insertion uses the pos passed to undoHide; the
													   // Bundle's position is only checked against -1.
													   mAdapter.getDataSource().add(pos, toUnhideActivity);
													   mAdapter.notifyItemInserted(pos);

													   // Hiding the bar ends the undo option until the next
													   // hide.
													   rlUndoLayout.setVisibility(View.GONE);
												   }
											   }
										   }

										   @Override
										   public void fail(ServerErrorBean serverError, ExtendedCallback<String> callBack, boolean isPaging,
															Bundle addBundle) {
											   super.fail(serverError, callBack, isPaging, addBundle);
											   hideProgressIndicator();

											   if (isAdded() && getView() != null) {
												   Snackbar.make(getView(), R.string.common_network_error_text,
																 Snackbar.LENGTH_SHORT).show();
											   }
										   }
									   }, false, args
										   );
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Tapping a row, as opposed to its action button, opens that activity through
		// UserActivitiesUtils.
		UserActivity activity = (UserActivity) mAdapter.getDataSource().get(position);
		UserActivitiesUtils.showUserActivity(getActivity(), activity);
	}
}

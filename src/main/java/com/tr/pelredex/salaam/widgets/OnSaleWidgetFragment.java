/*
 * Deals widget listing items on sale for one deal category chosen in the parent DealsFragment.
 * onCreate reads the category from the fragment arguments, and getCall uses it to build the
 * request, as do the Bundles for header and item navigation. Between onResume and onPause the
 * fragment is subscribed to the parent for category changes and refreshes. A new category cancels
 * the running call and reloads, while a refresh reloads with the current category.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tr.pelredex.salaam.DealCategory;
import com.tr.pelredex.salaam.DealsFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;

import java.util.List;

import retrofit2.Call;

public class OnSaleWidgetFragment extends DealsWidgetFragment implements RefreshListener, DealCategorySelectorListener {
    private static final String TAG = OnSaleWidgetFragment.class.getSimpleName();

    /**
     * Currently selected deal category, chosen through {@link com.tr.pelredex.salaam.DealsFragment}.
     */
    private DealCategory mDealCategory;

    /**
     * Only the section is set here; the category must arrive through arguments added by the
     * caller.
     */
    public static Fragment getInstance(WidgetEntry widgetEntry) {
        OnSaleWidgetFragment offersFragment = new OnSaleWidgetFragment();
        offersFragment.mSection = widgetEntry.getSection();
        return offersFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mDealCategory = (DealCategory) arguments.getSerializable("deals_category");

            // Arguments without a category are rejected; if no arguments were set at all,
            // mDealCategory stays null.
            if (mDealCategory == null) {
                throw new IllegalArgumentException(TAG + " should pass deal category as parameter in bundle!");
            }
        }
    }

    @Override
    protected View getEmptyView(View parent) {
        View emptyView = parent.findViewById(R.id.empty_view);
        if (emptyView != null) {
            TextView textView = (TextView) emptyView.findViewById(R.id.tvTitle);
            textView.setText(R.string.no_deals_results);
        }
        return emptyView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent must be a DealsFragment or the cast throws; each interface cast selects the
        // matching subscribe overload.
        DealsFragment dealsFragment = (DealsFragment) getParentFragment();
        dealsFragment.subscribe((DealCategorySelectorListener) OnSaleWidgetFragment.this);
        dealsFragment.subscribe((RefreshListener) OnSaleWidgetFragment.this);
    }

    @Override
    public void onPause() {
        DealsFragment dealsFragment = (DealsFragment) getParentFragment();

        // Unsubscribing before super.onPause keeps a paused fragment from receiving category or
        // refresh events.
        dealsFragment.unsubscribe((DealCategorySelectorListener) OnSaleWidgetFragment.this);
        dealsFragment.unsubscribe((RefreshListener) OnSaleWidgetFragment.this);
        super.onPause();

    }

    @Override
    public void onCategorySelected(DealCategory dealCategory) {
        // The loading flag is cleared even when the category is unchanged and nothing is reloaded.
        isLoadingData = false;
        // Reloads only on a real change, and a null current category never reloads. Selecting the
        // same category again therefore does nothing beyond clearing the flag.
        if (mDealCategory != null && !mDealCategory.equals(dealCategory)) {
            mDealCategory = dealCategory;
            Bundle args = getArguments();
            if (args != null) {
                // Keeping the arguments in step means a recreated fragment reads the new category
                // in onCreate.
                args.putSerializable("deals_category", dealCategory);
            }
            // The previous category's request is cancelled, so its answer cannot come last.
            cancelCall();
            loadData(null, null, false, true);
        }
    }

    @Override
    protected Call<List<DealsListData>> getCall(Lifestyle currentLifestyle, ExtendedCallback<List<DealsListData>> callback, Integer limit, Integer offset, boolean append, boolean reload) {
        // Only limit, offset, the category id and the preferred currency reach the service; the
        // lifestyle, callback and flags are not used here.
        return RestClient.getInstance().getDealsService().getOnSaleData(limit, offset, mDealCategory.getId(), mPreferredCurrency);
    }

    @Override
    public void onRefresh() {
        // Uses the same reload arguments as a category change, but without cancelling the running
        // call first.
        loadData(null, null, false, true);
    }

    @Override
    protected void showListing(View view, Bundle data) {
        // Adds the category to the Bundle before the parent class handles the header navigation.
        data.putSerializable("deals_category", mDealCategory);
        super.showListing(view, data);
    }

    @Override
    public void onItemClick(View view, int position) {

        // The item Bundle carries the primary category, the deal category and the user currency to
        // ActionHandler.
        Bundle data = new Bundle();
        data.putString("arg_category", mPrimaryCategory);
        data.putSerializable("deals_category", mDealCategory);
        data.putSerializable("arg_user_curr", mPreferredCurrency);

        ActionHandler.onItemClick(mSection, view, position, mAdapter.getDataSource(), data, mAdapter.isListPage());
    }
}

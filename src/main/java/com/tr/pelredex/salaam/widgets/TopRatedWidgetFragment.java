/*
 * A deals widget that shows top-rated deals for one DealCategory, using DealsWidgetFragment for
 * loading and list display. The category comes from the "deals_category" argument and stays
 * FASHION when there are no arguments. While resumed, the fragment is subscribed to the parent
 * DealsFragment for both category changes and refreshes. A category change updates the field and
 * the arguments, cancels the current call and reloads. A tap on an item passes the category,
 * currency and adapter data to ActionHandler.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TopRatedWidgetFragment extends DealsWidgetFragment implements RefreshListener, DealCategorySelectorListener {

    private static final String TAG = TopRatedWidgetFragment.class.getName();
    /**
     * This default applies only when the fragment has no arguments.
     */
    private DealCategory dealCategory = DealCategory.FASHION;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            dealCategory = (DealCategory) b.getSerializable("deals_category");
            // If arguments exist they must contain the category, or creation fails here.
            if (dealCategory == null) throw new IllegalArgumentException(TAG + " should pass deal category as parameter in bundle!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mSectionHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.color.white_200_transparent, 0);
        mSectionHeader.setClickable(false);
        mSectionHeader.setBackgroundResource(android.R.color.transparent);
        mSectionMore.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        DealsFragment parent = (DealsFragment) getParentFragment();
        // The casts select the listener-specific subscribe overloads, so the fragment registers
        // once as each listener type. The parent must be a DealsFragment.
        parent.subscribe((DealCategorySelectorListener) this);
        parent.subscribe((RefreshListener) this);
    }

    @Override
    public void onPause() {
        DealsFragment parent = (DealsFragment) getParentFragment();
        parent.unsubscribe((DealCategorySelectorListener) this);
        parent.unsubscribe((RefreshListener) this);
        super.onPause();
    }

    @Override
    protected View getEmptyView(View container) {
        View view = container.findViewById(R.id.empty_view);
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.tvTitle);
            // The empty-state title is set only if the container has an empty_view. That view is
            // returned, or null if there is none.
            tv.setText(R.string.no_deals_results);
        }
        return view;
    }

    public static Fragment getInstance(WidgetEntry section) {
        DealsWidgetFragment fragment = new TopRatedWidgetFragment();
        fragment.setSection(section.getSection());
        return fragment;
    }

    @Override
    protected Call<List<DealsListData>> getCall(Lifestyle currentLifestyle, ExtendedCallback callBack, Integer limit, Integer offset, boolean append, boolean reload) {
        // The paging, lifestyle and callback arguments are ignored. The request depends on the
        // category id and the preferred currency.
        return RestClient.getInstance().getDealsService()
                .getTopRatedData(dealCategory.getId(), mPreferredCurrency);
    }

    @Override
    public void onCategorySelected(DealCategory category) {
        // The loading flag is cleared even when the category is unchanged, and in that case
        // nothing is reloaded.
        isLoadingData = false;
        if (dealCategory != null && !dealCategory.equals(category)) {
            dealCategory = category;
            Bundle args = getArguments();
            if (args != null) {
                // Writing the new category into the arguments lets onCreate restore it if the
                // fragment is recreated.
                args.putSerializable("deals_category", category);
            }
            // The previous category's request is cancelled, so its answer cannot come last.
            cancelCall();
            loadData(null, null, false, true);
        }
    }

    @Override
    public void onRefresh() {
        loadData(null, null, false, true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Gives ActionHandler extra context: the primary category, the deal category and the
        // user's currency, along with the adapter's list and its list-page flag.
        Bundle args = new Bundle();
        args.putString("arg_category", mPrimaryCategory);
        args.putSerializable("deals_category", dealCategory);
        args.putSerializable("arg_user_curr", mPreferredCurrency );

        ActionHandler.onItemClick(mSection, view, position, mAdapter.getDataSource(), args, mAdapter.isListPage());
    }
}

/*
 * Shows two tiles, stores and deals, and each one opens its section through ActionHandler. Each
 * click passes the current deal category in a fresh Bundle under "deals_category". The category
 * first comes from the arguments in onCreate. After that, the parent DealsFragment replaces it
 * through onCategorySelected, but only while this fragment is subscribed, between onResume and
 * onPause. A refresh does nothing here.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.DealCategory;
import com.tr.pelredex.salaam.DealsFragment;
import com.tr.pelredex.salaam.R;

public class BrowseWidgetFragment extends AnimationFragment 
                                  implements RefreshListener, DealCategorySelectorListener {

    private static final String TAG = BrowseWidgetFragment.class.getCanonicalName();

    private DealCategory dealCategory;

    public static Fragment getInstance() {
        BrowseWidgetFragment fragment = new BrowseWidgetFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional, but when a bundle is present it must hold a DealCategory, or
        // onCreate throws. getInstance sets no arguments, so an instance made through it keeps
        // dealCategory null until a category is selected, and the tiles pass null until then.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            dealCategory = ((DealCategory) bundle.getSerializable("deals_category"));
            if (dealCategory == null) {
                throw new IllegalArgumentException(TAG + " should pass deal category as parameter in bundle!");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires this fragment to be nested inside a DealsFragment. The casts to each
        // interface pick the matching subscribe overload. Pairing the subscription with onResume
        // and onPause means the parent only calls back while this fragment is resumed.
        final DealsFragment parent = (DealsFragment) getParentFragment();
        parent.subscribe((DealCategorySelectorListener) this);
        parent.subscribe((RefreshListener) this);
    }

    @Override
    public void onPause() {
        final DealsFragment parent = (DealsFragment) getParentFragment();
        parent.unsubscribe((DealCategorySelectorListener) this);
        parent.unsubscribe((RefreshListener) this);

        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                               final ViewGroup container,
                               final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
                                 
        View mContainerWidget = inflater.inflate(R.layout.fragment_browse_deals, container, false);

        View vStores = mContainerWidget.findViewById(R.id.browse_stores);
        View vDeals = mContainerWidget.findViewById(R.id.browse_deals);
        vStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Bundle args = new Bundle();
                args.putSerializable("deals_category", dealCategory);
                ActionHandler.onHeaderClick(getActivity(), Section.BROWSE_STORES, args, -1, -1, false);
            }
        });
        vDeals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Bundle args = new Bundle();
                args.putSerializable("deals_category", dealCategory);
                ActionHandler.onHeaderClick(getActivity(), Section.BROWSE_DEALS, args, -1, -1, false);
            }
        });

        return mContainerWidget;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCategorySelected(DealCategory category) {
        dealCategory = category;
        // The new category is written back into the arguments, when there are any. That way a
        // fragment re-created from its saved state reads the latest selection in onCreate instead
        // of the one it was first given.
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable("deals_category", category);
        }
    }
}

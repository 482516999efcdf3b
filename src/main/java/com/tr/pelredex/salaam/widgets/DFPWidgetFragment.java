package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad banner widget: shows the ads layout its entry names. The layout id travels in the arguments,
 * so it survives recreation.
 */
public class DFPWidgetFragment extends Fragment {

    private static final String ARG_ADS_LAYOUT_ID = "arg_ads_layout_id";

    /**
     * The entry must be an AdsWidgetEntry, which carries the ads layout.
     */
    public static Fragment getInstance(WidgetEntry section) {
        DFPWidgetFragment fragment = new DFPWidgetFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ADS_LAYOUT_ID, ((AdsWidgetEntry) section).getAdsLayoutId());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(ARG_ADS_LAYOUT_ID), container, false);
    }
}

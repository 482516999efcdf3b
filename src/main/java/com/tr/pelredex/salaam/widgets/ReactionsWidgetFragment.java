/*
 * Shows one section as a titled horizontal list whose adapter comes from WidgetAdapterFactory.
 * getInstance assigns the section directly to the field, and onSaveInstanceState and onCreate
 * carry it across recreation under "arg_section". The header is hidden for an Arabic default
 * locale, and a tap on it goes to ActionHandler with the header's on-screen centre. The fragment
 * is passed to the adapter factory as its OnItemClickListener, and onItemClick forwards item taps
 * to ActionHandler.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.Locale;

public class ReactionsWidgetFragment extends Fragment implements OnItemClickListener {

    private static final String TAG = ReactionsWidgetFragment.class.getCanonicalName();

    private Section mSection;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Only saved state restores the section here. A new fragment depends on getInstance
            // having set the field, because nothing is read from the arguments.
            mSection = (Section) savedInstanceState.get("arg_section");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContainerWidget = inflater.inflate(R.layout.fragment_widget_reactions, container, false);

        TextView mSectionHeader = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
        // Without a section, the header text is set to null.
        mSectionHeader.setText(mSection != null ? mSection.getMenuLabel(getContext()) : null);
        // The header is hidden when the device's default language equals Language.ARABIC's
        // lower-case code, and shown for any other language.
        mSectionHeader.setVisibility(Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase()) ? View.GONE : View.VISIBLE);

        if (mSectionHeader != null) {
            mSectionHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);

                    // For example, screen position (100, 400) with width 200 and height 60 gives
                    // the point (200, 430).
                    ActionHandler.onHeaderClick(getActivity(), mSection, loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2);
                }
            });
        }

        RecyclerView rvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
        // The layout manager is attached now, but the adapter arrives only after the delay in
        // onViewCreated, so the list starts out empty.
        rvContainerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        return mContainerWidget;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This is the value onCreate reads back under the same key.
        outState.putSerializable("arg_section", mSection);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(View view, int position) {
        ActionHandler.onItemClick(mSection, view, position, null, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created and attached 200 ms after the view exists, through the view's
        // message queue, not during onCreateView.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AbstractWidgetAdapter mAdapter = WidgetAdapterFactory.getAdapter(mSection, null, ReactionsWidgetFragment.this, null);
                RecyclerView rvContainerView = (RecyclerView) view.findViewById(R.id.rvContainerView);
                rvContainerView.setAdapter(mAdapter);
            }
        }, 200);
    }

    /**
     * The section is stored in a field, not in the fragment arguments, so it survives recreation
     * only through onSaveInstanceState.
     */
    public static Fragment getInstance(WidgetEntry section) {
        ReactionsWidgetFragment fr = new ReactionsWidgetFragment();
        fr.mSection = section.getSection();
        return fr;
    }
}

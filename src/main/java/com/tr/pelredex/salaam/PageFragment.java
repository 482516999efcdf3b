/*
 * Stories page that stacks a fixed list of widget fragments, including two ad slots, in a vertical
 * container and forwards pull-to-refresh to subscribed listeners. onCreateView adds one child
 * fragment per entry from getSections, each built by WidgetFragmentFactory, and wires up the swipe
 * layout. Listeners register through subscribe, and each refresh gesture schedules a call to every
 * one of them.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tr.pelredex.salaam.widgets.AdsWidgetEntry;
import com.tr.pelredex.salaam.widgets.RefreshListener;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.WidgetEntry;
import com.tr.pelredex.salaam.widgets.WidgetFragmentFactory;

import java.util.ArrayList;

public class PageFragment extends Fragment implements OnSwipeToRefreshContentRefresher {
    private static final String TAG = PageFragment.class.getSimpleName();
    public static final String ARG_CONFIG_ITEM = "arg_config_item";
    /**
     * Listeners are kept in subscription order. An ArrayList accepts the same listener twice, and
     * that listener would then be refreshed twice.
     */
    private ArrayList<RefreshListener> refreshListeners = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page, null);
        LinearLayout llContainerWidget = (LinearLayout) rootView.findViewById(R.id.llWidgetsContainer);
        int containerId = llContainerWidget.getId();

        // Widgets are added only on first creation. After a configuration change the child
        // fragment manager restores them itself, so adding them again would duplicate every
        // widget.
        if (savedInstanceState == null) {
            Log.d(TAG, "onCreateView, create widgets");
            final WidgetEntry widgets[] = getSections();
            for (WidgetEntry section : widgets) {
                Fragment fragment = WidgetFragmentFactory.getFragment(section);
                // Each add is committed separately in array order, so the widgets appear top to
                // bottom as listed. The tag is the entry's toString.
                getChildFragmentManager().beginTransaction().add(containerId, fragment, section.toString()).commit();
            }
        }
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once. The listeners are refreshed 200 ms later through
                // callbacks posted on the layout's message queue.
                swipeRefreshLayout.setRefreshing(false);
                for (final RefreshListener refreshListener : refreshListeners) {
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListener.onRefresh();
                        }
                    }, 200);
                }
            }
        });
        return rootView;
    }


    /**
     * The order here is the on-screen order. The ad entry with its banner layout appears twice.
     */
    private WidgetEntry[] getSections() {
        final WidgetEntry widgets[] =
                new WidgetEntry[]{
                        new WidgetEntry(Section.SALAAM_PICKS),
                        new WidgetEntry(Section.ALSO_IN_THE_NEWS),
                        new AdsWidgetEntry(Section.DFP_ADS, R.layout.ads_list_banner_1),
                        new WidgetEntry(Section.TRENDING),
                        new WidgetEntry(Section.VIDEOS),
                        new WidgetEntry(Section.PHOTO_GALLERIES),
                        new AdsWidgetEntry(Section.DFP_ADS, R.layout.ads_list_banner_1),
                        new WidgetEntry(Section.TOP_LISTS),
                        new WidgetEntry(Section.QUIZ),
                        new WidgetEntry(Section.REACTIONS),
                };
        return widgets;
    }

    @Override
    public void subscribe(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    @Override
    public void unsubscribe(RefreshListener listener) {
        // Removes the first matching entry only; removing a listener that was never added does
        // nothing.
        refreshListeners.remove(listener);
    }
}

/*
 * Maps a widget entry's section to the fragment class that renders it. Any section without its own
 * case falls back to the generic WidgetFragment.
 */
package com.tr.pelredex.salaam.widgets;

import android.support.v4.app.Fragment;

public class WidgetFragmentFactory {

  public static Fragment getFragment(WidgetEntry section) {
    Fragment instance;
    // Each case builds through that class's getInstance; BROWSE is the only one that does not
    // receive the entry.
    switch (section.getSection()) {
      case SALAAM_PICKS:
        instance = SalaamPicksWidgetFragment.getInstance(section);
        break;
      case QUIZ:
        instance = QuizzesWidgetFragment.getInstance(section);
        break;
      case REACTIONS:
        instance = ReactionsWidgetFragment.getInstance(section);
        break;
      case DFP_ADS:
        instance = DFPWidgetFragment.getInstance(section);
        break;
      case ON_SALE:
        instance = OnSaleWidgetFragment.getInstance(section);
        break;
      case TOP_RATED:
        instance = TopRatedWidgetFragment.getInstance(section);
        break;
      case RECENTLY_VIEWED:
        instance = RecentlyViewedWidgetFragment.getInstance(section);
        break;
      case FEATURED:
        instance = FeaturedWidgetFragment.getInstance(section);
        break;
      case BROWSE:
        instance = BrowseWidgetFragment.getInstance();
        break;
      case VIDEOS:
        instance = VideoWidgetFragment.getInstance(section);
        break;
      case TRENDING:
        instance = TrendingWidgetFragment.getInstance(section);
        break;
      // Covers every section not listed above, for example ALSO_IN_THE_NEWS, which WidgetFragment
      // handles with its spinner.
      default:
        instance = WidgetFragment.getInstance(section);
    }
    return instance;
  }
}

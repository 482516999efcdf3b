/*
 * Maps a Section to the adapter that renders it, with one method each for widgets, full list pages
 * and search result sections. Each method takes a raw List, so the element type is not checked
 * here. It must match what the chosen adapter expects, or the mismatch surfaces as a
 * ClassCastException when a card is bound. primaryCategory is read only for the videos section.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.v7.widget.RecyclerView;

import com.tr.pelredex.salaam.profile.bookmarks.BookmarksListAdapter;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.search.AbstractSearchResultListAdapter;
import com.tr.pelredex.salaam.widgets.search.NewsSearchResultSectionAdapter;
import com.tr.pelredex.salaam.widgets.search.TopListsSearchResultSectionAdapter;
import com.tr.pelredex.salaam.widgets.search.VideosSearchResultSectionAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

public class WidgetAdapterFactory {

  /**
   * Widget mode gives every adapter isListPage false. Any section without a case here, such as
   * FEATURED or BOOKMARKS, falls back to a photo gallery adapter, so this method never returns
   * null.
   */
  public static AbstractWidgetAdapter getAdapter(Section section, List dataSource, OnItemClickListener onItemClickListener, String primaryCategory) {
    AbstractWidgetAdapter adapter;
    switch (section) {
      case ALSO_IN_THE_NEWS:
        adapter = new AITNWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case TRENDING:
        adapter = new TrendingWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case VIDEOS:
        // Only the videos adapter takes primaryCategory, and the same value is passed in widget
        // and list modes.
        adapter = new VideoWidgetAdapter(dataSource, section, onItemClickListener, false, primaryCategory);
        break;
      case PHOTO_GALLERIES:
        adapter = new PhotoGalleriesWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case TOP_LISTS:
        adapter = new TopListsWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case QUIZ:
        adapter = new QuizzesWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case REACTIONS:
        adapter = new ReactionsWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case ON_SALE:
        adapter = new OnSalesWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case RECENTLY_VIEWED:
        adapter = new RecentlyViewedWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      case TOP_RATED:
        adapter = new TopRatedWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
      default:
        // The fallback builds a gallery adapter even for sections whose data is not galleries, so
        // the list passed in must still suit PhotoGalleriesWidgetAdapter.
        adapter = new PhotoGalleriesWidgetAdapter(dataSource, section, onItemClickListener, false);
        break;
    }
    return adapter;
  }

  /**
   * In list-page mode, several sections get a dedicated list adapter instead of the widget one
   * with the flag flipped. Sections without a case, such as RECENTLY_VIEWED or TOP_RATED, return
   * null, so callers must check the result.
   */
  public static AbstractWidgetAdapter getListPageAdapter(Section section, List dataSource, OnItemClickListener onItemClickListener, String primaryCategory) {
    AbstractWidgetAdapter adapter;
    switch (section) {
      case ALSO_IN_THE_NEWS:
        adapter = new AITNWidgetAdapter(dataSource, section, onItemClickListener, true);
        break;
      case TRENDING:
        adapter = new TrendingListAdapter(dataSource, section, onItemClickListener);
        break;
      case VIDEOS:
        adapter = new VideoWidgetAdapter(dataSource, section, onItemClickListener, true, primaryCategory);
        break;
      case PHOTO_GALLERIES:
        adapter = new PhotoGalleriesWidgetAdapter(dataSource, section, onItemClickListener, true);
        break;
      case TOP_LISTS:
        adapter = new TopListsListAdapter(dataSource, section, onItemClickListener);
        break;
      case QUIZ:
        adapter = new QuizzesListAdapter(dataSource, section, onItemClickListener, true);
        break;
      case REACTIONS:
        adapter = new ReactionsListAdapter(dataSource, section, onItemClickListener);
        break;
      case ON_SALE:
      // FEATURED falls through and shares the on-sale list adapter with ON_SALE.
      case FEATURED:
        adapter = new OnSalesListAdapter(dataSource, section, onItemClickListener, true);
        break;
      case SALAAM_PICKS:
        adapter = new SalaamPicksListAdapter(dataSource, section, onItemClickListener);
        break;
      case SAVED_ITEMS:
        // Unlike the other flagged adapters in this switch, saved items are created with the flag
        // set to false.
        adapter = new SavedStoriesListAdapter(dataSource, section, onItemClickListener, false);
        break;
      case BROWSE_STORES:
        adapter = new StoresListAdapter(dataSource, section, onItemClickListener, true);
        break;
      case BROWSE_DEALS:
        adapter = new DealsListAdapter(dataSource, section, onItemClickListener, true);
        break;
      case BOOKMARKS:
        adapter = new BookmarksListAdapter(dataSource, section, onItemClickListener, true);
        break;
      case PUBLICATIONS:
        adapter = new PublicationsListAdapter(dataSource, section, onItemClickListener);
        break;
      default:
        adapter = null;
    }
    return adapter;
  }

  /**
   * Search result adapters exist only for news, videos, photo galleries and top lists; any other
   * section gives null.
   */
  public static RecyclerView.Adapter getSearchResultSectionAdapter(Section section, List dataSource) {
    AbstractSearchResultListAdapter adapter;
    switch (section) {
      case ALSO_IN_THE_NEWS:
        adapter = new NewsSearchResultSectionAdapter(dataSource, section);
        break;
      case VIDEOS:
        adapter = new VideosSearchResultSectionAdapter(dataSource, section);
        break;
      case PHOTO_GALLERIES:
        adapter = new PhotoSearchResultSectionAdapter(dataSource, section);
        break;
      case TOP_LISTS:
        adapter = new TopListsSearchResultSectionAdapter(dataSource, section);
        break;
      default:
        adapter = null;
    }
    return adapter;
  }
}

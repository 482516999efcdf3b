/*
 * Featured deals reuse OnSalesListAdapter unchanged, and the constructor only forwards its four
 * arguments.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

public class FeaturedListAdapter extends OnSalesListAdapter {
  private static final String TAG = FeaturedListAdapter.class.getSimpleName();

    public FeaturedListAdapter(List<DealsListData> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
    super(dataSource, section, onItemClickListener, isListPage);
  }
}

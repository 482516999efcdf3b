/*
 * Reuses the on-sale deals adapter unchanged for recently viewed deals, passing its list, section,
 * listener and list-page flag straight through.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

public class RecentlyViewedWidgetAdapter extends OnSalesWidgetAdapter {

	public RecentlyViewedWidgetAdapter(List<DealsListData> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
		super(dataSource, section, onItemClickListener, isListPage);
	}
}

/*
 * Search result section for photo galleries that reuses the shared photo and video result adapter
 * and only supplies the search_gallery_item row layout.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.search.PhotoVideoSearchResultSectionAdapter;

import java.util.List;

public class PhotoSearchResultSectionAdapter
        extends PhotoVideoSearchResultSectionAdapter
{
	public PhotoSearchResultSectionAdapter(List<SearchBean> data,
			Section section)
	{
		super(data, section);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.search_gallery_item;
	}
}

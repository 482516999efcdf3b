/*
 * Reuses the on-sale deal cards for top-rated deals, changing only the request and the image
 * source.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;

import com.tr.pelredex.salaam.DealCategory;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class TopRatedWidgetAdapter extends OnSalesWidgetAdapter {

  private static final String TAG = TopRatedWidgetAdapter.class.getSimpleName();

  public TopRatedWidgetAdapter(List<DealsListData> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
    super(dataSource, section, onItemClickListener, isListPage);
  }

  @Override
  public Call<List<DealsListData>> getCall(Lifestyle lifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {

    // Every parameter is ignored. The request always asks for top-rated deals in the fashion
    // category, with no paging or lifestyle filter.
    return RestClient.getInstance().getDealsService().getTopRatedData(DealCategory.FASHION.getId());
  }

  @Override
  protected String getImageURL(int position) {
    DealsListData bean = dataSource.get(position);
    // Returns null when the deal has no images or the first image lacks a file name. Otherwise
    // only the first image's file name is appended to the product image path.
    return (bean.images == null || bean.images.size() == 0) ? null : (bean.images.get(0).fileName == null ? null : "https://repository.media-cdn.example/images/iep/galleries/deals/product-images/".concat(bean.images.get(0).fileName.attribute));
  }
}

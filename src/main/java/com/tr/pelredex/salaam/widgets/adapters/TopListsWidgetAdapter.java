/*
 * Shows top-list stories as cards. onCreateViewHolder inflates the card and caches its views in
 * TLVH, onBindViewHolder fills them from the story at that position, and getCall builds the
 * Retrofit request that loads the stories. The list-page subclass reuses this holder, binding,
 * request and image URL, adding only its layout and a lifestyle label. Binding reads dataSource
 * from the base class, so positions must stay within its size.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.StoryBean;
import com.tr.pelredex.salaam.rest.model.StoryTypes;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class TopListsWidgetAdapter extends AbstractWidgetAdapter<StoryBean, TopListsWidgetAdapter.TLVH> {

  public TopListsWidgetAdapter(List<StoryBean> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
    super(dataSource, section, onItemClickListener, isListPage);
  }

  /**
   * The views are looked up once per inflated card, so rebinding a recycled card skips
   * findViewById.
   */
  public class TLVH extends RecyclerView.ViewHolder {

    public final ImageView ivCover;
    public final TextView tvName;
    public final TextView tvDate;
    public final TextView tvViews;

    public TLVH(View itemView) {
      super(itemView);

      ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
      tvName = (TextView) itemView.findViewById(R.id.tvName);
      tvDate = (TextView) itemView.findViewById(R.id.tvDate);
      tvViews = (TextView) itemView.findViewById(R.id.tvViews);
    }
  }

  @Override
  public TLVH onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_top_lists, parent, false);
    TLVH vh = new TLVH(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(TLVH itemVH, int position) {
    StoryBean bean = dataSource.get(position);

    // getImageURL returns null for a story without an image, and the placeholder drawable then
    // stays in the view.
    Picasso.with(itemVH.ivCover.getContext())
        .load(getImageURL(position))
        .placeholder(R.drawable.placeholder_top_list_home)
        .into(itemVH.ivCover);

    // Assumes each story has at least one title; only the first is shown.
    itemVH.tvName.setText(bean.titles.get(0).attribute);
    itemVH.tvDate.setText(Utility.formatDate(bean.getDate()));
    // Tags the card view with the story id, and calls super only after every field is filled.
    itemVH.itemView.setTag(bean.id);
    super.onBindViewHolder(itemVH, position);

  }

  @Override
  public Call<List<StoryBean>> getCall(Lifestyle lifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
    Call<List<StoryBean>> call;
    // A null lifestyle selects the overload without a category filter. Limit and offset pass
    // through as given, null included, and the Call is returned without being executed.
    if (lifestyle != null) {
      String categories = lifestyle.getId();
      call = RestClient.getInstance().getStoryService().getData(StoryTypes.TOP_LISTS.toString(), categories, limit, offset);
    } else {
      call = RestClient.getInstance().getStoryService().getData(StoryTypes.TOP_LISTS.toString(), limit, offset);
    }
    return call;
  }

  @Override
  protected String getImageURL(int position) {
    Image img = dataSource.get(position).image;
    // Returns null when the story has no image or no file name. Otherwise the file name is
    // appended to a fixed CDN image path.
    return img == null || img.fileName == null ? null : "https://repository.media-cdn.example/images/iep/galleries/images/400_303/".concat(img.fileName.attribute);
  }
}

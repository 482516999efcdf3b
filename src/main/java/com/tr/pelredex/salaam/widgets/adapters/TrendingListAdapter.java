/*
 * Binds trending stories into ranked list-page rows, each showing a thumbnail, lifestyle, title,
 * date and a rank taken from its position. onCreateViewHolder inflates the row and TrendingListVH
 * caches its views. onBindViewHolder fills them from dataSource, and getCall builds the request
 * that loads the stories, filtered by lifestyle when one is given.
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
import com.tr.pelredex.salaam.rest.model.StoryTrendingBean;
import com.tr.pelredex.salaam.rest.services.StoryService;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class TrendingListAdapter extends AbstractWidgetAdapter<StoryTrendingBean, TrendingListAdapter.TrendingListVH> {

  public TrendingListAdapter(List<StoryTrendingBean> dataSource, Section section, OnItemClickListener onItemClickListener) {
    // List-page mode is fixed to true; the factory creates this class only for the trending
    // section's list page.
    super(dataSource, section, onItemClickListener, true);
  }

  /**
   * Being static nested, this holder keeps no reference to the adapter, unlike the inner holders
   * of the sibling adapters.
   */
  public static class TrendingListVH extends RecyclerView.ViewHolder {

    public final ImageView ivThumbnail;
    public final TextView tvLifestyle;
    public final TextView tvTitle;
    public final TextView tvDate;
    public final TextView tvRating;

    public TrendingListVH(View itemView) {
      super(itemView);
      ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
      tvLifestyle = (TextView) itemView.findViewById(R.id.tvLifestyle);
      tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
      tvDate = (TextView) itemView.findViewById(R.id.tvDate);
      tvRating = (TextView) itemView.findViewById(R.id.tvRating);
    }
  }

  @Override
  public TrendingListVH onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_trending_list, parent, false);
    TrendingListVH vh = new TrendingListVH(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(TrendingListVH itemVH, int position) {
    StoryTrendingBean bean = dataSource.get(position);

    // getImageURL returns null for a story without a file name, and the quiz placeholder then
    // stays in the view.
    Picasso.with(itemVH.ivThumbnail.getContext())
        .load(getImageURL(position))
        .placeholder(R.drawable.placeholder_quiz)
        .into(itemVH.ivThumbnail);

    itemVH.tvLifestyle.setText(bean.getPrimaryLifestyle().getLifestyle(itemVH.tvLifestyle.getContext()));
    itemVH.tvTitle.setText(bean.titles.get(0).attribute);
    itemVH.tvDate.setText(Utility.formatDate(bean.getDate()));
    // The rank is the 1-based position, so position 0 shows 1 and position 9 shows 10. It follows
    // the order of dataSource, not any value stored in the story.
    itemVH.tvRating.setText(Integer.toString(position + 1));
    itemVH.itemView.setTag(bean.id);

    super.onBindViewHolder(itemVH, position);
  }

  @Override
  public Call<List<StoryTrendingBean>> getCall(Lifestyle lifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
    StoryService storyService = RestClient.getInstance().getStoryService();
    Call<List<StoryTrendingBean>> call;
    // A null lifestyle picks the unfiltered overload; otherwise the lifestyle id is sent as the
    // category.
    if (lifestyle != null) {
      String categories = lifestyle.getId();
      call = storyService.getTrendingData(categories, limit, offset);
    } else {
      call = storyService.getTrendingData(limit, offset);
    }
    return call;
  }

  @Override
  protected String getImageURL(int position) {
    // Derives the thumbnail by replacing the first occurrence of original in the file name, so a
    // path ending /original/a.jpg becomes /thumbnail/a.jpg. A name without that word is returned
    // unchanged, and a missing file name gives null.
    return dataSource.get(position).fileName == null ? null : dataSource.get(position).fileName.attribute.replaceFirst("original", "thumbnail");
  }
}

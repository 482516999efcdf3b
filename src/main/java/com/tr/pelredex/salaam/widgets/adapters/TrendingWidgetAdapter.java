/*
 * Binds trending stories into compact text-only cards that show a title, a lifestyle and a rank,
 * with no image. onCreateViewHolder inflates the card and TrendingVH caches its three text views.
 * onBindViewHolder fills them from dataSource, and getCall builds the request that loads the
 * stories.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.StoryTrendingBean;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class TrendingWidgetAdapter extends AbstractWidgetAdapter<StoryTrendingBean, TrendingWidgetAdapter.TrendingVH> {

  public TrendingWidgetAdapter(List<StoryTrendingBean> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListpage) {
    super(dataSource, section, onItemClickListener, isListpage);
  }

  /**
   * An inner holder with text views only; the card has no image view to load into.
   */
  public class TrendingVH extends RecyclerView.ViewHolder {

    public final TextView tvTrendingTitle;
    public final TextView tvTrendingLifestyle;
    public final TextView tvTrendingNum;

    public TrendingVH(View itemView) {
      super(itemView);

      tvTrendingTitle = (TextView) itemView.findViewById(R.id.tvTrendingTitle);
      tvTrendingLifestyle = (TextView) itemView.findViewById(R.id.tvTrendingLifestyle);
      tvTrendingNum = (TextView) itemView.findViewById(R.id.tvTrendingNum);
    }
  }

  @Override
  public TrendingVH onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_trending, parent, false);
    TrendingVH vh = new TrendingVH(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(TrendingVH itemVH, int position) {
    StoryTrendingBean bean = dataSource.get(position);

    // The tag carries the story id. The title line below assumes at least one title and shows only
    // the first.
    itemVH.itemView.setTag(bean.id);
    itemVH.tvTrendingTitle.setText(bean.titles.get(0).attribute);
    itemVH.tvTrendingLifestyle.setText(bean.getPrimaryLifestyle().getLifestyle(itemVH.tvTrendingLifestyle.getContext()));
    // The rank is position plus one, so the first card reads 1 and the fifth reads 5, whatever the
    // stories contain.
    itemVH.tvTrendingNum.setText(Integer.toString(position + 1));
    super.onBindViewHolder(itemVH, position);
  }

  @Override
  public Call<List<StoryTrendingBean>> getCall(Lifestyle lifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
    // The lifestyle is never passed here, unlike in the trending list adapter. This widget
    // therefore always requests trending stories across all lifestyles, paged only by limit and
    // offset, and the Call is returned without being executed.
    Call<List<StoryTrendingBean>> call = RestClient.getInstance().getStoryService().getTrendingData(limit, offset);
    return call;
  }

  @Override
  protected String getImageURL(int position) {
    return "";
  }
}

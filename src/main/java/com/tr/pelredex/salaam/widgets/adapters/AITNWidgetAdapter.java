/*
 * Binds news stories to "also in the news" cards and builds the request that fetches them. getCall
 * turns a lifestyle, taken from the argument or else the saved preference, into a category filter
 * for a news query. onBindViewHolder fills each card's thumbnail, lifestyle label, first title and
 * date, then lets the base class attach the click handler. getImageURL chooses between a gallery
 * image and a thumbnail derived from the story's own file name.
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
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.StoryBean;
import com.tr.pelredex.salaam.rest.model.StoryTypes;
import com.tr.pelredex.salaam.rest.services.StoryService;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class AITNWidgetAdapter extends AbstractWidgetAdapter<StoryBean, AITNWidgetAdapter.AITNVH> {

  public AITNWidgetAdapter(List<StoryBean> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListpage) {
    super(dataSource, section, onItemClickListener, isListpage);
  }

  @Override
  public AITNVH onCreateViewHolder(ViewGroup parent, int viewType) {
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_also_in_the_news, parent, false);
    final AITNVH vh = new AITNVH(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(AITNVH holder, int position) {
    final StoryBean bean = dataSource.get(position);
    Picasso.with(holder.ivThumbnail.getContext())
        .load(getImageURL(position))
        .placeholder(R.drawable.placeholder_quiz)
        .into(holder.ivThumbnail);
    holder.tvLifestyle.setText(bean.getPrimaryLifestyle().getLifestyle(holder.tvLifestyle.getContext()));
    // Only the first title is shown.
    holder.tvTitle.setText(bean.titles.get(0).attribute);
    holder.tvDate.setText(Utility.formatDate(bean.getDate()));
    // The story id travels on the item view's tag.
    holder.itemView.setTag(bean.id);
    // Called last so the base class sets the click listener on the fully bound item.
    super.onBindViewHolder(holder, position);
  }

  @Override
  public Call<List<StoryBean>> getCall(Lifestyle lifestyle, ExtendedCallback<List<StoryBean>> callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
    final StoryService service = RestClient.getInstance().getStoryService();
    Lifestyle currentLifestyle;
    if (lifestyle != null) {
      currentLifestyle = lifestyle;
    } else {
      // With no lifestyle given, the saved "lifestyle" preference is used, falling back to the
      // culture-and-entertainment id.
      currentLifestyle = Lifestyle.fromId(MySalaamApplication.getPreference("lifestyle", Lifestyle.CULTURE_AND_ENTERTAINMENT.getId()));
    }
    // UNSET widens the query to all lifestyle names; any other value filters by its single id.
    String categories = Lifestyle.UNSET == currentLifestyle ? Lifestyle.getLifestyleNamesForQuery() : currentLifestyle.getId();
    // The callback and append flag are unused here; the call is only built, not enqueued.
    Call<List<StoryBean>> call = service.getData(StoryTypes.NEWS.toString(), categories, limit, offset);
    return call;
  }

  @Override
  protected String getImageURL(int position) {
    final StoryBean bean = dataSource.get(position);
    // A gallery image file name takes priority and is appended to a fixed gallery path. Otherwise
    // the story's own file name is used with its first "original" replaced by "thumbnail", so
    // ".../original/a.jpg" becomes ".../thumbnail/a.jpg". With neither, the result is null.
    return bean.image != null && bean.image.fileName != null
        ? "https://repository.example/images/iep/galleries/images/400_303/".concat(bean.image.fileName.attribute)
        : bean.fileName != null ? bean.fileName.attribute.replaceFirst("original", "thumbnail") : null;
  }

  /**
   * Holds the four card views, looked up once per inflated card.
   */
  public static class AITNVH extends RecyclerView.ViewHolder {
    public final ImageView ivThumbnail;
    public final TextView tvLifestyle;
    public final TextView tvTitle;
    public final TextView tvDate;

    public AITNVH(View itemView) {
      super(itemView);
      ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
      tvLifestyle = (TextView) itemView.findViewById(R.id.tvLifestyle);
      tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
      tvDate = (TextView) itemView.findViewById(R.id.tvDate);
    }

  }

}

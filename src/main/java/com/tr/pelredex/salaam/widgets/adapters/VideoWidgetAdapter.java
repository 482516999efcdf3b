/*
 * Shows video cards, either as a widget or on a list page, each with a poster image, a name and a
 * date. onCreateViewHolder picks the layout from the base isListPage flag, and onBindViewHolder
 * fills the shared holder from dataSource. getImageURL derives the poster from the video's file
 * name. getCall builds the request, scoped to the primary category given at construction and, when
 * someone is signed in, to that user.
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
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.VideoBean;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class VideoWidgetAdapter extends AbstractWidgetAdapter<VideoBean, VideoWidgetAdapter.VideoVH> {

  /**
   * Fixed at construction and sent unchanged with every request, in both the signed-in and
   * signed-out branches.
   */
  String mPrimaryCategory;

  public VideoWidgetAdapter(List<VideoBean> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListpage, String primaryCategory) {
    super(dataSource, section, onItemClickListener, isListpage);
    mPrimaryCategory = primaryCategory;
  }

  public class VideoVH extends RecyclerView.ViewHolder {

    public final ImageView ivCover;
    public final TextView tvGalleryName;
    public final TextView tvGalleryDate;
    public final TextView tvGalleryViews;

    public VideoVH(View itemView) {
      super(itemView);

      ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
      tvGalleryName = (TextView) itemView.findViewById(R.id.tvGalleryName);
      tvGalleryDate = (TextView) itemView.findViewById(R.id.tvGalleryDate);
      tvGalleryViews = (TextView) itemView.findViewById(R.id.tvGalleryViews);
    }
  }

  @Override
  public VideoVH onCreateViewHolder(ViewGroup parent, int viewType) {
    // Both layouts must contain the four ids VideoVH looks up, because the same holder serves
    // either layout.
    View v = LayoutInflater.from(parent.getContext()).inflate(isListPage ? R.layout.card_video_list_gallery : R.layout.card_video_gallery, parent, false);
    VideoVH vh = new VideoVH(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(VideoVH itemVH, int position) {
    VideoBean bean = dataSource.get(position);

    Picasso.with(itemVH.ivCover.getContext())
        .load(getImageURL(position))
        .placeholder(R.drawable.placeholder_video)
        .into(itemVH.ivCover);

    // Assumes at least one title; only the first is shown.
    itemVH.tvGalleryName.setText(bean.titles.get(0).attribute);
    itemVH.tvGalleryDate.setText(Utility.formatDate(bean.getDate()));
    itemVH.itemView.setTag(bean.id);
    super.onBindViewHolder(itemVH, position);
  }

  @Override
  public Call<List<VideoBean>> getCall(Lifestyle lifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
    Call<List<VideoBean>> call;
    // The login state is read each time a request is built. A request built after sign-in includes
    // the user id, and one built before does not.
    if (CustomerManager.isUserLoggedIn()) {
      call = RestClient.getInstance().getVideoService().getData(limit, offset, CustomerManager.getUserId(), mPrimaryCategory);
    } else {
      call = RestClient.getInstance().getVideoService().getData(limit, offset, mPrimaryCategory);
    }
    return call;
  }

  @Override
  protected String getImageURL(int position) {
    VideoBean bean = dataSource.get(position);
    if (bean.fileName == null) {
      return null;
    } else {
      // The poster image shares the video's file name with a .jpg extension
      String fileName = bean.fileName.attribute;
      // Only a trailing .flv or .mp4 is swapped: clip.flv and clip.mp4 both become clip.jpg. Any
      // other extension, such as clip.webm, is kept and appended unchanged.
      if (fileName.endsWith(".flv")) {
        fileName = fileName.replaceFirst("\\.flv$", ".jpg");
      } else {
        fileName = fileName.replaceFirst("\\.mp4$", ".jpg");
      }
      return "https://video-cdn.example/video/poster/large/".concat(fileName);
    }
  }
}

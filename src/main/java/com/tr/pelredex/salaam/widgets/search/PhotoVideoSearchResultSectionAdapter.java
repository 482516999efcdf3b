/*
 * Shared adapter for the photo and video search sections. Subclasses choose the row layout through
 * getLayoutId and may override getImageURL for the thumbnail. Binding fills the thumbnail, the
 * first title and the date, and then the base class attaches the click handler.
 */
package com.tr.pelredex.salaam.widgets.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.List;

public abstract class PhotoVideoSearchResultSectionAdapter extends AbstractSearchResultListAdapter<PhotoVideoSearchResultSectionAdapter.VideosSectionVH> {


    public PhotoVideoSearchResultSectionAdapter(List<SearchBean> data, Section section) {
        super(data, section);
    }

    /**
     * The layout inflated for every row; it must provide ivThumbnail, tvTitle and tvDate, which
     * binding dereferences.
     */
    protected abstract int getLayoutId();

    @Override
    public VideosSectionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), null);
        VideosSectionVH vh = new VideosSectionVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VideosSectionVH holder, int position) {
        SearchBean bean = dataSource.get(position);

        Picasso.with(holder.ivThumbnail.getContext()).load(getImageURL(position)).placeholder(R.drawable.placeholder_news_thumbnail).into(holder.ivThumbnail);
        holder.tvTitle.setText(bean.titles.get(0).attribute);
        holder.tvDate.setText(Utility.formatDate(bean.getDate()));
        holder.itemView.setTag(bean);
        // Called last here, unlike in the news adapter; the order does not matter, because the
        // base call only sets a click listener.
        super.onBindViewHolder(holder, position);
    }


    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter instance.
     */
    public class VideosSectionVH extends RecyclerView.ViewHolder {
        public ImageView ivThumbnail;
        public TextView tvTitle;
        public TextView tvViews;
        public TextView tvDate;

        public VideosSectionVH(View itemView) {
            super(itemView);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvViews = (TextView) itemView.findViewById(R.id.tvViews);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);

        }
    }
}

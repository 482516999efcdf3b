/*
 * Adapter for the top-lists section of search results. Each row shows a thumbnail, the primary
 * lifestyle label, the first title and the date, with a quiz placeholder while the image loads.
 * The base class adds the click handler after binding.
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

public class TopListsSearchResultSectionAdapter extends AbstractSearchResultListAdapter<TopListsSearchResultSectionAdapter.TopListsSearchResultVH> {


    public TopListsSearchResultSectionAdapter(List<SearchBean> data, Section section) {
        super(data, section);
    }

    @Override
    public TopListsSearchResultVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent matches the other search adapters, so the row root's layout params are
        // not taken from the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_top_lists_item, null);
        TopListsSearchResultVH vh = new TopListsSearchResultVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(TopListsSearchResultVH holder, int position) {
        SearchBean bean = dataSource.get(position);

        // Uses the base getImageURL rule: the nested image path, else the thumbnail swap, else
        // null, in which case only the placeholder shows.
        Picasso.with(holder.ivThumbnail.getContext()).load(getImageURL(position)).placeholder(R.drawable.placeholder_quiz).into(holder.ivThumbnail);
        // getPrimaryLifestyle() must not return null; its label is resolved with the row's
        // context.
        holder.tvLifestyle.setText(bean.getPrimaryLifestyle().getLifestyle(holder.tvLifestyle.getContext()));
        // bean.titles needs at least one entry, or get(0) throws.
        holder.tvTitle.setText(bean.titles.get(0).attribute);
        holder.tvDate.setText(Utility.formatDate(bean.getDate()));
        holder.itemView.setTag(bean);


        super.onBindViewHolder(holder, position);

    }

    /**
     * Inner (non-static) holder that keeps a reference to its adapter; the row's views are looked
     * up once for each inflated row.
     */
    public class TopListsSearchResultVH extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView tvDate;
        TextView tvComments;
        TextView tvLifestyle;
        TextView tvTitle;
        TextView tvViews;
        TextView tvLikes;

        public TopListsSearchResultVH(View itemView) {
            super(itemView);
            tvLifestyle = (TextView) itemView.findViewById(R.id.tvLifestyle);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvViews = (TextView) itemView.findViewById(R.id.tvViews);
            tvLikes = (TextView) itemView.findViewById(R.id.tvLikes);
            tvComments = (TextView) itemView.findViewById(R.id.tvComments);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
        }
    }
}

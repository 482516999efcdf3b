/*
 * Adapter for the news section of search results. Each row gets a thumbnail, the primary lifestyle
 * label, the first title and the formatted date from the SearchBean at that position. Clicks are
 * wired by the base class, which is called first in onBindViewHolder.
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

public class NewsSearchResultSectionAdapter extends AbstractSearchResultListAdapter<NewsSearchResultSectionAdapter.NewsVH> {

    public NewsSearchResultSectionAdapter(List<SearchBean> data, Section section) {
        super(data, section);
    }

    @Override
    public NewsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params declared on the row's root are not taken from the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_news, null);
        NewsVH vh = new NewsVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(NewsVH holder, int position) {
        super.onBindViewHolder(holder, position);
        SearchBean bean = dataSource.get(position);

        // When getImageURL returns null, Picasso makes no request and only the news placeholder is
        // shown.
        Picasso.with(holder.ivThumbnail.getContext()).load(getImageURL(position))
                .placeholder(R.drawable.placeholder_news_thumbnail).into(holder.ivThumbnail);
        holder.tvLifestyle.setText(bean.getPrimaryLifestyle().getLifestyle(holder.tvLifestyle.getContext()));
        // Only the first title is shown; bean.titles must hold at least one entry, or get(0)
        // throws.
        holder.tvTitle.setText(bean.titles.get(0).attribute);
        holder.tvDate.setText(Utility.formatDate(bean.getDate()));
        // The bean is stored as the row's tag, and it travels with the view that is handed to
        // ActionHandler.onItemClick.
        holder.itemView.setTag(bean);

    }


    /**
     * Static holder that looks up the row's four views once for each inflated row.
     */
    public static class NewsVH extends RecyclerView.ViewHolder {
        public final ImageView ivThumbnail;

        public final TextView tvLifestyle;
        public final TextView tvTitle;
        public final TextView tvDate;

        public NewsVH(View itemView) {
            super(itemView);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            tvLifestyle = (TextView) itemView.findViewById(R.id.tvLifestyle);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);

        }
    }

}

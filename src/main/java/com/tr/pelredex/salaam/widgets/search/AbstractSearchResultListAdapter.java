/*
 * Base RecyclerView adapter for one search result section. It holds the section's SearchBean list
 * and Section and takes the item count from the list. Each bind attaches a click handler that
 * passes the section, the view, the position and a copy of the list to ActionHandler.onItemClick.
 * Subclasses bind their own views and call super.onBindViewHolder to get the handler.
 */
package com.tr.pelredex.salaam.widgets.search;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSearchResultListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected final List<SearchBean> dataSource;
    protected final Section section;

    public AbstractSearchResultListAdapter(List<SearchBean> data, Section section) {
        this.dataSource = data;
        this.section = section;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        setActionHandler(holder.itemView, position);
    }

    protected void setActionHandler(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ArrayList copy is made on every click, so clearing dataSource later does
                // not empty the list that was passed on.
                ActionHandler.onItemClick(section, view, position, new ArrayList<>(dataSource), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }


    /**
     * Prefers the nested image file name after a fixed gallery path, then the top-level file name
     * with its first "original" replaced by "thumbnail", and otherwise null. Example:
     * ".../original/a.jpg" becomes ".../thumbnail/a.jpg".
     */
    protected String getImageURL(int position) {
        SearchBean bean = dataSource.get(position);
        return bean.image != null && bean.image.fileName != null
                ?
                "https://repository.media-host.example/images/iep/galleries/images/400_303/" + bean.image.fileName.attribute
                :
                (bean.fileName != null && !TextUtils.isEmpty(bean.fileName.attribute) ?
                        bean.fileName.attribute.replaceFirst("original", "thumbnail")
                        :
                        null);
    }
}

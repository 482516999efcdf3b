/*
 * Binds top-list stories into full list-page cards. It inflates its own list card layout, whose
 * holder adds a lifestyle label to the widget card's fields, and otherwise reuses the widget
 * adapter's binding, request and image URL.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.StoryBean;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

public class TopListsListAdapter extends TopListsWidgetAdapter {

  /**
   * List-page mode is fixed to true, so callers pass no flag.
   */
  public TopListsListAdapter(List<StoryBean> dataSource, Section section, OnItemClickListener onItemClickListener) {
    super(dataSource, section, onItemClickListener, true);
  }

  public class TLListVH extends TLVH {

    public final TextView tvLifestyle;

    public TLListVH(View itemView) {
      super(itemView);

      tvLifestyle = (TextView) itemView.findViewById(R.id.tvLifestyle);
    }
  }

  @Override
  public void onBindViewHolder(TLVH itemVH, int position) {
    // The cast holds only because onCreateViewHolder here always returns a TLListVH. The lifestyle
    // is set first, then super fills the cover, name, date and tag.
    StoryBean bean = dataSource.get(position);
    ((TLListVH) itemVH).tvLifestyle.setText(bean.getPrimaryLifestyle().getLifestyle(((TLListVH) itemVH).tvLifestyle.getContext()));
    super.onBindViewHolder(itemVH, position);
  }

  @Override
  public TLVH onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_top_lists_list, parent, false);
    TLListVH vh = new TLListVH(v);
    return vh;
  }
}

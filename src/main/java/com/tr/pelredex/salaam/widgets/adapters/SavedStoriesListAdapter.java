/*
 * Shows locally stored stories as cards; no network call backs them. An edit flag set through
 * setEditMode decides whether each cover shows a delete overlay or a ripple. Each row carries the
 * story id as its tag, and the image foreground carries the row's position. Code holding either
 * view can use these tags to get back to the item.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.orm.entries.Story;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class SavedStoriesListAdapter extends AbstractWidgetAdapter<Story, SavedStoriesListAdapter.TLVH> {
	/**
	 * Read only during bind. A change reaches rows already on screen only after they are rebound,
	 * because setEditMode triggers no refresh.
	 */
	private boolean mEdit;

	public SavedStoriesListAdapter(List dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
		super(dataSource, section, onItemClickListener, isListPage);
	}

	@Override
	public Call<List<Story>> getCall(Lifestyle currentLifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean reset) {
		return null;
	}

	/**
	 * Returns null when the story has no image file name, so Picasso keeps the placeholder.
	 */
	@Override
	protected String getImageURL(int position) {
		Story bean = dataSource.get(position);
		return bean.getImageFileName() != null ?
				"https://repository.media-host.example/images/iep/galleries/images/400_303/".concat(bean.getImageFileName()) :
				null;
	}

	@Override
	public TLVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;

		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_items_item, parent, false);
		TLVH vh = new TLVH(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(TLVH holder, int position) {
		Story bean = dataSource.get(position);

		Picasso.with(holder.ivCover.getContext()).load(getImageURL(position)).placeholder(R.drawable.placeholder_top_list_home).into(holder.ivCover);

		holder.tvLifestyle.setText(bean.getCategoryName());
		holder.tvName.setText(bean.getTitle());
		holder.tvDate.setText(Utility.formatDate(bean.getDate()));
		holder.itemView.setTag(bean.getStoryId());
		// The foreground frame stores the position as of this bind, so a tap on the image can be
		// matched to its item.
		holder.flForeground.setTag(position);

		// In edit mode the image shows a delete overlay instead of the ripple
		if (mEdit) {
			// Context.getDrawable exists from API 21 on; older releases go through
			// Resources.getDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				holder.flForeground.setForeground(holder.flForeground.getContext().getDrawable(R.drawable.delete_foreground));
			} else {
				holder.flForeground.setForeground(holder.flForeground.getContext().getResources().getDrawable(R.drawable.delete_foreground));
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				holder.flForeground.setForeground(holder.flForeground.getContext().getDrawable(R.drawable.ripple_semi_transparent));
			} else {
				holder.flForeground.setForeground(holder.flForeground.getContext().getResources().getDrawable(R.drawable.ripple_semi_transparent));
			}
		}
		super.onBindViewHolder(holder, position);
	}

	public boolean isEditMode() {
		return mEdit;
	}

	public void setEditMode(boolean editMode) {
		this.mEdit = editMode;
	}

	public class TLVH extends RecyclerView.ViewHolder {
		public final ImageView ivCover;
		public final TextView tvName;
		public final TextView tvDate;
		public final TextView tvLifestyle;
		public final FrameLayout flForeground;

		public TLVH(View itemView) {
			super(itemView);
			ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			tvLifestyle = (TextView) itemView.findViewById(R.id.tvLifestyle);
			flForeground = (FrameLayout) itemView.findViewById(R.id.flImageForeground);
		}
	}

}

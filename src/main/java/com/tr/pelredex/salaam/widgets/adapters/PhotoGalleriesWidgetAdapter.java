/*
 * Binds photo gallery entries to cards with a cover image, a title and a formatted date.
 * onCreateViewHolder picks the list or the plain card layout from isListPage, onBindViewHolder
 * fills the views from dataSource at the position, and getImageURL builds the cover address from
 * the gallery's nested file name. getCall builds the gallery service request for a page described
 * by limit and offset.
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
import com.tr.pelredex.salaam.rest.model.GalleryBean;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class PhotoGalleriesWidgetAdapter
		extends AbstractWidgetAdapter<GalleryBean,
		PhotoGalleriesWidgetAdapter.PhotoGalleryVH>
{
	public PhotoGalleriesWidgetAdapter(List<GalleryBean> dataSource,
			Section section, OnItemClickListener onItemClickListener, boolean isListpage)
	{
		super(dataSource, section, onItemClickListener, isListpage);
	}

	@Override
	public PhotoGalleryVH onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Both layouts must contain the ids PhotoGalleryVH looks up, because the same holder class
		// serves either one.
		int i = isListPage
		        ? R.layout.card_photo_list_gallery
				: R.layout.card_photo_gallery;
		View v = LayoutInflater.from(parent.getContext())
				.inflate(i, parent, false);

		PhotoGalleryVH vh = new PhotoGalleryVH(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(PhotoGalleryVH holder, int position)
	{
		GalleryBean bean = dataSource.get(position);

		holder.itemView.setTag(bean.id);

		Picasso.with(holder.ivCover.getContext()).load(getImageURL(position))
				.placeholder(R.drawable.placeholder_photo_gallery)
		.into(holder.ivCover);

		// Takes the first title's attribute, so a gallery with an empty titles list throws here.
		holder.tvGalleryName.setText(bean.titles.get(0).attribute);

		holder.itemView.setTag(bean.id);
		// The gallery date is shown as formatted by Utility.formatDate.
		holder.tvGalleryDate.setText(Utility.formatDate(bean.getDate()));

		super.onBindViewHolder(holder, position);
	}

	@Override
	public Call<List<GalleryBean>> getCall(
			Lifestyle currentLifestyle, ExtendedCallback callback,
			@Nullable Integer limit, @Nullable Integer offset, boolean append)
	{
		// Only limit and offset reach the service; the Call is returned without being executed.
		Call<List<GalleryBean>> call = RestClient.getInstance()
				.getGalleryService().getData(limit, offset);

		return call;
	}

	@Override
	protected String getImageURL(int position)
	{
		GalleryBean bean = dataSource.get(position);

		// Both fileName levels are checked because either may be absent; the inner attribute is
		// appended to the fixed 400_303 images base path, otherwise null is returned and Picasso
		// shows the placeholder.
		if (bean.fileName != null)
		{
			if (bean.fileName.fileName != null)
			{
				String fileName = bean.fileName.fileName.attribute;
				String s = "https://repository.cdn.example/images/"
						+ "iep/galleries/images/400_303/";
				s = s.concat(fileName);
				return s;
			}
		}

		 return null;
	}

	/**
	 * Holds the card's views; the ids must exist in both card layouts.
	 */
	public class PhotoGalleryVH
			extends RecyclerView.ViewHolder
	{
		public final ImageView ivCover;
		public final TextView tvGalleryName;
		public final TextView tvGalleryDate;
		public final TextView tvGalleryViews;

		public PhotoGalleryVH(View itemView)
		{
			super(itemView);

			ivCover      = (ImageView)itemView.findViewById(R.id.ivCover);
			tvGalleryName   = (TextView) itemView.findViewById(R.id.tvGalleryName);
			tvGalleryDate   = (TextView) itemView.findViewById(R.id.tvGalleryDate);
			tvGalleryViews   = (TextView) itemView.findViewById(R.id.tvGalleryViews);
		}
	}
}

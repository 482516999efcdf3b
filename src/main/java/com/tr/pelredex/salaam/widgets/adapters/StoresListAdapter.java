/*
 * Shows stores as list cards with a logo, name, sector and country. Each card also has a button
 * that opens the store through the inherited showDetails. Data comes only from the list given to
 * the constructor, since getCall builds no request. Each row is tagged with the value of
 * getStoryId.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.Store;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class StoresListAdapter extends AbstractWidgetAdapter<Store,StoresListAdapter.StoreVH> {
/**
 * Log tag, set to the class's simple name.
 */
private static final String TAG = StoresListAdapter.class.getSimpleName();

	public StoresListAdapter (List<Store> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
		super(dataSource,section,onItemClickListener,isListPage);
	}

	@Override
	public StoreVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, parent, false);
		return new StoreVH(v);
	}

	@Override
	public void onBindViewHolder(StoreVH holder, final int position) {
		Store bean = dataSource.get(position);

		holder.itemView.setTag(bean.getStoryId());
		holder.tvTitle.setText(bean.getName());
		holder.tvSector.setText(bean.getSector());
		holder.tvCountry.setText(bean.getCountry());

		// A new listener is set on every bind, replacing the one left by the row's previous item.
		// It holds the position from that bind.
		holder.btnGetThisDeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG,"showDetails");
				showDetails(v, position);
			}
		});

		Picasso.with(holder.ivImage.getContext()).load(getImageURL(position)).placeholder(R.drawable.placeholder_quiz).into(holder.ivImage);
		super.onBindViewHolder(holder,position);
	}

	@Override
	public Call<List<Store>> getCall(Lifestyle currentLifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean reset) {
		return null;
	}

	/**
	 * An empty or null logo gives null, so the placeholder stays. Otherwise the logo name is
	 * appended to the gallery path.
	 */
	@Override
	protected String getImageURL(int position) {
		Store bean = dataSource.get(position);
		return TextUtils.isEmpty(bean.getLogo()) ? null : "https://repository.media-host.example/images/iep/galleries/images/original/".concat(bean.getLogo());
	}

	public class StoreVH extends RecyclerView.ViewHolder {
		public final TextView tvTitle;
		public final TextView tvSector;
		public final TextView tvCountry;
		public final Button btnGetThisDeal;
		public final ImageView ivImage;

		public StoreVH(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvSector = (TextView) itemView.findViewById(R.id.tvSector);
			tvCountry = (TextView) itemView.findViewById(R.id.tvCountry);
			// The button's layout id is btnSubmit, not a name matching the field.
			btnGetThisDeal = (Button) itemView.findViewById(R.id.btnSubmit);
			ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
		}
	}

}

/*
 * Binds deal entries to compact on-sale widget cards with a name, a built price, a stock and sale
 * badge and a Picasso image. It fills the same fields as OnSalesListAdapter but inflates
 * on_sale_widget_item, has no detail button and sets no click listener itself, and returns badge2
 * as its sale badge. onBindViewHolder reads the deal at the position from dataSource and hands
 * over to the base class binding after the views are filled.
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
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class OnSalesWidgetAdapter
		extends AbstractWidgetAdapter<DealsListData,
		OnSalesWidgetAdapter.OnSaleVH>
{
	private static final String TAG = OnSalesWidgetAdapter.class.getSimpleName();

	/**
	 * Caches the widget card's views; unlike the list card it has no button.
	 */
	public class OnSaleVH
			extends RecyclerView.ViewHolder
	{
		public final TextView tvTitle;
		public final TextView tvPrice;
		public final TextView tvOnSale;
		public final ImageView ivImage;
		public final TextView tvOutOfStock;

		public OnSaleVH(View itemView)
		{
			super(itemView);

			tvTitle          = (TextView) itemView.findViewById(R.id.tvTitle);
			tvPrice          = (TextView) itemView.findViewById(R.id.tvPrice);
			tvOnSale         = (TextView) itemView.findViewById(R.id.tvOnSale);
			ivImage          = (ImageView)itemView.findViewById(R.id.ivImage);
			tvOutOfStock     = (TextView) itemView.findViewById(R.id.tvOutOfStock);
		}
	}

	public OnSalesWidgetAdapter(List<DealsListData> dataSource, Section section,
			OnItemClickListener onItemClickListener, boolean isListPage)
	{
		super(dataSource, section, onItemClickListener, isListPage);
	}

	@Override
	public OnSaleVH onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.on_sale_widget_item, parent, false);

		OnSaleVH vh = new OnSaleVH(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(OnSaleVH holder, final int position)
	{
		DealsListData bean = dataSource.get(position);

		holder.itemView.setTag(bean.id);
		holder.tvTitle.setText(bean.getName());
		holder.tvPrice.setText(Utility.buildPrice(holder.tvPrice.getContext(),
				bean.getOnSale(), bean.getPrice(), bean.getDiscountedPrice(),
				bean.getCurrencySign()));
		int count = bean.getItemsLeft();
		// buildOnSale sets up tvOnSale from the items-left count, stock and sale flags, using
		// badge2 from getSaleBadgeResId.
		Utility.buildOnSale(holder.tvOnSale, count, bean.getInStock(),
				bean.getOnSale(),getSaleBadgeResId());

		// Both stock branches touch tvOutOfStock so a recycled holder does not keep the previous
		// deal's state; on list pages it is left alone.
		if (bean.getInStock())
		{
			if (!isListPage)
				holder.tvOutOfStock.setVisibility(View.GONE);
		}
		else
		{
			// Placed after buildOnSale so out-of-stock deals never keep a visible sale label.
			holder.tvOnSale.setVisibility(View.GONE);

			if (!isListPage)
				holder.tvOutOfStock.setVisibility(View.VISIBLE);
		}

		// A null address from getImageURL leaves the placeholder drawable in place.
		Picasso.with(holder.ivImage.getContext()).load(getImageURL(position))
				.placeholder(R.drawable.placeholder_quiz)
				.into(holder.ivImage);

		super.onBindViewHolder(holder, position);
	}

	protected int getSaleBadgeResId()
	{
		return R.drawable.badge2;
	}

	@Override
	public Call<List<DealsListData>> getCall(
			Lifestyle lifestyle,
			ExtendedCallback<List<DealsListData>> callback,
			@Nullable Integer limit, @Nullable Integer offset, boolean append)
	{
		return null;
	}

	/**
	 * Uses the first image's fileName attribute appended to the deals product-images base; returns
	 * null when the list is null or empty or the first entry has no fileName.
	 */
	@Override
	protected String getImageURL(int position)
	{
		DealsListData bean = dataSource.get(position);

		if (bean.images != null && bean.images.size() != 0)
		{
			if (bean.images.get(0).fileName != null)
			{
				return ("https://repository.cdn.example/images/iep/galleries"
						+ "/deals/product-images/")
						.concat(bean.images.get(0).fileName.attribute);
			}
		}
		return null;
	}
}

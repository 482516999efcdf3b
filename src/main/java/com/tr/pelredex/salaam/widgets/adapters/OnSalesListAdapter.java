/*
 * Binds deal entries to on-sale list cards, each showing the name, a price built by
 * Utility.buildPrice, a stock and sale badge, an image loaded through Picasso and a button that
 * opens the deal. onCreateViewHolder inflates the row and onBindViewHolder fills it from
 * dataSource at the given position, handing over to the base class binding last. The button's
 * click calls showDetails, which reads the user's preferred currency from shared preferences and
 * passes it with the whole list to ActionHandler. getImageURL supplies the image address from the
 * first image of the deal.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.tr.pelredex.salaam.constants.UserSetting;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class OnSalesListAdapter
		extends AbstractWidgetAdapter<DealsListData, OnSalesListAdapter.OnSaleVH>
{
	private static final String TAG = OnSalesListAdapter.class.getSimpleName();

	public OnSalesListAdapter(List<DealsListData> dataSource, Section section,
			OnItemClickListener onItemClickListener, boolean isListPage)
	{
		super(dataSource, section, onItemClickListener, isListPage);
	}

	/**
	 * Caches the row's views once per inflated item; btnGetThisDeal is looked up under the
	 * btnSubmit id of on_sale_list_item.
	 */
	public class OnSaleVH
			extends RecyclerView.ViewHolder
	{
		public final TextView tvTitle;
		public final TextView tvPrice;
		public final TextView tvOnSale;
		public final Button btnGetThisDeal;
		public final ImageView ivImage;
		public final TextView tvOutOfStock;

		public OnSaleVH(View itemView)
		{
			super(itemView);

			tvTitle          = (TextView) itemView.findViewById(R.id.tvTitle);
			tvPrice          = (TextView) itemView.findViewById(R.id.tvPrice);
			tvOnSale         = (TextView) itemView.findViewById(R.id.tvOnSale);
			btnGetThisDeal   = (Button)   itemView.findViewById(R.id.btnSubmit);
			ivImage          = (ImageView)itemView.findViewById(R.id.ivImage);
			tvOutOfStock     = (TextView) itemView.findViewById(R.id.tvOutOfStock);
		}
	}

	@Override
	public OnSaleVH onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.on_sale_list_item, parent, false);

		OnSaleVH vh = new OnSaleVH(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(final OnSaleVH holder, final int position)
	{
		DealsListData bean = dataSource.get(position);

		holder.itemView.setTag(bean.id);
		holder.tvTitle.setText(bean.getName());
		holder.tvPrice.setText(Utility.buildPrice(holder.tvPrice.getContext(),
				bean.getOnSale(), bean.getPrice(), bean.getDiscountedPrice(),
				bean.getCurrencySign()));
		// The items-left count, stock and sale flags and the badge from getSaleBadgeResId go to
		// buildOnSale, which sets up tvOnSale, so a subclass can change the badge without touching
		// this method.
		int count = bean.getItemsLeft();
		Utility.buildOnSale(holder.tvOnSale, count, bean.getInStock(),
				bean.getOnSale(),getSaleBadgeResId());
		// Both branches set the button's visibility because holders are recycled: a row last bound
		// to an out-of-stock deal would otherwise keep a hidden button when rebound to one in
		// stock. tvOutOfStock is only changed when isListPage is false, so on list pages it keeps
		// whatever state the layout or an earlier bind left.
		if (bean.getInStock())
		{
			holder.btnGetThisDeal.setVisibility(View.VISIBLE);

			if (!isListPage)
				holder.tvOutOfStock.setVisibility(View.GONE);
		}
		else
		{
			holder.btnGetThisDeal.setVisibility(View.GONE);
			// This runs after buildOnSale, so an out-of-stock deal never shows the sale label even
			// if buildOnSale made it visible.
			holder.tvOnSale.setVisibility(View.GONE);

			if (!isListPage)
				holder.tvOutOfStock.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on each bind and captures the position of this bind, which
		// showDetails then uses to pick the item from dataSource.
		holder.btnGetThisDeal.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "showDetails");
				showDetails(v, position);
			}
		});

		// getImageURL returns null when the deal has no usable image; Picasso then makes no
		// request and shows the placeholder.
		Picasso.with(holder.ivImage.getContext()).load(getImageURL(position))
				.placeholder(R.drawable.placeholder_quiz)
				.into(holder.ivImage);

		super.onBindViewHolder(holder, position);
	}

	/**
	 * Badge drawable handed to buildOnSale; OnSalesWidgetAdapter returns badge2 instead.
	 */
	protected int getSaleBadgeResId()
	{
		return R.drawable.badge;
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
	 * Returns an address only when the deal has at least one image and the first image has a
	 * fileName; its attribute is appended to the fixed deals product-images base path, otherwise
	 * null.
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

	@Override
	protected void showDetails(View v, int position)
	{
		Bundle args = new Bundle();
		SharedPreferences myPrefs =
				v.getContext().getSharedPreferences(".config", Context.MODE_PRIVATE);
		// Preference key is the user id, a dash, then the PREFERRED_CURRENCY setting id, so each
		// user on the device keeps a separate currency; for user "42" the key starts with "42-".
		String prefCurrPrefs = CustomerManager.getUserId() + "-" +
				UserSetting.PREFERRED_CURRENCY.getId();

		// When the key is missing the currency falls back to "USD"; when present its stored string
		// is passed as it is.
		args.putSerializable("arg_user_curr", myPrefs.contains(prefCurrPrefs)
				? myPrefs.getString(prefCurrPrefs, null) : "USD");

		// The whole list, the position and the currency bundle go to ActionHandler, which decides
		// what to open for the section.
		ActionHandler.onItemClick(mSection, v, position, dataSource, args, isListPage);
	}
}

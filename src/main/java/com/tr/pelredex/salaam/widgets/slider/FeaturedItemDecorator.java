/*
 * Builds one featured-deal page for the slider from a DealsListData. buildPage inflates the
 * layout, fills title, price and stock badge through Utility, and starts an asynchronous Picasso
 * image load. Clicks on the container view go through onClick to the listener set with
 * setOnClickListener, which receives the position fixed at construction. The view fields are
 * assigned only in buildPage, so they are null before it runs.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.support.Utility;

public class FeaturedItemDecorator implements PageDecorator, View.OnClickListener {
    private ImageView mImageView;
    private TextView tvTitle, tvPrice, tvOnSale;
    private View rootView;
    private final int mPosition;
    private DealsListData mData;
    private OnItemClickListener mOnClickListener;
    private OnItemClickListener mOnDealClickListener;

    public FeaturedItemDecorator(DealsListData data, OnItemClickListener onDealClickListener, int position) {
        this.mPosition = position;
        this.mData = data;
        this.mOnDealClickListener = onDealClickListener;
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {
        // Inflated with attachToRoot false, so the view is returned unattached and the caller must
        // add it to the container.
        rootView = inflater.inflate(R.layout.featured_widget_item, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.ivImage);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvPrice = (TextView) rootView.findViewById(R.id.tvPrice);
        tvOnSale = (TextView) rootView.findViewById(R.id.tvOnSale);
        tvTitle.setText(mData.getTitle());
        tvPrice.setText(Utility.buildPrice(tvPrice.getContext(),
                mData.getOnSale(),
                mData.getPrice(),
                mData.getDiscountedPrice(),
                mData.getCurrencySign()));
        // Items left, the stock flag and the sale flag together decide the badge text on tvOnSale,
        // with badge2 as its drawable.
        int count = mData.getItemsLeft();
        Utility.buildOnSale(tvOnSale, count,
                mData.getInStock(),
                mData.getOnSale(),
                R.drawable.badge2);
        // Only the inner container is clickable, not the whole root, and each click ends in
        // onClick below.
        rootView.findViewById(R.id.flContainerView).setOnClickListener(this);
        // The image load is asynchronous, and the placeholder shows until it finishes.
        Picasso.with(context).load(buildImageUrl(mData)).placeholder(R.drawable.placeholder_salaam_picks).into(mImageView);
        return rootView;
    }

    @Override
    public void destroyPage(int currentPosition) {

    }

    /**
     * Uses only the first image of the deal, appending its file name to a fixed gallery base path.
     * With a null or empty image list the result stays null.
     */
    private String buildImageUrl(DealsListData deal) {
        String imageUrl = null;
        if(deal.images != null && deal.images.size()>0) {
            imageUrl = "https://repository.shop.example/images/iep/galleries/deals/product-images/".concat(deal.images.get(0).fileName.attribute);
        }
        return imageUrl;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before setOnClickListener is ignored.
        if (mOnClickListener != null) {
            mOnClickListener.onItemClick(v, mPosition);
        }
    }
}

/*
 * Builds the product detail page for one deal, either from a Deal passed in or, when that is null,
 * by starting an asynchronous request through the call adapter. buildPage looks up all child views
 * first and then, given a deal, hands it to updateView. updateView fills the image slider, share
 * widget, price, badge, optional attributes, description and payment methods. Outside code can
 * toggle the loading view and swap or read the adapter through showProgress, hideProgress,
 * setAdapter and getCall.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tr.pelredex.salaam.ProductDetailActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StoryLikeListener;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Payments;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.v2.Deal;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.model.v2.core.PaymentMethod;
import com.tr.pelredex.salaam.rest.model.v2.core.Season;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.social.ShareWidget;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailPageDecorator implements PageDecorator {
    private static final String TAG = ProductDetailPageDecorator.class.getSimpleName();
    /**
     * The deal shown by this page; null means the data has to be requested through mCallAdapter.
     */
    public Deal mStoryBean;
    protected TextView tvPCode;
    private final int mPosition;
    private TextView tvTitle, tvPrice, tvOnSale, tvBrand, tvItemId, tvColor, tvSize, tvDescription, tvSeason;
    private SliderView ivImage;
    private View rootView, llLoading;
    private ShareWidget shareWidget;
    private OnItemClickListener mPageClickListener;
    private OnItemClickListener mDealClickListener;
    private LinearLayout paymentMethodContainer;
    private Button btnSubmit;
    private ExtendedCallAdapter mCallAdapter;
    private ExtendedCallback mCallback;
    private final StoryLikeListener mStoryLikeListener;

    public ProductDetailPageDecorator(Deal deal, int position,
                                      ExtendedCallAdapter callAdapter,
                                      ExtendedCallback callback,
                                      StoryLikeListener storyLikeListener,
                                      OnItemClickListener pageClickListener,
                                      OnItemClickListener dealClickListener) {
        this.mCallAdapter = callAdapter;
        this.mCallback = callback;
        this.mPosition = position;
        this.mStoryBean = deal;
        this.mStoryLikeListener = storyLikeListener;
        this.mPageClickListener= pageClickListener;
        this.mDealClickListener = dealClickListener;
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {
        rootView = inflater.inflate(R.layout.product_detail, container, false);
        tvPCode = (TextView) rootView.findViewById(R.id.tvPCode);
        shareWidget = (ShareWidget) rootView.findViewById(R.id.shareWidget);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvPrice = (TextView) rootView.findViewById(R.id.tvPrice);
        tvOnSale = (TextView) rootView.findViewById(R.id.tvOnSale);
        tvColor = (TextView) rootView.findViewById(R.id.tvColor);
        tvSize = (TextView) rootView.findViewById(R.id.tvSize);
        tvSeason = (TextView) rootView.findViewById(R.id.tvSeason);
        tvBrand = (TextView) rootView.findViewById(R.id.tvBrand);
        tvItemId = (TextView) rootView.findViewById(R.id.tvItemId);
        ivImage = (SliderView) rootView.findViewById(R.id.slider_view);
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        llLoading = rootView.findViewById(R.id.llLoading);
        btnSubmit = (Button)rootView.findViewById(R.id.btnSubmit);
        paymentMethodContainer = (LinearLayout) rootView.findViewById(R.id.payment_method_container);

        // This page's position goes with the request under the key "position".
        Bundle bundle = new Bundle();
        bundle.putInt("position", mPosition);
        // Three cases: with no deal but an adapter, a fetch starts with the loading view shown;
        // with a deal, it is rendered at once; with neither, the inflated layout is returned
        // unfilled.
        if (mStoryBean == null && mCallAdapter != null) {
            llLoading.setVisibility(View.VISIBLE);
            try
            {
                mCallAdapter.enqueue(mCallback, false, bundle);
            }
            catch (IllegalStateException error)
            {
                Log.w(TAG, "buildPage", error);
                mCallAdapter.clone().enqueue(mCallback, false, bundle);  //make a clone and "requeue" the call
                mCallAdapter = null;
            }
        }
        else if(mStoryBean != null) {
            updateView(mStoryBean, context);
        }
        return rootView;
    }

    /**
     * The parameter shadows the field of the same name and is not stored, so the field keeps its
     * earlier value. Every lookup goes through dealObject; when that is null, only the submit
     * button listener is set.
     */
    public void updateView(Deal mStoryBean, Context ctx) {
        // Each deal image becomes an ImageDecorator whose position is its list index: three images
        // give positions 0, 1 and 2, all sharing the page click listener.
        if(mStoryBean != null && mStoryBean.dealObject != null && mStoryBean.dealObject.getImages() != null && mStoryBean.dealObject.getImages().size() > 0) {
            List<PageDecorator> decorators = new ArrayList<>(mStoryBean.dealObject.getImages().size());
            int i = 0;
            for(Image img : mStoryBean.dealObject.getImages()) {
                ImageDecorator decorator = new ImageDecorator(getImageUrl(img.fileName.attribute), i);
                decorator.setOnClickListener(mPageClickListener);
                decorators.add(decorator);
                i++;
            }
            ivImage.setDirectionStrategy(new BaseDirection());
            ivImage.setDecorators(decorators);
        }

        if(mStoryBean != null && mStoryBean.dealObject != null) {
            if(ctx instanceof  ProductDetailActivity) {
                ((ProductDetailActivity)ctx).invalidateOptionsMenu();
            }
            else {
                Log.d(TAG, "Unable to update Options menu due to unknown context");
            }

            // The share link is the web path for deals followed by the story id.
            String storyUrl = getProductUrl(mStoryBean.dealObject.getStoryId());
            shareWidget.setSharedStoryUrl(storyUrl);
            shareWidget.setStorySharedText(mStoryBean.dealObject.getTitle());
            shareWidget.setDeal(mStoryBean.dealObject);
            tvTitle.setText(mStoryBean.dealObject.getTitle());
            tvPrice.setText(Utility.buildPrice(tvPrice.getContext(), mStoryBean.dealObject.getOnSale(), mStoryBean.dealObject.getPrice(), mStoryBean.dealObject.getDiscountedPrice(),mStoryBean.dealObject.getCurrencySign()));
            Utility.buildOnSale(tvOnSale, mStoryBean.dealObject.getItemsLeft(), mStoryBean.dealObject.getInStock(), mStoryBean.dealObject.getOnSale(), R.drawable.badge);
            // The optional fields below follow one rule: an empty value hides the view, and
            // otherwise the value is inserted into a formatted string resource.
            if(TextUtils.isEmpty(mStoryBean.dealObject.getPromotionCode())) {
                tvPCode.setVisibility(View.GONE);
            }
            else {
                tvPCode.setText(ctx.getString(R.string.promotional_code, mStoryBean.dealObject.getPromotionCode()));
            }

            if(TextUtils.isEmpty(mStoryBean.dealObject.getColor())) {
                tvColor.setVisibility(View.GONE);
            }
            else {
                tvColor.setText(ctx.getString(R.string.color, mStoryBean.dealObject.getColor()));
            }

            if(TextUtils.isEmpty(mStoryBean.dealObject.getSize())) {
                tvSize.setVisibility(View.GONE);
            }
            else {
                tvSize.setText(ctx.getString(R.string.size, mStoryBean.dealObject.getSize()));
            }

            // Each season id is mapped to a string resource and the names are joined with commas,
            // so two seasons named A and B give "A, B" inside the season string.
            List<Season> seasons = mStoryBean.dealObject.getSeasons();
            if(seasons != null && !seasons.isEmpty()) {
                StringBuilder seasonsList = new StringBuilder();
                for (Season season : seasons) {
                    if (seasonsList.length() > 0) {
                        seasonsList.append(", ");
                    }
                    seasonsList.append(ctx.getString(com.tr.pelredex.salaam.Season.getSeasonById(season.getAttribute())));
                }
                seasonsList.toString();
                tvSeason.setText(ctx.getString(R.string.season, seasonsList.toString()));
            } else {
                tvSeason.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(mStoryBean.dealObject.getBrand())) {
                tvBrand.setVisibility(View.GONE);
            }
            else {
                tvBrand.setText(ctx.getString(R.string.brand, mStoryBean.dealObject.getBrand()));
            }
            if(TextUtils.isEmpty(mStoryBean.dealObject.getSerial())) {
                tvItemId.setVisibility(View.GONE);
            }
            else {
                tvItemId.setText(ctx.getString(R.string.item_id, mStoryBean.dealObject.getSerial()));
            }
            // The first header is always shown. The description header appears only when there is
            // a description, which is parsed as HTML.
            rootView.findViewById(R.id.tvHeader).setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(mStoryBean.dealObject.getDescription())) {
                rootView.findViewById(R.id.tvHeader1).setVisibility(View.GONE);
            }
            else {
                rootView.findViewById(R.id.tvHeader1).setVisibility(View.VISIBLE);
                tvDescription.setText(Html.fromHtml(mStoryBean.dealObject.getDescription()));
            }
            // Payment methods appear only when the vendor and its method list are both present; an
            // empty list shows the header but adds no items.
            if(mStoryBean.dealObject.getVendor() != null && mStoryBean.dealObject.getVendor().getPaymentMethods() != null) {
                rootView.findViewById(R.id.tvHeader2).setVisibility(View.VISIBLE);
                buildPaymentMethods(paymentMethodContainer, mStoryBean.dealObject.getVendor().getPaymentMethods());
            }
            else {
                paymentMethodContainer.setVisibility(View.GONE);
                rootView.findViewById(R.id.tvHeader2).setVisibility(View.GONE);
            }
            // The button is only ever made visible here, so an item out of stock keeps the
            // visibility set by the layout.
            if(mStoryBean.dealObject.getInStock()) {
                btnSubmit.setVisibility(View.VISIBLE);
            }

            if(ctx instanceof  ProductDetailActivity) {
                ((ProductDetailActivity)ctx).invalidateOptionsMenu();
            }
        }
        else {
            Log.d(TAG, "updateView: ERROR: Failed to get a DealObject");
        }

        // Set even when there is no deal data; a tap reports this page's position to the deal
        // listener if one exists.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDealClickListener != null) {
                    mDealClickListener.onItemClick(v, mPosition);
                }
            }
        });
    }

    /**
     * Appends storyId directly to the web path for "deal", with no separator added here.
     */
    private String getProductUrl(String storyId) {
        String sharedStoryUrl = Constants.getWebPath("deal");
        sharedStoryUrl = sharedStoryUrl.concat(storyId);
        return sharedStoryUrl;
    }

    /**
     * With 5 methods splitIndex is 2, so items 0 and 1 go to col1 and items 2 to 4 to col2. With 1
     * method splitIndex is -1 and col1 holds it, and with none nothing is added. Both columns are
     * looked up inside the container passed in.
     */
    private void buildPaymentMethods(LinearLayout paymentMethodContainer, List<PaymentMethod> paymentMethods) {
        // from this index on, payment methods go into the second column
        int splitIndex = paymentMethods.size() > 1 ? paymentMethods.size() / 2 : -1;
        LinearLayout currentCol = (LinearLayout) paymentMethodContainer.findViewById(R.id.col1);
        LayoutInflater inflater = (LayoutInflater) paymentMethodContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < paymentMethods.size(); i++) {
            if(splitIndex == i) {
                currentCol = (LinearLayout) paymentMethodContainer.findViewById(R.id.col2);
            }
            PaymentMethod paymentMethod = paymentMethods.get(i);
            // Inflated without attaching, then added to the current column explicitly, so its
            // layout parameters come from that column.
            TextView tv = (TextView) inflater.inflate(R.layout.payment_item, currentCol, false);
            tv.setText(paymentMethod.attribute);
            Payments.setPaymentIcon(tv, paymentMethod.id);
            currentCol.addView(tv);
        }
    }

    /**
     * A null name gives an empty string rather than the bare base path.
     */
    public String getImageUrl(String imgUrl) {
        return imgUrl != null ? "https://repository.shop.example/images/iep/galleries/deals/product-images/".concat(imgUrl) : "";
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Unlike showProgress this has no null check, so it must only be called after buildPage.
     */
    public void hideProgress() {
        llLoading.setVisibility(View.GONE);
    }

    public void showProgress() {
        if(llLoading !=null)
            llLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroyPage(int currentPosition) {

    }

    /**
     * buildPage reads the adapter only when no deal was passed in, so a new adapter matters only
     * before the page is built.
     */
    public void setAdapter(ExtendedCallAdapter call) {
        this.mCallAdapter = call;
    }

    public ExtendedCallAdapter getCall() {
        return mCallAdapter;
    }
}

/*
 * Shows featured deals of one deal category as pages of a SliderView inside a DealsFragment
 * parent. loadData requests up to ITEM_LIMIT featured deals for dealCategory and the preferred
 * currency, and success turns each deal into a FeaturedItemDecorator page, or hides the whole
 * fragment when nothing comes back. While resumed, the fragment subscribes to the parent for
 * category and refresh events, and each of them clears isLoadingData before reloading.
 * onCreateView must run before onResume, because onResume starts the slider animation on
 * mSliderView. A click on a page or a deal goes to ActionHandler with the category and currency in
 * a bundle.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.DealCategory;
import com.tr.pelredex.salaam.DealsFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.widgets.slider.FeaturedItemDecorator;
import com.tr.pelredex.salaam.widgets.slider.LeftDirection;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SliderView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FeaturedWidgetFragment extends DealsListLoaderFragment implements RefreshListener, DealCategorySelectorListener {

    private static final String TAG = FeaturedWidgetFragment.class.getName();
    private SliderView mSliderView;
    /**
     * Amount of items per page request.
     */
    public static final int ITEM_LIMIT = 10;
    /**
     * Stays FASHION unless the arguments carry "deals_category" or a category is later selected.
     */
    private DealCategory dealCategory = DealCategory.FASHION;
    private OnItemClickListener pageClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int pos) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("deals_category", dealCategory);
            bundle.putSerializable("arg_user_curr", mPreferredCurrency);
            // Passes a new ArrayList copy of the current deals, whereas dealClickListener passes
            // mDataSource itself.
            ActionHandler.onItemClick(mSection, v, pos, new ArrayList<>(mDataSource), bundle, false);
        }
    };
    private OnItemClickListener dealClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int pos) {
            DealsListData item = mDataSource.get(pos);
            Bundle bundle = new Bundle();
            bundle.putSerializable("deals_category", dealCategory);
            bundle.putSerializable("arg_user_curr", mPreferredCurrency);
            // pos is the index given to the decorator in updateViews, so it points into
            // mDataSource.
            ActionHandler.onItemClick(mSection, v, pos, mDataSource, bundle, false);
        }
    };

    public static DealsListLoaderFragment getInstance(WidgetEntry section) {
        FeaturedWidgetFragment fragment = new FeaturedWidgetFragment();
        fragment.mSection = section.getSection();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the FASHION default is kept, but arguments that lack "deals_category"
        // are rejected with an exception.
        Bundle args = getArguments();
        if (args != null) {
            DealCategory category = (DealCategory) args.getSerializable("deals_category");
            if (category == null) {
                throw new IllegalArgumentException(TAG + " should pass deal category as parameter in bundle!");
            } else {
                dealCategory = category;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_widget_featured, null);
        mSectionHeader = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
        mSectionHeader.setText(mSection.getWidgetLabelId());
        mSectionMore = (TextView) mContainerWidget.findViewById(R.id.tvWidgetMore);
        mSliderView = (SliderView) mContainerWidget.findViewById(R.id.slider_view);

        // The progress view is inflated on its own with no parent; the base class places it.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);
        return mContainerWidget;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent must be a DealsFragment, or this cast throws. The casts on the next two lines
        // pick which subscribe overload gets this fragment, since it implements both listener
        // types.
        DealsFragment df = (DealsFragment) getParentFragment();
        df.subscribe((DealCategorySelectorListener) this);
        df.subscribe((RefreshListener) this);
        mSliderView.playAnimation();
    }

    @Override
    public void onPause() {
        // Unsubscribes both listeners, so category and refresh events reach only a resumed widget.
        DealsFragment df = (DealsFragment) getParentFragment();
        df.unsubscribe((DealCategorySelectorListener) this);
        df.unsubscribe((RefreshListener) this);
        mSliderView.stopAnimation();

        super.onPause();
    }

    @Override
    protected ViewGroup getRootView() {
        return (ViewGroup) mContainerWidget.findViewById(R.id.flContainerView);
    }

    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload) {
        // The limit argument is always replaced by 10. The offset is passed through unchanged, and
        // both callers in this class pass null.
        limit = ITEM_LIMIT;
        // A second request is dropped while one is running. onCategorySelected and onRefresh clear
        // the flag first, so their reloads always start.
        if (isLoadingData) {
            return;
        } else {
            isLoadingData = true;
        }

        hideError();
        showProgressIndicator();
        mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getDealsService().getFeaturedData(limit, offset, dealCategory.getId(), mPreferredCurrency));
        mCall.enqueue(this, false);
    }

    /**
     * Rebuilds every page from the whole of mDataSource and does not use append. For example,
     * three deals give decorators with indices 0, 1 and 2.
     */
    protected void updateViews(boolean append) {
        List<PageDecorator> decorators = new ArrayList<>(mDataSource.size());
        int i = 0;
        for (DealsListData bean : mDataSource) {
            FeaturedItemDecorator decorator = new FeaturedItemDecorator(bean, dealClickListener, i++);
            decorator.setOnClickListener(pageClickListener);
            decorators.add(decorator);
        }
        mSliderView.setDirectionStrategy(new LeftDirection());
        mSliderView.setDecorators(decorators);
    }

    @Override
    public void success(Response<List<DealsListData>> response, boolean append, Bundle args) {
        isLoadingData = false;
        // The body is stored before the isAdded check, so a detached fragment still keeps the
        // latest data.
        mDataSource = response.body();
        if (!isAdded()) {
            return;
        }
        hideError();
        hideProgressIndicator();
        mCall = null;
        if (mDataSource == null || mDataSource.size() <= 0) {
            //switch off the widget
            if (!isHidden()) {
                // commitAllowingStateLoss lets this hide or show run even after the activity's
                // state has been saved.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).hide(this).commitAllowingStateLoss();
            }
        } else {
            if (isHidden()) {
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).show(this).commitAllowingStateLoss();
            }
            updateViews(append);
        }
    }

    @Override
    protected void showListing(View v, Bundle args) {
        // Makes sure the listing opened from the widget shows the same category.
        args.putSerializable("deals_category", dealCategory);
        super.showListing(v, args);
    }

    @Override
    public void onCategorySelected(DealCategory category) {
        isLoadingData = false;
        dealCategory = category;
        Bundle args = getArguments();
        if (args != null) {
            // Writing the category back into the arguments means a recreated fragment reads it in
            // onCreate instead of the old one.
            args.putSerializable("deals_category", category);
        }
        // The previous category's request is cancelled, so its answer cannot come last.
        cancelCall();
        loadData(null, null, false, true);
    }

    @Override
    public void onRefresh() {
        // Clearing the flag lets the refresh start even while an earlier request is still running.
        isLoadingData = false;
        loadData(null, null, false, true);
    }
}

/*
 * A featured-story widget that loads stories for the current lifestyles and shows them as image
 * pages in a SliderView. onCreateView inflates the layout and starts the first load. loadData
 * enqueues the request with this fragment as the callback. success stores the body, hides the
 * progress view and rebuilds the slider pages in updateViews. A page tap goes to ActionHandler
 * with a copy of the loaded list. While the fragment is resumed it is subscribed to the parent
 * refresher and the slider animation plays, and onPause undoes both.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.OnSwipeToRefreshContentRefresher;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.FeaturedStoryBean;
import com.tr.pelredex.salaam.rest.services.FeaturedStoryService;
import com.tr.pelredex.salaam.widgets.slider.ImagePageDecorator;
import com.tr.pelredex.salaam.widgets.slider.LeftDirection;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.RightDirection;
import com.tr.pelredex.salaam.widgets.slider.SliderView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SalaamPicksWidgetFragment extends ListLoaderFragment<FeaturedStoryBean> implements RefreshListener {

    private static final String TAG = SalaamPicksWidgetFragment.class.getName();

    private SliderView mSliderView;

    public static ListLoaderFragment getInstance(WidgetEntry section) {
        SalaamPicksWidgetFragment fragment = new SalaamPicksWidgetFragment();
        // The section goes straight into the field. onCreateView reads its widget label, so the
        // section must be set before the view is created.
        fragment.mSection = section.getSection();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the view returned here becomes the
        // fragment's view.
        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_widget_salaam_picks, null);
        mSectionHeader = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
        mSectionHeader.setText(mSection.getWidgetLabelId());
        mSectionMore = (TextView) mContainerWidget.findViewById(R.id.tvWidgetMore);

        mSliderView = (SliderView) mContainerWidget.findViewById(R.id.slider_view);
        // The progress view is created before the first loadData call, because loadData shows the
        // progress indicator.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);
        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
        return mContainerWidget;
    }

    @Override
    protected ViewGroup getRootView() {
        // The root view this widget gives the base class is the flContainerView frame, not the
        // whole inflated layout.
        return (ViewGroup) mContainerWidget.findViewById(R.id.flContainerView);
    }

    public void onLocalesChanged() {
        updateDirectionStrategy();
    }

    private void updateDirectionStrategy(){
        boolean isArabic = false;
        if(isArabic){
            // set slider from right to left
            mSliderView.setDirectionStrategy(new RightDirection());
        }else {
            // set slider from left to right
            mSliderView.setDirectionStrategy(new LeftDirection());
        }
    }

    @Override
    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload) {
        // While isLoadingData is set, further calls return without enqueueing anything. limit,
        // offset, append and reload are unused, so the request is always for the full
        // lifestyle-filtered list.
        if(!isLoadingData){
            isLoadingData = true;

            showProgressIndicator();
            hideError();
            FeaturedStoryService service = RestClient.getInstance().getFeaturedStoryService();
            // The categories query comes from the lifestyle names, so the stories follow the
            // selected lifestyles.
            String categories = Lifestyle.getLifestyleNamesForQuery();
            mCall = new ExtendedCallAdapter<>(service.getData(categories));
            mCall.enqueue(this, false);
        }
    }

    protected void updateViews() {
        // Each story becomes one ImagePageDecorator whose index i equals its position in
        // mDataSource. pageClickListener passes that position and the list on to ActionHandler.
        List<PageDecorator> decorators = new ArrayList<>(mDataSource.size());
        int i = 0;
        for (FeaturedStoryBean bean : mDataSource) {

            ImagePageDecorator galleryPager = new ImagePageDecorator(buildImageUrl(bean.image.fileName.attribute),
                    bean.name.attribute,
                    bean.getDate(),
                    bean.getPrimaryLifestyle(getContext()),
                    i);

            galleryPager.setOnClickListener(pageClickListener);
            decorators.add(galleryPager);
            i++;
        }
        // The direction strategy is applied before the slider receives the new pages.
        updateDirectionStrategy();
        mSliderView.setDecorators(decorators);
    }

    private String buildImageUrl(String part){
        // Appends the story's image file name to a fixed base path: part "x.jpg" gives the base
        // path followed by "x.jpg".
        return "https://images.example/images/iep/galleries/images/400_303/".concat(part);
    }

    @Override
    public void success(Response<List<FeaturedStoryBean>> response, boolean append, Bundle args) {
        // The response body replaces the previous list, and mCall is cleared because the request
        // has finished.
        mDataSource = response.body();
        hideProgressIndicator();
        mCall =  null;
        updateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The parent must implement OnSwipeToRefreshContentRefresher. This undoes onResume, so no
        // refresh subscription or slider animation stays active while the fragment is paused.
        OnSwipeToRefreshContentRefresher parent = (OnSwipeToRefreshContentRefresher) getParentFragment();
        parent.unsubscribe(this);
        mSliderView.stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        OnSwipeToRefreshContentRefresher parent = (OnSwipeToRefreshContentRefresher) getParentFragment();
        parent.subscribe(this);
        mSliderView.playAnimation();
    }

    @Override
    public void onRefresh() {
        // Clearing the flag first means a refresh always enqueues a new request, whatever state
        // the guard is in.
        isLoadingData = false;
        loadData(null, null, false, true);
    }

    private OnItemClickListener pageClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // A new ArrayList holds the stories as they are at the moment of the tap.
            ActionHandler.onItemClick(mSection, view, position, new ArrayList(mDataSource), false);
        }
    };

}

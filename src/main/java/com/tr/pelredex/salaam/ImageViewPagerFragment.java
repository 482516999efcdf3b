/*
 * Image gallery detail page. It reads a start position, a list flag, a section and a list of Image
 * parcelables from its arguments, or from the saved state on recreation. Each image becomes a
 * SimpleImagePageDecorator whose URL is built from the image's file name. The toolbar label "n of
 * total" is set when the view is created and updated on every page change.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.BaseDirection;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SimpleImagePageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SliderView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerFragment extends DetailFragment {

    public static final String TAG = ImageViewPagerFragment.class.getName();
    private TextView tvInfo; // header label i.e. [ 1 of 3 ]


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity whose toolbar contains tvInfo; the label is captured
        // here because onViewCreated and onPageSelected write to it.
        tvInfo = (TextView) ((BaseActivity) getActivity()).getToolbar().findViewById(R.id.tvInfo);
    }

    @Override
    protected void readArguments(Bundle args) {
        Log.d(TAG, "readArguments");
        // The start page defaults to the first image.
        mDefPosition = args.getInt("position", 0);
        isList = args.getBoolean("isList", false);
        mSection = (Section) args.getSerializable("arg_section");
        List<Image> mImages = args.getParcelableArrayList("data_source");
        // A missing or empty list leaves dataSource as it is; otherwise the images are appended,
        // and dataSource is created first if needed, sized to the list.
        if(mImages != null && mImages.size() > 0) {
            if (dataSource == null) dataSource = new ArrayList(mImages.size());
            dataSource.addAll(mImages);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_gallery_view_pager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the saved state bundle is read with the same keys before the base class
        // builds the view.
        if(savedInstanceState != null) {
            readArguments(savedInstanceState);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onShare here only logs.
        onShare(null);
        // The position is zero-based, so 1 is added; for example, position 0 with 3 images passes
        // 1 and 3 to the _of_ format. dataSource must already be filled.
        tvInfo.setText(getResources().getString(R.string._of_, mDefPosition + 1, dataSource.size()));
    }

    @Override
    protected String getItemID(int position) {
        // Gallery pages report no item id.
        return null;
    }

    @Override
    protected String getContentType(int position) {
        return null;
    }

    @Override
    public void onUpdateEntries(List<PageDecorator> mEntries, List<Parcelable> dataSource) {
        // Each element is cast to Image, and the order is kept so page index matches dataSource
        // index.
        for(Parcelable image: dataSource) {
            Image img = (Image) image;
            PageDecorator pageDecorator = new SimpleImagePageDecorator(getImageUrl(img.fileName));
            mEntries.add(pageDecorator);
        }
    }

    public String getImageUrl(final Attribute img ) {
        // Appends the attribute text to a fixed base address; a null attribute object gives a null
        // URL.
        return img != null? "https://repository.gallery-host.example/images/iep/galleries/deals/product-images/".concat(img.attribute): null;
    }

    @Override
    public void onShare(PageDecorator decorator) {
        Log.d(TAG, "onShare");
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Same label as on view creation, now for the selected page.
        tvInfo.setText(getResources().getString(R.string._of_, position + 1, dataSource.size()));

    }


    @Override
    protected void updateDirectionStrategy(SliderView sliderView) {
        sliderView.setDirectionStrategy(new BaseDirection());
    }

}

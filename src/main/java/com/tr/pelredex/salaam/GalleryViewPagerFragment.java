/*
 * Shows a gallery's related images in a slider, one page per image, with a 1-based "N of M"
 * counter in the toolbar. readArguments fills mGallery and dataSource from the arguments bundle,
 * or from the saved-state bundle on recreation, and onUpdateEntries turns dataSource into one page
 * decorator per image. Positions index both dataSource and the gallery's relatedImages list, so
 * the counter, the analytics events and the share details all refer to the same image. The
 * fragment also sets up a share intent for the album and opens the commentary screen from the
 * options menu.
 */
package com.tr.pelredex.salaam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.model.v2.DetailGallery;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.RelatedImage;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.BaseDirection;
import com.tr.pelredex.salaam.widgets.slider.GalleryImagePageDecorator;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryViewPagerFragment extends DetailFragment {
    public static final String TAG = GalleryViewPagerFragment.class.getName();
    private TextView tvInfo;

    private DetailGallery mGallery = new DetailGallery();
    private String mAlbumThumb;
    private String mAlbumTitle;

    @Override
    protected void readArguments(Bundle bundle) {
        Log.d(TAG, "readArguments");

        // mDefPosition is the index of the first image shown. It also selects the image used for
        // the first view event and for the share parameters.
        mDefPosition = bundle.getInt("position", 0);
        isList = bundle.getBoolean("isList", false);
        mSection = (Section) bundle.getSerializable("arg_section");

        mGallery = (DetailGallery) bundle.getParcelable("data_source");
        // The list is created only when none exists yet, sized to the image count, and the
        // gallery's images are then appended to it.
        if (mGallery != null && mGallery.mediaObject.relatedImages != null) {
            if (dataSource == null)
                dataSource = new ArrayList<>(mGallery.mediaObject.relatedImages.size());
            dataSource.addAll(mGallery.mediaObject.relatedImages);
        }
        mAlbumThumb = bundle.getString("albThumb");
        mAlbumTitle = bundle.getString("albTitle");
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_gallery_view_pager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the saved bundle is read through readArguments, which is why
        // onSaveInstanceState writes "data_source", "albThumb" and "albTitle" under the argument
        // keys.
        if (savedInstanceState != null) {
            readArguments(savedInstanceState);
        }

        tvInfo = (TextView) ((BaseActivity) getActivity()).getToolbar().findViewById(R.id.tvInfo);
        // Runs before super.onCreateView and needs dataSource already filled. With mDefPosition 0
        // and 12 images, the _of_ string is formatted with 1 and 12.
        tvInfo.setText(getResources().getString(R.string._of_, mDefPosition + 1, dataSource.size()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onShare with a null decorator, so the share intent is ready as soon as the view
        // exists and describes the image at mDefPosition.
        onShare(null);
        trackMixPanel("View", mDefPosition);
    }

    @Override
    public void onUpdateEntries(List<PageDecorator> mEntries, List<Parcelable> dataSource) {
        // Every entry must be a RelatedImage, or the cast throws. A missing name or description is
        // passed on as a null caption.
        for (Parcelable image : dataSource) {
            RelatedImage img = (RelatedImage) image;
            GalleryImagePageDecorator ge = new GalleryImagePageDecorator(getImageUrl(img.fileName),
                    img.name != null ? img.name.attribute : null, img.description != null ? img.description.attribute : null);
            mEntries.add(ge);
        }
    }

    public String getImageUrl(Attribute img) {
        // Appends the file-name attribute to a fixed base path to build the full image URL, and
        // returns null when the attribute object is missing.
        return img != null ? "https://repository.photo-gallery.example/images/iep/galleries/images/original/".concat(img.attribute) : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");

        outState.putParcelableArrayList("data_source_list", dataSource);
        outState.putParcelable("data_source", mGallery);
        outState.putString("albThumb", mAlbumThumb);
        outState.putString("albTitle", mAlbumTitle);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShare(PageDecorator decorator) {
        Log.d(TAG, "onShare, url: " +  Utility.getAlbumUrl(mGallery.mediaObject.id, mAlbumTitle));

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name)));

        // The share text has three lines: album title, album thumbnail, and the album URL built by
        // Utility from the gallery id and title.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mAlbumTitle + "\n" + mAlbumThumb + "\n" + Utility.getAlbumUrl(mGallery.mediaObject.id, mAlbumTitle));

        // mDefPosition must be a valid index into relatedImages, or get throws.
        final RelatedImage img = mGallery.mediaObject.relatedImages.get(mDefPosition);

        Bundle mixPanelParams = new Bundle();
        mixPanelParams.putString("File Name", img.fileName == null ? "" : img.fileName.attribute);
        mixPanelParams.putString("Description", img.description == null ? "" : img.description.attribute);
        mixPanelParams.putString("Share App", getString(R.string.app_name));
        // The analytics parameters travel inside the intent under "params". The activity receives
        // the intent together with the gallery's content type and id.
        sharingIntent.putExtra("params", mixPanelParams);
        ((BaseDetailActivity) getActivity()).setShareIntent(sharingIntent, mGallery.getContentType(), mGallery.getId());
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Tracks the page view before updating the counter, so position must be valid for
        // relatedImages as well as dataSource.
        trackMixPanel("View", position);
        tvInfo.setText(getResources().getString(R.string._of_, position + 1, dataSource.size()));
    }

    private void trackMixPanel(final String action, int position) {
        final RelatedImage img = mGallery.mediaObject.relatedImages.get(position);
        // A null file name or name is sent as an empty string, never as null.
        Analytics.track(getContext(), "Photo Action", new HashMap<String, String>(){{
            put("Action", action);
            put("File Name", img.fileName == null ? "" : img.fileName.attribute);
            put("Description", img.name == null ? "" : img.name.attribute);
        }}, true);
    }

    @Override
    protected void updateDirectionStrategy(SliderView sliderView) {
        sliderView.setDirectionStrategy(new BaseDirection());
    }

    @Override
    protected String getItemID(int position) {
        // Every page reports the gallery's own id, whatever the position.
        return mGallery.getId();
    }

    @Override
    protected String getContentType(int position) {
        return mGallery.getContentType();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.action_comment:
                onComment();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void onComment() {
        Bundle data = new Bundle();
        // The commentary screen receives the gallery id, title and content type, plus an analytics
        // map of id and name.
        data.putString("storyId", mGallery.mediaObject.id);
        data.putString("storyTitle", mGallery.mediaObject.getTitle());
        data.putString("itemType", mGallery.contentType);
        data.putString("contentType", mGallery.contentType);
        data.putString("action_event", "Photo Action");
        data.putSerializable("analytic_params", getMapForAnalytic(mGallery));
        ActionHandler.onHeaderClick(getActivity(), Section.COMMENTARY, data, -1, -1, true);
    }


    private HashMap<String, String> getMapForAnalytic(final DetailGallery mGallery) {
        // A plain HashMap, as it goes into the next screen's intent as a Serializable.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ID", mGallery.getId());
        map.put("Name", mGallery.getTitle());
        return map;
    }



}

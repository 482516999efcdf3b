/*
 * Video search section adapter: it supplies the video row layout and replaces the thumbnail rule
 * with a poster URL derived from the video's file name.
 */
package com.tr.pelredex.salaam.widgets.search;

import android.text.TextUtils;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.List;

public class VideosSearchResultSectionAdapter extends PhotoVideoSearchResultSectionAdapter {
    public VideosSearchResultSectionAdapter(List<SearchBean> data, Section section) {
        super(data, section);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_video_item;
    }

    /**
     * Example: "clip.mp4" gives "clip.jpg" under a fixed poster path. A missing or empty file name
     * yields null, so only the placeholder shows. A file name shorter than four characters makes
     * substring throw.
     */
    @Override
    protected String getImageURL(int position) {
        SearchBean bean = dataSource.get(position);
        // Poster image shares the video's file name, with its 4-character extension swapped for ".jpg"
        return bean.fileName != null
                && !TextUtils.isEmpty(bean.fileName.attribute)
                ?
                "https://cdn.video-posters.example/video/poster/large/" + (bean.fileName.attribute.substring(0, (bean.fileName.attribute.length() - 4)) + ".jpg")
                :
                null;
    }
}

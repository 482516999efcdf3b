/*
 * A widget fragment that differs from the generic one only in the text shown when a video section
 * has no results.
 */
package com.tr.pelredex.salaam.widgets;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;

public class VideoWidgetFragment extends WidgetFragment {
  private static final String TAG = VideoWidgetFragment.class.getSimpleName();


  /**
   * Only the section enum is copied from the entry, and the entry itself is not kept.
   */
  public static Fragment getInstance(WidgetEntry section) {
    VideoWidgetFragment fragment = new VideoWidgetFragment();
    fragment.mSection = section.getSection();
    return fragment;
  }

  @Override
  protected View getEmptyView(View container) {
    View view = container.findViewById(R.id.empty_view);
    // A layout without an empty_view yields null, and that null is returned as is.
    if (view != null) {
      final TextView isEmptyText = (TextView) view.findViewById(R.id.tvTitle);
      isEmptyText.setText(R.string.no_video_results);
    }
    return view;
  }
}

/*
 * A list fragment that changes only its empty-state message, pointing it at the no-video-results
 * string.
 */
package com.tr.pelredex.salaam.widgets;

import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.R;

public class VideoListFragment extends BaseListFragment {

  public static final String TAG = VideoListFragment.class.getName();

  @Override
  protected int getEmptyViewMessage() {
    return R.string.no_video_results;
  }
}

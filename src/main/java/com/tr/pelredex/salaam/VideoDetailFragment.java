/*
 * Shows video stories in a swipeable pager and keeps playback, menu state and loading in step with
 * the visible page. For each StoryInfo, onUpdateEntries builds a VideoDetailPageDecorator that
 * holds an unsent detail request, tagged with the customer id or the device's ANDROID_ID. Detail
 * responses come back through success, which updates the page and starts the video if that page is
 * on screen. Page changes start the new video and stop the old one, and the pause and resume
 * callbacks save the playback time and refresh the media controls of the page at mDefPosition. The
 * menu shows the saved, bookmark and like state of the current story, and onShare builds a
 * plain-text share intent.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.VideoBeanDetail;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;
import com.tr.pelredex.salaam.widgets.slider.DetailPageDecorator;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.VideoDetailPageDecorator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VideoDetailFragment extends StoryDetailFragment {

    /**
     * These bounds are exclusive. Only a fractional scroll offset strictly between them hides the
     * media controls, so an offset of 0.05 or 0.9 is ignored.
     */
    private static final float SCROLL_OFFSET_MIN_LIMIT = 0.08f;
    private static final float SCROLL_OFFSET_MAX_LIMIT = 0.8f;
    private static final String TAG = VideoDetailFragment.class.getSimpleName();

    public VideoDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        DetailStory detailStory = getStory();
        MenuItem menuItem;

        // Nothing in the menu is updated while no story is loaded.
        if (detailStory != null) {

            //Save/unsave for offline
            menuItem = menu.findItem(R.id.action_save);
            // The bookmark and like items sit inside this branch, so they are only updated when
            // the save item exists in the menu.
            if (menuItem != null) {
                menuItem.setIcon(detailStory.isSaved ? R.drawable.ic_star_24dp : R.drawable.ic_star_outline_24dp);
                menuItem.setTitle(detailStory.isSaved ? R.string.action_unsave_for_offline : R.string.action_save_for_offline);

                //Bookmark
                menuItem = menu.findItem(R.id.action_bookmark);
                if (menuItem != null) {
                    // TextUtils.isEmpty is true for both null and "", so a story with no bookmark
                    // string shows the absent icon.
                    menuItem.setIcon(TextUtils.isEmpty(detailStory.getBookmark()) ? R.drawable.ic_bookmark_absent : R.drawable.ic_bookmark_present);
                } else {
                    Log.d(TAG, "Unable to prepare Options Menu. Current Story or its Tokens equals NULL");
                }

                //Like
                menuItem = menu.findItem(R.id.action_like);

                if(menuItem != null) {
                    // The like item is enabled again each time the menu is prepared, so a story
                    // that is loaded can be liked.
                    menuItem.setEnabled(true);

                    menuItem.setIcon(detailStory.isLikedByUser() ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_outline_24dp);
                }
                else {
                    Log.d(TAG, "onPrepareOptionsMenu: Unable to update the Options Menu items' states. Some of the parameters - mGallery, mGallery.tokens or menuItem instances - would not have been initialized and currently equals NULL");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        switch (item.getItemId()) {
            case R.id.action_like:
                // The like is applied to the page currently at mDefPosition, not to any stored
                // selection.
                onStoryLiked(mDefPosition);
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onUpdateEntries(List<PageDecorator> mEntries, List<Parcelable> dataSource) {
        // Each element of dataSource must be a StoryInfo, or the cast throws. The request is only
        // wrapped here and not enqueued.
        for (int i = 0, size = dataSource.size(); i < size; i++) {
            StoryInfo storyInfo = (StoryInfo) dataSource.get(i);


            Call<VideoBeanDetail[]> imgCall;
            VideoBeanDetail imgBean = new VideoBeanDetail();
            imgBean.story = storyInfo;

            // Logged-in users are identified by their customer id and others by
            // Settings.Secure.ANDROID_ID, which needs the fragment to have a context.
            if(CustomerManager.isUserLoggedIn()) {
                imgCall = RestClient.getInstance().getVideoService().getDetail(imgBean.story.getStoryId(), CustomerManager.getUserId());
            }
            else{
                String androidId = Settings.Secure.getString(this.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                imgCall = RestClient.getInstance().getVideoService().getDetail(imgBean.story.getStoryId(), androidId);
            }

            ExtendedCallAdapter<VideoBeanDetail[]> call = new ExtendedCallAdapter<>(imgCall);

            Bundle tokens = new Bundle();
            tokens.putString("action_event", "Video Action");
            // These tokens travel with the decorator and carry the analytics event name and the
            // common parameters for the story.
            tokens.putSerializable("analytic_params", getCommonParameters(imgBean));


            // The index passed is mEntries.size() before the add, so it equals the decorator's
            // final position. With 3 existing entries, the first new one gets 3 and the next gets
            // 4.
            DetailPageDecorator pageDecorator = new VideoDetailPageDecorator(imgBean, mEntries.size(), call, this, this, this, this, tokens);

            pageDecorator.setOpenCommentListener(this);
            mEntries.add(pageDecorator);

        }
    }

    @Override
    public void onLoadMoreItems(int visibleItemCount, int totalItemCount, boolean force) {
        // getAndSet(false) lets one request through and blocks further ones until mLoadMore is set
        // true again elsewhere.
        if (mLoadMore.getAndSet(false)) {
            Log.d(TAG, "onLoadMoreItems, offset: " + totalItemCount);

            // The number of items already loaded is the offset. With 20 items loaded, the next
            // page starts at 20.
            ExtendedCallAdapter nextPageCall = new ExtendedCallAdapter<>(RestClient.getInstance().getVideoService().getData(Constants.NEXT_PAGES_ITEM_NUM, Integer.valueOf(totalItemCount), Lifestyle.getLifestyleNamesForQuery()));
            nextPageCall.enqueue(this, false);
        }
    }

    @Override
    public void success(Response<Parcelable> response, boolean fromRetry, Bundle tokens) {
        Activity activity = this.getActivity();

        // A response that arrives after the fragment has left its activity is dropped.
        if (activity == null || !this.isAdded() || this.isDetached()) return;

        // The body is declared as Parcelable, so it is checked through Object. Only detail
        // requests give a VideoBeanDetail array, and other bodies, such as next pages, go to the
        // parent.
        if ((Object) response.body() instanceof VideoBeanDetail[]) {
            int position = -1;
            if(tokens != null) {
                // The position comes from the tokens and falls back to -1 when no tokens or key
                // are present.
                position = tokens.getInt("position", -1);
            }

            VideoDetailPageDecorator d = (VideoDetailPageDecorator) mEntries.get(position);

            // Only the first element of the returned array is used.
            this.updateDetail(((VideoBeanDetail[]) (Object) response.body())[0], tokens);

            // Playback starts only if the response belongs to the page currently shown. Other
            // pages just receive their detail.
            if (mDefPosition == position && this.isAdded()) {
                d.showVideo(activity);
            }
        } else {
            super.success(response, fromRetry, tokens);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At the bounds the offset also fails the range check, so the != 0 test changes nothing.
        if (positionOffset > SCROLL_OFFSET_MIN_LIMIT && positionOffset < SCROLL_OFFSET_MAX_LIMIT && positionOffset != 0) { //Reacts only to a scroll offset between 0.08 and 0.8
            Log.d(TAG, "onPageScrolled, offset: " + positionOffset);
            VideoDetailPageDecorator mLastDecorator = (VideoDetailPageDecorator) mEntries.get(position);
            mLastDecorator.hideMC();

        }
    }

    @Override
    public void onPageSelected(int position) {
        // The previous position is read before super.onPageSelected runs, so the video that was
        // showing can still be stopped below.
        int lastPos = mDefPosition;
        super.onPageSelected(position);

        if (this.isAdded()) {
            VideoDetailPageDecorator pageDecorator = (VideoDetailPageDecorator) mEntries.get(position);
            pageDecorator.showVideo(getContext());
        }

        // When the same page is reselected, its video is started and not stopped.
        if (lastPos != position) {
            VideoDetailPageDecorator detailPageDecorator = (VideoDetailPageDecorator) mEntries.get(lastPos);
            detailPageDecorator.stopVideo();
        }


    }

    @Override
    public void onShare(PageDecorator decorator) {
        VideoDetailPageDecorator detailPageDecorator = (VideoDetailPageDecorator) decorator;
        Log.d(TAG, "onShare()");
        // Sharing needs the detail to be loaded and the fragment to be attached.
        if(detailPageDecorator.mStoryBean.detail != null && this.isAdded()) {
            DetailStory detailBean = detailPageDecorator.mStoryBean.detail;

            if (!TextUtils.isEmpty(detailBean.getFileName())) {
                // The link is the web path for "video" followed by the story id.
                String url = Constants.getWebPath("video").concat(detailBean.getStoryId());
                Log.d(TAG, "onShare, url: " + url);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(this.getResources().getString(R.string.share_title), this.getResources().getString(R.string.app_name)));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);

                // These analytics values ride along in the intent as the "params" extra.
                Bundle mixPanelBundle = new Bundle();
                mixPanelBundle.putString("ID", detailBean.getStoryId());
                mixPanelBundle.putString("Name", detailBean.getTitle());
                mixPanelBundle.putString("Category", detailBean.getCategoryName());
                mixPanelBundle.putString("Location", this.getLocationForMixPanel());
                mixPanelBundle.putString("Share App", this.getString(R.string.app_name));

                sharingIntent.putExtra("params", mixPanelBundle);

                // The host activity must be a BaseDetailActivity, or this cast throws.
                BaseDetailActivity baseDetailActivity = (BaseDetailActivity)this.getActivity();

                baseDetailActivity.setShareIntent(sharingIntent, detailBean.getContentType(), detailBean.getStoryId());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size check keeps mDefPosition inside the list before it is used as an index.
        if (mEntries != null && mEntries.size() > mDefPosition) {
            VideoDetailPageDecorator detailPageDecorator = (VideoDetailPageDecorator) mEntries.get(mDefPosition);
            // On resume, the media controls of the current page are refreshed.
            detailPageDecorator.updateMediaControl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEntries != null && mEntries.size() > mDefPosition) {
            VideoDetailPageDecorator detailPageDecorator = (VideoDetailPageDecorator) mEntries.get(mDefPosition);
            // On pause, the playback time of the current page is saved.
            detailPageDecorator.saveTime();
        }
    }

}

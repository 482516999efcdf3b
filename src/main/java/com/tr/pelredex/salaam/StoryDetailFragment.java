/*
 * Runs a swipeable series of story or video detail pages and the actions a reader can take on
 * them. onUpdateEntries turns each list item into a DetailPageDecorator that holds an unsent
 * detail request. success then routes each reply by its body type: a detail array fills one page
 * through updateDetail, and a list becomes new pages behind the mLoadMore gate. Like, react,
 * bookmark, save and comment act on a page's DetailStory and change its flags or tokens only after
 * the server or local database answers. Each change invalidates the options menu so
 * onPrepareOptionsMenu redraws its icons from that state.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.constants.Reaction;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.orm.DBLoader;
import com.tr.pelredex.salaam.orm.entries.Story;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.DetailStoryBean;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.StoryTypes;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.VideoBeanDetail;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.BaseDirection;
import com.tr.pelredex.salaam.widgets.slider.DetailPageDecorator;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SliderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the network callback for detail and paging requests, and as the category, like, react
 * and comment listener that every page decorator is given.
 */
public class StoryDetailFragment extends DetailFragment implements CategoryOnClickListener,
        StoryLikeListener, StoryReactListener, CommentOnClickListener {
    private static final String TAG = StoryDetailFragment.class.getSimpleName();


    /**
     * Paging gate. onLoadMoreItems closes it before it asks for a page. success opens it again
     * only when the page came back full, with exactly NEXT_PAGES_ITEM_NUM items; a failed page
     * request opens it too. So a shorter page ends paging, and only one page request is started
     * at a time.
     */
    protected AtomicBoolean mLoadMore = new AtomicBoolean(true);

    /**
     * Appends one decorator per item in dataSource to mEntries. Each item is cast to StoryInfo and
     * wrapped in a DetailStoryBean whose detail stays null until its request succeeds. The request
     * is only built here; it is sent later through the decorator.
     */
    @Override
    public void onUpdateEntries(List<PageDecorator> mEntries, List<Parcelable> dataSource) {

        for(int i = 0; i < dataSource.size(); i++){
            Parcelable story = dataSource.get(i);

            DetailStoryBean dsb = new DetailStoryBean();
            dsb.story = (StoryInfo) story;
            Call<DetailStory[]> call;
            // The detail request is keyed by the signed-in user's id. When nobody is signed in,
            // the device's ANDROID_ID is used instead, so the server still gets a per-device
            // identifier.
            if (CustomerManager.isUserLoggedIn()) {
                call = RestClient.getInstance().getStoryService().
                        getDetail(dsb.story.getStoryId(), CustomerManager.getUserId());
            } else {
                final String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                call = RestClient.getInstance().getStoryService().
                        getDetail(dsb.story.getStoryId(), androidId);
            }

            // The call is wrapped but not enqueued. A decorator's adapter is also what
            // getCallAdapter hands back for the current page.
            ExtendedCallAdapter adapter = new ExtendedCallAdapter<>(call);

            Bundle args = new Bundle();
            args.putString("action_event", getActionEvent());
            args.putSerializable("analytic_params", getCommonParameters(dsb));
            // mEntries.size() is taken before the add, so each decorator's index equals its
            // position in mEntries. Example: with 5 pages already present, the new one gets index
            // 5 and becomes mEntries.get(5).
            DetailPageDecorator ge = new DetailPageDecorator(dsb, mEntries.size(), adapter, this,
                    this, this, this, args);
            ge.setOpenCommentListener(this);

            mEntries.add(ge);
        }
    }

    private String getActionEvent() {
        return mSection == Section.VIDEOS ? "Video Action" : "Story Action";
    }

    /**
     * Tells replies apart by body type. A DetailStory array is the detail for one page, whose
     * index comes from args; a List is a new batch of slider items; anything else goes to the
     * parent fragment.
     */
    @Override
    public void success(
            Response<Parcelable> response,
            boolean append,
            Bundle args) {

        // Replies can arrive after the fragment has left its activity, and then the page views and
        // the menu can no longer be updated.
        if(!isAdded() || isDetached())
            return;

        // The body is declared as Parcelable, so it is cast to Object first to allow testing it
        // against an array type. Only the first element of the array is used.
        if ((Object) response.body() instanceof DetailStory[]) {
            // DetailStory payload was retrieved
            DetailStory story = ((DetailStory[]) (Object) response.body())[0];
            updateDetail(story, args);

            // The detail carries the saved, bookmark and like flags that the menu icons show, so
            // the menu is rebuilt once they arrive.
            if(getActivity() != null) {
                try {
                    getActivity().invalidateOptionsMenu();
                } catch (Exception ex) {
                    Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. Ex.Msg = '" + ex.getMessage());
                }
            }
        } else if(response.body() instanceof List) {
            // new pages for slider:
            mCall = null;
            List<Parcelable> list = (List<Parcelable>)response.body();
            onUpdateEntries(mEntries, list);
            notifyDataSetChanged();
            // Only a full batch reopens the gate, since a shorter one means the server has no more
            // items.
            if (list.size() == Constants.NEXT_PAGES_ITEM_NUM) {
                mLoadMore.getAndSet(true);
            }
        } else {
            super.success(response, append, args);
        }
    }


    /**
     * Stores a fetched detail on the page named by args' "position". It then hides that page's
     * progress, redraws it and starts a local lookup of its saved state. Without a position or a
     * story nothing happens.
     */
    public void updateDetail(DetailStory story, Bundle args){
        int position = -1;
        if(args != null){
            position = args.getInt("position", -1);
        }
        if(position != -1 && story != null) {
            DetailPageDecorator tdd = (DetailPageDecorator)mEntries.get(position);

            tdd.mStoryBean.detail = story;
            tdd.hideProgressIndicator();
            tdd.updateView(tdd.mStoryBean, getActivity());

            final String sId = tdd.mStoryBean.detail.getStoryId();
            updateSaveOption(sId, position);

            // Only the default page sets the activity's share intent and records view tracking, so
            // pages that are built but not shown are not counted.
            if(position == mDefPosition) {
                onShare(tdd);

                trackViewed(tdd.mStoryBean.detail.getContentType(), getItemID(position));

                trackMixPanel("View", tdd.mStoryBean.detail);
            }
        }

    }

    /**
     * Asks the local database through DBLoader whether story sId is saved offline, then sets that
     * page's isSaved flag. An empty id is logged and ignored, because there is nothing to look up.
     */
    protected void updateSaveOption(String sId, int position) {
        if (TextUtils.isEmpty(sId)) {
            Log.e(TAG, "updateSaveOption: Story ID is empty");
            return;
        }
        // "id" picks the DBLoader operation, "data" is the story id, and "position" travels with
        // the loader so the callback can find the page again.
        final Bundle bundle = new Bundle();
        bundle.putInt("id", 10004);
        bundle.putString("data", sId);
        bundle.putInt("position", position);

        LoaderManager.LoaderCallbacks callBack = new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return new DBLoader(getActivity(), args);
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                // The result is read as a Boolean; a null result counts as not saved.
                Boolean added = (Boolean) data;
                DBLoader dbLoader = (DBLoader) loader;
                Bundle dd = dbLoader.getData();
                // The page index is read back from the loader's own bundle, the same one built
                // above.
                int pos = -1;
                if (dd != null) {
                    pos = dd.getInt("position", -1);
                }
                DetailPageDecorator tdd = (DetailPageDecorator) mEntries.get(pos);
                tdd.mStoryBean.detail.isSaved = added != null && added;

                if (getActivity() != null) {
                    try {
                        getActivity().invalidateOptionsMenu();
                    } catch (Exception ex) {
                        Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. Ex.Msg = '" + ex.getMessage());
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader loader) {

            }
        };
        // getLoaderManager needs the fragment to be attached, so a detached fragment skips the
        // lookup and isSaved keeps its current value.
        if (isAdded()) {
            LoaderManager loaderManager = getLoaderManager();
            // LoaderManager.initLoader reuses an existing loader that has the same id. Mixing the
            // id hash with the current time gives each lookup its own loader, and forceLoad starts
            // it at once.
            loaderManager.initLoader((int) (sId.hashCode() + System.currentTimeMillis()), bundle, callBack).forceLoad();
        }
    }

    /**
     * After the parent's handling, paging may retry if this was a batch request. A failed page
     * detail instead hides that page's spinner and receives a new request.
     */
    @Override
    public void networkError(
            IOException t,
            ExtendedCallback<Parcelable> callback,
            boolean append,
            Bundle args){
        super.networkError(t, callback, append, args);
        reopenLoadMore(args);

        int position = -1;
        if(args != null){
            position = args.getInt("position", -1);
        }

        // A position means the failure belongs to one page's detail request rather than to a batch
        // request.
        if(position != -1) {
            DetailPageDecorator tdd = (DetailPageDecorator)mEntries.get(position);
            tdd.hideProgressIndicator();

            Call<DetailStory[]> call;
            if (CustomerManager.isUserLoggedIn()) {
                call = RestClient.getInstance().getStoryService().
                        getDetail(tdd.mStoryBean.story.getStoryId(), CustomerManager.getUserId());
            } else {
                final String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                call = RestClient.getInstance().getStoryService().
                        getDetail(tdd.mStoryBean.story.getStoryId(), androidId);
            }

            // A Retrofit Call can run only once, so a new Call for the same story is built. This
            // lets the page try again later through its adapter.
            tdd.setAdapter(new ExtendedCallAdapter<>(call));
        }
    }

    /**
     * Same as the parent, plus reopening paging when no page position is given.
     */
    @Override
    public void serverError(
            Response<?> response,
            ExtendedCallback<Parcelable> callback,
            boolean append,
            Bundle args) {
        super.serverError(response, callback, append, args);
        reopenLoadMore(args);
    }

    /**
     * Same as the parent, plus reopening paging when no page position is given.
     */
    @Override
    public void clientError(
            ServerErrorBean error,
            ExtendedCallback<Parcelable> callback,
            boolean append,
            Bundle args) {
        super.clientError(error, callback, append, args);
        reopenLoadMore(args);
    }

    /**
     * A failed request without a page position is a page request, so paging may try again.
     */
    private void reopenLoadMore(Bundle args) {
        if (args == null || args.getInt("position", -1) == -1) {
            mLoadMore.set(true);
        }
    }


    /**
     * Prepares a plain-text ACTION_SEND intent for the page's story and hands it to the host
     * activity, which must be a BaseDetailActivity. Nothing happens until the detail is loaded and
     * has a non-empty id.
     */
    @Override
    public void onShare(PageDecorator decorator) {
        DetailStory dsb = ((DetailPageDecorator)decorator).mStoryBean.detail;
        if(dsb != null) {
            String id = dsb.getStoryId();
                if (!TextUtils.isEmpty(id)) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The subject is the share_title string with the app name filled in. The body
                    // is the title, a blank line, then the story URL.
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                            String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name)));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            dsb.getTitle() + "\n\n" + getStoryUrl(id));
                    Log.d(TAG, "onShare, url: " + getStoryUrl(id));

                    Bundle params = new Bundle();
                    params.putString("ID", id);
                    params.putString("Name", dsb.getTitle());
                    params.putString("Category", dsb.getCategoryName());
                    params.putString("Location", getLocationForMixPanel());
                    params.putString("Share App", getString(R.string.app_name));
                    params.putString("Location", getLocationForMixPanel());

                    // The analytics fields ride inside the intent under "params", so whoever
                    // handles the share can report them.
                    sharingIntent.putExtra("params", params);

                    ((BaseDetailActivity) getActivity()).setShareIntent(sharingIntent, dsb.getContentType(), id);
                }

        }
    }

    /**
     * Joins the story web path and the id. For id "abc" the result is the "story" web path
     * followed directly by "abc", with no separator added here.
     */
    protected String getStoryUrl(String id) {
        return Constants.getWebPath("story") + id;
    }

    /**
     * Pages in this fragment always use the plain BaseDirection sliding strategy.
     */
    @Override
    protected void updateDirectionStrategy(SliderView sliderView) {
        sliderView.setDirectionStrategy(new BaseDirection());

    }

    /**
     * Requests the next NEXT_PAGES_ITEM_NUM items starting at offset. size and append are not used
     * here, and the request always goes out with append false.
     */
    @Override
    public void onLoadMoreItems(int size, int offset, boolean append) {
        // getAndSet(false) returns true only to the first caller while the gate is open and closes
        // it in the same step. Calls that arrive during a request are dropped.
        if (mLoadMore.getAndSet(false)) {
            Log.d(TAG, "onLoadMoreItems, offset: " + offset);

            ExtendedCallAdapter adapter;

            // The picks section pages through featured stories for the saved "lifestyle"
            // preference, which falls back to GENERAL. Every other section pages through TOP_LISTS
            // stories.
            if (mSection == Section.SALAAM_PICKS) {
                adapter = new ExtendedCallAdapter<>(
                        RestClient.getInstance().getFeaturedStoryService().
                                getData(MySalaamApplication.getPreference("lifestyle", Lifestyle.GENERAL.getId()),
                                        Constants.NEXT_PAGES_ITEM_NUM, offset)
                );
            } else {
                adapter = new ExtendedCallAdapter<>(
                        RestClient.getInstance().getStoryService().
                                getData(StoryTypes.TOP_LISTS.toString(), Constants.NEXT_PAGES_ITEM_NUM, offset)
                );
            }

            // The reply comes back to success as a List, where the new pages are appended.
            adapter.enqueue(this, false);
        }
    }

    /**
     * Opens the category screen for the lifestyle matching the page's category id. The page's
     * detail must already be loaded.
     */
    @Override
    public void onCategoryClicked(View view, int position) {
        Log.d(TAG, "onCategoryClicked, position: " + position);
        Lifestyle lifestyle = Lifestyle.fromId(((DetailPageDecorator) mEntries.get(position)).mStoryBean.detail.getCategoryId());
        ActionHandler.onCategoryClick(getActivity(), mSection, lifestyle);
    }

    /**
     * Besides the parent's indicator, also shows the spinner on the page currently visible in the
     * slider.
     */
    @Override
    public void showProgressIndicator() {
        super.showProgressIndicator();

        int position = -1;
        if (mSliderView != null) {
            position = mSliderView.getCurrentItem();
        }

        if(position != -1) {
            DetailPageDecorator tdd = (DetailPageDecorator)mEntries.get(position);
            tdd.showProgressIndicator();
        }
    }

    /**
     * Besides the parent's indicator, also hides the spinner on the page currently visible in the
     * slider.
     */
    @Override
    public void hideProgressIndicator() {
        super.hideProgressIndicator();

        int position = -1;
        if (mSliderView != null) {
            position = mSliderView.getCurrentItem();
        }

        if(position != -1) {
            DetailPageDecorator tdd = (DetailPageDecorator)mEntries.get(position);
            tdd.hideProgressIndicator();
        }
    }

    /**
     * Returns the current page's own detail request adapter, so work on the current request
     * targets that page. Falls back to the parent's adapter when there is no slider.
     */
    @Override
    protected ExtendedCallAdapter getCallAdapter() {
        int position = -1;
        if (mSliderView != null) {
            position = mSliderView.getCurrentItem();
        }

        if (position != -1) {
            DetailPageDecorator tdd = (DetailPageDecorator)mEntries.get(position);
            if (tdd != null) {
                return tdd.getCall();
            }
        }
        return super.getCallAdapter();
    }

    /**
     * Reads the id from the list item, so it is available before the detail loads.
     */
    @Override
    protected String getItemID(int position) {
        return ((DetailPageDecorator)mEntries.get(position)).mStoryBean.story.getStoryId();
    }

    /**
     * Returns an empty string until the page's detail has loaded.
     */
    @Override
    protected String getContentType(int position) {
        DetailStory ds = ((DetailPageDecorator)mEntries.get(position)).mStoryBean.detail;
        return ds == null ? "" : ds.getContentType();
    }

    /**
     * After the parent's update, rebuilds the menu for the new page. It then sends the detail
     * request of the entry at mDefPosition if its detail is missing.
     */
    @Override
    protected void updatePageIfNeeded(int position) {
        super.updatePageIfNeeded(position);
        if(isAdded()) {
            getActivity().invalidateOptionsMenu();

            DetailPageDecorator detailPageDecorator = (DetailPageDecorator)mEntries.get(mDefPosition);

            // Sends only when the detail is missing, a request exists and that request is not
            // already running, so moving back and forth between pages does not send the same
            // request twice.
            if (detailPageDecorator.mStoryBean.detail == null &&
                    detailPageDecorator.getCall() != null &&
                    !detailPageDecorator.getCall().isInvoking()) {
                Log.d(TAG, "onPageSelected, update the detail");
                detailPageDecorator.makeCall(position);
            }
        } else {
            Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. The the fragment is not currently added to activity");
        }
    }


    /**
     * Toggles offline saving of the current page's story through DBLoader. If it is not saved yet
     * it is inserted, otherwise it is deleted by id. isSaved changes only in the loader result.
     */
    private void onSaveStory() {
        final Bundle bundle = new Bundle();

        // The story is captured at tap time, so the result updates the story that was tapped even
        // if the user swipes to another page meanwhile.
        final DetailStory mStory =  getStory();

        if(mStory != null && mStory.getStoryId() != null) {
            if (!mStory.isSaved) {
                final Story story = new Story();

                story.detail = mStory;

                bundle.putParcelable("data", story);
                bundle.putInt("id", 10002);
                LoaderManager loaderManager = getLoaderManager();
                // The current time serves as the loader id, so LoaderManager creates a new loader
                // rather than reusing an earlier one.
                loaderManager.initLoader((int) (System.currentTimeMillis()), bundle, new LoaderManager.LoaderCallbacks() {
                    @Override
                    public Loader onCreateLoader(int id, Bundle args) {
                        return new DBLoader(getActivity(), args);
                    }

                    @Override
                    public void onLoadFinished(Loader loader, Object data) {
                        // An insert result above zero means the row was written. Null or 0 leaves
                        // the story unsaved.
                        Integer added = (Integer)data;
                        mStory.isSaved = added != null && added > 0;

                        if(getActivity() != null) {
                            try {
                                getActivity().invalidateOptionsMenu();
                            } catch (Exception ex) {
                                Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. Ex.Msg = '" + ex.getMessage());
                            }
                        }

                        View view = getView();
                        if(view != null) {
                            if(mStory instanceof VideoBeanDetail){
                                Snackbar.make(view, R.string.video_saved, Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(view, R.string.story_saved, Snackbar.LENGTH_SHORT).show();
                            }
                        }

                        trackMixPanel("Save", mStory);
                    }

                    @Override
                    public void onLoaderReset(Loader loader) {

                    }
                }).forceLoad();
            } else {
                // Deletion needs only the story id, unlike the insert, which stores the whole
                // detail.
                bundle.putString("data", mStory.getStoryId());
                bundle.putInt("id", 10003);
                LoaderManager loaderManager = getLoaderManager();
                loaderManager.initLoader((int)(System.currentTimeMillis()), bundle, new LoaderManager.LoaderCallbacks() {
                    @Override
                    public Loader onCreateLoader(int id, Bundle args) {
                        return new DBLoader(getActivity(), args);
                    }

                    @Override
                    public void onLoadFinished(Loader loader, Object data) {
                        Boolean deleted = (Boolean)data;
                        // A deletion result of true sets isSaved to false, and false sets it to
                        // true. A null result leaves the flag unchanged.
                        mStory.isSaved = deleted != null ? !deleted : mStory.isSaved;
                        getActivity().invalidateOptionsMenu();

                        trackMixPanel("Unsave", mStory);

                        View view = getView();
                        if(view != null) {
                            if(mStory instanceof VideoBeanDetail){
                                Snackbar.make(view, R.string.video_removed, Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(view, R.string.story_removed, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader loader) {

                    }
                }).forceLoad();
            }
        }
    }

    /**
     * Sets the save, bookmark and like icons from the current page's DetailStory. Actions call
     * invalidateOptionsMenu after each change so this method runs again with the new state.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        DetailStory detailStory = getStory();

        // Before the current page's detail loads, all three items keep their existing icons.
        if(detailStory != null) {
            MenuItem menuItem = menu.findItem(R.id.action_save);
            if (menuItem != null) {
                // The save item sets both its icon and its title; the bookmark and like items
                // below are updated only when the save item exists.
                menuItem.setIcon(detailStory.isSaved ? R.drawable.ic_star_24dp : R.drawable.ic_star_outline_24dp);
                menuItem.setTitle(detailStory.isSaved ? R.string.action_unsave_for_offline : R.string.action_save_for_offline);

                // updating the Bookmark's icon:

                menuItem = menu.findItem(R.id.action_bookmark);
                if(menuItem != null) {
                    // An empty or null bookmark token shows the empty bookmark icon.
                    menuItem.setIcon(TextUtils.isEmpty(detailStory.getBookmark()) ? R.drawable.ic_bookmark_absent : R.drawable.ic_bookmark_present);
                } else {
                    Log.d(TAG, "Unable to prepare Options Menu. Current Story or its Tokens equals NULL");
                }

                // updating like action

                menuItem = menu.findItem(R.id.action_like);
                // The like item is re-enabled here each time the menu is prepared, and its icon
                // follows isLikedByUser.
                if (menuItem != null) {
                    menuItem.setEnabled(true);
                    menuItem.setIcon(detailStory.isLikedByUser()
                            ? R.drawable.ic_favorite_white_24dp
                            : R.drawable.ic_favorite_outline_24dp);
                } else {
                    Log.d(TAG, "onPrepareOptionsMenu: Unable to update the Options Menu items' states. Some of the parameters - mGallery, mGallery.tokens or menuItem instances - would not have been initialized and currently equals NULL");
                }
            }
        }
    }

    /**
     * Returns true for the four actions handled here; every other item goes to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_like:
                // Like acts on the page at mDefPosition rather than on the slider's current item.
                onStoryLiked(mDefPosition);
                break;

            case R.id.action_bookmark:
                onBookmark();
                break;

            case R.id.action_comment:
                onComment();
                break;

            case R.id.action_save:
                onSaveStory();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Opens the commentary screen for the current story, passing its id, title, item and content
     * type, and its analytics fields. With no loaded story the bundle stays empty, but the screen
     * still opens.
     */
    private void onComment() {
        DetailStory ds = getStory();

        Bundle data = new Bundle();
        if(ds != null) {
            data.putString("storyId", ds.getStoryId());
            data.putString("storyTitle", ds.getTitle());
            data.putString("itemType", ds.getItemType());
            data.putString("contentType", ds.getContentType());
            data.putString("action_event", getActionEvent());
            data.putSerializable("analytic_params", getCommonParameters(ds));
        }
        ActionHandler.onHeaderClick(getActivity(), Section.COMMENTARY, data, -1, -1, true);
    }

    /**
     * Adds or removes a server bookmark for the current story. Signed-out users get the sign-in
     * dialog instead.
     */
    private void onBookmark() {
        final DetailStory ds = getStory();
        if(ds != null) {

            if (CustomerManager.isUserLoggedIn()) {
                User currentUser = CustomerManager.getUser();
                if(currentUser != null){
                    final String userId = currentUser.getUserId();
                    try {
                        Call<String> call;
                        // A null, empty or "Done" token counts as not bookmarked, so the request
                        // adds a bookmark. Any other value is the bookmark's token and is sent to
                        // remove it.
                        if (ds.getBookmark() == null || ds.getBookmark().equals("") || ds.getBookmark().equals("Done")) {
                            final String contentType = ds.getContentType();
                            final String storyId = ds.getStoryId();
                            call = TrackingUtility.addBookmark(contentType, storyId, userId);
                        }
                        else {
                            call = TrackingUtility.removeBookmark(ds.getBookmark());
                        }
                        new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallBackImpl<String>(){
                            @Override
                            public void success(
                                    Response<String> response,
                                    boolean append,
                                    Bundle args) {
                                // The reply is the new token. "Done" is turned into an empty
                                // string so the menu shows the empty bookmark icon.
                                String token = response.body();
                                if (token.equals("Done"))
                                    token = "";

                                View view = StoryDetailFragment.this.getView();
                                if(view != null) {
                                    // This still checks the old token, because setBookmark runs
                                    // only after the message is chosen. Example: an empty old
                                    // token shows "saved" and tracks "Bookmark".
                                    if (ds.getBookmark() == null ||
                                            ds.getBookmark().equals("") ||
                                            ds.getBookmark().equals("Done")) {
                                        Snackbar.make(StoryDetailFragment.this.getView(), R.string.bookmark_saved, Snackbar.LENGTH_SHORT).show();

                                        trackMixPanel("Bookmark", getStory());
                                    } else {
                                        Snackbar.make(StoryDetailFragment.this.getView(), R.string.bookmark_removed, Snackbar.LENGTH_SHORT).show();

                                        trackMixPanel("Unbookmark", getStory());
                                    }

                                    ds.setBookmark(token);

                                    if(getActivity() != null) {
                                        try {
                                            getActivity().invalidateOptionsMenu();
                                        } catch (Exception ex) {
                                            Log.w(TAG, "Failed to update Options Menu on Bookmark update success callback.", ex);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void fail(
                                    ServerErrorBean error,
                                    ExtendedCallback<String> callback,
                                    boolean append,
                                    Bundle args) {
                                super.fail(error, callback, append, args);
                            }

                        }, false);
                    } catch(Exception e){
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    Log.d(TAG, " onBookmark: Instance of current User is NULL");
                }
            } else {
                // Bookmarks need an account, so signed-out users are asked to sign in.
                AlertDialog alertDialog= CustomerManager.initAlertDialog(getActivity());
                alertDialog.show();
            }

        } else {
            Log.d(TAG, "onBookmark: Instance of Store Details is NULL");
        }
    }

    /**
     * Returns the detail of the slider's current page. It is null when there is no slider or the
     * page's detail has not loaded yet.
     */
    public DetailStory getStory() {
        int position = -1;
        if(mSliderView != null) {
            position = mSliderView.getCurrentItem();
        }
        if(position != -1) {
            DetailPageDecorator tdd = (DetailPageDecorator)mEntries.get(position);
            if(tdd != null) {
                return tdd.mStoryBean.detail;
            }
        }
        return null;
    }

    /**
     * Toggles the like on the page at position. A signed-in user is identified by user id;
     * otherwise the device's ANDROID_ID is used. The page's detail must already be loaded.
     */
    @Override
    public void onStoryLiked(int position) {
        final DetailPageDecorator detail = (DetailPageDecorator) mEntries.get(position);
        final String contentType = detail.mStoryBean.detail.getContentType();
        final String storyId = detail.mStoryBean.detail.getStoryId();
        String userId;
        if (CustomerManager.isUserLoggedIn()) {
            userId = CustomerManager.getUserId();
        } else {
            userId = Settings.Secure.getString(getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // The liked state is read before the request. The reply handler uses this saved value, so
        // a second tap before the reply cannot change which branch runs.
        final boolean like = detail.mStoryBean.detail.isLikedByUser();
        try {
            Call<String> call;
            if(like) {
                // Unliking sends the token stored from the earlier like reply, while liking sends
                // type, story and user.
                call = TrackingUtility.unreact(detail.mStoryBean.detail.getLike());
            } else {
                call = TrackingUtility.likeItem(contentType, storyId, userId);
            }
            new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallback<String>() {
                @Override
                public void success(
                        Response<String> response,
                        boolean append,
                        Bundle args) {
                    String token = response.body();
                    // The reply body becomes the stored like token, which a later unlike will
                    // send.
                    detail.mStoryBean.detail.setLike(token);
                    successStoryLiked(detail, like);

                    if (like)
                        trackMixPanel("Unlike", getStory());
                    else
                        trackMixPanel("Like", getStory());
                }

                @Override
                public void unauthenticated(
                        Response<?> response,
                        ExtendedCallback<String> callback,
                        boolean append,
                        Bundle args) {
                    Log.e(TAG, "Page like/unlike was not Unauthenticated");
                }

                @Override
                public void clientError(
                        ServerErrorBean error,
                        ExtendedCallback<String> callback,
                        boolean append,
                        Bundle args) {
                    Log.e(TAG, (error.getDeveloperMessage() == null) ? "Page like/unlike error" : "Page like/unlike error: " + error.getDeveloperMessage());
                }

                @Override
                public void serverError(
                        Response<?> response,
                        ExtendedCallback<String> callback,
                        boolean append,
                        Bundle args) {
                    Log.e(TAG, "Page like/unlike server error");
                }

                @Override
                public void networkError(
                        IOException e,
                        ExtendedCallback<String> callback,
                        boolean append,
                        Bundle args) {
                    Log.e(TAG, "Page like/unlike network error: " + e.getMessage(), e);
                }

                @Override
                public void unexpectedError(
                        Throwable t,
                        ExtendedCallback<String> callback,
                        boolean append,
                        Bundle args) {
                    Log.e(TAG, "Page like/unlike unexpected error: " + t.getMessage(), t);
                }
            }, false);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Flips the liked flag to the opposite of the state read before the request. Example: like
     * false gives isLikedByUser true. The menu is then rebuilt if the fragment is still attached.
     */
    protected void successStoryLiked(DetailPageDecorator detail, boolean like) {
        boolean likeResult = !like;
        detail.mStoryBean.detail.setLikedByUser(likeResult);
        Log.d(TAG, "successStoryLiked: Page " + (likeResult ? "like" : "unlike") + " was sent successfully");

        if (isAdded()) {
            getActivity().invalidateOptionsMenu();
        } else {
            Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. The the fragment is not currently added to activity");
        }
    }

    /**
     * Handles a tap on reaction indexVote, from 0 to 6. enableVote true withdraws that reaction
     * using its stored token; false adds it. Only signed-in users with a user record get a
     * request; everyone else sees the sign-in dialog.
     */
    @Override
    public void onStoryReact(final int position, boolean enableVote, final int indexVote) {

        final DetailPageDecorator detailPageDecorator = (DetailPageDecorator) mEntries.get(position);

        if (CustomerManager.isUserLoggedIn()) {
            User currentUser = CustomerManager.getUser();
            if(currentUser != null){

                final String userId = currentUser.getUserId();
                final String contentType = detailPageDecorator.mStoryBean.detail.getContentType();
                final String storyId = detailPageDecorator.mStoryBean.detail.getStoryId();

                // The withdraw path skips analytics and returns early, leaving the chart's
                // progress visible until the callback hides it.
                if (enableVote) {
                    Call<String> call;
                    switch (indexVote) {
                        case 0:
                            call = TrackingUtility.unreact(detailPageDecorator.mStoryBean.detail.getPeace());
                            createCallbackUnvote(call, detailPageDecorator, indexVote);
                            break;
                        case 1:
                            call = TrackingUtility.unreact(detailPageDecorator.mStoryBean.detail.getCongrats());
                            createCallbackUnvote(call, detailPageDecorator, indexVote);
                            break;
                        case 2:
                            call = TrackingUtility.unreact(detailPageDecorator.mStoryBean.detail.getAmen());
                            createCallbackUnvote(call, detailPageDecorator, indexVote);
                            break;
                        case 3:
                            call = TrackingUtility.unreact(detailPageDecorator.mStoryBean.detail.getWow());
                            createCallbackUnvote(call, detailPageDecorator, indexVote);
                            break;
                        case 4:
                            call = TrackingUtility.unreact(detailPageDecorator.mStoryBean.detail.getLol());
                            createCallbackUnvote(call, detailPageDecorator, indexVote);
                            break;
                        case 5:
                            call = TrackingUtility.unreact(detailPageDecorator.mStoryBean.detail.getHmmm());
                            createCallbackUnvote(call, detailPageDecorator, indexVote);
                            break;
                        case 6:
                            call = TrackingUtility.unreact(detailPageDecorator.mStoryBean.detail.getThanksGod());
                            createCallbackUnvote(call, detailPageDecorator, indexVote);
                            break;
                    }
                    detailPageDecorator.showHideChartViewProgress(true);
                    return;
                }

                // Reaction.values()[indexVote] assumes the enum order matches the switch: 0 peace,
                // 1 congrats, 2 amen, 3 wow, 4 lol, 5 hmmm, 6 thank God.
                trackReact(detailPageDecorator.mStoryBean.detail, Reaction.values()[indexVote]);

                try {
                    Call<String> call;
                    switch (indexVote) {
                        case 0:
                            call = TrackingUtility.reactPeace(contentType, storyId, userId);
                            createCallback(call, detailPageDecorator, indexVote);
                            break;
                        case 1:
                            call = TrackingUtility.reactCongrats(contentType, storyId, userId);
                            createCallback(call, detailPageDecorator, indexVote);
                            break;
                        case 2:
                            call = TrackingUtility.reactAmen(contentType, storyId, userId);
                            createCallback(call, detailPageDecorator, indexVote);
                            break;
                        case 3:
                            call = TrackingUtility.reactWOW(contentType, storyId, userId);
                            createCallback(call, detailPageDecorator, indexVote);
                            break;
                        case 4:
                            call = TrackingUtility.reactLOL(contentType, storyId, userId);
                            createCallback(call, detailPageDecorator, indexVote);
                            break;
                        case 5:
                            call = TrackingUtility.reactHmmm(contentType, storyId, userId);
                            createCallback(call, detailPageDecorator, indexVote);
                            break;
                        case 6:
                            call = TrackingUtility.reactThankGod(contentType, storyId, userId);
                            createCallback(call, detailPageDecorator, indexVote);
                            break;
                    }
                    detailPageDecorator.showHideChartViewProgress(true);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                return;
            }
        }

        // The votes are enabled again so the reader can retry after signing in.
        AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
        alertDialog.show();
        detailPageDecorator.enableVotes(true);
    }

    /**
     * Sends an add-reaction request. On success the reply token is stored on the detail under
     * reaction index, and the chart shows the vote. Every outcome hides the chart's progress and
     * enables voting again.
     */
    private void createCallback(Call<String> call, final DetailPageDecorator detailPageDecorator, final int index) {
        ExtendedCallAdapter extendedCallAdapter = new ExtendedCallAdapter<>(call);

        ExtendedCallback<String> extendedCallback = new ExtendedCallback<String>() {

            @Override
            public void success(Response<String> response, boolean append, Bundle args) {
                String token = response.body();
                // The stored token is what a later withdrawal of this reaction sends.
                Reaction.values()[index].setToken(detailPageDecorator.mStoryBean.detail, token);

                detailPageDecorator.setVotesToChartView(index, true);
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void unauthenticated(Response<?> response, ExtendedCallback<String> callback,
                                        boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react was not Unauthenticated");
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void clientError(ServerErrorBean error, ExtendedCallback<String> callback,
                                    boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, (error.getDeveloperMessage() == null) ? "Page react error" : "Page react error: " + error.getDeveloperMessage());
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void serverError(Response<?> response, ExtendedCallback<String> callback,
                                    boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react server error");
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void networkError(IOException e, ExtendedCallback<String> callback,
                                     boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react network error: " + e.getMessage(), e);
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void unexpectedError(Throwable t, ExtendedCallback<String> callback,
                                        boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react unexpected error: " + t.getMessage(), t);
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }
        };

        extendedCallAdapter.enqueue(extendedCallback, false);
    }

    /**
     * Sends a withdraw-reaction request and, on success, removes the vote at index from the chart.
     * Like createCallback, every outcome hides the progress and enables voting again.
     */
    private void createCallbackUnvote(Call<String> call, final DetailPageDecorator detailPageDecorator, final int index) {
        ExtendedCallAdapter extendedCallAdapter = new ExtendedCallAdapter<>(call);

        ExtendedCallback<String> extendedCallback = new ExtendedCallback<String>() {

            @Override
            public void success(Response<String> response, boolean append, Bundle args) {
                detailPageDecorator.setVotesToChartView(index, false);
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void unauthenticated(Response<?> response, ExtendedCallback<String> callback,
                                        boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react was not Unauthenticated");
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void clientError(ServerErrorBean error, ExtendedCallback<String> callback,
                                    boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, (error.getDeveloperMessage() == null) ? "Page react error" : "Page react error: " + error.getDeveloperMessage());
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void serverError(Response<?> response, ExtendedCallback<String> callback,
                                    boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react server error");
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void networkError(IOException e, ExtendedCallback<String> callback,
                                     boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react network error: " + e.getMessage(), e);
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }

            @Override
            public void unexpectedError(Throwable t, ExtendedCallback<String> callback,
                                        boolean mIsPullToRefresh, Bundle args) {
                Log.e(TAG, "Page react unexpected error: " + t.getMessage(), t);
                detailPageDecorator.showHideChartViewProgress(false);
                detailPageDecorator.enableVotes(true);
            }
        };

        extendedCallAdapter.enqueue(extendedCallback, false);
    }


    /**
     * Records a reaction event with the shared story fields plus "Action" React and the reaction's
     * analytics name. Videos use the "Video Action" event name.
     */
    private void trackReact(DetailStory story, Reaction reaction) {
        String event = mSection == Section.VIDEOS ? "Video Action" : "Story Action";
        Map<String, String> params = getCommonParameters(story);
        params.put("Action", "React");
        params.put("Reaction", reaction.getNameForAnalyticString(getContext()));
        Analytics.track(getContext(), event, params, true);
    }

    /**
     * Records one story action such as View, Like or Save. It is skipped when the fragment has no
     * activity, since the tracker needs one.
     */
    void trackMixPanel(String action, DetailStory story) {
        Activity activity = getActivity();
        if (activity != null) {
            String event = mSection == Section.VIDEOS ? "Video Action" : "Story Action";
            HashMap<String, String> params = getCommonParameters(story);
            params.put("Action", action);
            Analytics.track(activity, event, params, true);
        }
    }

    /**
     * Returns a new mutable map on each call, so callers can add "Action" or "Reaction" without
     * touching other events' fields.
     */
    protected HashMap<String, String> getCommonParameters(DetailStory story) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", story.getStoryId());
        params.put("Name", story.getTitle());
        params.put("Category", story.getCategoryName());
        params.put("Location", getLocationForMixPanel());
        return params;
    }

    /**
     * Reports "Search" when the first item of the data source is a search result, and otherwise
     * the section's tracking name. dataSource must not be empty.
     */
    String getLocationForMixPanel() {
        return dataSource.get(0) instanceof SearchBean ? "Search" : mSection.getNameForTracking();
    }

    /**
     * The position is ignored; comments always open for the slider's current story.
     */
    @Override
    public void onOpenCommentsClicked(View view, int position) {
        onComment();
    }
}

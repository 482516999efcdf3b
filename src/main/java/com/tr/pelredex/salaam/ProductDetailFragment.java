/*
 * Shows a swipeable pager of deal (product) detail pages and handles the like, bookmark, comment,
 * share and gallery actions for the page on screen. onUpdateEntries adds one
 * ProductDetailPageDecorator per item in a data source, each holding its own deal request.
 * success() handles the results: a single Deal fills the decorator at the position given in
 * extraData, and a List adds more pages. Menu actions work on the deal at the slider's current
 * item through getStory(). They send requests whose callbacks change that Deal's bookmark, like
 * token and liked flag, then rebuild the options menu. Paging is gated by mLoadMore so that only
 * one load-more request runs at a time.
 */
package com.tr.pelredex.salaam;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.Deal;
import com.tr.pelredex.salaam.rest.model.v2.DealObject;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.BaseDirection;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.ProductDetailPageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SliderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

public class ProductDetailFragment extends DetailFragment implements StoryLikeListener {
    private static final String TAG = ProductDetailFragment.class.getSimpleName();

    /**
     * Starts true so the first onLoadMoreItems call can send a request. It becomes false when a
     * request starts. A full-page List response, or a network or server error whose extraData has
     * no position, sets it back to true.
     */
    protected AtomicBoolean mLoadMore = new AtomicBoolean(true);
    /**
     * Comes from the arguments and builds the next-page call. If it is null, onLoadMoreItems still
     * clears mLoadMore but sends nothing, so the flag stays false.
     */
    private DetailCallLoadMore callLoadMore;
    /**
     * Currency code sent with every getDeal request in onUpdateEntries. It stays null when the
     * arguments Bundle was null.
     */
    protected String mPreferredCurrency;

    /*
    * Converts saved arguments from arguments Bundle to Local variables
    * */
    @Override
    protected void readArguments(Bundle args) {
        // The base class reads its own arguments first. The two keys below belong to this page
        // type only.
        super.readArguments(args);
        if (args != null) {
            callLoadMore = (DetailCallLoadMore) args.getParcelable("arg_detail_load_more_call");
            mPreferredCurrency = args.getString("arg_user_curr");
        }
    }

    /**
     * Appends one decorator per data-source item, so pages are added after the existing ones and
     * never replace them. Each item is cast to StoryInfo, so any other element type throws
     * ClassCastException.
     */
    @Override
    public void onUpdateEntries(List<PageDecorator> mEntries, List<Parcelable> publicDataSource) {
        //Updates Entries with Deal's corresponding bean

        for (int i = 0; i < publicDataSource.size(); i++) {
            StoryInfo storyInfo = (StoryInfo) publicDataSource.get(i);
            Call<Deal> dealCall;
            // Logged-in users get the getDeal overload that also takes their user id. Everyone
            // else gets the overload with only the story id and currency.
            if (CustomerManager.isUserLoggedIn()) {
                dealCall = RestClient.getInstance().getDealsService()
                        .getDeal(storyInfo.getStoryId(), CustomerManager.getUserId(), mPreferredCurrency);
            } else {
                dealCall = RestClient.getInstance().getDealsService()
                        .getDeal(storyInfo.getStoryId(), mPreferredCurrency);
            }
            // The call is only wrapped here, not enqueued. The decorator receives it and later
            // exposes it through getCall(), which getCallAdapter() returns.
            ExtendedCallAdapter call = new ExtendedCallAdapter<>(dealCall);
            // The position argument is mEntries.size() read before the add, so it equals the new
            // decorator's index in mEntries. For example, with 3 existing entries, two new items
            // become positions 3 and 4. The bean argument is null until success() fills
            // mStoryBean.
            ProductDetailPageDecorator dealDecor = new ProductDetailPageDecorator(
                    null,
                    mEntries.size(), call, this, null, imageClickListener, dealClickListener);
            mEntries.add(dealDecor);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Menu state always reflects the page at the slider's current item, not mDefPosition.
        Deal currentStory = getStory();

        //Updating bookmark menu item
        MenuItem menuItem;
        // Because of short-circuit evaluation, findItem runs only when the deal and its tokens
        // exist. Otherwise the bookmark item keeps whatever enabled state and icon it already had.
        if (currentStory != null && currentStory.tokens != null
                && (menuItem = menu.findItem(R.id.action_bookmark)) != null) {
            menuItem.setEnabled(true);
            // Any non-empty bookmark string shows the filled icon. onBookmark, by contrast, treats
            // "Done" as not bookmarked.
            menuItem.setIcon((currentStory.getBookmark() != null && !currentStory.getBookmark().equals(""))
                    ? R.drawable.ic_bookmark_present
                    : R.drawable.ic_bookmark_absent);
        } else {
            Log.d(TAG, "Unable to prepare Options Menu. Current Deal is " +
                    "not initialized yet, or its Tokens are is NULL");
        }

        //Updating like menu item
        MenuItem menuItemLike = menu.findItem(R.id.action_like);
        if (menuItemLike != null) {
            menuItemLike.setEnabled(true);
            menuItemLike.setVisible(true);
            // The like item is always enabled and visible once found. It shows the outline icon
            // when no deal is loaded yet.
            menuItemLike.setIcon((currentStory != null && currentStory.isLikedByUser.booleanValue())
                    ? R.drawable.ic_favorite_white_24dp
                    : R.drawable.ic_favorite_outline_24dp);
        } else {
            Log.d(TAG, "onPrepareOptionsMenu: Unable to update the Options Menu items' states. " +
                    "Some of the parameters - mGallery, " +
                    "mGallery.tokens or menuItem instances - would not have been initialized and currently equals NULL");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Like, bookmark and comment count as handled. Any other id is passed to the base class,
        // and its answer is returned.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_like:
                // Passes mDefPosition, while onStoryLiked reads the deal itself from the slider's
                // current item through getStory().
                onStoryLiked(mDefPosition);
                break;
            case R.id.action_bookmark:
                onBookmark();
                break;
            case R.id.action_comment:
                onComment();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    private void onComment() {
        // Does nothing when no deal is loaded for the current page. Past that check, dealObject is
        // used without a null check.
        Deal currentDeal = (Deal) getStory();
        if (currentDeal != null) {

            // Fields passed to the commentary section. The "analytic_params" map carries the same
            // keys that trackMixPanel sends, without "Action".
            Bundle filterParams = new Bundle();
            filterParams.putString("storyId", currentDeal.dealObject.getStoryId());
            filterParams.putString("storyTitle", currentDeal.dealObject.getTitle());
            filterParams.putString("itemType", currentDeal.itemType);
            filterParams.putString("contentType", currentDeal.contentType);
            filterParams.putString("action_event", "Deal Action");
            // A HashMap is Serializable, which is why the map can go into the Bundle with
            // putSerializable.
            filterParams.putSerializable("analytic_params", getMapForAnalytic(currentDeal.dealObject));
            ActionHandler.onHeaderClick(getActivity(),
                    Section.COMMENTARY,
                    filterParams,
                    -1,
                    -1,
                    true);
        }
    }

    /**
     * Builds the analytics fields for a deal. Store Name is null when there is no vendor, whereas
     * onShare writes an empty string in that case.
     */
    private HashMap<String, String> getMapForAnalytic(final DealObject dealObject){
        HashMap<String, String> analyticParams = new HashMap<String, String>();
        analyticParams.put("ID", dealObject.getStoryId());
        analyticParams.put("Name", dealObject.getTitle());
        analyticParams.put("Store Name", dealObject.getVendor() == null ? null : dealObject.getVendor().getName());
        analyticParams.put("Location", getLocationForMixPanel());
        return analyticParams;
    }

    /**
     * Handles user's click on Bookmark button. Updates its state.
     */
    private void onBookmark() {
        // Checks run in this order: a missing deal is logged; a logged-out user sees the dialog
        // from CustomerManager; a missing User object is logged. Only then is a request sent.
        final Deal currentDeal = getStory();

        if (currentDeal != null) {
            if (CustomerManager.isUserLoggedIn()) {
                final User currentUser = CustomerManager.getUser();
                if (currentUser != null) {
                    String userId = currentUser.getUserId();
                    try {
                        Call<String> call;
                        // A bookmark value that is non-empty and not "Done" is a token for an
                        // existing bookmark, and that token is sent to removeBookmark. Null, "" or
                        // "Done" all lead to addBookmark for this deal.
                        if (currentDeal.getBookmark() != null && !currentDeal.getBookmark().equals("") &&
                                !currentDeal.getBookmark().equals("Done")) {
                            call = TrackingUtility.removeBookmark(currentDeal.getBookmark());
                        } else {
                            String contentType = currentDeal.getContentType();
                            String storyId = currentDeal.dealObject.getStoryId();
                            call = TrackingUtility.addBookmark(contentType, storyId, userId);
                        }
                        ExtendedCallAdapter<String> extCallAdapt = new ExtendedCallAdapter<>(call);
                        extCallAdapt.enqueue(new ExtendedCallback<String>() {
                            @Override
                            public void success(Response<String> response, boolean isUndo, Bundle extraData) {
                                if (getActivity() != null) {
                                    try {
                                        // Rebuilds the menu so onPrepareOptionsMenu can update the
                                        // bookmark icon.
                                        getActivity().invalidateOptionsMenu();
                                    } catch (Exception ex) {
                                        Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. " +
                                                "Ex.Msg = '" + ex.getMessage());
                                    }
                                    View view = getView();
                                    if (view != null) {
                                        if (currentDeal.getBookmark() != null && !currentDeal.getBookmark().equals("")
                                                && !currentDeal.getBookmark().equals("Done")) {
                                            Snackbar.make(getView(), R.string.bookmark_removed, Snackbar.LENGTH_SHORT).show();
                                            trackMixPanel("Unbookmark", currentDeal.dealObject);
                                        } else {
                                            Snackbar.make(getView(), R.string.bookmark_saved, Snackbar.LENGTH_SHORT).show();
                                            trackMixPanel("Bookmark", currentDeal.dealObject);
                                        }
                                    }
                                    // "Done" is stored as "" so the next tap adds a bookmark. Any
                                    // other body, such as a new token, is kept for a later
                                    // removal. If getActivity() is null, this step is skipped and
                                    // the old value stays.
                                    currentDeal.setBookmark(response.body().equals("Done") ? "" : response.body());
                                }
                            }

                            @Override
                            public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                                Log.e(TAG, "Adding Bookmark to the page was not authenticated");
                            }

                            @Override
                            public void clientError(ServerErrorBean errorBean, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                                Log.e(TAG, errorBean.getDeveloperMessage() == null ? "Unknown error when adding Bookmark"
                                        : "Adding bookmark error: " + errorBean.getDeveloperMessage());
                            }

                            @Override
                            public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                                Log.e(TAG, "Adding bookmark has caused Server Error");
                            }

                            @Override
                            public void networkError(IOException ex, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                                Log.e(TAG, "Adding bookmark has caused Network Error: " + ex.getMessage(), ex);
                            }

                            @Override
                            public void unexpectedError(Throwable ex, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                                Log.e(TAG, "Adding bookmark has caused Unexpected Error: " + ex.getMessage(), ex);
                            }
                        } , false);
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                } else {
                    Log.d(TAG, " onBookmark: Instance of current User is NULL");
                }
            } else {
                // Logged-out users get a dialog instead of a request, and nothing else changes.
                AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
                alertDialog.show();
            }
        } else {
            Log.d(TAG, " onBookmark: Instance of Store Details is NULL");
        }
    }

    /**
     * Handles user's click on Small View.
     * Sends request to ImageViewPagerActivity to show Gallery.
     *
     * @param view The View that was clicked
     */
    private void startGalleryViewPager(View view, ArrayList<Image> mGallery, int position) {
        Bundle args = new Bundle();
        int width, height, left, top;
        int[] loc = new int[2];
        // getLocationInWindow fills loc with the view's left and top in window coordinates.
        view.getLocationInWindow(loc);
        width = view.getWidth();
        height = view.getHeight();
        left = loc[0];
        top = loc[1];

        // The pivot is the clicked view's centre, passed on to the gallery activity. For example,
        // left 100, top 400, width 200 and height 100 give a pivot of (200, 450). The 2f divisor
        // keeps half-pixel values.
        float pivotX = left + width / 2f;
        float pivotY = top + height / 2f;

        args.putParcelableArrayList("data_source", mGallery);
        args.putInt("position", position);
        args.putFloat("pivotX", pivotX);
        args.putFloat("pivotY", pivotY);

        Intent i = new Intent(getContext(), ImageViewPagerActivity.class);
        i.putExtras(args);
        // On Lollipop and above, the activity starts with a scene-transition options Bundle. Older
        // devices start it plainly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().startActivity(i,
                    ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            getActivity().startActivity(i);
        }
    }

    /**
     * Here position is the image index inside the gallery, so the deal is always taken from the
     * decorator at mDefPosition. getImages() is cast to ArrayList, so it must return one for the
     * cast to succeed.
     */
    private OnItemClickListener imageClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Log.d(TAG, "onItemClick, position: " + position);

            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator)mEntries.get(mDefPosition);
            startGalleryViewPager(view, (ArrayList<Image>) tdd.mStoryBean.dealObject.getImages(), position);
        }
    };
    /**
     * Here position indexes mEntries. Targets are tried in order: the deal's URL, then the
     * vendor's first website, then the vendor's first email. A Snackbar appears only when all
     * three are missing.
     */
    private OnItemClickListener dealClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Log.d(TAG, "onItemClick, position: " + position);

            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator)mEntries.get(position);
            //Trying to open deal's website first
            String url = tdd.mStoryBean.dealObject.getUrl();
            if (url != null && !TextUtils.isEmpty(url)) {
                startBrowser(url);
                return;
            }

            //If no deal's website available - trying to open Vendor's website instead
            if (tdd.mStoryBean.dealObject.getVendor() != null) {
                url = tdd.mStoryBean.dealObject.getVendor().getFirstAvailableWebsite();
                if (url != null && !TextUtils.isEmpty(url)) {
                    startBrowser(url);
                    return;
                }
            }

            //If no Vendor's website available - trying to open Vendor's Email instead
            if (tdd.mStoryBean.dealObject.getVendor() != null) {
                // Unlike the website checks, only null is tested, so an empty email string still
                // leads to startEmail.
                url = tdd.mStoryBean.dealObject.getVendor().getFirstAvailableEmail();
                if (url != null) {
                    // The deal title is used as both the subject and the body of the email.
                    startEmail(url,
                            tdd.mStoryBean.dealObject.getTitle(),
                            tdd.mStoryBean.dealObject.getTitle());
                    return;
                }
            }

            View fragmentView = getView();
            // The Snackbar is shown only when the fragment still has a view and is attached.
            if (fragmentView != null && isAdded()) {
                Snackbar.make(fragmentView, R.string.cannot_find_activity, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Starts a Browser activity with given url
     * @param url   Url of a Web resource to be presented
     */
    private void startBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fullUrl = url;
            if (!(fullUrl.startsWith("http://") || fullUrl.startsWith("https://"))) {
                fullUrl = "http://" + fullUrl;
            }
            intent.setData(Uri.parse(fullUrl));
            startActivity(intent);
        } catch (Exception ex) {
            Log.w(TAG, "startBrowser", ex);
        }
    }

    /**
     * Starts an Email activity with given Email address
     * @param emailAddress  Email address of entity to send email message to
     * @param subject       Subject line of the email
     * @param body          Body of the email message
     */
    private void startEmail(String emailAddress, String subject, String body) {
        try {
            // ACTION_SENDTO with a "mailto:" URI asks for email apps. The address, subject and
            // body go in as extras.
            Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO);
            sendMailIntent.setType("message/rfc822");
            sendMailIntent.setData(Uri.parse("mailto:" + emailAddress));
            sendMailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
            sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendMailIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(sendMailIntent);
        } catch (Exception ex) {
            Log.w(TAG, "startEmail", ex);
            View view = getView();
            if (view != null && isAdded()) {
                Snackbar.make(view, R.string.cannot_find_activity, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void success(Response<Parcelable> response, boolean isUndo, Bundle extraData) {
        //Overrides class method to add this page type behaviour

        if (isAdded() && !isDetached()) {
            // A Deal body fills one page. A List body adds more pages. Any other body goes to the
            // base class.
            if (response.body() instanceof Deal) {
                Deal details = (Deal) response.body();
                // The page is found from the "position" value in extraData. If the value is
                // missing, the default -1 is passed to mEntries.get.
                int position = -1;
                if (extraData != null) {
                    position = extraData.getInt("position", -1);
                }
                ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
                tdd.mStoryBean = details;
                tdd.hideProgress();
                tdd.updateView(tdd.mStoryBean, getActivity());
                // Only the page at mDefPosition also sets the share intent and records the "View"
                // analytics. Other pages are filled silently.
                if (position == mDefPosition) {

                    onShare(tdd);
                    trackViewed(details.contentType, getItemID(position));
                    trackMixPanel("View", tdd.mStoryBean.dealObject);
                }

                if (isAdded() == true) {
                    getActivity().invalidateOptionsMenu();
                } else {
                    Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. " +
                            "The the fragment is not currently added to activity");
                }
            } else if (response.body() instanceof List) {
                // Clears the base class's mCall before the new pages are added.
                mCall = null;

                // Each element then goes through onUpdateEntries, which appends a decorator at the
                // end of mEntries.
                List<Parcelable> publicDataSource = (List<Parcelable>) response.body();
                onUpdateEntries(mEntries, publicDataSource);
                notifyDataSetChanged();
                // The flag is re-armed when a full page came back (or the page request failed). For
                // example, if NEXT_PAGES_ITEM_NUM is 10 and 7 items arrive, the list is treated as
                // ended and no further pages are requested.
                if (publicDataSource.size() == Constants.NEXT_PAGES_ITEM_NUM.intValue()) {
                    mLoadMore.getAndSet(true);
                }
            } else {
                super.success(response, isUndo, extraData);
            }
        }
    }

    @Override
    public void networkError(IOException ex, ExtendedCallback<Parcelable> callback, boolean isUndo, Bundle extraData) {
        // The base class handles the error first. This override then handles the page or the
        // paging flag.
        super.networkError(ex, callback, isUndo, extraData);
        int position = -1;
        if (extraData != null) {
            position = extraData.getInt("position", -1);
        }
        // Without a position in extraData (a load-more page request), the parent's error handling
        // runs and paging is re-armed.
        if (position != -1) {
            // A page request that failed stops only its own progress indicator. Its mStoryBean
            // stays unchanged.
            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
            tdd.hideProgress();
        } else {
            mLoadMore.set(true);
        }
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<Parcelable> callback, boolean isUndo, Bundle extraData) {
        super.serverError(response, callback, isUndo, extraData);
        // Same rule as networkError: with no position, this was a load-more request, so paging is
        // re-armed. Unlike networkError, it hides no progress indicator.
        if (extraData == null || extraData.getInt("position", -1) == -1) {
            mLoadMore.set(true);
        }
    }

    @Override
    public void onShare(PageDecorator tp) {
        // The cast assumes every PageDecorator here is a ProductDetailPageDecorator. The host
        // activity is likewise cast to BaseDetailActivity below.
        ProductDetailPageDecorator tdd = (ProductDetailPageDecorator)tp;
        Log.d(TAG, "onShare, url: " + tdd.mStoryBean);
        // With a loaded deal, the share intent gets the subject from share_title formatted with
        // the app name. The text is the deal title, a blank line, and the product URL. Without a
        // loaded deal, the activity's share intent is set to null.
        if (tdd.mStoryBean != null && tdd.mStoryBean.dealObject != null) {
            Deal deal = tdd.mStoryBean;

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    String.format(getResources().getString(R.string.share_title),
                            getResources().getString(R.string.app_name)));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, deal.dealObject.getTitle() + "\n\n" + getProductUrl(deal.dealObject.getStoryId()));
            // The "params" Bundle carries the same analytics fields as trackMixPanel, plus "Share
            // App". Store Name becomes "" when there is no vendor.
            Bundle params = new Bundle();
            params.putString("ID", deal.dealObject.getStoryId());
            params.putString("Name", deal.dealObject.getTitle());
            params.putString("Store Name", deal.dealObject.getVendor() == null ? ""
                    : deal.dealObject.getVendor().getName());
            params.putString("Location", getLocationForMixPanel());
            params.putString("Share App", getString(R.string.app_name));
            sharingIntent.putExtra("params", params);
            sharingIntent.putExtra("Location", getLocationForMixPanel());
            ((BaseDetailActivity) getActivity()).setShareIntent(sharingIntent, tdd.mStoryBean.getContentType(), deal.dealObject.getStoryId());
        } else {
            ((BaseDetailActivity)getActivity()).setShareIntent(null, null, null);
        }
    }

    private String getProductUrl(String aStoryId) {
        // Adds the story id directly to the "deal" web path, with no separator inserted between
        // them.
        return Constants.getWebPath("deal")
                .concat(aStoryId);
    }

    @Override
    protected void updateDirectionStrategy(SliderView sliderView) {
        // Always uses BaseDirection as this pager's direction strategy.
        sliderView.setDirectionStrategy(new BaseDirection());
    }

    @Override
    public void onLoadMoreItems(int totalItemsCount, int offset, boolean reverse) {
        // getAndSet(false) lets only one load-more request start until success() or an error
        // re-arms the flag. Repeated scroll callbacks during a fetch are ignored.
        if (mLoadMore.getAndSet(false)) {
            // The flag has already been cleared above. With no callLoadMore it stays false, so
            // later scrolls send nothing either.
            if(callLoadMore != null) {
                Log.d(TAG, "onLoadMoreItems, offset: " + offset);

                // callLoadMore builds the call from this fragment, the total count and the offset.
                // It is enqueued with this fragment as the callback, so a List body arrives in the
                // List branch of success().
                ExtendedCallAdapter eca = new ExtendedCallAdapter<>(
                        callLoadMore.onLoadMoreItems(this, totalItemsCount, offset));
                eca.enqueue(this, false);
            }
        }
    }

    @Override
    public void showProgressIndicator() {
        // After the base class runs, the progress indicator is shown on the slider's current page,
        // if there is a slider.
        super.showProgressIndicator();
        int position = -1;
        if (mSliderView != null) {
            position = mSliderView.getCurrentItem();
        }
        if (position != -1) {
            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
            tdd.showProgress();
        }
    }

    @Override
    public void hideProgressIndicator() {
        // Mirrors showProgressIndicator, hiding the indicator on the slider's current page.
        super.hideProgressIndicator();
        int position = -1;
        if (mSliderView != null) {
            position = mSliderView.getCurrentItem();
        }
        if (position != -1) {
            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
            tdd.hideProgress();
        }
    }

    @Override
    protected ExtendedCallAdapter getCallAdapter() {
        int position = -1;
        if (mSliderView != null) {
            position = mSliderView.getCurrentItem();
        }
        if (position != -1) {
            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
            if (tdd != null) {
                return tdd.getCall();
            }
        }
        return super.getCallAdapter();
    }

    /**
     * Returns the Deal on the slider's current page. It returns null when there is no slider or
     * that page's deal has not loaded yet.
     */
    public Deal getStory() {
        int position = -1;
        if (mSliderView != null)
            position = mSliderView.getCurrentItem();
        if (position != -1) {
            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
            if (tdd != null) {
                return tdd.mStoryBean;
            }
        }
        return null;
    }

    @Override
    protected void showError(ExtendedCallback callback, boolean isUndo, Bundle extraData) {
        int position = -1;
        if (extraData != null) {
            position = extraData.getInt("position", -1);
        }
        if (position != -1) {
            ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
            tdd.hideProgress();
        }
    }

    @Override
    protected String getItemID(int position) {
        ProductDetailPageDecorator dpd = (ProductDetailPageDecorator) mEntries.get(position);
        Deal dd = dpd.mStoryBean;
        if (dd != null && dd.dealObject != null) {
            return dd.dealObject.getStoryId();
        }
        return "";
    }

    @Override
    protected String getContentType(int position) {
        // Also returns "" for a page whose deal has not loaded.
        ProductDetailPageDecorator tdd = (ProductDetailPageDecorator) mEntries.get(position);
        return tdd.mStoryBean == null ? "" : ((Deal) tdd.mStoryBean).contentType;
    }

    /**
     * Sends a "Deal Action" event with the action name and the deal's fields. A null dealObject is
     * only logged. The map is an anonymous HashMap subclass, so it holds a reference to this
     * fragment.
     */
    private void trackMixPanel(final String action, final DealObject dealObject){
        if (dealObject == null) {
            Log.w(TAG, "trackMixPanel, DealObject is null");
        } else {
            Analytics.track(getContext(), "Deal Action", new HashMap<String, String>() {{
                put("Action", action);
                put("ID", dealObject.getStoryId());
                put("Name", dealObject.getTitle());
                put("Store Name", dealObject.getVendor() == null ? null : dealObject.getVendor().getName());
                put("Location", getLocationForMixPanel());
            }}, true);
        }
    }

    private String getLocationForMixPanel() {
        // Only the first element of dataSource is checked. A SearchBean there gives "Search".
        // Otherwise the section's tracking name is used.
        boolean isFromSearch = this.dataSource.get(0) instanceof SearchBean;
        return  isFromSearch ? "Search" : mSection.getNameForTracking();
    }

    @Override
    public void onStoryLiked(int position) {

        // The decorator comes from the given position, but the deal comes from getStory(), which
        // uses the slider's current item.
        final ProductDetailPageDecorator detail = (ProductDetailPageDecorator) mEntries.get(position);
        final Deal deal = getStory();
        if (deal == null) {
            Log.d(TAG, " onStoryLiked: Instance of current Deal is NULL");
            return;
        }
        String contentType = deal.getContentType();
        String storyId = deal.dealObject.getStoryId();
        // Logged-out users are identified by the device's Settings.Secure.ANDROID_ID instead of a
        // user id.
        String userId = CustomerManager.isUserLoggedIn()
                ? CustomerManager.getUserId()
                : Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // This is the state before the request. When true, unreact is called with the stored like
        // token. When false, likeItem creates a like.
        final boolean like = deal.isLikedByUser;
        try {
            Call<String> call = like
                    ? TrackingUtility.unreact(deal.tokens.getLike())
                    : TrackingUtility.likeItem(contentType, storyId, userId);

            ExtendedCallAdapter<String> extCallAdapter = new ExtendedCallAdapter<>(call);

            extCallAdapter.enqueue(new ExtendedCallback<String>() {
                @Override
                public void success(Response<String> response, boolean isUndo, Bundle extraData) {
                    // Stores the response body as the new like token, then flips the liked flag.
                    // For example, not liked leads to likeItem; the reply "t1" is stored, the flag
                    // becomes true, and the next tap sends unreact("t1").
                    String token = response.body();
                    deal.tokens.setLike(token);
                    successStoryLiked(detail, like);
                }

                @Override
                public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                    Log.e(TAG, "Page like/unlike was not Unauthenticated");
                }

                @Override
                public void clientError(ServerErrorBean errorBean, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                    Log.e(TAG, errorBean.getDeveloperMessage() == null ? "Page like/unlike error"
                            : "Page like/unlike error: " + errorBean.getDeveloperMessage());
                }

                @Override
                public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                    Log.e(TAG, "Page like/unlike server error");
                }

                @Override
                public void networkError(IOException ex, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                    Log.e(TAG, "Page like/unlike network error: " + ex.getMessage(), ex);
                }

                @Override
                public void unexpectedError(Throwable ex, ExtendedCallback<String> callback, boolean isUndo, Bundle extraData) {
                    Log.e(TAG, "Page like/unlike unexpected error: " + ex.getMessage(), ex);
                }
            } , false);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

    }

    /**
     * Performs tasks to update current Deal after server response has been received
     * @param detail    The Decorator of current Deal
     * @param like      Deal's "Like" status to be handled
     */
    protected void successStoryLiked(ProductDetailPageDecorator detail, boolean like) {
        // The new state is the opposite of the state before the request, and "Unlike" or "Like" is
        // tracked to match.
        detail.mStoryBean.isLikedByUser = !like;
        trackMixPanel(like ? "Unlike" : "Like", detail.mStoryBean.dealObject);
        Log.d(TAG, "successStoryLiked: Page " + (!like ? "like" : "unlike") + " was sent successfully");
        // Rebuilds the menu so the like icon shows the new state. It is skipped when the fragment
        // is no longer attached.
        if (isAdded() == true) {
            getActivity().invalidateOptionsMenu();
        } else {
            Log.d(TAG, "Failed to update Options Menu on Like update success callback. " +
                    "The the fragment is not currently added to activity");
        }
    }
}

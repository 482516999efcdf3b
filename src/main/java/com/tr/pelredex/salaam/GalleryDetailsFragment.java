/*
 * Shows the detail screen of one photo gallery: it requests the gallery from the gallery service,
 * then fills a thumbnail grid, a title and info strip, a five-step rating bar, a reaction chart
 * and the options menu. loadData starts the request from onViewCreated, and the fragment's own
 * success override passes the first returned gallery to updateView, which stores it in mGallery.
 * Later actions (like, bookmark, react, comment, share, opening the full-screen pager) all read
 * that shared object. Like, bookmark and reaction changes go through TrackingUtility calls whose
 * callbacks store the server's reply on the gallery where needed, then refresh the menu or the
 * chart. Analytics events are all sent under the event name "Photo Gallery Action".
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.constants.Reaction;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.GalleryAlbum;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.DetailGallery;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.model.v2.core.RelatedImage;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.ChartView;
import com.tr.pelredex.salaam.widgets.OnPostVote;
import com.tr.pelredex.salaam.widgets.OnRateListener;
import com.tr.pelredex.salaam.widgets.RatingBarWidget;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.decorators.DetailGalleryInfoStripDecorator;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnPostVote so the chart can report reaction taps through sendVote; mCall, dataSource,
 * mDefPosition and the default success/networkError handling are inherited from DetailFragment.
 */
public class GalleryDetailsFragment extends DetailFragment implements OnPostVote {
    /**
     * Extra keys under which startGalleryViewPager passes the album thumbnail URL and the album
     * title to GalleryViewPagerActivity.
     */
    public static final String ARG_ALBUM_THUMB = "albThumb";
    public static final String ARG_ALBUM_TITLE = "albTitle";
    public static final String TAG = GalleryDetailsFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;

    private View mProgressbar;

    /**
     * Starts as an empty DetailGallery rather than null, so the adapter, menu preparation and the
     * id/content-type getters have an object to read before the response arrives; updateView
     * replaces it with the loaded gallery.
     */
    private DetailGallery mGallery = new DetailGallery();
    /**
     * Grid column count from resources; ItemHolder also divides the RecyclerView width by it to
     * size each square cell.
     */
    private int mRowSpan;
    private ChartView chartView;
    private View progressChartView;
    private RatingBarWidget llRatingBarWidget;
    private View rootView;
    private TextView tvAverageRating;
    private TextView tvTitle;
    /**
     * Supplied from outside through setRatingListener and handed to the rating bar in updateView.
     */
    private RatingBarWidget.RatingListener mRatingListener;
    private TextView tvRatingSectionHeader;
    private Button btnOpenComments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first because both the layout manager below and every ItemHolder depend on it.
        mRowSpan = getResources().getInteger(R.integer.gallery_row_span);
        rootView = inflater.inflate(R.layout.fragment_gallery_detail, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // With nested scrolling off, the grid does not dispatch nested scroll events to a
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        tvTitle=(TextView)rootView.findViewById(R.id.tvTitle);
        mProgressbar = rootView.findViewById(R.id.llLoading);
        mAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Vertical grid of mRowSpan columns; with a span of 3, adapter positions 0 to 2 fill the
        // first row and 3 to 5 the second.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), mRowSpan, GridLayoutManager.VERTICAL, false));

        tvAverageRating = (TextView) rootView.findViewById(R.id.tvAverageRating);
        tvAverageRating.setVisibility(View.INVISIBLE);
        // Placeholder text shown until updateView writes the loaded average rating.
        tvAverageRating.setText(getContext().getResources().getString(R.string.rating_average_placeholder));
        tvAverageRating.setVisibility(View.VISIBLE);

		llRatingBarWidget=(RatingBarWidget)rootView.findViewById(R.id.llRatingBar);
		// Five rating steps, valued 1 to 5, each with its own selected and unselected drawable;
		// built with an anonymous ArrayList subclass whose initializer block adds the items.
		llRatingBarWidget.setDecorators(new ArrayList<PageDecorator>(){{
			add(new RatingBarWidget.RateItemDecorator(1, R.drawable.rate1_on, R.drawable.rate1_off));
			add(new RatingBarWidget.RateItemDecorator(2, R.drawable.rate2_on, R.drawable.rate2_off));
			add(new RatingBarWidget.RateItemDecorator(3, R.drawable.rate3_on, R.drawable.rate3_off));
			add(new RatingBarWidget.RateItemDecorator(4, R.drawable.rate4_on, R.drawable.rate4_off));
			add(new RatingBarWidget.RateItemDecorator(5, R.drawable.rate5_on, R.drawable.rate5_off));
		}});
        chartView = (ChartView) rootView.findViewById(R.id.vote_chart_view);
        // Reaction taps on the chart come back to this fragment's sendVote.
        chartView.setOnVotePostListener(this);
        // The spinner lives inside the chart view; showHideChartViewProgress toggles it while a
        // reaction request is in flight.
        progressChartView = chartView.findViewById(R.id.progressbar);

        btnOpenComments = (Button) rootView.findViewById(R.id.btnOpenComments);
        // The comments button and the comment menu action both go through onComment, so both open
        // the same screen with the same extras.
        btnOpenComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComment();
            }
        });

		tvRatingSectionHeader =(TextView)rootView.findViewById(R.id.tvRatingSectionHeader);
		tvRatingSectionHeader.setText(R.string.rating_gallery_section_name);
        return rootView;
    }




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData runs here, after onCreateView, because it shows mProgressbar, which exists only
        // once the layout is inflated.
        loadData();
    }

private void updateView(DetailGallery gallery) {
    // Must be assigned before the adapter refresh below, since the adapter reads its images from
    // mGallery.
    mGallery = gallery;

    DetailGalleryInfoStripDecorator decorator = new DetailGalleryInfoStripDecorator();
    // Fills the included info strip layout with data from the gallery.
    decorator.buildView(rootView.findViewById(R.id.include1), gallery);
	
	
	tvTitle.setText(gallery.getTitle());
    // The adapter rereads mGallery.mediaObject.relatedImages, so the grid now shows the loaded
    // thumbnails.
    mAdapter.notifyDataSetChanged();
    updateLikeOptionsMenuItemState();
    llRatingBarWidget.setRatingListener(mRatingListener);

    // Locale.ENGLISH makes the average render with English digits and decimal separator whatever
    // the device locale is.
    tvAverageRating.setText(String.format(Locale.ENGLISH, getActivity().getString(R.string.avg_rating), mGallery.averageRating));
    // Shows the user's own stored rating as the selected step.
    llRatingBarWidget.onUpdate(mGallery.userRating);

    // Extras for OnRateListener: the analytics event name and the ID/Name map from
    // getMapForAnalytic.
    Bundle bundle = new Bundle();
    bundle.putString("action_event", "Photo Gallery Action");
    bundle.putSerializable("analytic_params", getMapForAnalytic(mGallery));
    // The OnRateListener built here receives the content type, gallery id, the gallery itself, the
    // root view and the analytics bundle.
    llRatingBarWidget.setRatingListener(new OnRateListener(this, llRatingBarWidget, mGallery.getContentType(), mGallery.getId(), mGallery, rootView, bundle));

    // A gallery without a media object has no images or comment target, so the chart and the
    // "View" event are skipped and the host activity is closed.
    if (gallery.hasMediaObject()) {
        chartView.setVotes(gallery);
        trackMixPanel("View", mGallery);
    } else {
        Log.e(TAG, "mediaObject is empty");
        getActivity().finish();
    }
    // Prepares the share intent as soon as the gallery is loaded; the decorator argument is not
    // used by onShare.
    onShare(null);
}

    /**
     * index is the same 0 to 6 reaction position used by onStoryReact; isIncrement is true after a
     * successful react and false after a successful unreact.
     */
    public void setVotesToChartView(int index, boolean isIncrement) {
        chartView.setReact(index, isIncrement);
    }

    /**
     * Every reaction callback, and the not-logged-in path of onStoryReact, calls this with true to
     * enable the chart buttons again.
     */
    public void enableVotes(boolean isEnabled) {
        chartView.setEnabledVoteButtons(isEnabled);
    }

    public void showHideChartViewProgress(boolean isShow) {
        if (isShow) {
            progressChartView.setVisibility(View.VISIBLE);
        } else {
            progressChartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem bookmarkItem;
        // The bookmark icon is updated only once the gallery has tokens and the menu has the item;
        // an empty bookmark shows the absent icon and any other value the present one.
        if (mGallery != null && mGallery.tokens != null
                && (bookmarkItem = menu.findItem(R.id.action_bookmark)) != null) {
            bookmarkItem.setEnabled(true);
            bookmarkItem.setIcon(TextUtils.isEmpty(mGallery.getBookmark()) ? R.drawable.ic_bookmark_absent : R.drawable.ic_bookmark_present);
        } else {
            Log.d(TAG, "onPrepareOptionsMenu: Unable to update the Options Menu items' states. Some of the parameters - mGallery, mGallery.tokens or menuItem instances - would not have been initialized and currently equals NULL");
        }

        MenuItem likeItem;
        // The like icon follows isLikedByUser: filled when liked, outline otherwise.
        if (mGallery != null && (likeItem = menu.findItem(R.id.action_like)) != null) {
            likeItem.setEnabled(true);
            likeItem.setIcon(mGallery.isLikedByUser() ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_outline_24dp);
        } else {
            Log.d(TAG, "onPrepareOptionsMenu: Unable to update the Options Menu items' states. Some of the parameters - mGallery, mGallery.tokens or menuItem instances - would not have been initialized and currently equals NULL");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true, so a handled item reports itself consumed; if a handler throws, the
        // exception is logged and true is still returned.
        boolean res = true;
        try {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_like:
                    onStoryLiked();
                    break;
                case R.id.action_bookmark:
                    onBookmark();
                    break;
                case R.id.action_comment:
                    onComment();
                    break;
                default:
                    res = super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return res;
    }

    private void onComment() {
        // mediaObject supplies the story id and title, so without it there is nothing to open.
        if (mGallery.mediaObject == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("storyId", mGallery.mediaObject.id);
        params.putString("storyTitle", mGallery.mediaObject.getTitle());
        params.putString("itemType", mGallery.itemType);
        params.putString("contentType", mGallery.contentType);
        params.putString("action_event", "Photo Gallery Action");
        params.putSerializable("analytic_params",getMapForAnalytic(mGallery));
        // Opens the commentary section through ActionHandler with these extras.
        ActionHandler.onHeaderClick(getActivity(), Section.COMMENTARY, params, -1, -1, true);
    }

    private HashMap<String, String>  getMapForAnalytic(final DetailGallery mGallery) {
        // A plain HashMap, as it goes into the next screen's intent as a Serializable.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ID", mGallery.getId());
        map.put("Name", mGallery.getTitle());
        return map;
    }

    private void onBookmark() {
        // The gallery is captured in a final local so the callback updates the same object the
        // request was made for.
        final DetailGallery dg = mGallery;
        if (dg != null) {
            // Users who are not logged in get the login dialog instead of a request.
            if(CustomerManager.isUserLoggedIn()) {
                User user = CustomerManager.getUser();
                if (user != null) {
                    Call<String> call;
                    String userId = user.getUserId();
                    // A bookmark value that is non-empty and not "Done" is a server token for an
                    // existing bookmark, so the request removes it; null, "" or "Done" means none
                    // exists and a new one is added for the user.
                    if (dg.getBookmark() != null && !dg.getBookmark().equals("") && !dg.getBookmark().equals("Done")) {
                        call = TrackingUtility.removeBookmark(dg.getBookmark());
                    } else {
                        String contentType = dg.getContentType();
                        String storyId = dg.getId();
                        call = TrackingUtility.addBookmark(contentType, storyId, userId);
                    }
                    new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallback<String>() {
                        @Override
                        public void success(Response<String> response, boolean fromCache, Bundle savedBundle) {
                            String token = response.body();
                            // A "Done" reply is stored as an empty string, which both the menu
                            // icon check and the remove check above treat as no bookmark.
                            if (token.equals("Done")) token = "";

                            // Computed from the old value before setBookmark at the end of this
                            // callback; setting the token first would invert the snackbar message
                            // and the analytics action.
                            boolean isRemoving = dg.getBookmark() != null && !dg.getBookmark().equals("") && !dg.getBookmark().equals("Done");
                            trackMixPanel(isRemoving ? "Unbookmark" : "Bookmark", dg);

                            // getActivity is null once the fragment is detached, so the menu is
                            // only invalidated while added.
                            if (isAdded()) {
                                getActivity().invalidateOptionsMenu();
                            } else {
                                Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. The the fragment is not currently added to activity");
                            }

                            View view = getView();
                            if (view != null) {
                                if (isRemoving) {
                                    Snackbar.make(getView(), R.string.bookmark_removed, Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(getView(), R.string.bookmark_saved, Snackbar.LENGTH_SHORT).show();
                                }
                            }
                            // After an add this stores the new token, so the next tap removes it;
                            // after a remove the reply is normally "Done", stored as "".
                            dg.setBookmark(token);
                        }

                        @Override
                        public void unauthenticated(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                            Log.e(TAG, "Adding a Bookmark to the page was not authenticated");
                        }

                        @Override
                        public void clientError(ServerErrorBean errorBody, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                            Log.e(TAG, errorBody.getDeveloperMessage() == null
                                    ? "Unknown error when adding a Bookmark: "
                                    : "Adding bookmark error: " + errorBody.getDeveloperMessage());
                        }

                        @Override
                        public void serverError(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                            Log.e(TAG, "Adding bookmark has caused Server Error");
                        }

                        @Override
                        public void networkError(IOException e, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                            Log.e(TAG, "Adding bookmark has caused Network Error: " + e.getMessage(), e);
                        }

                        @Override
                        public void unexpectedError(Throwable t, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                            Log.e(TAG, "Adding bookmark has caused Unexpected Error: " + t.getMessage(), t);
                        }
                    }, false);
                } else {
                    Log.d(TAG, " onBookmark: Instance of current User is NULL");
                }
            } else {
                AlertDialog alertDialog = CustomerManager.initAlertDialog (getActivity());
                alertDialog.show();
            }
        } else {
            Log.d(TAG, " onBookmark: Instance of Store Details is NULL");
        }
    }

    private void loadData() {
        // The item at mDefPosition must be a StoryInfo; its story id is the gallery requested.
        String itemId = ((StoryInfo) dataSource.get(mDefPosition)).getStoryId();

        // Logged-in users are identified by their user id; everyone else by the device's
        // ANDROID_ID.
        if (CustomerManager.isUserLoggedIn()) {
            mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getGalleryService().getDetail(itemId, CustomerManager.getUserId()));
        } else {
            String ANDROID_ID = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getGalleryService().getDetail(itemId, ANDROID_ID));
        }
        mProgressbar.setVisibility(View.VISIBLE);
        // The fragment itself is the callback, so the success and networkError overrides below
        // handle the result.
        mCall.enqueue(this, false);
    }

    private void startGalleryViewPager(View view, RecyclerView.ViewHolder viewHolder, int position) {

        Bundle bundle = new Bundle();
        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);
        // Pivot is the centre of the tapped cell in window coordinates; a 200×200 cell at (100,
        // 400) gives a pivot of (200, 500).
        float pivotX = startLocation[0] + (view.getWidth() / 2f);
        float pivotY = startLocation[1] + (view.getHeight() / 2f);

        Object item = dataSource.get(mDefPosition);
        Image galleryAlbum = null;
        String albumTitle = "";
        // The album thumbnail and title are set only when the data source item is a GalleryAlbum;
        // otherwise the thumbnail stays null and the title "".
        if (item instanceof GalleryAlbum) {
            galleryAlbum = ((GalleryAlbum) item).getImage();
            albumTitle = ((GalleryAlbum) item).getTitle();
        }

        String albumImage = null;

        if (galleryAlbum != null && galleryAlbum.fileName != null)
            albumImage = getImageUrl(galleryAlbum.fileName);

        // The whole loaded gallery goes along as a Parcelable, with the tapped adapter position as
        // the starting image.
        bundle.putParcelable("data_source", mGallery);
        bundle.putString(ARG_ALBUM_THUMB, albumImage);
        bundle.putString(ARG_ALBUM_TITLE, albumTitle);

        bundle.putInt("position", position);
        bundle.putFloat("pivotX", pivotX);
        bundle.putFloat("pivotY", pivotY);

        Intent intent = new Intent(getContext(), GalleryViewPagerActivity.class);
        intent.putExtras(bundle);

        // Scene transition animations exist only from Lollipop on, so older versions start the
        // activity plainly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle()
            );
        } else {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Invalidates the whole options menu, so onPrepareOptionsMenu re-evaluates both the like and
     * bookmark icons.
     */
    public void updateLikeOptionsMenuItemState() {
        Activity parentActivity = getActivity();
        if (parentActivity != null) {
            getActivity().invalidateOptionsMenu();
        } else {
            Log.d(TAG, "Failed to update Options Menu on Like update success callback. The fragment is not currently added to activity");
        }
    }


    @Override
    public void success(Response<Parcelable> response, boolean fromCache, Bundle savedBundle) {
        // The spinner is hidden before the attachment check so it is cleared on every response;
        // the early return then avoids touching a detached activity.
        mProgressbar.setVisibility(View.GONE);
        if (!isAdded() || isDetached()){return;}
        // The callback is typed for Parcelable but the detail endpoint returns an array; Java
        // refuses a direct cast from an interface type to an array type, hence the cast through
        // Object. Any other body goes to the parent's handling.
        if ((Object) response.body() instanceof DetailGallery[]) {
            DetailGallery[] detailGalleries = (DetailGallery[]) (Object) response.body();
            // Only the first gallery in the array is shown.
            updateView(detailGalleries[0]);
            getActivity().invalidateOptionsMenu();
        } else {
            super.success(response, fromCache, savedBundle);
        }
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<Parcelable> self, boolean fromCache, Bundle savedBundle) {
        super.networkError(e, self, fromCache, savedBundle);
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Returns null for a null attribute; otherwise appends the attribute's value to a fixed image
     * base path.
     */
    public String getImageUrl(Attribute img){ return img != null ? "https://repository.gallery-host.example/images/iep/galleries/images/400_303/".concat(img.attribute) : null; }

    @Override
    public void onShare(PageDecorator decorator) {
        if (isAdded()) {
            String url = null;
            String title = "";
            Object item = dataSource.get(mDefPosition);
            // For a GalleryAlbum item the link uses the album image's id and title; otherwise it
            // uses the gallery's id and title and the title stays "", so the shared text starts
            // with a newline.
            if (item instanceof GalleryAlbum) {
                Image image = ((GalleryAlbum) item).getImage();
                title = ((GalleryAlbum) item).getTitle();
                url = Utility.getAlbumUrl(image.id, title);
            } else {
                url = Utility.getAlbumUrl(mGallery.getId(), mGallery.getTitle());
            }

            Log.d(TAG, "onShare, url: " + url);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The subject is the share_title string formatted with the app name.
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name)));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n" + url);
            Bundle paramsMixPanel = new Bundle();
            if (mGallery != null) {
                paramsMixPanel.putString("ID", mGallery.getId());
                paramsMixPanel.putString("Name", mGallery.getTitle());
                paramsMixPanel.putString("Share App", getString(R.string.app_name));
            }
            // Analytics properties (ID, Name, app name) ride along in the intent under "params";
            // the bundle stays empty if mGallery is null.
            sharingIntent.putExtra("params", paramsMixPanel);
            ((BaseDetailActivity) getActivity()).setShareIntent(sharingIntent, mGallery.getContentType(),mGallery.getId());
        }
    }

    @Override
    public void sendVote(boolean isVoted, int index) {
        // The chart's vote tap is handled exactly like a direct call to onStoryReact.
        onStoryReact(isVoted, index);
    }

    /**
     * isVoted means the user already holds reaction index, so the stored token is sent to unreact;
     * otherwise a new reaction is created. Indexes 0 to 6 map to Peace, Congrats, Amen, Wow, Lol,
     * Hmmm and ThanksGod.
     */
    public void onStoryReact(boolean isVoted, int index) {
        if(CustomerManager.isUserLoggedIn()) {
            String userId = CustomerManager.getUserId();
            String contentType = mGallery.getContentType();
            String itemId = mGallery.getId();
            Call<String> call;

            if (isVoted) {
                switch (index) {
                    case 0:{
                        call = TrackingUtility.unreact(mGallery.getPeace());
                        createCallbackUnvote(call, index);
                        break;
                    }

                    case 1:{
                        call = TrackingUtility.unreact(mGallery.getCongrats());
                        createCallbackUnvote(call, index);
                        break;
                    }

                    case 2:{
                        call = TrackingUtility.unreact(mGallery.getAmen());
                        createCallbackUnvote(call, index);
                        break;
                    }

                    case 3:{
                        call = TrackingUtility.unreact(mGallery.getWow());
                        createCallbackUnvote(call, index);
                        break;
                    }

                    case 4: {
                        call = TrackingUtility.unreact(mGallery.getLol());
                        createCallbackUnvote(call, index);
                        break;
                    }

                    case 5: {
                        call = TrackingUtility.unreact(mGallery.getHmmm());
                        createCallbackUnvote(call, index);
                        break;
                    }

                    case 6: {
                        call = TrackingUtility.unreact(mGallery.getThanksGod());
                        createCallbackUnvote(call, index);
                        break;
                    }

                    default: {
                        break;
                    }
                }
                // The chart spinner is shown after the request is queued; every callback of
                // createCallbackUnvote hides it again.
                showHideChartViewProgress(true);
            } else {
                // The react analytics event is sent before the request, whatever the request's
                // outcome.
                trackReact(mGallery, Reaction.values()[index]);

                try {
                    switch (index) {
                        case 0:{
                            call = TrackingUtility.reactPeace(contentType, itemId, userId);
                            createCallback(call, index);
                            break;
                        }

                        case 1:{
                            call = TrackingUtility.reactCongrats(contentType, itemId, userId);
                            createCallback(call, index);
                            break;
                        }

                        case 2: {
                            call = TrackingUtility.reactAmen(contentType, itemId, userId);
                            createCallback(call, index);
                            break;
                        }

                        case 3: {
                            call = TrackingUtility.reactWOW(contentType, itemId, userId);
                            createCallback(call, index);
                            break;
                        }

                        case 4: {
                            call = TrackingUtility.reactLOL(contentType, itemId, userId);
                            createCallback(call, index);
                            break;
                        }

                        case 5: {
                            call = TrackingUtility.reactHmmm(contentType, itemId, userId);
                            createCallback(call, index);
                            break;
                        }

                        case 6: {
                            call = TrackingUtility.reactThankGod(contentType, itemId, userId);
                            createCallback(call, index);
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                    // Shown after queueing; createCallback's callbacks hide it on every outcome.
                    showHideChartViewProgress(true);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else {
            // No request is made for anonymous users, so the vote buttons are re-enabled here
            // instead of by a callback.
            AlertDialog alertDialog = CustomerManager.initAlertDialog (getActivity());
            alertDialog.show();
            enableVotes(true);
        }
    }

    /**
     * Used for adding a reaction. On success the returned token is stored on the gallery through
     * the Reaction constant for index, so a later unreact has a token to send, then the chart
     * count for index goes up by one.
     */
    private void createCallback(Call<String> call,final int index) {
        ExtendedCallAdapter<String> eca = new ExtendedCallAdapter<>(call);
        final int finalIndex = index;
        eca.enqueue(new ExtendedCallback<String>() {
            @Override
            public void success(Response<String> response, boolean fromCache, Bundle savedBundle) {
                String token = response.body();
                Reaction.values()[index].setToken(mGallery, token);
                setVotesToChartView(finalIndex, true);
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void unauthenticated(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                // Every failure path only logs, hides the chart spinner and re-enables the
                // buttons; the chart count and stored token stay as they were.
                Log.e(TAG, "Page react was not Unauthenticated");
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void clientError(ServerErrorBean errorBody, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, errorBody.getDeveloperMessage() == null
                        ? "Page react error"
                        : "Page react error: " + errorBody.getDeveloperMessage());
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void serverError(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, "Page react server error");
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void networkError(IOException e, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, "Page react network error: " + e.getMessage(), e);
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void unexpectedError(Throwable t, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, "Page react unexpected error: " + t.getMessage(), t);
                showHideChartViewProgress(false);
                enableVotes(true);
            }
        }, false);
    }

    /**
     * Used for removing a reaction. On success the chart count for index goes down by one; the
     * stored token is left untouched.
     */
    private void createCallbackUnvote(Call<String> call, final int index) {
        ExtendedCallAdapter<String> eca = new ExtendedCallAdapter<>(call);
        eca.enqueue(new ExtendedCallback<String>() {
            @Override
            public void success(Response<String> response, boolean fromCache, Bundle savedBundle) {
                setVotesToChartView(index, false);
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void unauthenticated(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, "Page react was not Unauthenticated");
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void clientError(ServerErrorBean errorBody, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, errorBody.getDeveloperMessage() == null
                        ? "Page react error"
                        : "Page react error: " + errorBody.getDeveloperMessage());
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void serverError(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, "Page react server error");
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void networkError(IOException e, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, "Page react network error: " + e.getMessage(), e);
                showHideChartViewProgress(false);
                enableVotes(true);
            }

            @Override
            public void unexpectedError(Throwable t, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                Log.e(TAG, "Page react unexpected error: " + t.getMessage(), t);
                showHideChartViewProgress(false);
                enableVotes(true);
            }
        }, false);
    }

    @Override
    public void showProgressIndicator() {
        // The parent's indicator is shown too, then the fragment's own loading view.
        super.showProgressIndicator();
        mProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        // Only the fragment's own loading view is hidden.
        mProgressbar.setVisibility(View.GONE);
    }

    private void onStoryLiked() {
        // Likes are sent for anonymous users as well, with the device's ANDROID_ID as user id.
        String contentType = mGallery.getContentType();
        String itemId = mGallery.getId();
		String userId;
        if(CustomerManager.isUserLoggedIn()) {
			userId = CustomerManager.getUserId();
		} else {
			userId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
        // The state before the request is captured so the callback knows which way it toggled;
        // true means unlike using the stored like token.
        final boolean like = mGallery.isLikedByUser();

        try {
            Call<String> call;
            if (like) {
                call = TrackingUtility.unreact(mGallery.getLike());
            } else {
                call = TrackingUtility.likeItem(contentType, itemId, userId);
            }

            new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallback<String>() {
                @Override
                public void success(Response<String> response, boolean fromCache, Bundle savedBundle) {
                    String token = response.body();
                    // The reply is stored as the like token, which a later unlike sends back.
                    mGallery.setLike(token);
                    successStoryLiked(like);
                }

                @Override
                public void unauthenticated(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                    // Failures are only logged; the liked flag and menu icon keep their old state.
                    Log.e(TAG, "Page like/unlike was not Unauthenticated");
                }

                @Override
                public void clientError(ServerErrorBean errorBody, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                    Log.e(TAG, errorBody.getDeveloperMessage() == null
                            ? "Page like/unlike error"
                            : "Page like/unlike error: " + errorBody.getDeveloperMessage());
                }

                @Override
                public void serverError(Response<?> response, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                    Log.e(TAG, "Page like/unlike server error");
                }

                @Override
                public void networkError(IOException e, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                    Log.e(TAG, "Page like/unlike network error: " + e.getMessage(), e);
                }

                @Override
                public void unexpectedError(Throwable t, ExtendedCallback<String> self, boolean fromCache, Bundle savedBundle) {
                    Log.e(TAG, "Page like/unlike unexpected error: " + t.getMessage(), t);
                }
            }, false);
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    protected void successStoryLiked(boolean like) {
        // Flips the liked flag, refreshes the menu icon and tracks "Like" or "Unlike" according to
        // the new state.
        mGallery.setLikedByUser((!like));
        updateLikeOptionsMenuItemState();
        trackMixPanel(!like ? "Like" : "Unlike", mGallery);
        Log.d(TAG, "successStoryLiked: Page " + (!like ? "like" : "unlike") + " was sent successfully");
    }

    @Override
    protected String getItemID(int position) {
        return mGallery.getId();
    }

    @Override
    protected String getContentType(int position) {
        return mGallery.getContentType();
    }

    private void trackReact(final DetailGallery detailGallery, final Reaction reaction) {
        Map<String, String> paramsMixPanel = new HashMap<>();
        // The reaction's analytics name is resolved through the context, so it comes from
        // resources.
        paramsMixPanel.put("Reaction", reaction.getNameForAnalyticString(getContext()));
        paramsMixPanel.put("Action", "React");
        paramsMixPanel.put("ID", detailGallery.getId());
        paramsMixPanel.put("Name", detailGallery.getTitle());
        Analytics.track(getContext(), "Photo Gallery Action", paramsMixPanel, true);
    }

    private void trackMixPanel(final String action, final DetailGallery detailGallery) {
        // Double-brace initialisation: an anonymous HashMap subclass whose initializer puts
        // Action, ID and Name, capturing the final parameters.
        Analytics.track(getContext(), "Photo Gallery Action", new HashMap<String, String>(){{
            put("Action", action);
            put("ID", detailGallery.getId());
            put("Name", detailGallery.getTitle());
        }}, true);
    }

    /**
     * Must be called before the gallery loads to take effect, since updateView hands
     * mRatingListener to the rating bar.
     */
    public void setRatingListener(RatingBarWidget.RatingListener ratingListener) {
        mRatingListener = ratingListener;
    }

    public void updateRatings(int currentRating) {
        // May be called before onCreateView has created the rating bar, hence the null check.
        if (llRatingBarWidget != null) {
            llRatingBarWidget.onUpdate(currentRating);
        }
    }

    /**
     * One adapter-wide click listener serves every cell; the clicked position is looked up from
     * the view, not captured at bind time.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout's root size attributes are dropped;
            // ItemHolder then sets explicit square layout params.
            View view = getActivity().getLayoutInflater().inflate(R.layout.gallery_item, null);
            view.setOnClickListener(this);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Bind is only called when getItemCount is above zero, which requires a non-null
            // mediaObject.
            holder.bind(mGallery.mediaObject.relatedImages.get(position));
        }

        @Override
        public int getItemCount() {
            return mGallery.mediaObject == null ? 0 : mGallery.mediaObject.relatedImages.size();
        }

        @Override
        public void onClick(View view) {
            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(view);
            int position = vh.getAdapterPosition();
            startGalleryViewPager(view, vh, position);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView mIvThumbnail;

        public ItemHolder(View itemView) {
            super(itemView);
            // Square cells sized from the RecyclerView's width when the holder is created: 1080 px
            // across 3 columns gives 360×360 px.
            int childWidthHeight = mRecyclerView.getWidth() / mRowSpan;
            itemView.setLayoutParams(new ViewGroup.LayoutParams(childWidthHeight, childWidthHeight));
            mIvThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
        }

        public void bind(RelatedImage galleryEntry) {
            // Loads the thumbnail URL built from the related image's file name, showing the
            // placeholder drawable until it arrives.
            Picasso.with(getContext())
                    .load(getImageUrl(galleryEntry.fileName))
                    .placeholder(R.drawable.placeholder_salaam_picks)
                    .into(mIvThumbnail);
        }
    }
}

/*
 * Extends the story detail page with video: buildPage() binds the scroll view, video view,
 * full-screen button and play overlay, and showVideo() loads a poster and arms the overlay.
 * Tapping the overlay plays an mp4 built from the story's file name and records the play with the
 * tracking service and analytics. Once prepared, the player shows the full-screen button and
 * attaches a shared media controller. Scrolling hides that controller, saveTime() and
 * updateMediaControl() keep and restore the position, and destroyPage() unhooks the scroll
 * listener and stops playback. buildPage() must run before the other methods, which use the views
 * it binds.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.CategoryOnClickListener;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StoryLikeListener;
import com.tr.pelredex.salaam.StoryReactListener;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.DetailStoryBean;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.CustomMediaController;
import com.tr.pelredex.salaam.widgets.Section;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * PageDecorator to display details for Video.
 */
public class VideoDetailPageDecorator extends DetailPageDecorator {
    private final static String TAG = VideoDetailPageDecorator.class.getSimpleName();

    //video
    private ScrollView scrollView;
    private VideoView videoView;
    private ImageButton btnFullScreen;
    private ImageView imageLogo;
    /**
     * Playback position in milliseconds, captured by saveTime() and restored by
     * updateMediaControl().
     */
    private int mTime;
    /**
     * Created on the first video size change and reused for later playbacks; until then it is
     * null, which also gates saveTime() and updateMediaControl().
     */
    private CustomMediaController mMediaController;
    private TextView tvRatingSectionHeader;


    public VideoDetailPageDecorator(DetailStoryBean storyBean, int position, ExtendedCallAdapter callAdapter, ExtendedCallback callback,
                                    CategoryOnClickListener categoryOnClickListener, StoryLikeListener storyLikeListener, StoryReactListener storyReactListener,
                                    Bundle trackingParams) {
        super(storyBean, position, callAdapter, callback, categoryOnClickListener, storyLikeListener, storyReactListener, trackingParams);
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.video_detail_fragment, container, false);
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {
        // The base class builds the page; the cast expects the returned view to be a ScrollView,
        // and the other views are looked up inside it.
        View view = super.buildPage(inflater, container, context);
        scrollView = (ScrollView) view;
        videoView = (VideoView) view.findViewById(R.id.videoView);
        btnFullScreen = (ImageButton) view.findViewById(R.id.btnFullScreen);
        imageLogo = (ImageView) view.findViewById(R.id.imageLogo);
        tvRatingSectionHeader = (TextView) view.findViewById(R.id.tvRatingSectionHeader);
        tvRatingSectionHeader.setText(R.string.rating_video_section_name);
        return view;
    }

    /**
     * Does nothing, so the base class loads no image here; showVideo() loads the poster instead.
     */
    @Override
    protected void showMedia(Context context) {
        //don't load video thumbnail images
    }


    public void showVideo(Context context) {
        String fn = getFileName();
        // Skipped when the story has no file name or a video is already playing, so a repeat call
        // during playback leaves the overlay and the player alone.
        if (!TextUtils.isEmpty(fn) && !videoView.isPlaying()) {
            loadThumb(context, fn);
            final String fileNam = fn;
            final VideoView vv = videoView;
            // Drops any animation left on the poster by an earlier playback so the poster shows
            // again under the play overlay.
            ivImage.setAnimation(null);
            imageLogo.setVisibility(View.VISIBLE);
            // The full-screen button only reappears once the video has been prepared.
            btnFullScreen.setVisibility(View.GONE);
            imageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(context, vv, fileNam);
                    v.setVisibility(View.GONE);
                }
            });
            // Removing the listener before adding it keeps it registered only once when
            // showVideo() runs more than once.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangeListener);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangeListener);
        }
    }

    public void loadThumb(Context context, String fileName) {
        // A dark placeholder colour fills the image until Picasso delivers the poster.
        Picasso.with(ivImage.getContext()).load(getImageURL(fileName))
                .placeholder(new ColorDrawable(context.getResources().getColor(R.color.cardview_dark_background)))
                .into(ivImage);
    }

    private void playVideo(final Context context, final VideoView videoView, final String file) {
        // With no view to play in, only the failure is logged.
        if (videoView == null) {
            Log.e(TAG, " *** FAILED to play" + ((file != null && !file.isEmpty()) ? (" video '" + file + "' -> ") : " UNDEFINED video -> ") + "VideoView is NULL");

        } else {

            // Swaps the last extension for .mp4, so 'clip.flv' becomes 'clip.mp4'; the name is
            // expected to contain a dot.
            final String videoFile = file.substring(0, file.lastIndexOf('.')) + ".mp4";

            videoView.setVisibility(View.VISIBLE);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs the alpha animation on the poster; fillAfter keeps its final frame in
                    // place after it ends.
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha);
                    anim.setFillAfter(true);
                    ivImage.startAnimation(anim);
                    btnFullScreen.setVisibility(View.VISIBLE);
                    btnFullScreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Hands the same mp4 URL to an external player the user picks from
                                // a chooser; a failure to start it is only logged.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getVideoUrl(videoFile)));
                                Intent i = Intent.createChooser(intent, String.format(context.getString(R.string.play_video)));
                                context.startActivity(i);
                            } catch (Exception e) {
                                Log.e(TAG, "onClick", e);
                            }
                        }
                    });
                    // The controller is attached on the first size change, and the same instance
                    // is reused for later videos on this page.
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            if (mMediaController == null) {
                                mMediaController = new CustomMediaController(context);
                            }
                            videoView.setMediaController(mMediaController);
                            mMediaController.setAnchorView(videoView);
                            mMediaController.show();
                        }
                    });
                }
            });

            videoView.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            Log.i(TAG, "The Video playback is Finished");
                        }
                    });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    String errWhat;
                    // Maps the primary error code to a name; any other code is logged as
                    // undefined.
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            errWhat = "MEDIA_ERROR_SERVER_DIED";
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            errWhat = "MEDIA_ERROR_UNKNOWN";
                            break;
                        default:
                            errWhat = " undefined...";
                            break;
                    }
                    String errExtra;
                    // The extra code is compared with the numeric values of the MediaPlayer error
                    // constants named in each case.
                    switch (extra) {
                        case -1004:
                            errExtra = "MEDIA_ERROR_IO";
                            break;
                        case -1007:
                            errExtra = "MEDIA_ERROR_MALFORMED";
                            break;
                        case -1010:
                            errExtra = "MEDIA_ERROR_UNSUPPORTED";
                            break;
                        case -110:
                            errExtra = "MEDIA_ERROR_TIMED_OUT";
                            break;
                        default:
                            errExtra = " undefined...";
                            break;
                    }
                    String strError = new StringBuilder()
                            .append("Error: ").append(errWhat).append("\nExtra: ").append(errExtra).toString();
                    Log.e(TAG, strError);
                    // The same text is shown to the user as a long Snackbar on the page's root
                    // view.
                    Snackbar.make(rootView, strError, Snackbar.LENGTH_LONG).show();
                    // Returning true marks the error as handled, so VideoView shows no dialog of
                    // its own and skips the completion call that dialog would make.
                    return true;
                }
            });
            // requestFocus() has no effect on a view that is not focusable, so focusability is
            // switched on first.
            if (!videoView.isFocusable()) {
                videoView.setFocusable(true);
            }
            videoView.requestFocus();
            videoView.setVideoURI(Uri.parse(getVideoUrl(videoFile)));
            // Each tap that reaches playback is counted as one play, before start() is called.
            trackPlayed(context, getContentType(), getItemID());
            videoView.start();
        }
    }

    /**
     * @return the ID used for play tracking
     */
    protected String getItemID() {
        return mStoryBean.story.getStoryId();
    }

    protected String getContentType() {
        DetailStory ds = mStoryBean.detail;
        // Gives an empty string when the story has no detail.
        return ds == null ? "" : ds.getContentType();
    }

    public String getVideoUrl(String img) {
        // A null name gives a null URL; any other name is appended to the fixed mp4 base.
        return img != null ? "https://media.example/video/mp4/".concat(img) : null;
    }

    public String getFileName() {
        // Null when the bean or its detail is missing, which makes showVideo() do nothing.
        return mStoryBean != null && mStoryBean.detail != null ? mStoryBean.detail.getImageFileName() : null;
    }

    @Override
    public void destroyPage(int currentPosition) {
        super.destroyPage(currentPosition);
        // The scroll listener is removed from the page being destroyed, and playback is stopped
        // only if it is running.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangeListener);
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void updateView(DetailStoryBean mStoryBean, Context context) {
        super.updateView(mStoryBean, context);

        // detail must be set here; an empty description leaves the web view unchanged.
        String strBody = mStoryBean.detail.getDescription();
        if (!TextUtils.isEmpty(strBody)) {
            if (strBody.indexOf("\n") != -1) {
                // Turns line breaks into HTML breaks, so 'a\r\nb' becomes 'a<br/>b'.
                strBody = strBody.replaceAll("(\r\n|\n)", "<br/>");
            }

            // An Arabic locale gives a right-to-left body, images are scaled to at most the page
            // width, and anything matching MATCH_FONT_SIZE is removed from the description.
            String bodyPage = "<!DOCTYPE HTML>\n" +
                    "<html>\n" +
                    "<head><meta charset=\"utf-8\"></head><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                    ((Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase()))
                            ? "<body dir=\"rtl\">" : "<body>")
                    + strBody.replaceAll(MATCH_FONT_SIZE, "") + "</body>\n" +
                    "</html>";

            // The charset is given in the MIME type so non-ASCII text renders. loadData reads the
            // page as a URL, so '%' and '#' are escaped to keep it whole.
            body.loadData(bodyPage.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8",
                    "UTF-8");
        }
    }

    /**
     * The poster name is derived from the video file name: "clip.flv" and "clip.mp4" both give
     * "clip.jpg". Only the extension at the end is replaced. A null name gives a null URL.
     */
    protected String getImageURL(String fileName) {
        String url = null;
        // Names with neither extension get no .jpg, so 'clip.mov' is used unchanged as the poster
        // name.
        if (fileName != null) {
            if (fileName.endsWith(".flv")) {
                String thumbnailFileName = fileName.replaceFirst("\\.flv$", ".jpg");
                url = "https://media.example/video/poster/large/".concat(thumbnailFileName);
            } else {
                String thumbnailFileName = fileName.replaceFirst("\\.mp4$", ".jpg");
                url = "https://media.example/video/poster/large/".concat(thumbnailFileName);
            }
        }
        return url;
    }

    /**
     * Hides the media controller on any scroll of the page.
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            hideMC();
        }
    };

    public void stopVideo() {
        // Pauses instead of stopping, so the player keeps its position while the view is hidden.
        videoView.pause();
        videoView.setVisibility(View.GONE);
    }

    public void hideMC() {
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }

    protected void trackPlayed(Context context, String contentType, String itemID) {
        // Plays by users who are not logged in are sent with the user id 'NS'.
        String userId = CustomerManager.isUserLoggedIn() ? CustomerManager.getUserId() : "NS";
        try {
            // Sent asynchronously; every callback only logs, so a failed report has no effect on
            // playback.
            new ExtendedCallAdapter<> (TrackingUtility.playItem(contentType, itemID, userId)).enqueue(new ExtendedCallback<String>() {
                @Override
                public void success(Response<String> response, boolean onlyScriptTypeResponse, Bundle args) {
                    Log.d(TAG, "Video play was sent successfully.");
                }

                @Override
                public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean onlyScriptTypeResponse, Bundle args) {
                    Log.e(TAG, "Video play was not Unauthenticated");
                }

                @Override
                public void clientError(ServerErrorBean error, ExtendedCallback<String> callback, boolean onlyScriptTypeResponse, Bundle args) {
                    String errorMsg = error.getDeveloperMessage();
                    Log.e(TAG, (errorMsg == null) ? "Video play error" : ("Video play error: " + errorMsg));
                }

                @Override
                public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean onlyScriptTypeResponse, Bundle args) {
                    Log.e(TAG, "Video play server error");
                }

                @Override
                public void networkError(IOException e, ExtendedCallback<String> callback, boolean onlyScriptTypeResponse, Bundle args) {
                    Log.e(TAG, "Video play network error: " + e.getMessage(), e);
                }

                @Override
                public void unexpectedError(Throwable t, ExtendedCallback<String> callback, boolean onlyScriptTypeResponse, Bundle args) {
                    Log.e(TAG, "Video play unexpected error: " + t.getMessage(), t);
                }
            }, false);
        } catch (Exception e) {
            // Errors while building or queueing the request are logged and do not stop the
            // analytics event below.
            Log.e(TAG, e.getMessage());
        }

        // Needs mStoryBean.detail, because getCommonParameters reads its id, title and category.
        Analytics.track(context, "Video Action", getCommonParameters("View", mStoryBean.detail), true);
    }

    public void updateMediaControl() {
        // Only acts once a controller exists, which means a video has reached its size change on
        // this page.
        if (mMediaController != null && videoView != null) {
            // After 300 ms, seeks back to the time kept by saveTime() and shows the controller
            // again, anchored to the video view.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.seekTo(mTime);
                    videoView.setMediaController(mMediaController);
                    mMediaController.setAnchorView(videoView);
                    mMediaController.show();
                }
            }, 300);
        }
    }

    public void saveTime() {
        // Only records when a controller exists, the same condition updateMediaControl() checks
        // before it restores the time.
        if (mMediaController != null) {
            mTime = videoView.getCurrentPosition();
        }
    }

    private Map<String, String> getCommonParameters(String action, DetailStory story) {
        HashMap<String, String> params = new HashMap<>();
        // Common analytics parameters; Location is always the tracking name of the videos section.
        params.put("Action", action);
        params.put("ID", story.getStoryId());
        params.put("Name", story.getTitle());
        params.put("Category", story.getCategoryName());
        params.put("Location", Section.VIDEOS.getNameForTracking());
        return params;
    }

}

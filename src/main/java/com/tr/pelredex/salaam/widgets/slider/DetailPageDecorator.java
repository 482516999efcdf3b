/*
 * Builds and fills one story detail page in a slider. buildPage inflates the layout, finds its
 * views, sets up the rating bar, vote chart, body WebView and click handlers, and then either
 * renders the detail at once through updateView or fetches it through makeCall with the stored
 * call adapter. updateView pushes the detail into the title, author and info strips, provider logo
 * or name, teaser, HTML body, image, rating, chart and share widgets. The page also swaps a
 * loading view with its content, forwards category, comment and vote events with its position, and
 * sends a read report once the end of the body scrolls into view. destroyPage detaches that scroll
 * listener.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.CategoryOnClickListener;
import com.tr.pelredex.salaam.CommentOnClickListener;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StoryLikeListener;
import com.tr.pelredex.salaam.StoryReactListener;
import com.tr.pelredex.salaam.TrendingDetailFragment;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.DetailStoryBean;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.ChartView;
import com.tr.pelredex.salaam.widgets.OnPostVote;
import com.tr.pelredex.salaam.widgets.OnRateListener;
import com.tr.pelredex.salaam.widgets.ProgressIndicatorDispatcher;
import com.tr.pelredex.salaam.widgets.RatingBarWidget;
import com.tr.pelredex.salaam.widgets.decorators.DetailAuthorDecorator;
import com.tr.pelredex.salaam.widgets.decorators.DetailInfoStripDecorator;
import com.tr.pelredex.salaam.widgets.social.ShareWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as its own chart's vote callback, the click handler for the category label and the
 * progress indicator for loading.
 */
public class DetailPageDecorator implements PageDecorator, View.OnClickListener, OnPostVote, ProgressIndicatorDispatcher {
  private static final String TAG = DetailPageDecorator.class.getSimpleName();
  /**
   * Matches a "font-size" or "line-height" declaration up to its semicolon, or up to the end of the
   * style value when no semicolon follows, so "font-size:14px;", "line-height: 20px;" and a last
   * "font-size: 14px" are removed whole.
   */
  protected static final String MATCH_FONT_SIZE = "(font-size|line-height)\\s*:[^;\"'>]*;?";

  protected View rootView;
  protected TextView tvCategory;
  private TextView tvTitle;
  protected TextView tvAverageRating;
  private TextView tvTeaser;
  protected WebView body;
  protected ImageView ivImage;

  protected RatingBarWidget llRatingBarWidget;
  private ShareWidget shareWidgetTop;
  private ShareWidget shareWidgetBottom;
  protected ChartView chartView;
  private View progressChartView;

  private ImageView ivProviderLogo2;
  private TextView tvProviderName2;

  private Button btnOpenComments;
  private View llLoading;
  private ScrollView svDetailContent;

  /**
   * buildPage needs this to be non-null; whether its detail is null decides if the page is
   * rendered at once or fetched.
   */
  public DetailStoryBean mStoryBean;
  /**
   * The constructor leaves this unset, so setOpenCommentListener must be called before the
   * comments button is tapped, because the button's handler calls it directly.
   */
  private CommentOnClickListener mCommentClick;
  private CategoryOnClickListener mCategoryClick;
  private StoryLikeListener mStoryLikeListener;
  private StoryReactListener mStoryReactListener;
  /**
   * Each updateView run replaces this with a new OnRateListener, so a value set through
   * setRatingListener lasts only until the next update.
   */
  private RatingBarWidget.RatingListener mRatingListener;

  private DetailInfoStripDecorator mInfoStripDecorator;
  private DetailAuthorDecorator mDetailAuthorDecorator;

  /**
   * Must hold a serializable HashMap under "analytic_params": updateTrackingData writes the story
   * id, title and category into it, and OnRateListener receives the same bundle.
   */
  private Bundle paramsForTrackingRate;
  /**
   * Only stores its arguments; the views are looked up later in buildPage, and the comment
   * listener is supplied separately.
   */
  public DetailPageDecorator(DetailStoryBean storyBean, final int position, ExtendedCallAdapter callAdapter,
                             ExtendedCallback callback,final CategoryOnClickListener categoryOnClickListener,
                             StoryLikeListener storyLikeListener, StoryReactListener mStoryReactListener, Bundle paramsForTrackingRate) {
    mCallAdapter = callAdapter;
    mCallback = callback;
    mPosition = position;
    mStoryBean = storyBean;
    mCategoryClick = categoryOnClickListener;
    mStoryLikeListener = storyLikeListener;
    this.mStoryReactListener = mStoryReactListener;
    this.paramsForTrackingRate=paramsForTrackingRate;
  }

  @Override
  public View buildPage(LayoutInflater layoutInflater, ViewGroup container, Context context) {
    // getRootView is public and can be overridden, but any layout it returns must contain the ids
    // looked up below, because most of them are used without a null check.
    rootView = getRootView(layoutInflater, container);

    tvCategory = (TextView) rootView.findViewById(R.id.tvCategory);
    tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
    tvTeaser = (TextView) rootView.findViewById(R.id.tvTeaser);
    ivImage = (ImageView) rootView.findViewById(R.id.ivImage);
    shareWidgetTop = (ShareWidget) rootView.findViewById(R.id.shareWidgetTop);
    shareWidgetBottom = (ShareWidget) rootView.findViewById(R.id.shareWidgetBottom);
    body = (WebView) rootView.findViewById(R.id.body);
    llLoading = rootView.findViewById(R.id.llLoading);
    svDetailContent = (ScrollView) rootView.findViewById(R.id.detailContent);
    // A layout with no detailContent view is taken to be the scroll view itself, so its root must
    // then be a ScrollView or this cast fails.
    if (svDetailContent == null) {
      svDetailContent = (ScrollView)rootView;
    }

    tvAverageRating = (TextView) rootView.findViewById(R.id.tvAverageRating);
    // The placeholder text stays until updateView writes the real average.
    tvAverageRating.setVisibility(View.INVISIBLE);
    tvAverageRating.setText(context.getResources().getString(R.string.rating_average_placeholder));
    tvAverageRating.setVisibility(View.VISIBLE);
    llRatingBarWidget = (RatingBarWidget) rootView.findViewById(R.id.llRatingBar);
    // Five items cover the rating values 1 to 5, each with an on and an off drawable; the bar
    // starts at 0.0 until updateView passes the user's rating.
    llRatingBarWidget.setDecorators(new ArrayList<PageDecorator>() {{
      add(new RatingBarWidget.RateItemDecorator(1, R.drawable.rate1_on, R.drawable.rate1_off));
      add(new RatingBarWidget.RateItemDecorator(2, R.drawable.rate2_on, R.drawable.rate2_off));
      add(new RatingBarWidget.RateItemDecorator(3, R.drawable.rate3_on, R.drawable.rate3_off));
      add(new RatingBarWidget.RateItemDecorator(4, R.drawable.rate4_on, R.drawable.rate4_off));
      add(new RatingBarWidget.RateItemDecorator(5, R.drawable.rate5_on, R.drawable.rate5_off));
    }});
    llRatingBarWidget.onUpdate(0.0);

    // The read report needs a content type and a story id, so the listener is attached only when
    // both are present and non-empty.
    if (mStoryBean != null && mStoryBean.detail != null && !TextUtils.isEmpty(mStoryBean.detail.getContentType())
        && mStoryBean.story != null && !TextUtils.isEmpty(mStoryBean.story.getStoryId())) {

        // Report the story as read once the end of the body is scrolled into view
        ViewTreeObserver vto = body.getViewTreeObserver();
        // The listener is kept in a field so destroyPage can detach it if the end of the body is
        // never reached.
        vto.addOnScrollChangedListener(mReadScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
          @Override
          public void onScrollChanged() {
            int scrollY = svDetailContent.getScrollY();
            // diff is how far the body's bottom edge still lies below the visible bottom, with 20
            // px of slack: a body bottom of 1500 and a root height of 800 give 1500 - 1490 + 20 =
            // 30 at scrollY 690, and 0 at scrollY 720, which triggers the report.
            int diff = (body.getBottom() - (rootView.getHeight() + scrollY)) + 20;

            // scrollY > 0 requires the user to have scrolled away from the top, and because the
            // listener removes itself afterwards, the report is sent once per attached listener.
            if( diff <= 0 && scrollY > 0)  {
              trackRead(mStoryBean.detail.getContentType(),mStoryBean.story.getStoryId());
              ViewTreeObserver obs = body.getViewTreeObserver();
              obs.removeOnScrollChangedListener(this);
            }
          }
        });
    }

    chartView = (ChartView) rootView.findViewById(R.id.vote_chart_view);
    chartView.setOnVotePostListener(this);
    // The spinner is found inside the chart, so showHideChartViewProgress toggles the chart's own
    // progress view.
    progressChartView = chartView.findViewById(R.id.progressbar);

    ivProviderLogo2 = (ImageView) rootView.findViewById(R.id.ivProviderLogo2);
    tvProviderName2 = (TextView) rootView.findViewById(R.id.tvProviderName2);
    btnOpenComments = (Button) rootView.findViewById(R.id.btnOpenComments);
    btnOpenComments.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // mCommentClick is read at tap time, so the listener set later through
        // setOpenCommentListener is the one that gets called.
        mCommentClick.onOpenCommentsClicked(v, mPosition);
      }
    });

    mInfoStripDecorator = new DetailInfoStripDecorator();
    mDetailAuthorDecorator = new DetailAuthorDecorator();

    // Category is not clickable on video pages or trending details
    if (!(this instanceof VideoDetailPageDecorator) && !(mCategoryClick instanceof TrendingDetailFragment)){
      tvCategory.setOnClickListener(this);  
    }

    // Both decorators build from the detail as it is now; updateView refreshes them through
    // updateData.
    mInfoStripDecorator.buildView(rootView.findViewById(R.id.include1), mStoryBean.detail);
    mDetailAuthorDecorator.buildView(rootView.findViewById(R.id.include2), mStoryBean.detail);

    body.setFocusable(false);
    body.setScrollContainer(false);
    // Wide viewport with overview mode fits the page to the screen width, and SINGLE_COLUMN asks
    // the WebView to lay the content out in one column.
    body.getSettings().setUseWideViewPort(true);
    body.getSettings().setLoadWithOverviewMode(true);
    body.getSettings().setAppCacheEnabled(true);
    body.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    // The default font size is applied only from API 19 on, using the dimension read as pixels.
    if (Build.VERSION.SDK_INT >= 19) {
      body.getSettings().setDefaultFontSize(context.getResources().getDimensionPixelSize(R.dimen.html_body_text_size));
    }

    // The page is rendered directly when the detail is already present, and fetched when there is
    // an adapter to fetch it with.
    if (mStoryBean.detail != null) {
      updateView(mStoryBean, context);
    } else if (mCallAdapter != null) {
      // When there is neither a detail nor an adapter, the page stays as built, with no content
      // and no fetch.
      makeCall(mPosition);
    }

    return rootView;
  }

  @Override
  public void destroyPage(int position) {
    // The null checks let this run before buildPage or when no listener was attached because the
    // story lacked a content type or an id.
    if (mReadScrollListener != null && body != null) {
      body.getViewTreeObserver().removeOnScrollChangedListener(mReadScrollListener);
      mReadScrollListener = null;
    }
  }

  private ViewTreeObserver.OnScrollChangedListener mReadScrollListener;

  private ExtendedCallAdapter mCallAdapter;

  private ExtendedCallback mCallback;

  /**
   * This slider position is passed back with every category, comment and vote callback.
   */
  private final int mPosition;

  /**
   * Prefixes the file name with a fixed gallery path; a null name gives null, which showMedia
   * avoids by checking first.
   */
  public String getImageUrl(String img) {
    return img != null ? "https://repository.news-app.example/images/iep/galleries/images/400_303/" + img : null;
  }

  /**
   * Must run after buildPage and needs a non-null detail. The parameter shadows the field: most
   * values come from the argument, but showMedia and initSharedWidget read the field, so both
   * should hold the same story.
   */
  public void updateView(DetailStoryBean mStoryBean, Context context) {
    String title = mStoryBean.detail.getTitle();

    tvTitle.setText(title);
    mInfoStripDecorator.updateData(mStoryBean.detail);
    mDetailAuthorDecorator.updateData(mStoryBean.detail);

    // The provider appears only when the detail has neither an author name nor a surname. It is
    // shown as a logo when a logo URL exists and as its name otherwise, and either view gets the
    // author decorator's provider click handler.
    if (TextUtils.isEmpty(mStoryBean.detail.getAuthorName()) && TextUtils.isEmpty(mStoryBean.detail.getAuthorSurName())) {
      if (!TextUtils.isEmpty(mStoryBean.detail.getProviderLogoUrl())) {
        Picasso.with(rootView.getContext())
            .load(mDetailAuthorDecorator.getProviderLogoURL(mStoryBean.detail.getProviderLogoUrl()))
            .placeholder(R.drawable.avatar_male)
            .into(ivProviderLogo2);
        ivProviderLogo2.setVisibility(View.VISIBLE);
        tvProviderName2.setVisibility(View.GONE);
        mDetailAuthorDecorator.setProviderClickListener(ivProviderLogo2,mStoryBean.detail.getProviderUrl());
      } else {
        ivProviderLogo2.setVisibility(View.GONE);
        tvProviderName2.setVisibility(View.VISIBLE);
        tvProviderName2.setText(mStoryBean.detail.getProviderName());
        mDetailAuthorDecorator.setProviderClickListener(tvProviderName2,mStoryBean.detail.getProviderUrl());
      }
    } else {
      ivProviderLogo2.setVisibility(View.GONE);
      tvProviderName2.setVisibility(View.GONE);
    }
    // Lifestyle.fromId maps the category id to a value whose displayed text is resolved through
    // the context.
    tvCategory.setText(Lifestyle.fromId(mStoryBean.detail.getCategoryId()).getLifestyle(context));

    // Only a null teaser hides the view; an empty teaser keeps it visible with no text.
    if (mStoryBean.detail.getTeaser() != null) {
      tvTeaser.setVisibility(View.VISIBLE);
      tvTeaser.setText(mStoryBean.detail.getTeaser());
    } else {
      tvTeaser.setVisibility(View.GONE);
    }

    // A null or empty body leaves the WebView untouched.
    if (!TextUtils.isEmpty(mStoryBean.detail.getBody())) {
      String strBody = mStoryBean.detail.getBody();

      // The body is wrapped in a full UTF-8 page whose style keeps images within the width, uses a
      // right-to-left body when the device language is Arabic, and has every font-size and
      // line-height declaration removed, so style="color:red; font-size:14px;" becomes
      // style="color:red; " and the default size set in buildPage applies.
      String rtlSourceFile ="<!DOCTYPE HTML>\n<html>\n<head><meta charset=\"utf-8\"></head>"
          + "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
          + (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase()) ? "<body dir=\"rtl\">" : "<body>")
          + strBody.replaceAll(MATCH_FONT_SIZE, "")
          + "</body>\n" + "</html>";
      // loadData reads the page as a URL, so '%' and '#' are escaped to keep it whole.
      body.loadData(rtlSourceFile.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", "UTF-8");
    }

    showMedia(context);

    // The tracking map is refreshed before the rating listener is built, so the bundle it receives
    // already holds this story's id, title and category.
    updateTrackingData(mStoryBean);

    mRatingListener = new OnRateListener(this, llRatingBarWidget,
        mStoryBean.detail.getContentType(), mStoryBean.detail.getStoryId(),
        mStoryBean,
        rootView,paramsForTrackingRate);
    llRatingBarWidget.setRatingListener(mRatingListener);
    // Locale.ENGLISH formats the average by English rules, such as a dot as the decimal separator,
    // whatever the device language is.
    tvAverageRating.setText(String.format(Locale.ENGLISH, context.getString(R.string.avg_rating), mStoryBean.detail.getAverageRating()));
    llRatingBarWidget.onUpdate(mStoryBean.detail.getUserRating());
    chartView.setVotes(mStoryBean.detail);

    initSharedWidget();
  }

  /**
   * The map stored under "analytic_params" must already exist; ID, Name and Category are
   * overwritten and the map is put back, so the latest story's values replace earlier ones.
   */
  protected void updateTrackingData(DetailStoryBean mStoryBean){
    HashMap<String, String> paramMap = (HashMap<String, String>) paramsForTrackingRate.getSerializable("analytic_params");
    paramMap.put("ID", mStoryBean.detail.getStoryId());
    paramMap.put("Name", mStoryBean.detail.getTitle());
    paramMap.put("Category",mStoryBean.detail.getCategoryName());
    paramsForTrackingRate.putSerializable("analytic_params",paramMap);
  }

  /**
   * Either share widget may be missing from a layout, and each one present gets the same title,
   * story URL and detail.
   */
  private void initSharedWidget() {
    String title = mStoryBean.detail.getTitle();
    String storyUrl = getStoryUrl(mStoryBean.detail.getStoryId());
    if (shareWidgetTop != null) {
      shareWidgetTop.setStorySharedText(title);
      shareWidgetTop.setSharedStoryUrl(storyUrl);
      shareWidgetTop.setStory(mStoryBean.detail);
    }
    if (shareWidgetBottom != null) {
      shareWidgetBottom.setStorySharedText(title);
      shareWidgetBottom.setSharedStoryUrl(storyUrl);
      shareWidgetBottom.setStory(mStoryBean.detail);
    }
  }

  /**
   * The id must not be null, because String.concat rejects a null argument.
   */
  private String getStoryUrl(String id) {
    return Constants.getWebPath("story").concat(id);
  }

  /**
   * Loads the story image through Picasso, with a placeholder while it loads, or hides the image
   * view when the detail names no file.
   */
  protected void showMedia(Context context) {
    if (mStoryBean.detail.getImageFileName() != null) {
      ivImage.setVisibility(View.VISIBLE);
      Picasso.with(rootView.getContext())
          .load(getImageUrl(mStoryBean.detail.getImageFileName()))
          .placeholder(R.drawable.placeholder_salaam_picks)
          .into(ivImage);
    } else {
      ivImage.setVisibility(View.GONE);
    }
  }

  public void setVotesToChartView(int voteType, boolean isRating) {
    chartView.setReact(voteType, isRating);
  }

  public int getPosition() {
    return mPosition;
  }

  @Override
  public void onClick(View v) {
    // Only the category label is handled, since buildPage registers this listener on that view
    // alone.
    if (v.getId() == R.id.tvCategory) {
      mCategoryClick.onCategoryClicked(v, mPosition);
    }
  }

  @Override
  public void sendVote(boolean reactLike, int type) {
    // Votes are dropped when no react listener was given.
    if (mStoryReactListener != null) {
      mStoryReactListener.onStoryReact(mPosition,reactLike,type);
    }
  }

  @Override
  public void hideProgressIndicator() {
    if (llLoading != null) {
      llLoading.setVisibility(View.GONE);
    }
    if (svDetailContent != null) {
      svDetailContent.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean isProgressShowing() {
    // Returns false when the layout has no loading view.
    return llLoading != null && llLoading.getVisibility() == View.VISIBLE;
  }

  @Override
  public void showProgressIndicator() {
    if (llLoading != null) {
      llLoading.setVisibility(View.VISIBLE);
    }
    if (svDetailContent != null) {
      svDetailContent.setVisibility(View.GONE);
    }
  }

  public void setAdapter(ExtendedCallAdapter callAdapter) {
    mCallAdapter = callAdapter;
  }

  public ExtendedCallAdapter getCall() {
    return mCallAdapter;
  }

  /**
   * The chart's spinner is found in buildPage, so this must not be called before it.
   */
  public void showHideChartViewProgress(boolean isShow) {
    if (isShow) {
      progressChartView.setVisibility(View.VISIBLE);
    } else {
      progressChartView.setVisibility(View.GONE);
    }
  }

  public void enableVotes(boolean enable) {
    chartView.setEnabledVoteButtons(enable);
  }

  public View getRootView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.story_detail_fragment, container, false);
  }

  public void setRatingListener(RatingBarWidget.RatingListener ratingListener) {
    mRatingListener = ratingListener;
  }

  public void setOpenCommentListener(CommentOnClickListener listener) {
    mCommentClick = listener;
  }

  /**
   * Reports the read with the signed-in user's id, or with the fixed value "NS" for a guest. The
   * request is enqueued, and each possible outcome is only logged.
   */
  protected void trackRead(String contentType,String itemID) {
    String userID= "NS";
    if (CustomerManager.isUserLoggedIn()){
      userID=CustomerManager.getUserId();
    }
    try {
      Call<String> readItemCall = TrackingUtility.readItem(contentType,itemID,userID);
      ExtendedCallAdapter<String> readItemCallAdapter = new ExtendedCallAdapter<>(readItemCall);
      ExtendedCallback<String> callback = new ExtendedCallback<String>() {
        @Override
        public void success(Response<String> response, boolean isSameProcess, Bundle bundle) {
          Log.d(TAG, "Page read was sent successfully.");
        }

        @Override
        public void unauthenticated(Response<?> response,
                                    ExtendedCallback<String> callback,
                                    boolean isSameProcess,
                                    Bundle bundle) {
          Log.e(TAG, "Page read was not Unauthenticated");
        }

        @Override
        public void clientError(ServerErrorBean errorBean,
                                ExtendedCallback<String> callback,
                                boolean isSameProcess,
                                Bundle bundle) {
          Log.e(TAG, errorBean.getDeveloperMessage() == null ? "Page read error" : "Page read error: " + errorBean.getDeveloperMessage());
        }

        @Override
        public void serverError(Response<?> response,
                                ExtendedCallback<String> callback,
                                boolean isSameProcess,
                                Bundle bundle) {
          Log.e(TAG, "Page read server error");
        }

        @Override
        public void networkError(IOException exception,
                                 ExtendedCallback<String> callback,
                                 boolean isSameProcess,
                                 Bundle bundle) {
          Log.e(TAG, "Page read network error: " + exception.getMessage(), exception);
        }

        @Override
        public void unexpectedError(Throwable t,
                                    ExtendedCallback<String> callback,
                                    boolean isSameProcess,
                                    Bundle bundle) {
          Log.e(TAG, "Page read unexpected error: " + t.getMessage(), t);
        }
      };

      readItemCallAdapter.enqueue(callback, false);
    } catch (IllegalArgumentException e) {
      Log.e(TAG, e.getMessage());
    }
  }

  public boolean hasDetails() {
    return mStoryBean != null && mStoryBean.detail != null;
  }

  /**
   * Needs a non-null adapter and does nothing while a request is in flight or before buildPage has
   * inflated the view. The position is sent to the callback in the bundle under "position".
   */
  public void makeCall(int position) {
    if (!mCallAdapter.isInvoking() && rootView != null) {
      showProgressIndicator();
      Bundle bundle = new Bundle();
      bundle.putInt("position", position);
      // An adapter that has already executed is swapped for its clone while the detail is still
      // missing, so the request can be sent again.
      if (mCallAdapter.isExecuted() && mStoryBean.detail == null) {
        Log.d(TAG, "makeCall, clone the adapter");
        mCallAdapter = mCallAdapter.clone();
      }
      try {
        mCallAdapter.enqueue(mCallback, false, bundle);
      } catch (IllegalStateException e) {
        Log.w(TAG, "buildPage", e);
        mCallAdapter = null;
      }
    }
  }
}

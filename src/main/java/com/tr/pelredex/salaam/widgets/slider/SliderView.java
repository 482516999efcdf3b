/*
 * Shows a list of PageDecorator pages in a ViewPager that can advance itself on a timer and show a
 * row of dot indicators. XML attributes are read first, and then build() creates the pager,
 * adapter and indicator row, so the delay and the indicator flag are fixed before build() runs.
 * setDecorators() swaps the pages and restarts the timer. An Animator posted on a main-thread
 * Handler moves one page per tick; touches pause it, and attaching or detaching the view starts or
 * stops it. Page changes pass through an inner listener that maps pager positions through the
 * adapter, updates the dots and forwards to one outside listener.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tr.pelredex.salaam.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Slider view with auto scroll and indicator.
 */
public class SliderView extends RelativeLayout {

    /**
     * Every constructor calls build(), which creates viewPager and mAdapter; the other members
     * rely on them.
     */
    private static final String TAG = SliderView.class.getCanonicalName();

    private ExtViewPager viewPager;
    private boolean mShowIndicators;
    /**
     * Created only when mShowIndicators is true and null otherwise, so every use first checks the
     * flag or tests for null.
     */
    LinearLayout indicatorContainer;

    /**
     * Starts as an empty list so that build() can hand it to the adapter before any pages are set.
     */
    private List<PageDecorator> mDecorators = new ArrayList<>();
    private SliderAdapter mAdapter;
    /**
     * Bound to the main looper so the Animator runs on the UI thread; stopAnimation() clears
     * everything posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays null unless mAnimationDelay was positive when build() ran; playAnimation() applies the
     * same test before posting it.
     */
    private Animator mAnimator;
    /**
     * Auto-scroll delay in milliseconds, as passed to postDelayed. It is zero with the
     * one-argument constructor and -1 when the attribute is absent, and either value turns
     * auto-scroll off.
     */
    private int mAnimationDelay;
    private int mSliderOrientation;
    private int indicatorsMarginBottom;


    /**
     * A no-op default, so OnPageSelectedListener can forward events before setOnPageChangeListener
     * has been called.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private DirectionStrategy mDirectionStrategy = new BaseDirection();

    public SliderView(Context context) {
        super(context);
        build();
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before build() because build() uses them to decide on the Animator
        // and the indicator row.
        readAttributes(context, attrs);
        build();
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        build();
    }


    /**
     * List of decorators.
     * @param decorators List of {@link PageDecorator}.
     */
    public void setDecorators(List<PageDecorator> decorators) {
        // cancel current animation
        stopAnimation();

        // Detaching the adapter before the list is swapped, then attaching it again, makes the
        // pager drop its current pages and ask the adapter for new ones.
        viewPager.setAdapter(null);

        mDecorators = decorators;
        mAdapter.setDecorators(mDecorators);
        mAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mAdapter);

        if (!mDecorators.isEmpty()) {
            if (indicatorContainer != null && mDecorators != null) {
                // A single page gets no dots; the row is emptied instead.
                if (mDecorators.size() > 1) {
                    setupIndicator(indicatorContainer, mDecorators.size());
                } else {
                    indicatorContainer.removeAllViews();
                }
            }
            // Jumps to the strategy's start page without smooth scrolling, then restarts the timer
            // that was cancelled at the top.
            int newPos = mDirectionStrategy.getDefaultPosition(mDecorators.size());
            viewPager.setCurrentItem(newPos, false);
            playAnimation();
        }
    }

    /**
     * Start animation.
     * If automatic scroll not required - nothing happens.
     * If list of decorators contains only 1 item - nothing happens.
     */
    public void playAnimation() {
        // Example: a delay of 3000 with four pages queues the Animator three seconds ahead; a
        // delay of -1, or a single page, queues nothing.
        if (mAnimationDelay > 0 && mDecorators.size() > 1) {
            handler.postDelayed(mAnimator, mAnimationDelay);
        }
    }

    public void stopAnimation() {
        // A null token removes every pending callback on this handler, and only this view posts to
        // it, so all queued Animator ticks are dropped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so that no tick moves the pager after the view has left the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SliderView, 0, 0);
        try {
            // Styleable entries are read by index; the defaults leave indicators off, auto-scroll
            // off and the bottom margin at zero.
            mShowIndicators = typedArray.getBoolean(2, false);
            mAnimationDelay = typedArray.getInteger(0, -1);
            mSliderOrientation = typedArray.getInteger(1, 0);
            indicatorsMarginBottom = typedArray.getDimensionPixelSize(3, 0);
        } finally {
            // The TypedArray is recycled even if one of the reads throws.
            typedArray.recycle();
        }
    }

    private void build() {
        viewPager = new ExtViewPager(this.getContext());

        // View.generateViewId() exists from API 17; earlier releases fall back to a fixed resource
        // id.
        if (Build.VERSION.SDK_INT >= 17) {
            viewPager.setId(View.generateViewId());
        } else {
            viewPager.setId(R.id.slider_view_pager);
        }


        mAdapter = new SliderAdapter(this.getContext(), mDecorators, mDirectionStrategy);
        viewPager.setAdapter(mAdapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        if (mAnimationDelay > 0) {
            mAnimator = new Animator(viewPager);
        }

        // Pauses auto-scroll while a finger is down and restarts it on release.
        viewPager.setOnTouchListener(new TouchDetector(viewPager));

        setupScrollerSpeed();
        this.addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mShowIndicators) {
            indicatorContainer = new LinearLayout(getContext());
            // mDecorators is still the initial empty list here, so the row starts empty until
            // setDecorators() fills it.
            setupIndicator(indicatorContainer, mDecorators != null ? mDecorators.size() : 0);

            LayoutParams ip = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the dots to the bottom centre, raised by the indicatorsMarginBottom attribute.
            ip.setMargins(0, 0, 0, indicatorsMarginBottom);
            ip.addRule(ALIGN_PARENT_BOTTOM);
            ip.addRule(CENTER_HORIZONTAL);

            this.addView(indicatorContainer, ip);

        }
        // indicatorContainer may be null here; the listener only touches it when mShowIndicators
        // is true.
        OnPageSelectedListener pageSelectedListener = new OnPageSelectedListener(mAdapter, indicatorContainer);
        viewPager.addOnPageChangeListener(pageSelectedListener);
    }

    public void setDirectionStrategy(DirectionStrategy directionStrategy) {
        // The field drives auto-scroll and indicator setup, while the adapter keeps its own
        // reference, so both are updated.
        mDirectionStrategy = directionStrategy;
        mAdapter.setDirection(directionStrategy);
    }

    public void setCurrentItem(int currentItem) {
        // Uses ViewPager's default smooth scroll; the argument is a pager position, not one mapped
        // through the adapter.
        viewPager.setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void setCurrentIndicator(LinearLayout parentIndicator, int position) {
        // The child whose index equals position gets the active dot, and every other child is
        // reset to the default dot.
        for (int i = 0; i < parentIndicator.getChildCount(); i++) {
            ImageView image = (ImageView) parentIndicator.getChildAt(i);
            if (i == position)
                image.setImageResource(R.drawable.ic_slider_dot_active_dark);
            else
                image.setImageResource(R.drawable.ic_slider_dot_default_dark);
        }
    }

    private void setupIndicator(LinearLayout indicatorParent, int itemCount) {
        indicatorParent.removeAllViews();
        // Example: with three items and a strategy start position of 0, the first dot is active
        // and the other two are default; with no strategy the first dot is active.
        int defPos = 0;
        if (mDirectionStrategy != null)
            defPos = mDirectionStrategy.getDefaultPosition(itemCount);

        for (int i = 0; i < itemCount; i++) {
            ImageView ivImage = new ImageView(getContext());
            if (i == defPos)
                ivImage.setImageResource(R.drawable.ic_slider_dot_active_dark);
            else
                ivImage.setImageResource(R.drawable.ic_slider_dot_default_dark);
            ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
            indicatorParent.addView(ivImage);
        }
    }

    // Replaces the ViewPager's private scroller to slow down page transitions.
    private void setupScrollerSpeed() {
        // Uses reflection to replace ViewPager's private scroller field. If the field is missing
        // or inaccessible, the exception is swallowed and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(getContext(), new AccelerateDecelerateInterpolator());
            scroller.setScrollDuration(500);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }


    /**
     * Each tick cancels any other pending tick, smooth-scrolls to the strategy's next page and
     * schedules the next tick, so at most one tick stays queued.
     */
    class Animator implements Runnable {
        private ViewPager viewPager;

        Animator(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void run() {
            stopAnimation();
            viewPager.setCurrentItem(mDirectionStrategy.getNewPosition(viewPager.getCurrentItem()), true);
            playAnimation();
        }
    }

    class TouchDetector implements View.OnTouchListener {
        private ViewPager viewPager;

        TouchDetector(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    stopAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    playAnimation();
                    break;
                default:
                    break;
            }
            // Returns the pager's own onTouchEvent result so that swiping keeps working while this
            // listener watches the events.
            return viewPager.onTouchEvent(event);
        }
    }

    /**
     * Replaces rather than adds: only one outside listener is kept, and in onPageSelected it
     * receives the mapped position.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void setSwipeDirection(ExtViewPager.SwipeDirection direction) {
        if (viewPager !=null) {
            viewPager.setSwipeDirection(direction);
        }
    }

    /**
     * Registered in build(); turns raw pager positions into list indices before it updates the
     * dots and forwards the event.
     */
    class OnPageSelectedListener implements ViewPager.OnPageChangeListener {

        private SliderAdapter adapter;
        private LinearLayout indicatorContainer;

        OnPageSelectedListener(SliderAdapter adapter, LinearLayout indicatorContainer) {
            this.adapter = adapter;
            this.indicatorContainer = indicatorContainer;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the pager position to an index into mDecorators, which then picks the decorator
            // for this page.
            int realPosition = adapter.getRealPosition(position);
            if (mShowIndicators) {
                setCurrentIndicator(indicatorContainer, adapter.getRealPosition(realPosition));
            }
            // A page whose decorator implements LockScrollListener is handed to the pager; other
            // pages leave the previously set listener in place.
            if (mDecorators.get(realPosition) instanceof ExtViewPager.LockScrollListener) {
                viewPager.setLockScrollListener((ExtViewPager.LockScrollListener) mDecorators.get(realPosition));
            }
            mOnPageChangeListener.onPageSelected(realPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}

/*
 * Shows a row of tappable rating items built from RateItemDecorator entries and keeps their on/off
 * images matched to a rating. setDecorators stores the list and rebuilds the child views, and a
 * tap on an item reports that item's integer rating to the RatingListener. The images change only
 * when onUpdate(double) is called from outside: it stores the rating and asks each decorator to
 * choose its image. A tap therefore changes nothing on screen unless something then calls
 * onUpdate(double).
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;

import java.util.List;

public class RatingBarWidget extends LinearLayout {

    /**
     * Every entry must be a RateItemDecorator, because both the click handler and onUpdate(double)
     * cast each entry to it.
     */
    private List<PageDecorator> mDecorators;
    /**
     * Holds the last value passed to onUpdate(double). It starts at 0.0, and clicks never change
     * it.
     */
    private double mRating;
    private RatingListener mRatingListener;

    public void setRatingListener(RatingListener newListener) {
        this.mRatingListener = newListener;
    }

    public RatingBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingBarWidget(Context context) {
        super(context);
        init();
    }

    /**
     * Sets the decorators for the widget and rebuilds its items.
     *
     * @param newDecorators the item decorators
     */
    public void setDecorators(List<PageDecorator> newDecorators) {
        this.mDecorators = newDecorators;
        init();
    }

    /**
     * Rebuilds the item views from the decorators, if any are set. Invoked by the constructors and the decorator
     * set method.
     */
    public void init() {
        // The constructors run before any decorators are set, so there this does nothing.
        // removeAllViews keeps a second call from adding duplicate items.
        if (mDecorators != null) {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < mDecorators.size(); i++) {
                PageDecorator decorator = mDecorators.get(i);
                final int position = i;
                View item = decorator.buildPage(inflater, this, getContext());
                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // decor.getRating() returns an int, so this call resolves to the private
                        // onUpdate(int), which only notifies the listener. A tap on the item whose
                        // rating equals the stored one does nothing: after onUpdate(3.0), a tap on
                        // item 3 is ignored.
                        RateItemDecorator decor = (RateItemDecorator) mDecorators.get(position);
                        if (mRating != decor.getRating()) {
                            RatingBarWidget.this.onUpdate(decor.getRating());
                        }
                    }
                });
                addView(item);
            }
        }
    }

    /**
     * called from external to notify the rate bar
     */
    public void onUpdate(double rating) {
        // setDecorators must have been called and every item built first, because the loop
        // dereferences the list and each decorator's view.
        mRating = rating;
        for (int i = 0; i < mDecorators.size(); i++) {
            RateItemDecorator decorator = (RateItemDecorator) mDecorators.get(i);
                decorator.checkRating(rating);
        }
    }

    private void onUpdate(int rating) {
        if (mRatingListener != null) {
            mRatingListener.onRate(rating);
        }
    }

    public interface RatingListener {

        public void onRate(int rating);
    }

    /**
     * Decorator for a single rating item. Inflates the item image and switches it between the on and off images.
     */
    public static class RateItemDecorator implements PageDecorator {

        private int rating;
        private int rateImgOn, rateImgOff;
        /**
         * buildPage sets this and checkRating uses it, so a decorator keeps only the last item it
         * built.
         */
        private ImageView view;

        public RateItemDecorator(int rating, int rateImgOn, int rateImgOff) {
            this.rating = rating;
            this.rateImgOn = rateImgOn;
            this.rateImgOff = rateImgOff;
        }

        public int getRating() {
            return this.rating;
        }

        @Override
        public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {
            this.view = (ImageView) inflater.inflate(R.layout.rate_item, container, false);
            return this.view;
        }

        @Override
        public void destroyPage(int currentPosition) {
        }

        /**
         * An item is on once the rating reaches its own value. With items 1 to 5 and a rating of
         * 2.5, items 1 and 2 show rateImgOn and items 3 to 5 show rateImgOff. buildPage must have
         * run first so that view is set.
         */
        public void checkRating(double rating) {
            if (rating >= this.rating) {
                view.setImageResource(rateImgOn);
            } else {
                view.setImageResource(rateImgOff);
            }
        }
    }
}

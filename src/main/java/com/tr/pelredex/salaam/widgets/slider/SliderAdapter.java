/*
 * PagerAdapter that builds pages from a list of PageDecorators. It takes its page count from a
 * DirectionStrategy, so with RightDirection a list of more than one page shows Integer.MAX_VALUE /
 * 2 pages. getRealPosition maps each pager position back to a list index by modulo, giving endless
 * cycling. The decorators and the direction can be swapped later with their setters.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SliderAdapter extends PagerAdapter {

    private LayoutInflater mLayoutInflater;
    private List<PageDecorator> mDecorators;
    private Context mContext;
    private DirectionStrategy mDirection;


    public SliderAdapter(Context context, List<PageDecorator> decorators, DirectionStrategy direction) {
        mDecorators = decorators;
        mContext = context;
        mDirection = direction;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDirection.getMaxCount(mDecorators != null ? mDecorators.size() : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a null or empty list no page is built and null is returned.
        View view = null;
        if (mDecorators != null && !mDecorators.isEmpty()) {
            int actualPosition = getRealPosition(position);
            PageDecorator layout = mDecorators.get(actualPosition);
            view = (View) layout.buildPage(mLayoutInflater, container, mContext);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // destroyPage gets the raw pager position, not the list index. It runs while the page is
        // still attached, so a decorator can leave the window's ViewTreeObserver.
        mDecorators.get(getRealPosition(position)).destroyPage(position);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        View viewObj = (View) object;
        return view == viewObj;
    }

    /**
     * The modulo is applied only from size - 1 upward; smaller positions are already valid
     * indexes. With 3 decorators, position 7 maps to 7 % 3 = 1, and position 1 stays 1.
     */
    public int getRealPosition(int position) {
        if (mDecorators != null && !mDecorators.isEmpty() && position >= mDecorators.size() - 1) {
            position = position % mDecorators.size();
        }
        return position;
    }

    public void setDecorators(List<PageDecorator> decorators) {
        mDecorators = decorators;
    }

    public void setDirection(DirectionStrategy direction) {
        mDirection = direction;
    }

}

/*
 * Builds a picks card page showing an image, a title, a formatted date and a lifestyle label, all
 * taken from constructor arguments. buildPage inflates the card, fills the text views, registers
 * the page itself as the click listener on the root and loads the image through Picasso with a
 * placeholder. Taps reach the listener from setOnClickListener along with the fixed position.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.support.Utility;

import java.util.Date;

public class ImagePageDecorator implements PageDecorator, View.OnClickListener {
    private final String mImageUrl;
    private final String mTitle;
    private final Date mDate;
    private final String mLifestyle;
    private final int mPosition;

    private ImageView mImageView;
    private TextView tvTitle, tvDate, tvLifestyle;
    private View rootView;
    private OnItemClickListener mOnClickListener;

    public ImagePageDecorator(String imageUrl, String title, Date date, String lifestyle, int position) {
        this.mImageUrl = imageUrl;
        this.mTitle  = title;
        this.mDate = date;
        this.mLifestyle = lifestyle;
        this.mPosition = position;
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {
        rootView = inflater.inflate(R.layout.card_salaam_picks, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.ivCover);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvLifestyle = (TextView) rootView.findViewById(R.id.tvLifestyle);
        tvTitle.setText(mTitle);
        // The date passes through Utility.formatDate, so that method decides the display format.
        tvDate.setText(Utility.formatDate(mDate));
        tvLifestyle.setText(mLifestyle);
        rootView.setOnClickListener(this);
        // No callback is attached, so there is no loading indicator and the placeholder covers the
        // wait.
        Picasso.with(context).load(mImageUrl).placeholder(R.drawable.placeholder_salaam_picks).into(mImageView);

        return rootView;
    }

    @Override
    public void destroyPage(int currentPosition) {

    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // The position is the value given at construction, not the pager's current index.
        if (mOnClickListener != null) {
            mOnClickListener.onItemClick(v, mPosition);
        }
    }
}

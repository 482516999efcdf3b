/*
 * Builds a plain image page: a layout with an image and a loading view, filled asynchronously by
 * Picasso. The loading view is shown before the request and hidden by either callback result. A
 * tap anywhere on the page goes to the listener set with setOnClickListener, together with the
 * index fixed in the constructor.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;

@SuppressWarnings("unused")
public class ImageDecorator implements PageDecorator, View.OnClickListener {
	private static final String TAG = ImageDecorator.class.getSimpleName();
	private final String mImageUrl;
	private final int mPosition;

	private ImageView mImageView;
	private View rootView;
	private OnItemClickListener mOnClickListener;
	private View mProgress;

	public ImageDecorator(String imageUrl, int position) {
		this.mImageUrl = imageUrl;
		mPosition = position;
	}

	@Override
	public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {
		rootView = inflater.inflate(R.layout.image_item, container, false);
		mImageView = (ImageView) rootView.findViewById(R.id.ivCover);
		mProgress = rootView.findViewById(R.id.llLoading);
		// The whole root is clickable here, unlike the featured page, which listens only on an
		// inner container.
		rootView.setOnClickListener(this);
		mProgress.setVisibility(View.VISIBLE);
		Picasso.with(context).load(mImageUrl).placeholder(R.drawable.placeholder_salaam_picks).into(mImageView, new Callback() {
			@Override
			public void onSuccess() {
				mProgress.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				mProgress.setVisibility(View.GONE);
			}
		});
		return rootView;
	}

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing.
		if (mOnClickListener != null) {
			mOnClickListener.onItemClick(v, mPosition);
		}
	}

	@Override
	public void destroyPage(int currentPosition) {

	}
}

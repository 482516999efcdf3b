/*
 * Shows a fixed row with one card for each Reaction enum value. Each card's name and icon come
 * from the enum, not from a data list or a network call. onCreateViewHolder sizes the cards so
 * that together they share the parent's width.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.constants.Reaction;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class ReactionsWidgetAdapter extends AbstractWidgetAdapter<Parcelable,ReactionsWidgetAdapter.ReactionVH> {

	public ReactionsWidgetAdapter(List data, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
		super(data, section, onItemClickListener, isListPage);
	}

	/**
	 * No request backs this adapter, so it returns no call; getImageURL below likewise returns no
	 * URL.
	 */
	@Override
	public Call<List<Parcelable>> getCall(Lifestyle currentLifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean reset) {
		return null;
	}

	@Override
	protected String getImageURL(int position) {
		return null;
	}

	/**
	 * The count follows the enum rather than the list given to the constructor, so each position
	 * maps straight to Reaction.values().
	 */
	@Override
	public int getItemCount() {
		return Reaction.values().length;
	}

	@Override
	public void onBindViewHolder(ReactionVH holder, int position) {
		holder.tvName.setText(Reaction.values()[position].getNameId());
		holder.ivReaction.setImageResource(Reaction.values()[position].getWidgetIconId());
		super.onBindViewHolder(holder, position);
	}
	/**
	 * With a 1080-pixel parent and six reactions, each card is 1080 / 6 − 2×2 = 176 pixels wide,
	 * plus 2 on each side, giving 180 × 6 = 1080. Integer division drops any remainder. The parent
	 * must already be laid out, or its width reads as zero.
	 */
	@Override
	public ReactionVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reaction_widget, parent, false);

		int viewMargin = 2;

		// Spread the reactions evenly across the parent's width
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
				parent.getWidth() / getItemCount() - (viewMargin*2), RecyclerView.LayoutParams.WRAP_CONTENT);
		lp.setMargins(viewMargin, viewMargin, viewMargin, viewMargin);
		v.setLayoutParams(lp);

		ReactionVH reactionVH = new ReactionVH(v);
		return reactionVH;
	}


	public static class ReactionVH extends RecyclerView.ViewHolder {

		public TextView tvName;
		public ImageView ivReaction;

		public ReactionVH(View itemView) {
			super(itemView);
			tvName = ((TextView) itemView.findViewById(R.id.tvName));
			ivReaction = ((ImageView) itemView.findViewById(R.id.ivReaction));
		}
	}
}

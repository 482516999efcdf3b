/*
 * Shows stories that carry one chosen reaction as list cards, loaded page by page from the
 * reaction service. setReaction stores the reaction key that getCall later sends along with limit
 * and offset, so it has to be set before the base class asks for a call. Each bound row gets a
 * thumbnail from getImageURL and its text from the nested story details, and it is tagged with the
 * story id. The inherited bind runs last.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.ItemSection;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.rest.model.StoryReactionBean;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.services.ReactionService;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class ReactionsListAdapter extends AbstractWidgetAdapter<StoryReactionBean,ReactionsListAdapter.ReactionItemVH> {
	/**
	 * Reaction key passed to the service; it stays null until setReaction is called.
	 */
	private String mReaction;

	public ReactionsListAdapter (List<StoryReactionBean> dataSource, Section section, OnItemClickListener onItemClickListener) {
		super(dataSource,section,onItemClickListener,true);
	}

	public void setReaction(String reaction) {
		this.mReaction = reaction;
	}

	/**
	 * Builds the request but does not run it. Only the stored reaction and the paging values are
	 * used; the lifestyle, callback and reset arguments are ignored.
	 */
	@Override
	public Call<List<StoryReactionBean>> getCall(Lifestyle currentLifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean reset) {
		ReactionService reactionService = RestClient.getInstance().getReactionService();
		Call<List<StoryReactionBean>> call = reactionService.getStoriesForReaction(mReaction,limit, offset);
		return call;
	}

	/**
	 * Picks an image source by section. A video gets a poster built from its file name, so
	 * "clip.mp4" becomes "clip.jpg" under the poster path. Any other item uses its gallery image
	 * when it has one. Failing that, it uses its own file name with the first "original" replaced
	 * by "thumbnail". Returns null when none of these apply.
	 */
	@Override
	protected String getImageURL(int position) {
		String url;
		SearchBean dataSource = this.dataSource.get(position).getStoryDetailsReaction();
		if(ItemSection.getSection(dataSource) == Section.VIDEOS) {
			url = null;
			if(dataSource.fileName != null && !TextUtils.isEmpty(dataSource.fileName.attribute)) {
				// Poster image shares the video file name, with its 4-character extension swapped for ".jpg"
				url = "https://cdn.media-host.example/video/poster/large/".concat(dataSource.fileName.attribute.substring(0,  dataSource.fileName.attribute.length()-4).concat(".jpg"));
			}
		} else {
			url = null;
			if(dataSource.getImage() != null && dataSource.getImage().fileName != null) {
				url = "https://repository.media-host.example/images/iep/galleries/images/400_303/".concat(dataSource.getImage().fileName.attribute);
			} else {
				if(dataSource.getFileName() != null && !TextUtils.isEmpty(dataSource.fileName.attribute) ) {
					url = dataSource.getFileName().attribute.replaceFirst("original", "thumbnail");
				}
			}
		}
		return url;
	}

	@Override
	public ReactionItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reaction_list_item, parent, false);
		ReactionItemVH vh = new ReactionItemVH(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ReactionItemVH holder, int position) {
		StoryReactionBean dataItem = dataSource.get(position) ;
		SearchBean data = dataItem.getStoryDetailsReaction();

		// When getImageURL returns null, no image is fetched and the placeholder stays.
		Picasso.with(holder.ivThumbnail.getContext()).load(getImageURL(position)).placeholder(R.drawable.placeholder_quiz).into(holder.ivThumbnail);

		holder.tvLifestyle.setText(dataItem.getStoryDetailsReaction().getPrimaryLifestyle().getLifestyle(holder.tvLifestyle.getContext()));
		// Shows the first title entry, so each story must carry at least one title.
		holder.tvTitle.setText(((Attribute) data.getTitles().get(0)).attribute);
		holder.tvDate.setText(Utility.formatDate(data.getDate()));

		// Tags the row with its story id, so code that holds only the view can find the story.
		holder.itemView.setTag(data.getStoryId());

		// GONE rather than INVISIBLE, so rows that are not trending keep no empty space for the
		// badge.
		holder.tvTrendingBadge.setVisibility(dataItem.isIsTrending() ? View.VISIBLE : View.GONE);

		super.onBindViewHolder(holder,position);

	}

	/**
	 * Looks up the card's views once per inflated layout, so binding does no findViewById calls.
	 */
	class ReactionItemVH extends RecyclerView.ViewHolder {
		TextView tvLifestyle;
		TextView tvTitle;
		TextView tvDate;
		View tvTrendingBadge;

		private final ImageView ivThumbnail;
		public ReactionItemVH(View itemView) {
			super(itemView);
			ivThumbnail = ((ImageView)itemView.findViewById(R.id.ivThumbnail));
			tvLifestyle = ((TextView)itemView.findViewById(R.id.tvLifestyle));
			tvTrendingBadge = (itemView.findViewById(R.id.tvTrendingBadge));
			tvTitle = ((TextView)itemView.findViewById(R.id.tvTitle));
			tvDate = ((TextView)itemView.findViewById(R.id.tvDate));
		}
	}

}

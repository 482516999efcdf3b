/*
 * Lists featured stories as cards and builds the paged request that loads them from the featured
 * story service. getCall turns a lifestyle into the category filter for that request. Each bound
 * card shows a cover from getImageURL, the primary lifestyle, the first title and a formatted
 * date. The item id becomes the row's view tag, and the inherited bind runs last.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.FeaturedStoryBean;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.services.FeaturedStoryService;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class SalaamPicksListAdapter extends AbstractWidgetAdapter<FeaturedStoryBean,SalaamPicksListAdapter.SalaamPicksVH> {

	/**
	 * Always passes true for the list-page flag.
	 */
	public SalaamPicksListAdapter (List<FeaturedStoryBean> dataSource, Section section, OnItemClickListener onItemClickListener) {
		super(dataSource,section,onItemClickListener,true);
	}

	@Override
	public SalaamPicksVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;

		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_salaam_picks, parent, false);
		SalaamPicksVH vh = new SalaamPicksVH(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(SalaamPicksVH holder, int position) {
		FeaturedStoryBean dataItem = dataSource.get(position) ;

		holder.itemView.setTag(dataItem.id);

		Picasso.with(holder.ivCover.getContext()).load(getImageURL(position)).placeholder(R.drawable.placeholder_quiz).into(holder.ivCover);

		holder.tvLifestyle.setText(dataItem.getPrimaryLifestyle(holder.ivCover.getContext()));
		// Uses the first title entry, so the titles list must not be empty.
		holder.tvTitle.setText(dataItem.titles.get(0).attribute);
		holder.tvDate.setText(Utility.formatDate(dataItem.getDate()));

		holder.itemView.setTag(dataItem.id);
		super.onBindViewHolder(holder,position);
	}

	/**
	 * The lifestyle comes from the argument when given. Otherwise it comes from the stored
	 * "lifestyle" preference, which falls back to the culture-and-entertainment id. UNSET widens
	 * the query to every name from getLifestyleNamesForQuery; any other lifestyle sends only its
	 * own id. For example, a null argument with no stored preference queries just that default
	 * category. The callback and reset flag are not used.
	 */
	@Override
	public Call<List<FeaturedStoryBean>> getCall(Lifestyle currentLifestyle, ExtendedCallback callback,@Nullable Integer limit, @Nullable Integer offset, boolean reset) {
		FeaturedStoryService featuredStoryService = RestClient.getInstance().getFeaturedStoryService();

		String categories;
		Lifestyle lifestyle = Lifestyle.UNSET;
		if(currentLifestyle != null) {
			lifestyle = currentLifestyle;
		} else {
			lifestyle = Lifestyle.fromId(MySalaamApplication.getPreference("lifestyle", Lifestyle.CULTURE_AND_ENTERTAINMENT.getId()));
		}
		if(Lifestyle.UNSET == lifestyle) {
			categories = Lifestyle.getLifestyleNamesForQuery();
		} else {
			categories = lifestyle.getId();
		}

		Call<List<FeaturedStoryBean>> call = featuredStoryService.getData(categories, limit, offset);
		return call;
	}

	/**
	 * Joins the gallery path with the image's file name. Returns null when the story has no image
	 * or no file name, which leaves the placeholder showing.
	 */
	@Override
	protected String getImageURL(int position) {

		Image image = dataSource.get(position).image;
		if(image != null && image.fileName != null) {
			return "https://repository.media-host.example/images/iep/galleries/images/400_303/".concat(image.fileName.attribute);
		}
		return null;
	}

	/**
	 * Holds the card's views, looked up once when the layout is inflated.
	 */
	public class SalaamPicksVH extends RecyclerView.ViewHolder {

		public final ImageView ivCover;
		public final TextView tvLifestyle;
		public final TextView tvTitle;
		public final TextView tvDate;

		public SalaamPicksVH(View itemView) {
			super(itemView);
			ivCover = ((ImageView)itemView.findViewById(R.id.ivCover));
			tvLifestyle = ((TextView)itemView.findViewById(R.id.tvLifestyle));
			tvTitle = ((TextView)itemView.findViewById(R.id.tvTitle));
			tvDate = ((TextView)itemView.findViewById(R.id.tvDate));
		}
	}

}

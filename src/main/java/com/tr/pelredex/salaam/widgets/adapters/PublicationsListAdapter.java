package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ShortStoryBean;
import com.tr.pelredex.salaam.rest.services.UserService;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

/**
 * Lists publications of one user as title and date cards. setUser stores the user id that getCall
 * sends to the user service with limit and offset, so it must be called before the first request
 * or the id passed is null. The base class is always told it is on a list page, and each row is
 * tagged with the story id.
 */
public class PublicationsListAdapter
		extends AbstractWidgetAdapter<ShortStoryBean,
		PublicationsListAdapter.StoryVH>
{
	/**
	 * Null until setUser is called; read by getCall on each request.
	 */
	private String mUserId;

	public PublicationsListAdapter(List<ShortStoryBean> dataSource,
			Section section, OnItemClickListener onItemClickListener)
	{
		// isListPage is always true for this adapter.
		super(dataSource, section, onItemClickListener, true);
	}

	public void setUser(String userId)
	{
		mUserId = userId;
	}

	@Override
	public Call<List<ShortStoryBean>> getCall(Lifestyle lifestyle,
			ExtendedCallback<List<ShortStoryBean>> callback,
			@Nullable Integer limit, @Nullable Integer offset, boolean append)
	{
		UserService service = RestClient.getInstance().getUserService();
		// The stored user id, limit and offset go to getPublications; the Call is returned
		// unexecuted.
		Call<List<ShortStoryBean>> call =
				service.getPublications(mUserId,
						limit, offset);

		return call;
	}

	@Override
	protected String getImageURL(int position)
	{
		return null;
	}

	@Override
	public StoryVH onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.card_publication_list_item,
						parent, false);

		StoryVH vh = new StoryVH(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(StoryVH holder, int position)
	{
		ShortStoryBean bean = dataSource.get(position);

		holder.tvTitle.setText(bean.getTitle());
		// Publication date is shown in the form produced by Utility.prettyDate.
		holder.tvDate.setText(Utility.prettyDate(bean.getPublicationDate()));

		holder.itemView.setTag(bean.getId());

		super.onBindViewHolder(holder, position);
	}

	/**
	 * Static holder with package-private fields, so only classes in this package reach its views.
	 */
	public static class StoryVH
			extends RecyclerView.ViewHolder
	{
		TextView tvLifestyle;
		View tvTrendingBadge;
		TextView tvTitle;
		TextView tvDate;

		public StoryVH(View itemView)
		{
			super(itemView);

			tvLifestyle     = (TextView) itemView.findViewById(R.id
					.tvLifestyle);
			tvTrendingBadge = itemView.findViewById(R.id.tvTrendingBadge);
			tvTitle         = (TextView) itemView.findViewById(R.id.tvTitle);
			tvDate          = (TextView) itemView.findViewById(R.id.tvDate);
		}
	}
}

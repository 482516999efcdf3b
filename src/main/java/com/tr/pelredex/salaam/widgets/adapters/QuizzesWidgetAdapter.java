/*
 * Binds quizzes to compact widget cards that show only the lifestyle label and title, tagged with
 * the quiz id. It inflates card_quiz and, unlike QuizzesListAdapter, shows no score and sets no
 * activated state. getCall requests quizzes for the current user from the quiz service, using 4
 * items when no limit is given.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.QuizzBean;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class QuizzesWidgetAdapter
        extends AbstractWidgetAdapter<QuizzBean,
        QuizzesWidgetAdapter.QuizzesVH>
{
	public QuizzesWidgetAdapter(List<QuizzBean> dataSource,
			Section section, OnItemClickListener onItemClickListener,
			boolean isListpage)
	{
		super(dataSource, section, onItemClickListener, isListpage);
	}

	@Override
	public QuizzesVH onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.card_quiz, parent, false);

		QuizzesVH vh = new QuizzesVH(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(QuizzesVH holder, int position)
	{
		QuizzBean bean = dataSource.get(position);

		// The category id is mapped through Lifestyle.fromId to a label read with the application
		// context.
		holder.tvLifestyle.setText(Lifestyle.fromId(bean.lifestyleCategory)
				.getLifestyle(MySalaamApplication.getContext()));
		holder.tvTitle.setText(bean.title);

		holder.itemView.setTag(bean.id);

		super.onBindViewHolder(holder, position);
	}

	@Override
	public Call<List<QuizzBean>> getCall(
			Lifestyle currentLifestyle, ExtendedCallback callback,
			@Nullable Integer limit, @Nullable Integer offset, boolean append)
	{
		// A null limit becomes 4; offset and the current user's id go to the quiz service
		// unchanged.
		Integer integer = (limit == null) ? 4 : limit;
		Call<List<QuizzBean>> call = RestClient.getInstance()
				.getQuizzService().getData(integer, offset, CustomerManager
						.getUserId());

		return call;
	}

	@Override
	protected String getImageURL(int position)
	{
		return null;
	}

	/**
	 * Holds only the label and title views of card_quiz.
	 */
	public static class QuizzesVH
			extends RecyclerView.ViewHolder
	{
		public final TextView tvLifestyle;
		public final TextView tvTitle;

		public QuizzesVH(View itemView)
		{
			super(itemView);

			tvLifestyle = (TextView)itemView.findViewById(R.id.tvLifestyle);
			tvTitle     = (TextView)itemView.findViewById(R.id.tvTitle);
		}
	}
}

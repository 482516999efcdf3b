/*
 * Binds quizzes to list cards showing the lifestyle label, the title and, for quizzes the user has
 * taken, the average score. onBindViewHolder switches the activated state of the label and title
 * on hasTakenQuiz and shows or hides the score. getCall asks the quiz service for a page of
 * quizzes for the current user, using 4 items when no limit is given.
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

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;

public class QuizzesListAdapter
        extends AbstractWidgetAdapter<QuizzBean,
        QuizzesListAdapter.QuizzesVH>
{
	public QuizzesListAdapter(List<QuizzBean> dataSource,
			Section section, OnItemClickListener onItemClickListener,
			boolean isListpage)
	{
		super(dataSource, section, onItemClickListener, isListpage);
	}

	@Override
	public QuizzesVH onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.card_quiz_list, parent, false);

		QuizzesVH vh = new QuizzesVH(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(QuizzesVH holder, int position)
	{
		QuizzBean bean = dataSource.get(position);

		// The lifestyle category id is mapped through Lifestyle.fromId and turned into a label
		// with the application context.
		holder.tvLifestyle.setText(Lifestyle.fromId(bean.lifestyleCategory)
				.getLifestyle(MySalaamApplication.getContext()));
		holder.tvTitle.setText(bean.title);

		// Each branch sets the activated flags of both views and the score's visibility, so
		// recycled rows never keep the previous quiz's look.
		if (bean.hasTakenQuiz)
		{
			holder.tvLifestyle.setActivated(false);
			holder.tvTitle.setActivated(true);

			// The pattern shows up to three decimals without trailing zeros: 7.5 gives "7.5", 8.0
			// gives "8" and 2.12345 gives "2.123".
			DecimalFormat df = new DecimalFormat("0.###");
            // The formatted average is inserted into the quiz_score string resource.
            holder.tvScore.setText(String.format(MySalaamApplication
                    .getContext()
                    .getString(R.string.quiz_score), df.format(bean
                    .userAverageScore)));
			holder.tvScore.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tvLifestyle.setActivated(true);
			holder.tvTitle.setActivated(false);
			holder.tvScore.setVisibility(View.GONE);
		}

		holder.itemView.setTag(bean.id);

		super.onBindViewHolder(holder, position);
	}

	@Override
	public Call<List<QuizzBean>> getCall(
			Lifestyle currentLifestyle, ExtendedCallback callback,
			@Nullable Integer limit, @Nullable Integer offset, boolean append)
	{
		// A null limit becomes 4, while offset is passed on even when null; the current user's id
		// from CustomerManager is sent with the request.
		Integer integer = (limit == null) ? 4 : limit;
		String userId = CustomerManager.getUserId();
		Call<List<QuizzBean>> call = RestClient.getInstance()
				.getQuizzService().getData(integer, offset, userId);

		return call;
	}

	@Override
	protected String getImageURL(int position)
	{
		return null;
	}

	/**
	 * Holds the label, score and title views of card_quiz_list.
	 */
	public static class QuizzesVH
			extends RecyclerView.ViewHolder
	{
		public final TextView tvLifestyle;
		public final TextView tvScore;
		public final TextView tvTitle;

		public QuizzesVH(View itemView)
		{
			super(itemView);

			tvLifestyle = (TextView)itemView.findViewById(R.id.tvLifestyle);
			tvScore     = (TextView)itemView.findViewById(R.id.tvScore);
			tvTitle     = (TextView)itemView.findViewById(R.id.tvTitle);
		}
	}
}

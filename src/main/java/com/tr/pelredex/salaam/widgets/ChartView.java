package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailStrip;

/**
 * A view that contains a vertical bar chart
 */
public class ChartView extends LinearLayout
		implements View.OnClickListener {

	/**Tag for debug*/
	private static final String TAG = ChartView.class.getSimpleName();

	/**Declare elements*/
	private TextView valView0, valView1, valView2, valView3, valView4, valView5, valView6;
	private View heightView0, heightView1, heightView2, heightView3, heightView4, heightView5, heightView6;
	private View voteBtn0, voteBtn1, voteBtn2, voteBtn3, voteBtn4, voteBtn5, voteBtn6;
	
	/**Maximum height a chart column can take*/
	private int maxColumnHeight;
	/**Array of votes for every column*/
	int[] votes = {0, 0, 0, 0, 0, 0, 0};
	/**Identifies which vote buttons are clicked*/
	boolean[] voteBtnClicked = {false, false, false, false, false, false, false};

	/**Bind for user react vote interaction*/
	private OnPostVote mOnVotePostListener;

	/**Flag identifies if chart with votes is displayed*/
	private boolean mVotesShowed = false;
	/**Flag identifies if votes has been changed*/
	private boolean mVotesChanged = false;
	
	/**
	 * {@inheritDoc}
	 */
	public ChartView(Context context) {
		super(context);
		inflate(context);
		Log.d(TAG, "ChartView(Context context "+this);	
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ChartView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		inflate(context);
		Log.d(TAG, "ChartView(context, attributeSet) "+this);
	}
	
	/**
	 * Override to get dimensions and fix chart level
	 * {@inheritDoc}
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// Height is forced to exactly 4/5 of the width; for example, width 500 gives height 400.
		// After this pass, heightView0's measured height is taken once as the full-scale column
		// height.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(originalWidth*4/5, MeasureSpec.EXACTLY));
		//Check if chart has been measured
		if(maxColumnHeight == 0){
			//Get maximum chart level
			maxColumnHeight = heightView0.getMeasuredHeight();
		}
		// Redraws on measure until bars have been sized once, and again after setVotes. Otherwise
		// it is skipped, because setting layout params requests another layout.
		if (!mVotesShowed || mVotesChanged) {
			invalidateChart();
		}
	}
	
	/**
	 * Set height for column
	 * @param height
	 * 		column height
	 * @param v
	 * 		current view
	 */
	private void setHeight(int height, View v){
		// Replaces the column's layout params entirely, with wrap-content width and a fixed pixel
		// height, so margins or weights from XML are dropped.
		LinearLayout.LayoutParams paramHeight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		v.setLayoutParams(paramHeight);
	}

	/**
	 * Inflate widgets
	 * @param context
	 * 		context of the current app
	 */
	private void inflate(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the layout to this view, so findViewById on this view finds the chart children.
		View curView = inflater.inflate(R.layout.chart_view_layout, this, true);
		//Get references for columns
		heightView0 = findViewById(R.id.column_height_view0);
		heightView1 = findViewById(R.id.column_height_view1);
		heightView2 = findViewById(R.id.column_height_view2);
		heightView3 = findViewById(R.id.column_height_view3);
		heightView4 = findViewById(R.id.column_height_view4);
		heightView5 = findViewById(R.id.column_height_view5);
		heightView6 = findViewById(R.id.column_height_view6);

		//Get references for votes number
		valView0 = (TextView) findViewById(R.id.val0);
		valView1 = (TextView) findViewById(R.id.val1);
		valView2 = (TextView) findViewById(R.id.val2);
		valView3 = (TextView) findViewById(R.id.val3);
		valView4 = (TextView) findViewById(R.id.val4);
		valView5 = (TextView) findViewById(R.id.val5);
		valView6 = (TextView) findViewById(R.id.val6);

		//Get references for vote buttons
		voteBtn0 = curView.findViewById(R.id.vote_btn0);
		voteBtn1 = curView.findViewById(R.id.vote_btn1);
		voteBtn2 = curView.findViewById(R.id.vote_btn2);
		voteBtn3 = curView.findViewById(R.id.vote_btn3);
		voteBtn4 = curView.findViewById(R.id.vote_btn4);
		voteBtn5 = curView.findViewById(R.id.vote_btn5);
		voteBtn6 = curView.findViewById(R.id.vote_btn6);

		//Set onClick listener for all vote buttons
		voteBtn0.setOnClickListener(this);
		voteBtn1.setOnClickListener(this);
		voteBtn2.setOnClickListener(this);
		voteBtn3.setOnClickListener(this);
		voteBtn4.setOnClickListener(this);
		voteBtn5.setOnClickListener(this);
		voteBtn6.setOnClickListener(this);
	}

	/**
	 * Set vote for one of the columns
	 * @param v
	 * 		view that has been clicked
	 */
	@Override
	public void onClick(View v) {
		Log.d(TAG, v.toString());
		// All buttons stay disabled until invalidateChart re-enables them, which blocks repeated
		// taps while a vote is in flight.
		setEnabledVoteButtons(false);
		//Set vote for one of the columns
		switch (v.getId()){
			case R.id.vote_btn0:
				setVote(0);
				break;
			case R.id.vote_btn1:
				setVote(1);
				break;
			case R.id.vote_btn2:
				setVote(2);
				break;
			case R.id.vote_btn3:
				setVote(3);
				break;
			case R.id.vote_btn4:
				setVote(4);
				break;
			case R.id.vote_btn5:
				setVote(5);
				break;
			case R.id.vote_btn6:
				setVote(6);
				break;
		}
	}

	/**
	 * Enable or disable all vote buttons of chart
	 * @param enabled
	 * 		flag identifies if buttons are enabled
	 */
	public void setEnabledVoteButtons(boolean enabled) {
		voteBtn0.setEnabled(enabled);
		voteBtn1.setEnabled(enabled);
		voteBtn2.setEnabled(enabled);
		voteBtn3.setEnabled(enabled);
		voteBtn4.setEnabled(enabled);
		voteBtn5.setEnabled(enabled);
		voteBtn6.setEnabled(enabled);
	}

	/**
	 * send vote depending on current state of vote button
	 * @param index
	 * 		column number that is currently changed
	 */
	private void setVote(int index){
		// The listener gets the column's current clicked state, not the toggled one. With no
		// listener set, the tap only disables the buttons until the next redraw.
		if(voteBtnClicked[index]){
			if(mOnVotePostListener != null){
				mOnVotePostListener.sendVote(true, index);
			}
		}else {
			if(mOnVotePostListener != null){
				mOnVotePostListener.sendVote(false, index);
			}
		}
	}

	/**
	 * Increment number of votes if requested, otherwise remove one vote
	 * @param index
	 * 		column number that is currently changed
	 * @param pastVoteClicked
	 * 		true to add a vote, false to remove one
	 */
	public void setReact(int index, boolean pastVoteClicked){
		// index must be 0–6, matching the column order set in setVotes.
		if(pastVoteClicked){
			votes[index]++;
			voteBtnClicked[index] = true;
		}else {
			votes[index]--;
			voteBtnClicked[index] = false;
		}
		invalidateChart();
	}

	/**
	 * Set proper vote count into list, show invisible views, invalidate chart for updating
	 */
	public void invalidateChart(){
		setEnabledVoteButtons(true);
		//Get maximum number of votes in all columns
		int maxVote = maxVote();
		// Pixels per vote, kept as a fraction. For example, height 300 with max 7 votes gives
		// about 42.9, so the tallest bar fills the column, give or take a pixel.
		float one;
		if(maxVote==0){
			//No vote has been set into chart
			one = 0;
		}else {
			//Get chart unit to measure max vote chart level
			one = (float) maxColumnHeight/maxVote;
		}


		//Set max column level according to the handled data
		if(maxColumnHeight>0) {
			// Runs only after a measure pass has set maxColumnHeight. Before that, only labels and
			// colours update and mVotesShowed stays false, so the next onMeasure redraws.
			setHeight((int) (votes[0]*one), heightView0);
        	setHeight((int) (votes[1]*one), heightView1);
        	setHeight((int) (votes[2]*one), heightView2);
        	setHeight((int) (votes[3]*one), heightView3);
        	setHeight((int) (votes[4]*one), heightView4);
        	setHeight((int) (votes[5]*one), heightView5);
        	setHeight((int) (votes[6]*one), heightView6);
			mVotesShowed = true;
        }

		valView0.setText(String.valueOf(votes[0]));
		valView1.setText(String.valueOf(votes[1]));
		valView2.setText(String.valueOf(votes[2]));
		valView3.setText(String.valueOf(votes[3]));
		valView4.setText(String.valueOf(votes[4]));
		valView5.setText(String.valueOf(votes[5]));
		valView6.setText(String.valueOf(votes[6]));

		voteBtn0.setBackgroundColor(voteBtnClicked[0]?getResources().getColor(R.color.chart_column_button_clicked):getResources().getColor(R.color.chart_column_button));
		voteBtn1.setBackgroundColor(voteBtnClicked[1]?getResources().getColor(R.color.chart_column_button_clicked):getResources().getColor(R.color.chart_column_button));
		voteBtn2.setBackgroundColor(voteBtnClicked[2]?getResources().getColor(R.color.chart_column_button_clicked):getResources().getColor(R.color.chart_column_button));
		voteBtn3.setBackgroundColor(voteBtnClicked[3]?getResources().getColor(R.color.chart_column_button_clicked):getResources().getColor(R.color.chart_column_button));
		voteBtn4.setBackgroundColor(voteBtnClicked[4]?getResources().getColor(R.color.chart_column_button_clicked):getResources().getColor(R.color.chart_column_button));
		voteBtn5.setBackgroundColor(voteBtnClicked[5]?getResources().getColor(R.color.chart_column_button_clicked):getResources().getColor(R.color.chart_column_button));
		voteBtn6.setBackgroundColor(voteBtnClicked[6]?getResources().getColor(R.color.chart_column_button_clicked):getResources().getColor(R.color.chart_column_button));

		showInvisibleViews();
		invalidate();
		// Cleared so later measure passes skip the redraw once bars are shown.
		mVotesChanged = false;
	}

	/**
	 * Method to set all invisible views
	 */
	private void showInvisibleViews() {
		heightView0.setVisibility(VISIBLE);
		heightView1.setVisibility(VISIBLE);
		heightView2.setVisibility(VISIBLE);
		heightView3.setVisibility(VISIBLE);
		heightView4.setVisibility(VISIBLE);
		heightView5.setVisibility(VISIBLE);
		heightView6.setVisibility(VISIBLE);
		this.setVisibility(VISIBLE);
	}

	/**
	 * Find maximum vote in the array
	 * @return
	 * 		maximum vote number in the array
	 */
	private int maxVote(){
		// Starting at 0 means a chart with no positive counts yields 0, which invalidateChart
		// treats as an empty chart.
		int max = 0;
		for (int item: votes) {
			if(item > max) max = item;
		}
		return max;
	}

	public void setVotes(DetailStrip data) {
		// This order fixes which reaction each column 0–6 stands for. The same index is used in
		// votes, voteBtnClicked and sendVote.
		votes[0] = data.getNumberOfPeace();
		votes[1] = data.getNumberOfCongrats();
		votes[2] = data.getNumberOfAmen();
		votes[3] = data.getNumberOfWOW();
		votes[4] = data.getNumberOfLOL();
		votes[5] = data.getNumberOfHmmm();
		votes[6] = data.getNumberOfThankGod();

		// A non-empty reaction value marks that column's button as clicked.
		voteBtnClicked[0] = !TextUtils.isEmpty(data.getPeace());
		voteBtnClicked[1] = !TextUtils.isEmpty(data.getCongrats());
		voteBtnClicked[2] = !TextUtils.isEmpty(data.getAmen());
		voteBtnClicked[3] = !TextUtils.isEmpty(data.getWow());
		voteBtnClicked[4] = !TextUtils.isEmpty(data.getLol());
		voteBtnClicked[5] = !TextUtils.isEmpty(data.getHmmm());
		voteBtnClicked[6] = !TextUtils.isEmpty(data.getThanksGod());
		// Set so that the next onMeasure redraws too, in case maxColumnHeight was still 0 here.
		mVotesChanged = true;
		invalidateChart();
	}

	public void setOnVotePostListener(OnPostVote onPostVoteListener) {
		mOnVotePostListener = onPostVoteListener;
	}
}

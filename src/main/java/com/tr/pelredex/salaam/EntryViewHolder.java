/*
 * Holds the term and description text views of one list row, looked up once when the row is
 * created.
 */
package com.tr.pelredex.salaam;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class EntryViewHolder extends RecyclerView.ViewHolder {
	public TextView tvTerm;
	public TextView tvDescription;

	public EntryViewHolder(View itemView) {
		super(itemView);
		tvTerm = (TextView)itemView.findViewById(R.id.tvTerm);
		tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
	}
}

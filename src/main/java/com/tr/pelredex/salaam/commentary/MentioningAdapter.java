/*
 * Holds the mention suggestions in one field and exposes them to a text field with completion:
 * setData swaps in a copy and notifies, getView shows each entry's name in a stock one-line row,
 * and the filter hands back that same list, so filtering never narrows it. Picking a suggestion
 * turns it into "@" plus its name.
 */
package com.tr.pelredex.salaam.commentary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.model.v2.Mention;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the comment field's @-mentions. The server does the matching, so the list is
 * the result of the latest lookup set through setData, and filtering passes it through unchanged.
 */
public class MentioningAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater mInflater;
    private List<Mention> mMentions = new ArrayList<>();

    public MentioningAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the suggestions; null clears them.
     */
    public void setData(List<Mention> mentions) {
        // Copying keeps later changes to the caller's list out of the rows, and a null becomes an
        // empty list so getCount and getItem never meet a null field.
        mMentions = mentions != null ? new ArrayList<>(mentions) : new ArrayList<Mention>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMentions.size();
    }

    @Override
    public Mention getItem(int position) {
        return mMentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id does not stay with a mention across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every row comes from the same stock layout, so any
        // convertView has a text1 view.
        View view = convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).name);
        return view;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private final Filter mFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The picked suggestion's text becomes this string, e.g. a mention named "team" gives
            // "@team".
            return "@" + ((Mention) resultValue).name;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is ignored; reading the field once gives count and values from the
            // same list even if setData replaces it while filtering runs.
            List<Mention> current = mMentions;
            FilterResults results = new FilterResults();
            results.values = current;
            results.count = current.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With zero suggestions the data set is reported invalid rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
}

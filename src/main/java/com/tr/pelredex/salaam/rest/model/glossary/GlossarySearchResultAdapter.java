/*
 * Feeds an in-memory list of glossary terms to a RecyclerView, one row per term showing its
 * phonetic spelling and term through a format string, with the definition beneath. It fetches
 * nothing itself; the list comes from the constructor or setDataSource.
 */
package com.tr.pelredex.salaam.rest.model.glossary;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.EntryViewHolder;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class GlossarySearchResultAdapter extends AbstractWidgetAdapter<TermEntry,EntryViewHolder> {
    private final Context context;

    public GlossarySearchResultAdapter(Context context, List<TermEntry> dataSource, OnItemClickListener onItemClickListener) {
        super(dataSource, Section.GLOSSARY, onItemClickListener, true);
        this.context = context;
    }

    @Override
    public void setDataSource(List<TermEntry> dataSource) {
        // Only swaps the list reference; getItem and onBindViewHolder read whichever list was set
        // last.
        this.dataSource = dataSource;
    }

    @Override
    public Call<List> getCall(Lifestyle lifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
        // No request is built here, so this returns null; search requests come from the fragment
        // that creates this adapter.
        return null;
    }

    @Override
    protected String getImageURL(int position) {
        return null;
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.alphabet_list_item, parent, false);
        EntryViewHolder viewHolder = new EntryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        TermEntry entry = getItem(position);
        holder.tvTerm.setText(String.format(context.getString(R.string.glossary_term_format),entry.phoneticSpelling,entry.term));
        holder.tvDescription.setText(entry.definition);
    }

    public TermEntry getItem(int position) {
        // Positions past the end give null instead of an exception: with three entries, position 3
        // returns null.
        return position >= dataSource.size() ? null : dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow list order rather than the term.
        return position;
    }
}

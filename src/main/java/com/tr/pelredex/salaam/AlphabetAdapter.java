/*
 * Shows a glossary as a list of alphabet sections, each row holding a letter heading and a nested
 * vertical list of that section's terms. Every bind of a section row builds a fresh inner adapter
 * over the section's terms and attaches it to the row's own RecyclerView. That RecyclerView's
 * layout manager and divider are set once, when the holder is created. Outer data arrives through
 * the constructor list or setDataSource rather than through a request.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.glossary.AlphabetSection;
import com.tr.pelredex.salaam.rest.model.glossary.TermEntry;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class AlphabetAdapter extends AbstractWidgetAdapter<AlphabetSection, AlphabetAdapter.ViewHolder> {
    private final Context context;

    public AlphabetAdapter(Context context, List dataSource, OnItemClickListener onItemClickListener) {
        super(dataSource, Section.GLOSSARY, onItemClickListener, true);
        this.context = context;
    }

    @Override
    public void setDataSource(List<AlphabetSection> dataSource) {
        // Only the list reference is swapped, so callers must notify the adapter themselves for
        // the change to appear.
        this.dataSource = dataSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.alphabet_list_section, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AlphabetSection item = getItem(position);
        holder.tvPartition.setText(item.key);

        // A new anonymous adapter per bind keeps each recycled section row showing the terms of
        // the section it is currently bound to.
        RecyclerView.Adapter<EntryViewHolder> adapter = new RecyclerView.Adapter<EntryViewHolder>() {
            @Override
            public int getItemCount() {
                return item.terms.size();
            }

            public TermEntry getItem(int position) {
                return item.terms.get(position);
            }

            @Override
            public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.alphabet_list_item, parent, false);

                EntryViewHolder viewHolder = new EntryViewHolder(view);
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(EntryViewHolder holder, int position) {
                // The fields are rewritten on the TermEntry objects themselves at every bind, and
                // each carriage return or line feed is removed on its own, so "ab\r\ncd" becomes
                // "abcd".
                TermEntry entry = getItem(position);
                //Strip line breaks from the entry fields
                entry.phoneticSpelling = entry.phoneticSpelling.replaceAll("(\\r|\\n)", "");
                entry.term = entry.term.replaceAll("(\\r|\\n)", "");
                entry.definition = entry.definition.replaceAll("(\\r|\\n)", "");

                // The format string receives the phonetic spelling first and the term second.
                holder.tvTerm.setText(String.format(context.getString(R.string.glossary_term_format), entry.phoneticSpelling, entry.term));
                holder.tvDescription.setText(entry.definition);
            }
        };
        holder.rvTerms.setAdapter(adapter);
    }

    @Override
    public Call<List<AlphabetSection>> getCall(Lifestyle lifestyle, ExtendedCallback<List<AlphabetSection>> callback, @Nullable Integer limit, @Nullable Integer offset, boolean showLoader) {
        // Returns null, since section data reaches this adapter through its list rather than
        // through a call.
        return null;
    }

    @Override
    protected String getImageURL(int position) {
        return null;
    }

    public AlphabetSection getItem(int position) {
        // Positions past the end of the list yield null instead of throwing.
        return position >= dataSource.size() ? null : dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to list order.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPartition;
        RecyclerView rvTerms;

        public ViewHolder(View itemView) {
            super(itemView);

            tvPartition = (TextView) itemView.findViewById(R.id.tvPartition);
            rvTerms = (RecyclerView) itemView.findViewById(R.id.rvTerms);
            // Setting the layout manager and divider here, once per holder, keeps decorations from
            // stacking each time the row is rebound.
            rvTerms.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvTerms.addItemDecoration(new DividerItemDecoration(context));
        }
    }


}

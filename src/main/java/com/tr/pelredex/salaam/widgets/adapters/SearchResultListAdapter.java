/*
 * Shows search results grouped by section. Each row has a section name above a nested vertical
 * list that is fed by that section's own adapter. onCreateViewHolder stores the parent's context,
 * which onBindViewHolder then uses for the name, so a row must be created before any bind.
 * setDataSource swaps the list without a refresh, leaving notification to the caller.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.ItemSection;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class SearchResultListAdapter extends AbstractWidgetAdapter<ItemSection, SearchResultListAdapter.SearchVH> {
    /**
     * Replaced on every create, and null until the first row is created.
     */
    private Context context;
    /**
     * Takes the listener before the section, the reverse of the base constructor, and always
     * passes false for the list-page flag.
     */
    public SearchResultListAdapter(List<ItemSection> dataSource, OnItemClickListener onItemClickListener, Section section) {
        super(dataSource, section, onItemClickListener, false);
    }


    @Override
    public SearchResultListAdapter.SearchVH onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchVH v;
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.search_section, parent, false);
        v = new SearchVH(view);
        return v;
    }

    @Override
    public void onBindViewHolder(SearchResultListAdapter.SearchVH holder, int position) {
        ItemSection section = dataSource.get(position);

        holder.itemView.setEnabled(true);

        holder.tvSectionName.setText(section.getName(context));
        // Each section renders its own results in a nested vertical list
        RecyclerView.Adapter sectionAdapter = section.getAdapter();
        holder.rvSectionContainer.setAdapter(sectionAdapter);
        // Attaches a fresh layout manager on every bind. The nested adapter is then told to
        // redraw, since a reused row may have shown another section.
        holder.rvSectionContainer.setLayoutManager(new LinearLayoutManager(holder.rvSectionContainer.getContext(),LinearLayoutManager.VERTICAL,false));
        sectionAdapter.notifyDataSetChanged();

        // The tag holds the whole section object rather than an id. Unlike the other adapters
        // here, this bind does not call the base class bind.
        holder.itemView.setTag(section);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Results arrive ready-made through the list, so there is no call to build and no image URL.
     */
    @Override
    public Call<List<ItemSection>> getCall(Lifestyle currentLifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean reset) {
        return null;
    }

    @Override
    protected String getImageURL(int position) {
        return null;
    }

    @Override
    public void setDataSource(List<ItemSection> sections) {
        this.dataSource = sections;
    }

    public class SearchVH extends RecyclerView.ViewHolder {
        private final TextView tvSectionName;
        private final RecyclerView rvSectionContainer ;
        public SearchVH(View itemView) {
            super(itemView);
            tvSectionName = (TextView) itemView.findViewById(R.id.tvSectionName);
            rvSectionContainer = (RecyclerView) itemView.findViewById(R.id.rvSectionContainer);
            }
        }
}

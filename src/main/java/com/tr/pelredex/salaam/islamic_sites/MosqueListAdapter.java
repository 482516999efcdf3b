/*
 * Backs the mosque list. It holds results sorted from nearest to farthest relative to a shared
 * Location and binds each one to a row showing name, area and rounded distance. The Location
 * belongs to the owning fragment and is read at sort and bind time, so coordinates set later are
 * used by the next sort or bind. Every change re-sorts the whole dataset and refreshes the full
 * list.
 */
package com.tr.pelredex.salaam.islamic_sites;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.google.Result;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MosqueListAdapter extends RecyclerView.Adapter<MosqueListAdapter.MosqueVH> {
    private List<Result> dataset = new ArrayList<>();
    private final OnMosqueClickListener onClickListener;
    /**
     * Not copied, so changes made to it outside the adapter affect later sorting and distances.
     */
    private final Location location;

    /**
     * Orders results by ascending distance from location using Location.distanceTo, in meters.
     * Places 850 and 320 away sort as 320 then 850.
     */
    private Comparator<Result> comparator = new Comparator<Result>() {
        @Override
        public int compare(Result result1, Result result2) {
            Float distance1 = location.distanceTo(Utility.fromGoogleLocation(result1.getGeometry().getLocation()));
            float distance2 = location.distanceTo(Utility.fromGoogleLocation(result2.getGeometry().getLocation()));
            return distance1.compareTo(distance2);
        }
    };

    public MosqueListAdapter(Location location, OnMosqueClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.location = location;
    }

    @Override
    public MosqueVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosque_list_item, parent, false);
        MosqueVH vh = new MosqueVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MosqueVH holder, int position) {
        Result result = dataset.get(position);
        holder.bind(result, onClickListener);
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Returns the result of addAll, which is false for an empty collection; the list is re-sorted
     * and fully refreshed anyway.
     */
    public boolean appendAll(Collection<Result> collection) {
        boolean added = dataset.addAll(collection);
        Collections.sort(dataset, comparator);
        notifyDataSetChanged();
        return added;
    }

    /**
     * Clearing first means the adapter holds exactly the given results afterwards, sorted by
     * distance.
     */
    public boolean replaceAll(Collection<Result> results) {
        dataset.clear();
        boolean added = dataset.addAll(results);
        Collections.sort(dataset, comparator);
        notifyDataSetChanged();
        return added;
    }

    public void clearDataset() {
        dataset.clear();
        notifyDataSetChanged();
    }

    public class MosqueVH extends RecyclerView.ViewHolder {
        private final TextView tvMosqueName;
        private final TextView tvAreaName;
        private final TextView tvDistance;
        private Context mContext;

        public MosqueVH(View itemView) {
            super(itemView);
            tvMosqueName = (TextView) itemView.findViewById(R.id.tvMosqueName);
            tvAreaName = (TextView) itemView.findViewById(R.id.tvAreaName);
            tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
            mContext = itemView.getContext();
        }

        /**
         * The tag holds the Result so the click listener can get it back from the view.
         */
        public void bind(Result item, OnMosqueClickListener onClickListener) {
            tvMosqueName.setText(item.getName());
            tvAreaName.setText(item.getVicinity());
            Location mosqueLocation = Utility.fromGoogleLocation(item.getGeometry().getLocation());
            float distance = location.distanceTo(mosqueLocation);
            // Distance is rounded to whole meters, so 849.6 shows as 850 followed by the
            // distance_unit string.
            tvDistance.setText(String.valueOf(Math.round(distance)) + mContext.getResources().getString(R.string.distance_unit));
            itemView.setTag(item);
            itemView.setOnClickListener(onClickListener);
        }
    }

}

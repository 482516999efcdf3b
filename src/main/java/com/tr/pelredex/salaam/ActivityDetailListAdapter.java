package com.tr.pelredex.salaam;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.model.v3.StatItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One row per period (month or year) of an activity's statistics, in the map's order: the period,
 * the date it was last practiced and how many times. Periods with a count are highlighted, like
 * the rows of ZakatDetailAdapter, whose row layout this shares.
 */
public class ActivityDetailListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map.Entry<String, StatItem>> dataSource = new ArrayList<>();

    public ActivityDetailListAdapter(Context context, Map<String, StatItem> dataSource) {
        this.context = context;
        this.dataSource.addAll(dataSource.entrySet());
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Map.Entry<String, StatItem> getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.zakat_activity_item, parent, false);
        View vMarker = view.findViewById(R.id.vMarker);
        TextView tvPeriod = (TextView) view.findViewById(R.id.tvYear);
        TextView tvLastPracticed = (TextView) view.findViewById(R.id.tvPracticedThisYear);
        TextView tvCount = (TextView) view.findViewById(R.id.tvIsPracticed);

        Map.Entry<String, StatItem> item = getItem(position);
        int count = item.getValue() != null ? item.getValue().getCount() : 0;
        tvPeriod.setText(item.getKey());
        tvCount.setText(String.valueOf(count));
        // Recycled rows are fully restyled in both branches.
        if (count > 0) {
            vMarker.setBackgroundResource(R.color.yellow);
            tvPeriod.setTextColor(Color.BLACK);
            tvPeriod.setTypeface(null, Typeface.BOLD);
            tvLastPracticed.setText(new SimpleDateFormat("dd/MM/yyyy").format(item.getValue().getLastPracticedDate()));
            tvCount.setTextColor(Color.BLACK);
            tvCount.setTypeface(null, Typeface.BOLD);
            tvCount.setBackgroundResource(R.color.yellow);
        } else {
            int textColorNo = context.getResources().getColor(R.color.textColor666);
            vMarker.setBackgroundResource(R.color.gray);
            tvPeriod.setTextColor(textColorNo);
            tvPeriod.setTypeface(null, Typeface.NORMAL);
            tvLastPracticed.setText(null);
            tvCount.setTextColor(textColorNo);
            tvCount.setTypeface(null, Typeface.NORMAL);
            tvCount.setBackgroundResource(R.color.gray);
        }
        return view;
    }
}

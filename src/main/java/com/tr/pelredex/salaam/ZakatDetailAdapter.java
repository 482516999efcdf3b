/*
 * Fills a RecyclerView with one row per year key and its StatItem, in the map's iteration order. A
 * row counts as practiced when its count is above zero. A practiced row is shown in bold black
 * with a yellow marker, a yes label and the last practiced date formatted from a string resource.
 * Other rows are shown in gray with a no label and an empty date.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.model.v3.StatItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZakatDetailAdapter extends RecyclerView.Adapter<ZakatDetailAdapter.ViewHolder> {

    private final Context context;
    /**
     * This is a list rather than the map itself, so rows can be read by adapter position.
     */
    private final List<Map.Entry<String, StatItem>> dataSource = new LinkedList<>();

    public ZakatDetailAdapter(Context context, Map<String, StatItem> dataSource) {
        this.context = context;
        // The entries are copied once, so keys added to or removed from the map later do not
        // change the rows.
        this.dataSource.addAll(dataSource.entrySet());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zakat_activity_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map.Entry<String, StatItem> item = getItem(position);

        boolean isDone = false;

        // A null value, or a count of zero or less, marks the year as not practiced.
        if (item.getValue() != null &&  item.getValue().getCount() > 0) {
            isDone = true;
        }

        if (isDone) {
            holder.vMarker.setBackgroundResource(R.color.yellow);

            holder.tvYear.setTextColor(Color.BLACK);
            holder.tvYear.setTypeface(null, Typeface.BOLD);
            holder.tvYear.setTextColor(Color.BLACK);

            Date lastPracticedDate = item.getValue().getLastPracticedDate();
            String format = context.getString(R.string.zakat_detail_date_format);
            // The date pattern comes from a string resource, and the date is formatted in the
            // default locale.
            holder.tvPracticedThisYear.setText(new SimpleDateFormat(format).format(lastPracticedDate));

            holder.tvIsPracticed.setText(R.string.yes);
            holder.tvIsPracticed.setTextColor(Color.BLACK);
            holder.tvIsPracticed.setTypeface(null, Typeface.BOLD);
            holder.tvIsPracticed.setBackgroundResource(R.color.yellow);

        } else {
            holder.vMarker.setBackgroundResource(R.color.gray);
            int textColorNo = context.getResources().getColor(R.color.textColor666); // if activity was not done

            holder.tvYear.setTextColor(textColorNo);
            holder.tvYear.setTypeface(null, Typeface.NORMAL);
            holder.tvYear.setTextColor(textColorNo);

            // Rows are recycled, so the date is cleared here. Otherwise a date left from a
            // practiced row could show on a not-practiced year.
            holder.tvPracticedThisYear.setText(null);

            holder.tvIsPracticed.setText(R.string.no);
            holder.tvIsPracticed.setTextColor(textColorNo);
            holder.tvIsPracticed.setTypeface(null, Typeface.NORMAL);
            holder.tvIsPracticed.setBackgroundResource(R.color.gray);
        }

        // The year label is set in both branches from the map key.
        holder.tvYear.setText(item.getKey());
    }

    private Map.Entry<String, StatItem> getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }


    /**
     * Looks up the row's four views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View vMarker;
        public final TextView tvYear;
        public final TextView tvPracticedThisYear;
        private final TextView tvIsPracticed;

        public ViewHolder(View itemView) {
            super(itemView);
            vMarker = itemView.findViewById(R.id.vMarker);
            tvYear = (TextView) itemView.findViewById(R.id.tvYear);
            tvPracticedThisYear = (TextView) itemView.findViewById(R.id.tvPracticedThisYear);
            tvIsPracticed = (TextView) itemView.findViewById(R.id.tvIsPracticed);
        }
    }
}

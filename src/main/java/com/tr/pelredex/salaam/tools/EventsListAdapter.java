/*
 * Renders a month's events as a RecyclerView list grouped by day, followed by one footer row. The
 * first event of each date uses a group row that also shows the day number and day name. Later
 * events with the same date use a plain row, inset by event_date_width on the leading side: left
 * in left-to-right layouts, right in right-to-left ones. getItemViewType works out each row's type
 * by comparing an event's date with the previous one. The adapter supplies no image URL and no
 * request of its own; EventsPageFragment fetches the data.
 */
package com.tr.pelredex.salaam.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.v3.Event;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class EventsListAdapter extends AbstractWidgetAdapter<Event, RecyclerView.ViewHolder> {

    /**
     * Both formats use the default locale. "dd" gives a two-digit day and "EEE" a short day name.
     */
    private SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
    private SimpleDateFormat sdfDayName = new SimpleDateFormat("EEE");
    private final int VIEW_TYPE_GROUP = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_FOOTER = 2;
    private int mItemLeftMargin;
    private int mItemRightMargin;
    private Context mContext;

    public EventsListAdapter(Context context, List<Event> dataSource, Section section, OnItemClickListener onItemClickListener) {
        super(dataSource, section, onItemClickListener, true);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.event_date_width);
        if (BaseActivity.isRTL) {
            mItemLeftMargin = 0;
            mItemRightMargin = margin;
        } else {
            mItemLeftMargin = margin;
            mItemRightMargin = 0;
        }
        mContext = context;
    }

    @Override
    protected String getImageURL(int position) {
        return null;
    }

    @Override
    public Call<List<Event>> getCall(Lifestyle lifestyle, final ExtendedCallback<List<Event>> callBack, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than group or item is treated as the footer.
        if (viewType == VIEW_TYPE_GROUP) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.event_list_group_item, viewGroup, false);
            vh = new EventGroupVH(v);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.event_list_item, viewGroup, false);
            vh = new EventSubGroupVH(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.events_list_footer, viewGroup, false);
            vh = new FooterVH(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Group and item holders both extend EventVH, so this binds the event at the same index.
        // The footer holder gets no data.
        if (viewHolder instanceof EventVH) {
            ((EventVH) viewHolder).bind(dataSource.get(position));
            super.onBindViewHolder(viewHolder, position);
        } else
          if (viewHolder instanceof FooterVH) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_GROUP;
        // Position 0 is always a group row and the last position is always the footer. Example
        // with three events, two on one day and one on a later day: the count is 4, so 0 is group,
        // 1 is item because its date equals that of 0, 2 is group and 3 is footer.
        if ((position > 0) && (position != getItemCount() - 1)) {
            Date d1 = dataSource.get(position - 1).getDate();
            Date d2 = dataSource.get(position).getDate();
            // Date.compareTo returns 0 only for identical millisecond values.
            if (d1.compareTo(d2) == 0) {
                // dates are the same
                type = VIEW_TYPE_ITEM;
            }
        } else
        if (position == getItemCount() - 1) {
            type = VIEW_TYPE_FOOTER;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, but only when there are events, so an empty list has no
        // footer. For example, 5 events give 6 rows.
        return super.getItemCount() == 0? super.getItemCount(): super.getItemCount() + 1;
    }

    public class EventVH extends RecyclerView.ViewHolder {

        private TextView tvTitle, tvTime, tvType, tvLocation;

        public EventVH(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
        }

        public void bind(Event event) {
            tvTitle.setText(event.name);
            tvLocation.setText(event.venue);

            // The start date and start time are joined with a space and parsed by the legacy
            // Date(String) constructor. The time is then shown in 12-hour form with an AM/PM
            // marker in the default locale.
            Date date = new Date(event.startDate + " " + event.startTime);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            tvTime.setText(timeFormat.format(date));

            Resources res = mContext.getResources();
            // The lower-cased category must match a string resource name. A missing name gives
            // identifier 0, and the category itself is shown.
            int typeId = res.getIdentifier(event.category.toLowerCase(Locale.ROOT), "string", mContext.getPackageName());
            String type = typeId != 0 ? (String)res.getText(typeId) : event.category;
            tvType.setText(type);
        }
    }

    public class EventGroupVH extends EventVH {
        private TextView tvDate;

        public EventGroupVH(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        }

        @Override
        public void bind(Event event) {
            super.bind(event);

            Date d = event.getDate();
            // The date label is set only when getDate returns a value.
            if (d != null) {
                String date = String.valueOf(sdfDay.format(d));
                // Puts the day number above the short day name. The spans cover only the day
                // digits, so in "05" plus a newline and the day name, the first two characters are
                // 1.5 times larger and bold.
                SpannableString ss = new SpannableString( TextUtils.concat(date, "\n", sdfDayName.format(d)) );
                ss.setSpan(new RelativeSizeSpan(1.5f), 0, date.length(),0); // set size
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, date.length(), 0); // make it bold
                tvDate.setText(ss);
            }
        }
    }

    public class EventSubGroupVH extends EventVH {
        public EventSubGroupVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Event event) {
            super.bind(event);

            // Every bind writes the leading-side inset onto the row's existing layout params.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.leftMargin = mItemLeftMargin;
            params.rightMargin = mItemRightMargin;
        }
    }

    /**
     * Footer row inflated from events_list_footer, with nothing bound.
     */
    public class FooterVH extends RecyclerView.ViewHolder {

        public FooterVH(View itemView) {
            super(itemView);
        }
    }
}

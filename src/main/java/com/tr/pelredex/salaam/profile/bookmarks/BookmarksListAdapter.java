package com.tr.pelredex.salaam.profile.bookmarks;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v3.Bookmark;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

/**
 * Lists the current user's bookmarks, one row per bookmark with a title and an age. Row taps go to
 * onBookmarkClick, and rows are fetched through getCall using mUserId.
 */
public class BookmarksListAdapter extends AbstractWidgetAdapter<Bookmark, BookmarksListAdapter.ProfileBookmarksListVH> {

    // Static Var ---------------------------------------------------------------------
    private static final String TAG = BookmarksListAdapter.class.getName();
    // ---------------------------------------------------------------------------------

    // Instance Var -------------------------------------------------------------------
    private Context mContext;
    /**
     * This is separate from the listener given to the constructor. Row taps are reported here, and
     * while it is null a tap does nothing.
     */
    private OnItemClickListener onBookmarkClick;
    /**
     * Set this before the adapter loads data. While it is null or empty, getCall returns null
     * instead of a request.
     */
    private String mUserId;
    // ----------------------------------------------------------------------------------

    // Constructor -----------------------------------------------------------------------
    public BookmarksListAdapter(List<Bookmark> dataSource, final Section section,
                                OnItemClickListener onItemClickListener, boolean isListPage) {
        super(dataSource, section, onItemClickListener, isListPage);
    }
    // -----------------------------------------------------------------------------------

    // Setters --------------------------------------------------------------------------
    public void setOnBookmarkClick(OnItemClickListener bookmarkClickListener) {
        this.onBookmarkClick = bookmarkClickListener;
    }

    public void setUserId(String userId) {
        mUserId = userId;

    }
    // --------------------------------------------------------------------------------

    // Instance Methods ------------------------------------------------------------------
    private Context getContext() {
        // This is only set once onCreateViewHolder has run, so the fallback strings in
        // onBindViewHolder depend on a holder having been created first.
        return mContext;
    }
    // -----------------------------------------------------------------------------------


    // Adapter Methods --------------------------------------------------------------------

    @Override
    protected String getImageURL(int position) {
        // Bookmark rows show no image, so the base adapter always gets a null URL.
        return null;
    }

    /**
     * Returns an instance of a ProfileBookmarksListVH (holder)
     *
     * @param parent - parent view
     * @param viewType - view type
     * @return an instance of a ProfileBookmarksListVH (holder)
     */
    @Override
    public ProfileBookmarksListVH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Set up a holder instance
        ProfileBookmarksListVH holder;

        // Create item view
        final View itemView;

        // Grab context from the parent ViewGroup, set mContext var
        mContext = parent.getContext();

        // Grab layout inflater
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Create view object and inflate layout
        itemView = inflater.inflate(R.layout.bookmark_list_item, parent, false);

        // Return new holder -> ProfileBookmarksListVH(itemView)
        holder = new ProfileBookmarksListVH(itemView);
        return holder;

    }

    /**
     * Decorates holder's views with values from the current bean,
     * defines view's behavior
     *
     * @param holder holds items of the views
     * @param position position of the view
     */
    @Override
    public void onBindViewHolder(final ProfileBookmarksListVH holder, final int position) {

        // Guard Clause checks to make sure that the data source isn't null and that
        // it contains at least one object, along with that the incoming position is also valid,
        // also make sure that holder and all of its item views aren't equal to null.
        if (
                (dataSource == null || dataSource.size() <= 0) || position < 0 || holder == null ||
                        holder.tvItemTitle == null || holder.tvTimeAgo == null || holder.itemView == null
                )
        {
            // On an empty list, a negative position or a holder missing either text view, the row
            // is left with whatever it showed before, and the base class bind is skipped too.
            Log.e(TAG, "OnBindViewHolder: DataSource is empty or Holder/HolderViews equals NULL");
            return;
        }

        // Grab bookmark object
        Bookmark bookmark = dataSource.get(position);

        // Initialize item's name, id and dateCreated
        String name, id, dateCreated;

        // Final check to make sure that bookmark exists
        if (bookmark == null) {

            // A null entry is handled the same way: nothing on the row is updated and the base
            // class bind is skipped.
            Log.e(TAG, "OnBindViewHolder: For the current Bookmark data source, one of its main entire - Impression or Entity - equals NULL");
            return;

        } else {

            // Grab the bookmark item's information.
            name = bookmark.getName();
            id = bookmark.getId();
            // howLongAgo is already display text. An empty result is replaced by a string resource
            // below.
            dateCreated = bookmark.howLongAgo();

        }

        // Add some default values in case name, etc are null or empty.
        if (TextUtils.isEmpty(name)) name = getContext().getResources().getString(R.string.item_name_unspecified);
        // The id gets no fallback, so a null id becomes a null tag.
        if (TextUtils.isEmpty(dateCreated)) dateCreated = getContext().getResources().getString(R.string.age_unspecified);

        // Link information to views
        holder.tvItemTitle.setText(name);
        holder.tvTimeAgo.setText(dateCreated);

        // Set holderItemView tag and onClick
        holder.itemView.setTag(id);
        // The position is read when the tap happens, not captured at bind time, so a moved row
        // reports its current place. While a layout is pending this can be
        // RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onBookmarkClick != null) {
                    onBookmarkClick.onItemClick(v, holder.getAdapterPosition());
                }

            }
        });

        // Hand off to super.onBindViewHolder()
        super.onBindViewHolder(holder, position);

    }


    /**
     * The lifestyle, callback and refresh arguments are not used here. limit and offset go to the
     * request as given, and may be null.
     */
    @Override
    public Call<List<Bookmark>> getCall(Lifestyle lifestyle, ExtendedCallback callback,
            @Nullable Integer limit, @Nullable Integer offset, boolean refresh) {

        return (!TextUtils.isEmpty(mUserId))
                ? RestClient.getInstance().getUserService().getBookmarks(mUserId, limit, offset)
                : null;
    }


    /**
     * Static class for a ProfileBookmarksListVH
     */
    public static class ProfileBookmarksListVH extends RecyclerView.ViewHolder {

        // Initialize ProfileBookmarksListVH View Objects
        public View itemLayout;
        public final TextView tvItemTitle;
        public View bookmarkLayout;
        public final TextView tvTimeAgo;


        // Constructor of a ProfileBookmarksListVH
        public ProfileBookmarksListVH(View itemView) {

            super(itemView);

            // The bind guard checks these two lookups, so a layout without these ids gives blank
            // rows and a log entry rather than a crash.
            tvItemTitle = (TextView) itemView.findViewById(R.id.item_title);
            tvTimeAgo = (TextView) itemView.findViewById(R.id.time_ago);

            itemLayout = itemView.findViewById(R.id.item_layout);
            bookmarkLayout = itemView.findViewById(R.id.action_layout);

        }

    }
    // -------------------------------------------------------------------------------------

}

/*
 * Adapts a list of UserActivity records for a RecyclerView and builds the paged request that loads
 * them. getCall asks the user service for mUser's activities with the given limit and offset, so
 * setUser must be called before any load. Each holder's layout depends on whether the viewer owns
 * the profile and the list is in private view. onBindViewHolder gets the title from
 * UserActivitiesUtils and formats the date. It then wires the row and an optional action area to
 * two separate listeners, each receiving the bound position.
 */
package com.tr.pelredex.salaam.profile.activities;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.rest.model.v3.UserActivity;
import com.tr.pelredex.salaam.rest.services.UserService;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class ActivitiesListAdapter extends AbstractWidgetAdapter<UserActivity, ActivitiesListAdapter.ActivityVH> {
    /**
     * Null until setUser is called. getCall, onCreateViewHolder and onBindViewHolder all read it.
     */
    private Profile mUser;
    private OnItemClickListener onActionClick;
    /**
     * Set once by the constructor. Only when it is true can the private layout and wording be
     * used.
     */
    private boolean isPrivateView;

    public ActivitiesListAdapter(List<UserActivity> dataSource, Section section, OnItemClickListener onItemClickListener,
                                 boolean isPrivateView) {
        super(dataSource, section, onItemClickListener, true);
        this.isPrivateView = isPrivateView;
    }

    public void setOnActionClick(OnItemClickListener onActionClick) {
        this.onActionClick = onActionClick;
    }

    public void setUser(Profile user) {
        mUser = user;
    }

    /**
     * lifestyle, callback and refresh are not used here. limit and offset are passed through
     * unchanged and may be null.
     */
    @Override
    public Call<List<UserActivity>> getCall(Lifestyle lifestyle, ExtendedCallback<List<UserActivity>> callback, @Nullable Integer limit, @Nullable Integer offset, boolean refresh) {
        UserService service = RestClient.getInstance().getUserService();
        Call<List<UserActivity>> call = service.getActivities(
                mUser.id,
                limit,
                offset);
        return call;
    }

    @Override
    protected String getImageURL(int pos) {
        // Rows have no image, so every position returns null.
        return null;
    }

    @Override
    public ActivityVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so for a given user and flag every row gets the same layout. A null
        // mUser gives the public layout. For example, the owner in a private list gets
        // activity_list_item, and the same owner with isPrivateView false gets
        // activity_public_list_item.
        boolean isPrivate = mUser != null && mUser.id.equals(CustomerManager.getUserId()) && isPrivateView;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(isPrivate ? R.layout.activity_list_item : R.layout.activity_public_list_item, parent, false);
        ActivityVH vh = new ActivityVH(v, isPrivate);
        return vh;
    }

    @Override
    public void onBindViewHolder(ActivityVH holder, final int position) {
        final UserActivity bean = dataSource.get(position);
        // holder.isPublic carries the layout choice into the title, so the wording matches the
        // layout.
        holder.tvTitle.setText(UserActivitiesUtils
                .getActivityTitle(holder.tvTitle.getContext(), mUser, bean, holder.isPublic));

        holder.tvDate.setText(Utility.prettyDate(bean.getDate()));

        // action_layout may be missing from the inflated layout. findViewById then returned null,
        // and no listener is attached.
        if (holder.actionlayout != null)
            holder.actionlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners are checked for null when clicked, not when bound, so they
                    // can be set after rows are bound.
                    if (onActionClick != null)
                        onActionClick.onItemClick(v, position);
                }
            });
        holder.itemlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Caches the row's views once per holder. isPublic stores the inverse of the private flag the
     * layout was chosen with.
     */
    public static class ActivityVH extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDate;
        public View itemlayout;
        public View actionlayout;
        private boolean isPublic;

        public ActivityVH(View itemView, boolean isPrivate) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);

            itemlayout = itemView.findViewById(R.id.item_layout);
            actionlayout = itemView.findViewById(R.id.action_layout);
            isPublic = !isPrivate;

        }
    }
}

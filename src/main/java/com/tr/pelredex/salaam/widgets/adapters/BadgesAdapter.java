/*
 * Lists every badge with its name and description. The description carries an orange check when
 * the badge is earned and a gray one otherwise. Under it sits a nested ListView of per-level
 * descriptions whose icons show which levels were earned. Earned state comes from testing each
 * BadgeData against the earned-badge list. Arabic swaps the left and right icon slots, for both
 * the check and the level rows.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tr.pelredex.salaam.BadgeData;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.rest.model.v3.Badge;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.BadgeDataVH> {

  private List<BadgeData> allBadges;
  private List<Badge> earnedBadges;

  public BadgesAdapter(List<BadgeData> values, ArrayList<Badge> earnedBadges) {
    allBadges = values;
    this.earnedBadges = earnedBadges;
  }

  @Override
  public BadgeDataVH onCreateViewHolder(ViewGroup parent, int viewType) {
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_badge_description, parent, false);
    return new BadgeDataVH(v);
  }

  @Override
  public void onBindViewHolder(BadgeDataVH holder, int position) {
    final Context context = holder.itemView.getContext();
    final BadgeData item = getItem(position);
    holder.tvBadgeName.setText(item.getBadgeNameId());
    holder.tvBadgeDescription.setText(item.getBadgeDescriptionId());
    Drawable check;
    // The header check comes from one isBadgeCompleted test with a fixed level key.
    if (item.isBadgeCompleted("G", earnedBadges)) {
      check = context.getResources().getDrawable(R.drawable.big_check_orange);
    } else {
      check = context.getResources().getDrawable(R.drawable.big_check_gray);
    }


    // With the device language Arabic, the check sits on the left, otherwise on the right; the
    // level rows below use the opposite sides.
    if (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase())) {
      holder.tvBadgeDescription.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
    } else {
      holder.tvBadgeDescription.setCompoundDrawablesWithIntrinsicBounds(null, null, check, null);
    }
    // A new ArrayAdapter is built on every bind, so the level rows always reflect this badge and
    // the current earned list.
    ArrayAdapter<CharSequence> itemsAdapter = new ArrayAdapter<CharSequence>(context, R.layout.badge_item, item.getBadgeLevelsDescriptions(context)) {
      // Holds only the latest row's result and is recomputed before each use.
      private boolean isBadgeEarned;

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The row position indexes BadgeData.LEVELS, so the level descriptions must match that
        // list in order.
        isBadgeEarned = item.isBadgeCompleted(BadgeData.LEVELS.get(position), earnedBadges);
        if (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase())) {
          ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, item.getBadgeDrawable(context, position, isBadgeEarned), null);
        } else {
          ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(item.getBadgeDrawable(context, position, isBadgeEarned), null, null, null);
        }
        return view;
      }

    };
    holder.lvBadgeLevelsDesription.setAdapter(itemsAdapter);
    holder.lvBadgeLevelsDesription.setDivider(null);
    // Called after the adapter is set so the height is measured from this badge's rows.
    Utility.setListViewHeightBasedOnChildren(holder.lvBadgeLevelsDesription);
  }

  private BadgeData getItem(int position) {
    return allBadges.get(position);
  }

  @Override
  public int getItemCount() {
    return allBadges.size();
  }

  static class BadgeDataVH extends RecyclerView.ViewHolder {
    TextView tvBadgeName;
    TextView tvBadgeDescription;
    ListView lvBadgeLevelsDesription;

    BadgeDataVH(View view) {
      super(view);
      tvBadgeName = (TextView) view.findViewById(R.id.tvBadgeName);
      tvBadgeDescription = (TextView) view.findViewById(R.id.tvBadgeDescription);
      lvBadgeLevelsDesription = (ListView) view.findViewById(R.id.lvBadgeLevelsDesription);
    }
  }

}

/*
 * Flattens a tree of ConfigItem menu nodes into the rows of a navigation drawer ListView, keeping
 * only items with showInMenu and entering a parent's children only while it is expanded. The
 * constructor walks the whole visible tree into fullList, which serves lookups by id or label, and
 * builds filteredList, the rows actually drawn. Tapping a group's expand icon flips that item's
 * expanded state and rebuilds the rows on a background task. When the task finishes, filteredList
 * is replaced, the remembered selection is checked again at its new position and the list is
 * redrawn.
 */
package com.tr.pelredex.salaam.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * its just for doing adapter class for custom drawer
 * drawerListview works similarly to an expandablelistview
 *
 */
public class CustomExpandableListAdapter extends BaseAdapter {
    /**
     * Holds the item, not a row index, so the highlight can follow it after a refilter moves its
     * row.
     */
    ConfigItem selectedMenuItem;
    List<ConfigItem> filteredList;
    /**
     * Filled only by getFullList, which appends, so a second call would duplicate entries.
     */
    List<ConfigItem> fullList = new ArrayList<>();
    ConfigItem menuItem;

    private View.OnClickListener profileOnClickListener;

    public void setFilteredList(List<ConfigItem> filteredList) {
        this.filteredList = filteredList;
    }

    /**
     * By default selectedMenuItem = getItemNotFiltered(Section.STORIES.getSectionId()) - stories
     */
    public CustomExpandableListAdapter(ConfigItem menuItem) {
        this.menuItem = menuItem;
        // Must run before the lookup below, which searches fullList and would otherwise return
        // null.
        getFullList(menuItem.getChildren());
        filteredList = filterItems();
        selectedMenuItem = getItemNotFiltered(Section.STORIES.getSectionId());

    }

    @Override
    public int getCount() {
        // When signed out the ListView never asks for the last row of filteredList, so 8 rows
        // become 7 visible ones.
        return CustomerManager.isUserLoggedIn() ? filteredList.size() : filteredList.size() - 1;
    }

    @Override
    public ConfigItem getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Will override whatever is provided in convertView
     * convertView is the view that is recycled when you scroll and your views display new data.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call.
        ConfigItem item = filteredList.get(position);
        int labelText = Section.getSectionByMenuItem(item).getMenuLabelId();
        Context cntx = parent.getContext();
        if (item.isParent() && item.isExpandable()) {
            convertView = LayoutInflater.from(cntx).inflate(R.layout.drawer_group_item, parent, false);
            TextView label = (TextView) convertView.findViewById(R.id.tvDrawerItem);

            // A collapsed group's chevron points in reading direction, left under RTL and right
            // otherwise. An expanded group shows the expand-more icon instead.
            int chevronRes = (BaseActivity.isRTL) ? R.drawable.ic_chevron_left_24dp_white : R.drawable.ic_chevron_right_24dp_white;
            ImageView ibExpandCollapse = (ImageView) convertView.findViewById(R.id.ibExpandCollapse);

            ibExpandCollapse.setImageResource(item.isExpanded() ? R.drawable.ic_expand_more_24dp_white : chevronRes);
            ibExpandCollapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the parent passed in is the drawer ListView itself. The captured
                    // position stays correct because every refilter calls notifyDataSetChanged,
                    // which rebuilds the rows.
                    ListView drawerListView = (ListView) parent;
                    toggle(drawerListView, position);
                }
            });

            label.setText(labelText);
        } else {
            Resources resources = cntx.getResources();
            // The login entry doubles as the drawer header. Signed in, it shows the profile layout
            // with name and avatar; signed out, it shows a sign-in row styled as a header.
            if (Section.LOGIN.getSectionId().equalsIgnoreCase(item.getId())) {

                if (CustomerManager.isUserLoggedIn()) {
                    User user = CustomerManager.getUser();
                    convertView = LayoutInflater.from(cntx).inflate(R.layout.drawer_header_signed_in, parent, false);
                    TextView label = (TextView) convertView.findViewById(R.id.tvDrawerItem);


                    ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                    // The listener is read when the row is built, so setProfileOnClickListener
                    // must be called before rows are drawn to take effect.
                    ivPhoto.setOnClickListener(profileOnClickListener);

                    if (user != null) {
                        label.setText(user.getDisplayName());
                        CustomerManager.loadAvatar(cntx, user.getImage(), ivPhoto, R.drawable.profile_avatar);
                    }
                } else {
                    convertView = LayoutInflater.from(cntx).inflate(R.layout.drawer_child_item, parent, false);
                    TextView label = (TextView) convertView.findViewById(R.id.tvDrawerItem);
                    label.setText(resources.getString(R.string.sign_in));

                    // API 23 added the setTextAppearance overload without a Context; older
                    // versions need the Context form.
                    if (Build.VERSION.SDK_INT >= 23) {
                        label.setTextAppearance(R.style.widget_header_text);
                    } else {

                        label.setTextAppearance(cntx, R.style.widget_header_text);
                    }
                }
            } else {

                if (Section.LOGOUT.getSectionId().equalsIgnoreCase(item.getId())) {
                    convertView = LayoutInflater.from(cntx).inflate(R.layout.drawer_logout_item, parent, false);
                    // The logout row is always inflated but collapses to GONE while no user is
                    // signed in.
                    convertView.setVisibility(CustomerManager.isUserLoggedIn() ? View.VISIBLE : View.GONE);
                } else {
                    convertView = LayoutInflater.from(cntx).inflate(R.layout.drawer_child_item, parent, false);
                }
                TextView label = (TextView) convertView.findViewById(R.id.tvDrawerItem);
                label.setText(labelText);

            }
        }

        // Indent items by their level; in RTL mode the indent goes on the right side

        int indent = (item.isParent() ?
                item.getLevel() * 40
                : item.getParent().getLevel() * 40);
        // Padding is in pixels. A level-2 group gets 80, and a child uses its parent's level, so a
        // child of a level-1 group gets 40.
        if (BaseActivity.isRTL) {
            convertView.setPadding(0, 0, indent, 0);
        } else {
            convertView.setPadding(indent, 0, 0, 0);
        }


        // The tag carries the ConfigItem so code handling a click on the view can recover the
        // item.
        convertView.setTag(item);
        return convertView;
    }

    private MenuFilter getFilter(ListView listView) {
        return new MenuFilter(listView);
    }

    /**
     * @return tempfiltered
     *
     * filterItems() or filteredList is a list of expanded items
     * and fullList consists of list of all items irrespective of its expanded state
     * these lists are same when all items under root item is expanded.
     */

    public List<ConfigItem> filterItems() {
        List<ConfigItem> tempfiltered = new ArrayList<>();
        // The level argument is only incremented on recursion and never affects which items are
        // added.
        final int level = 0;
        addChildren(tempfiltered, menuItem, level);
        return tempfiltered;
    }

    private void addChildren(List<ConfigItem> tempfiltered, ConfigItem parentItem,
                             int level) {

        // A hidden item hides its whole subtree, and a visible collapsed parent adds itself but
        // none of its children.
        for (ConfigItem childItem : parentItem.getChildren()) {
            if (childItem.showInMenu()) {
                tempfiltered.add(childItem);
                if (childItem.isParent() && childItem.isExpanded()) {
                    addChildren(tempfiltered, childItem, level + 1);
                }
            }
        }
    }

    public void toggle(ListView lv, int position) {
        // The position refers to the current filteredList; the rows below it shift once the
        // refilter completes.
        filteredList.get(position).toggle();
        getFilter(lv).filter();
    }

    public int getFilteredListItemPosition(ConfigItem item) {
        return filteredList.indexOf(item);
    }

    public int getFilteredListItemPosition(String itemString) {
        for (int x = 0; x < filteredList.size(); x++) {
            ConfigItem item = filteredList.get(x);
            // && binds tighter than ||, so the label is compared whenever the id is null or does
            // not match. The first match wins, and -1 means no match.
            if (item.getId() != null && item.getId().equalsIgnoreCase(itemString) || item.getLabel().equalsIgnoreCase(itemString)) {
                return x;
            }
        }
        return -1;
    }

    /**
     * Searches fullList, so items inside collapsed groups are found too; returns null if nothing
     * matches.
     */
    public ConfigItem getItemNotFiltered(String name) {
        for (ConfigItem eachMenuItem : fullList) {
            if (eachMenuItem.getId() != null && eachMenuItem.getId().equalsIgnoreCase(name) || eachMenuItem.getLabel().equalsIgnoreCase(name)) {
                return eachMenuItem;
            }
        }
        return null;
    }

    /**
     * Unlike addChildren, this ignores expanded state and descends into every visible parent.
     */
    public void getFullList(List<ConfigItem> children) {
        for (ConfigItem item : children) {
            if (item.showInMenu()) {
                fullList.add(item);
                if (item.isParent()) {
                    getFullList(item.getChildren());
                }
            }

        }
    }

    public void setProfileOnClickListener(View.OnClickListener profileOnClickListener) {
        this.profileOnClickListener = profileOnClickListener;
    }

    /**
     * Every time a group item is expanded or collapsed, it calls filter() and the list is re-filtered.
     * Once it is filtered we pre-select the selected menuitem so it stays highlighted.
     * filter() runs asynchronously.
     */
    private class MenuFilter {

        private final ListView listView;

        public MenuFilter(ListView lv) {
            listView = lv;
        }

        public void filter() {
            // Each toggle starts its own task, and each result replaces filteredList when that
            // task completes.
            new AsyncFilter().execute();
        }

        class AsyncFilter extends AsyncTask<Void, Void, List<ConfigItem>> {
            @Override
            protected List<ConfigItem> doInBackground(Void... params) {
                // Reads the item tree off the UI thread while the adapter keeps serving the old
                // filteredList.
                return filterItems();
            }

            @Override
            protected void onPostExecute(List<ConfigItem> result) {
                /*
                 * called after an item has been expanded or collapsed
                 */

                setFilteredList(result);
                // The row is looked up again because expanding or collapsing shifts the positions
                // of later rows.
                listView.setItemChecked(getFilteredListItemPosition(selectedMenuItem), true);
                notifyDataSetChanged();
            }
        }
    }
}

/*
 * Builds the menu tree from the raw JSON resource: getData parses it with Gson into nested
 * MenuItemBean objects, then addChildren copies them depth-first under a new item with id "root".
 * Labels come from each id's Section, so the JSON itself holds only ids and flags.
 */
package com.tr.pelredex.salaam.menu.datalayer;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.support.JsonHelper;
import com.tr.pelredex.salaam.widgets.Section;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Data Provider for Menu Options.
 */
public class MenuDataProvider implements IDataProvider {

    public static final String TAG = MenuDataProvider.class.getCanonicalName();

    @Override
    public ConfigItem getData(Context context) {
        ConfigItem menuItem = new ConfigItemImpl(null, "root");

        InputStream is = null;
        MenuItemBean menuItemBean;

        try {
            is = context.getResources().openRawResource(R.raw.menu);

            Reader reader = new InputStreamReader(is);
            Gson gson = JsonHelper.getGson();
            menuItemBean = gson.fromJson(reader, MenuItemBean.class);
        } catch (Exception e) {
            Log.e(TAG, "Error opening InputStream from file \"menu.json\"", e);
            // On any read or parse error the empty root is returned, so callers get a tree with no
            // options rather than an exception; the finally block still closes the stream.
            return menuItem;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing InputStream.", e);
                }
            }
        }

        addChildren(context, menuItem, menuItemBean);

        return menuItem;
    }

    public static void addChildren(Context context, ConfigItem menuItem, MenuItemBean menuItemBean) {
        String label;
        Section section;
        for (MenuItemBean child : menuItemBean.items) {
            section = Section.getById(child.id);
            // Ids with no matching Section get a null label.
            label = section == null ? null : context.getResources().getString(section.getMenuLabelId());
            ConfigItem childItem = menuItem.addChild(label, child.id, child.enabled, child.showInMenu, child.expandable, child.expandOnClick);
            // Recurses only into beans with nested items, keeping the JSON order at each level.
            if (child.items != null && !child.items.isEmpty()) {
                addChildren(context, childItem, child);
            }
        }
    }
}

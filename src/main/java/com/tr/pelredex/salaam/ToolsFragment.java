/*
 * Shows a fixed grid of tool shortcuts from a layout and makes each tagged cell open its section.
 * Each cell's tag is a menu item id, looked up in the application config to find its Section, and
 * ActionHandler handles the click.
 */
package com.tr.pelredex.salaam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;

public class ToolsFragment extends Fragment

{
    private static final String TAG = ToolsFragment.class.getSimpleName();
    /**
     * Key under which TabFragment's pager passes each page its config item.
     */
    public static final String ARG_CONFIG_ITEM = "arg_config_item";

    public ToolsFragment() {
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_page_tools, null);

        GridLayout gvContainerWidget = (GridLayout) rootView.findViewById(R.id.gvWidgetsContainer);

        setUpOnclickListeners(gvContainerWidget);

        return rootView;
    }

    private void setUpOnclickListeners(GridLayout gvContainerWidget) {
        ConfigItem menu = MySalaamApplication.ConfigHolder.getInstance(getContext());
        for (int i = 0; i < gvContainerWidget.getChildCount(); i++) {
            final View view = gvContainerWidget.getChildAt(i);
            final String tag = (String) view.getTag();
            // Cells without a tag get no click listener.
            if (!TextUtils.isEmpty(tag)) {
                final ConfigItem configItem = menu.findById(tag);
                // The item and section are looked up once here, not on each click.
                final Section section = Section.getSectionByMenuItem(configItem);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // The Islamic log tool needs a signed-in user; guests get a sign-in
                            // dialog instead.
                            if (!CustomerManager.isUserLoggedIn() && section == Section.ISLAMIC_LOG) {
                                AlertDialog alertDialog = CustomerManager.initAlertDialog(
                                        Utility.getActivity(v.getContext()),getString(R.string.sign_in_dialog_message_tool) );
                                alertDialog.show();
                            } else
                                ActionHandler.onItemClick(section, v, 0, null,false);
                    }
                });
            }
        }
    }
}

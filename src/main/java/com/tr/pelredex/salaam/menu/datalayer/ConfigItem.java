/*
 * Defines a tree node for menu options: each item knows its parent, children and depth level,
 * carries a label, id and display flags, and can search its subtree, toggle expansion and add
 * children.
 */
package com.tr.pelredex.salaam.menu.datalayer;

import java.util.List;

public interface ConfigItem {

    List<ConfigItem> getChildren();

    boolean isExpanded();

    boolean isExpandable();

    boolean expandOnClick();

    ConfigItem getParent();

    boolean isParent();

    int getLevel();

    void setLevel(int level);

    String getLabel();

    boolean isEnabled();

    boolean showInMenu();

    ConfigItem getRootParent();

    ConfigItem findById(String id);

    String getId();

    void toggle();

    String getNameForTracking();

    ConfigItem addChild(String label, String id, boolean enabled, boolean showInMenu, boolean expandable,
            boolean expandOnClick);
}

/*
 * Implements the menu tree node as a mutable object that can also travel through an Android
 * Parcel. Trees are built top-down: a parentless item is a root at level 0, and addChild creates
 * each child with this item as parent and a level one higher, then appends it to the child list.
 * findById walks that child list downward, while getRootParent climbs the parent links upward.
 * Parceling writes an item and its children, but not its parent link.
 */
package com.tr.pelredex.salaam.menu.datalayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.tr.pelredex.salaam.widgets.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a menu option
 */
public class ConfigItemImpl implements ConfigItem, Parcelable {

    /**
     * Recreates items through the Parcel constructor; readList uses it to rebuild each child from
     * the class loader passed there.
     */
    public static final Creator<ConfigItemImpl> CREATOR = new Creator<ConfigItemImpl>() {
        public ConfigItemImpl createFromParcel(Parcel source) {
            return new ConfigItemImpl(source);
        }

        public ConfigItemImpl[] newArray(int size) {
            return new ConfigItemImpl[size];
        }
    };
    private List<ConfigItem> children = new ArrayList<>();
    private boolean expanded = false;
    private boolean expandable = false;
    private boolean enabled = true;
    private boolean showInMenu = false;
    private ConfigItem parent;
    private int level;
    private String label;
    private String id;
    private boolean expandOnClick;

    /**
     * Uses the label as the id, so two items with the same label share an id; level is the
     * parent's level plus one, e.g. 0 for the root and 1 for its direct children.
     */
    public ConfigItemImpl(ConfigItem parent, String label) {
        this.parent = parent;
        this.label = label;
        this.id = label;
        this.level = this.parent != null ? this.parent.getLevel() + 1 : 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (level, label, id, five flag
     * bytes, then children); changing one side without the other misreads every later field. The
     * parent link is not in the parcel, so a rebuilt item has a null parent.
     */
    protected ConfigItemImpl(Parcel in) {
        this.children = new ArrayList<>();
        this.expanded = false;
        this.expandable = false;
        this.enabled = true;
        this.showInMenu = false;
        this.level = in.readInt();
        this.label = in.readString();
        this.id = in.readString();
        this.expanded = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.showInMenu = in.readByte() != 0;
        this.expandable = in.readByte() != 0;
        this.expandOnClick = in.readByte() != 0;
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        in.readList(this.children, ConfigItemImpl.class.getClassLoader());
    }

    public ConfigItemImpl(ConfigItem parent, String label, String id, boolean enabled,
            boolean showInMenu, boolean expandable, boolean expandOnClick) {
        this.parent = parent;
        this.label = label;
        this.id = id;
        this.level = this.parent != null ? this.parent.getLevel() + 1 : 0;
        this.enabled = enabled;
        this.showInMenu = showInMenu;
        this.expandable = expandable;
        this.expandOnClick = expandOnClick;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeString(this.label);
        dest.writeString(this.id);
        dest.writeByte((byte) (this.expanded ? 1 : 0));
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte((byte) (this.showInMenu ? 1 : 0));
        dest.writeByte((byte) (this.expandable ? 1 : 0));
        dest.writeByte((byte) (this.expandOnClick ? 1 : 0));
        dest.writeList(this.children);
    }

    public int describeContents() {
        return 0;
    }

    public List<ConfigItem> getChildren() {
        return this.children;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isExpandable() {
        return this.expandable;
    }

    public boolean expandOnClick() {
        return this.expandOnClick;
    }

    public ConfigItem getParent() {
        return this.parent;
    }

    /**
     * True when the item has at least one child, not when it has a parent; findById uses it to
     * decide whether to descend.
     */
    public boolean isParent() {
        return !this.children.isEmpty();
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Changes only this item; children keep the levels computed when they were added.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean showInMenu() {
        return this.showInMenu;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the top-level ancestor, the one whose parent has id "root", or null for an item
     * directly under root. For an item at level 3 under P2 and P1, the loop asks P2 for its
     * top-level ancestor, gets P1, then stops because P1's parent is root.
     */
    public ConfigItem getRootParent() {
        ConfigItem parent = getParent();
        if ("root".equalsIgnoreCase(parent.getId())) {
            return null;
        }
        while (!"root".equals(parent.getParent().getId())) {
            parent = parent.getRootParent();
        }
        return parent;
    }

    /**
     * Searches depth-first in child order and returns the first descendant whose id matches
     * ignoring case; the item itself is never compared. A null id or no match returns null.
     */
    public ConfigItem findById(String id) {
        if (id != null) {
            for (ConfigItem child : getChildren()) {
                if (id.equalsIgnoreCase(child.getId())) {
                    return child;
                }
                if (child.isParent()) {
                    child = child.findById(id);
                    if (child != null) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public String getId() {
        return this.id;
    }

    public void toggle() {
        this.expanded = !this.expanded;
    }

    public String getNameForTracking() {
        // Maps the id to a Section; ids with no Section yield null.
        Section s = Section.getById(this.id);
        return s != null ? s.getNameForTracking() : null;
    }

    public ConfigItem addChild(String label, String id, boolean enabled, boolean showInMenu,
            boolean expandable, boolean expandOnClick) {
        ConfigItem newChild = new ConfigItemImpl(this, label, id, enabled, showInMenu, expandable,
                expandOnClick);
        this.children.add(newChild);
        return newChild;
    }
}

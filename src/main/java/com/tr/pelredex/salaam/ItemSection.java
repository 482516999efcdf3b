/*
 * Groups search results by section and carries them between components as a Parcelable. A static
 * map holds one shared ItemSection for each of four sections. getSection sorts a SearchBean into
 * one of those sections, add appends the bean to that section's list, and getAdapter hands the
 * list to an adapter factory. Parcelling writes the section ordinal and an optional item list, and
 * the Parcel constructor reads them back in the same order.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemSection implements Parcelable {
    private static final String TAG = ItemSection.class.getName();

    public static final String NEWS = "news";
    public static final String TOP_LISTS = "top-lists";
    public static final String VIDEO = "VIDEO";
    public static final String GALLERY = "GALLERY";

    /**
     * Built once when the class loads. getSections returns this same map, so items added to its
     * sections remain there for every later caller.
     */
    private static Map<Section, ItemSection> mSections = new HashMap<Section, ItemSection>();
    static {
        mSections.put(Section.ALSO_IN_THE_NEWS, new ItemSection(Section.ALSO_IN_THE_NEWS, 0));
        mSections.put(Section.TOP_LISTS, new ItemSection(Section.TOP_LISTS, 1));
        mSections.put(Section.VIDEOS, new ItemSection(Section.VIDEOS, 2));
        mSections.put(Section.PHOTO_GALLERIES, new ItemSection(Section.PHOTO_GALLERIES, 3));

    }

    private Section section;
    List<SearchBean> mItemList = new ArrayList<>();

    public static Map<Section, ItemSection> getSections() {
        return mSections;
    }

    protected ItemSection(Parcel in) {
        int tmpSection = in.readInt();
        // -1 is the marker writeToParcel uses for a null section. Any other value indexes
        // Section.values(), so the enum order must not change between write and read.
        section = tmpSection == -1 ? null : Section.values()[tmpSection];
        mItemList = new ArrayList<>();
        // A 0 flag means the list was null or empty when written; it comes back as an empty list,
        // not null.
        if (in.readByte() == 1) {
            in.readList(mItemList, SearchBean.class.getClassLoader());
        }
    }

    public ItemSection(Section section, int ord) {
        this.section = section;
    }

    public List<SearchBean> getItemList() {
        return mItemList;
    }

    public boolean add(SearchBean item) {
        return mItemList.add(item);
    }

    public String getName(Context context) {
        return section.getMenuLabel(context).toUpperCase();
    }

    public String getId() {
        return section.getSectionId();
    }

    public RecyclerView.Adapter getAdapter() {
        return WidgetAdapterFactory.getSearchResultSectionAdapter(section, mItemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: the section int first, then the flag
        // byte, then the list only when the flag is 1.
        dest.writeInt(section == null ? -1 : section.ordinal());
        if (mItemList == null || mItemList.isEmpty()) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(mItemList);
        }
    }

    public static final Parcelable.Creator<ItemSection> CREATOR = new Parcelable.Creator<ItemSection>() {
        @Override
        public ItemSection createFromParcel(Parcel source) {
            return new ItemSection(source);
        }

        @Override
        public ItemSection[] newArray(int size) {
            return new ItemSection[size];
        }
    };

    /**
     * hierarchyType is checked first, so a bean whose id is news and whose metaCategory is GALLERY
     * becomes ALSO_IN_THE_NEWS. Matching is exact and case-sensitive, and a bean that matches none
     * of the four constants gives null.
     */
    public static Section getSection(SearchBean bean) {
        if(bean.hierarchyType != null) {
            Log.d(TAG, "getSection, id: " + bean.hierarchyType.id);
            if (bean.hierarchyType.id.equals(NEWS)) {
                return Section.ALSO_IN_THE_NEWS;
            } else if (bean.hierarchyType.id.equals(TOP_LISTS)) {
                return Section.TOP_LISTS;
            }
        }
        if (bean.metaCategory != null && !bean.metaCategory.isEmpty()) {
            if (bean.metaCategory.equals(GALLERY)) {
                return Section.PHOTO_GALLERIES;
            } else if (bean.metaCategory.equals(VIDEO)) {
                return Section.VIDEOS;
            }
        }
        return null;
    }
}

package com.tr.pelredex.salaam.menu.datalayer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the structure in which the Menu Options are loaded from the json
 * file. Gson will use this structure to automatically map the json data.
 */
public class MenuItemBean {

    /**
     * The initializer leaves items empty when a JSON entry has no items key. Missing boolean keys
     * stay false.
     */
    public List<MenuItemBean> items = new ArrayList<>();
    public String id;
    public boolean expandable;
    public boolean expandOnClick;
    public boolean enabled;
    public boolean showInMenu;

}

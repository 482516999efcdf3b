/*
 * Callback reporting which drawer menu item has become selected.
 */
package com.tr.pelredex.salaam;

public interface DrawerSelectionListener {

	void onSelect(Object menuItem);

}

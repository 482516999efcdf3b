package com.drasania.hijri.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Receives the day the user tapped in a CaldroidFragment, at midnight local time, with the tapped
 * cell.
 */
public interface CaldroidListener {
    void onSelectDate(Date date, View view);
}

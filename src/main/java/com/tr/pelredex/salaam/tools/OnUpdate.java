/*
 * Lets the events pager push a new month and comma-joined filters into a page.
 */
package com.tr.pelredex.salaam.tools;

import java.util.Date;

public interface OnUpdate {
    void onUpdateData(Date date, String countries, String types);
}

/*
 * Read contract for a gallery item: its title, date and id.
 */
package com.tr.pelredex.salaam.rest.model.v2.interfaces;

import java.util.Date;

public interface DetailGalleryObjectStrip {
    String getTitle();

    Date getDate();

    String getId();

}

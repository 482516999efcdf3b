/*
 * Joins the detail-strip and gallery-item contracts; one getDate implementation satisfies both.
 */
package com.tr.pelredex.salaam.rest.model.v2.interfaces;

public interface DetailGalleryStrip extends DetailStrip,DetailGalleryObjectStrip{


}

/*
 * Read-only view of a gallery album: its cover image, its title and its creation date attribute.
 */
package com.tr.pelredex.salaam.rest.model;

import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;

public interface GalleryAlbum {
    Image getImage();
    String getTitle();
    Attribute getCreationDate();
}

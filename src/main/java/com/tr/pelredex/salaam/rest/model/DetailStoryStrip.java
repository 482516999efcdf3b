/*
 * Interface for a story detail strip that adds author, category, provider, body, teaser, image and
 * item-type accessors on top of DetailStrip and StoryInfo. getStoryId is redeclared from
 * StoryInfo, so one implementing method satisfies both. The provider fields are read-only here
 * with no setters, while the author, category, content and item-type fields have matching setters.
 */
package com.tr.pelredex.salaam.rest.model;

import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailStrip;

public interface DetailStoryStrip extends DetailStrip, StoryInfo {
    String getAuthorID();

    boolean isAuthorActive();

    String getAuthorName();

    String getAuthorSurName();

    String getAuthorLogo();

    String getCategoryName();

    String getCategoryId();

    String getImageFileName();

    String getBody();

    String getTeaser();

    @Override
    String getStoryId();

    String getProviderName();

    String getProviderLogoUrl();

    String getProviderUrl();

    String getItemType();

    void setAuthorID(String authorId);

    void setAuthorActive(boolean isActive);

    void setAuthorName(String authorName);

    void setAuthorSurName(String authorSurName);

    void setAuthorLogo(String authorLogo);

    void setCategoryName(String categoryName);

    void setCategoryId(String categoryId);

    void setImageFileName(String imageFileName);

    void setBody(String body);

    void setTeaser(String teaser);

    void setItemType(String itemType);
}

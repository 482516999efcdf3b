/*
 * Mutable contract for a detail item: date, content type, user and average ratings, and trending
 * and liked flags, plus the inherited counters and token strings.
 */
package com.tr.pelredex.salaam.rest.model.v2.interfaces;

import java.util.Date;

public interface DetailStrip extends StatisticsStrip, TokensStrip {
    void setDate(Date date);

    boolean hasMediaObject();

    String getContentType();

    void setContentType(String contentType);

    double getUserRating();

    void setUserRating(double userRating);

    double getAverageRating();

    void setAverageRating(double averageRating);

    boolean isTrending();

    void setTrending(boolean trending);

    Date getDate();

    boolean isLikedByUser();

    void setLikedByUser(boolean likedByUser);
}

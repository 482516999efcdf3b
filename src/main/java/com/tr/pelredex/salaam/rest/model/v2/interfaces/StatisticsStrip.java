/*
 * Get and set pairs for an item's integer counters: views, likes, comments, shares and each
 * reaction kind, from peace through wow. Each of the eleven counters has exactly one getter and
 * one setter, so callers read and update counts only through these pairs.
 */
package com.tr.pelredex.salaam.rest.model.v2.interfaces;

public interface StatisticsStrip {
    int getNumberOfViews();

    void setNumberOfViews(int numberOfViews);

    int getNumberOfLikes();

    void setNumberOfLikes(int numberOfLikes);

    int getNumberOfComments();

    void setNumberOfComments(int numberOfComments);

    int getNumberOfShares();

    void setNumberOfShares(int numberOfShares);

    int getNumberOfPeace();

    void setNumberOfPeace(int numberOfPeace);

    int getNumberOfAmen();

    void setNumberOfAmen(int numberOfAmen);

    int getNumberOfCongrats();

    void setNumberOfCongrats(int numberOfCongrats);

    int getNumberOfHmmm();

    void setNumberOfHmmm(int numberOfHmmm);

    int getNumberOfLOL();

    void setNumberOfLOL(int numberOfLOL);

    int getNumberOfThankGod();

    void setNumberOfThankGod(int numberOfThankGod);

    int getNumberOfWOW();

    void setNumberOfWOW(int numberOfWOW);
}

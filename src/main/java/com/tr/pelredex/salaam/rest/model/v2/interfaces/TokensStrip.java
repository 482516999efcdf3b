/*
 * Get and set pairs for string values tied to each reaction kind, plus rate and bookmark. All ten
 * properties are plain strings, each with one getter and one setter.
 */
package com.tr.pelredex.salaam.rest.model.v2.interfaces;

public interface TokensStrip {

    String getLike();

    void setLike(String like);

    String getPeace();

    void setPeace(String peace);

    String getAmen();

    void setAmen(String amen);

    String getCongrats();

    void setCongrats(String congrats);

    String getHmmm();

    void setHmmm(String hmmm);

    String getLol();

    void setLol(String lol);

    String getThanksGod();

    void setThanksGod(String thanksGod);

    String getWow();

    void setWow(String wow);

    String getRate();

    void setRate(String rate);

    String getBookmark();

    void setBookmark(String bookmark);
}

/*
 * A plain getter-and-setter holder for four strings, one per activity kind, which Gson reads from
 * and writes to the keys in @SerializedName. A key missing from the JSON leaves its field null.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IslamicDayActivityTokens {
    @Expose
    @SerializedName("fastingToken")
    private String fastingToken;
    @Expose
    @SerializedName("sadakaToken")
    private String sadakaToken;
    @Expose
    @SerializedName("umrahToken")
    private String umrahToken;
    @Expose
    @SerializedName("zakatToken")
    private String zakatToken;

    /**
     * Gson can build the object through this constructor. Fields stay null until they are filled
     * from JSON or through the setters.
     */
    public IslamicDayActivityTokens() {

    }

    public String getFastingToken() {
        return fastingToken;
    }

    public void setFastingToken(String fastingToken) {
        this.fastingToken = fastingToken;
    }

    public String getSadakaToken() {
        return sadakaToken;
    }

    public void setSadakaToken(String sadakaToken) {
        this.sadakaToken = sadakaToken;
    }

    public String getUmrahToken() {
        return umrahToken;
    }

    public void setUmrahToken(String umrahToken) {
        this.umrahToken = umrahToken;
    }

    public String getZakatToken() {
        return zakatToken;
    }

    public void setZakatToken(String zakatToken) {
        this.zakatToken = zakatToken;
    }

}

package com.tr.pelredex.salaam.rest.model.google;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of Google's Places nearby search: the places found, under "results".
 */
public class GooglePlaceResults {

    @SerializedName("results")
    @Expose
    private List<Result> results = new ArrayList<>();

    public List<Result> getResults() {
        return results;
    }
}

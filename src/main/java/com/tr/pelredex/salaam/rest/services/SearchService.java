/*
 * Sends the search text as the q parameter and parses the results as SearchBean items.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.SearchBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {

    @GET("/api/v2/search/")
    Call<List<SearchBean>> getData(@Query("q") String query);

}

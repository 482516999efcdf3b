/*
 * Looks up glossary terms from one endpoint in two ways, each parsed into a different response
 * shape.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.glossary.AlphabetSection;
import com.tr.pelredex.salaam.rest.model.glossary.TermEntry;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GlossaryService {

    /**
     * Sending keys yields alphabet sections, while sending keyword yields a flat list of term
     * entries from the same path.
     */
    @GET("/api/v3/tools/glossary/")
    Call<List<AlphabetSection>> getTermByKeys(@Query("keys") String keys);

    @GET("/api/v3/tools/glossary/")
    Call<List<TermEntry>> getTermByKeyword(@Query("keyword") String query);

}

/*
 * Declares the Retrofit calls for deals and stores: top-rated, recently viewed, on-sale, featured
 * and filtered deal lists, store lists and details, vendors and single deals. Unlike most of the
 * other services, these paths have no leading slash, so Retrofit resolves them against the base
 * URL's own path instead of the host root. Several methods are overloads of one endpoint that
 * differ only in which query parameters they send.
 */
package com.tr.pelredex.salaam.rest.services;

import android.support.annotation.NonNull;

import com.tr.pelredex.salaam.rest.model.Store;
import com.tr.pelredex.salaam.rest.model.v2.Deal;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.rest.model.v2.core.proto.AttributeExt;
import com.tr.pelredex.salaam.rest.model.v3.StoreDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DealsService {

    /**
     * Both overloads hit the same endpoint; this one adds the currency code, and the other sends
     * sectors alone.
     */
    @GET("api/v2/deals/topRated/")
    Call<List<DealsListData>> getTopRatedData(@Query("sectors") String sectors, @Query("curr") String currencyCode);

    @GET("api/v2/deals/topRated/")
    Call<List<DealsListData>> getTopRatedData(@Query("sectors") String sectors);

    @GET("api/v2/deals/recentlyViewed/")
    Call<List<DealsListData>> getRecentlyViewedData(@Query("userId") String userId, @Query("curr") String currencyCode);

    /**
     * This short overload targets the v3 on-sale path, while the longer overload below targets the
     * v2 path with sorting and sub-sector filters. Choosing an overload therefore also chooses the
     * API version.
     */
    @GET("api/v3/deals/onSale/")
    Call<List<DealsListData>> getOnSaleData(@Query("limit") Integer limit, @Query("offset") Integer offset, @NonNull @Query("sectors") String sectors, @Query("curr") String currencyCode);

    @GET("api/v2/deals/onSale/")
    Call<List<DealsListData>> getOnSaleData(@Query("sortBy") String sortBy,
                                            @Query("sortDirection") String direction,
                                            @NonNull @Query("sectors") String sectors,
                                            @Query("subSectorsLevelOne") String subSectors,
                                            @Query("limit") Integer limit,
                                            @Query("offset") Integer offset,
                                            @Query("curr") String currencyCode);

    /**
     * Same endpoint as the four-argument getFeaturedData; this overload adds sorting and
     * sub-sector filtering.
     */
    @GET("api/v2/deals/featured/")
    Call<List<DealsListData>> getFeaturedData(@Query("sortBy") String sortBy,
                                              @Query("sortDirection") String direction,
                                              @Query("sectors") String sectors,
                                              @Query("subSectorsLevelOne") String subSectors,
                                              @Query("limit") Integer limit,
                                              @Query("offset") Integer offset,
                                              @Query("curr") String currencyCode);

    @GET("api/v2/deals/featured/")
    Call<List<DealsListData>> getFeaturedData(@Query("limit") Integer limit, @Query("offset") Integer offset, @Query("sectors") String sectors, @Query("curr") String currencyCode);

    /**
     * The filters are strings, so the caller joins multiple values into one string itself. onSale
     * is a boxed Boolean and is left out when null. The featured flag is a primitive boolean, so
     * it is always sent: passing false yields featured=false rather than no filter.
     */
    @GET("api/v3/deals/")
    Call<List<DealsListData>> getDeals(@Query("keyword") String keyword,
                                               @Query("vendors") String vendors,
                                               @Query("subSectorsLevelOne") String subSectors,
                                               @Query("priceRanges") String priceRanges,
                                               @Query("priceFrom") String priceFrom,
                                               @Query("priceTo") String priceTo,
                                               @Query("onSale") Boolean onSale,
                                               @Query("limit") Integer limit,
                                               @Query("offset") Integer offset,
                                               @NonNull @Query("sectors") String sectors,
                                               @Query("featured") boolean take,
                                               @Query("curr") String currencyCode,
                                               @Query("seasons") String seasons,
                                               @Query("sortBy") String sortBy,
                                               @Query("sortDirection") String sortDirection);

    /**
     * Returns stores rather than deals. It shares the price and keyword filters with getDeals and
     * adds filters for deal types, payment methods, countries, presence and whether deals are
     * available.
     */
    @GET("api/v2/deals/stores/")
    Call<List<Store>> getStores(@Query("keyword") String keyword,
                                @Query("dealTypes") String dealTypes,
                                @Query("paymentMethods") String paymentMethods,
                                @Query("priceRanges") String priceRanges,
                                @Query("priceFrom") String priceFrom,
                                @Query("priceTo") String priceTo,
                                @Query("countries") String countries,
                                @Query("limit") Integer limit,
                                @Query("offset") Integer offset,
                                @NonNull @Query("sectors") String sectors,
                                @Query("presence") String presence,
                                @Query("dealsAvailable") Boolean dealsAvailable);

    /**
     * The store id fills the path segment; this is the only store-detail call, and it is on the v3
     * path.
     */
    @GET("api/v3/deals/stores/{id}/")
    Call<StoreDetails> getStoreDetails(@Path("id") String id, @Query("userId") String userId, @Query("curr") String currencyCode);

    /**
     * Takes no parameters and returns every vendor as an AttributeExt list; note that this path
     * has no trailing slash.
     */
    @GET("api/v2/deals/vendors")
    Call<List<AttributeExt>> getVendors();

    /**
     * Both getDeal overloads hit the same endpoint; the three-argument form also sends userId.
     */
    @GET("api/v2/deals/{id}/")
    Call<Deal> getDeal(@Path("id") String id, @Query("curr") String currencyCode);

    @GET("api/v2/deals/{id}/")
    Call<Deal> getDeal(@Path("id") String id, @Query("userId") String userId, @Query("curr") String currencyCode);

}

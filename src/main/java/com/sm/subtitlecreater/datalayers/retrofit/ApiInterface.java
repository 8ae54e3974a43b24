/*
 * Declares Retrofit calls that post a consent choice, fetch consent policy data and fetch ads for
 * an app key.
 */
package com.sm.subtitlecreater.datalayers.retrofit;

import com.sm.subtitlecreater.datalayers.model.AdDataResponse;
import com.sm.subtitlecreater.datalayers.model.Consent;
import com.sm.subtitlecreater.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    /**
     * This path has no leading slash, so Retrofit resolves it under the base URL's path, while the
     * GET paths below start at the host root.
     */
    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> params);

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> map);

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);

}

package com.sm.subtitlecreater.datalayers.retrofit;

import com.sm.subtitlecreater.datalayers.model.AdDataResponse;
import com.sm.subtitlecreater.datalayers.model.Consent;
import com.sm.subtitlecreater.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.b_2;
import retrofit2.p.a_2;
import retrofit2.p.e_2;
import retrofit2.p.l;
import retrofit2.p.q;
import retrofit2.p.r;

/**
 * Consent and server-ad endpoints. The map arguments are sent as given, so their keys must match
 * what the server expects.
 */
public interface ApiInterface {

    @l("consent/policy-button")
    b_2<ConsentResponse> postSelection(@a_2 HashMap<String, Object> params);

    @e_2("/consent/privacy-policy")
    b_2<Consent> getConsent(@r HashMap<String, Object> map);

    /**
     * The app key is passed under the name appKey.
     */
    @e_2("/app/getAds")
    b_2<AdDataResponse> getServerAdsUsingAppKey(@q("appKey") String appKey);

}

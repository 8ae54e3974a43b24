/*
 * Builds the ApiInterface on the first call and returns the same one afterwards; synchronized, so
 * concurrent first calls cannot create two. The context is used only on that first call.
 * Handler::post makes every Retrofit callback run on the main looper.
 */
package com.sm.subtitlecreater.datalayers.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sm.subtitlecreater.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client. Its base URL is the base_url setting; callbacks run on the main
 * thread.
 */
public class ApiClient {

    private static ApiInterface apiInterface;

    public static synchronized ApiInterface getApiInterface(Context context) {
        if (apiInterface == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
            apiInterface = retrofit.create(ApiInterface.class);
        }
        return apiInterface;
    }
}

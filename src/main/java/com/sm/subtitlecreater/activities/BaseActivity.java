package com.sm.subtitlecreater.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.library.callbacks.CompletionCallback;
import app.common.util.AppLogoLoader;
import app.common.util.Logger;

import billing.BillingStandIn;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.model.AdDataResponse;
import com.sm.subtitlecreater.datalayers.retrofit.ApiClient;
import com.sm.subtitlecreater.datalayers.serverad.OnAdLoaded;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: sets the content from getLayoutId, binds ButterKnife, tracks the
 * live screens in activityStack and reports the purchase state to createPresenter's callback.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Class names of the activities alive, newest last.
     */
    public static List<String> activityStack = new ArrayList<>();

    protected abstract Integer getLayoutId();

    /**
     * Told through onComplete once the purchase state is known, and again after a purchase.
     */
    protected CompletionCallback createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        activityStack.add(getClass().getName());
        // Posted, so the subclass has finished its own onCreate when the callback runs.
        new Handler(Looper.getMainLooper()).post(() -> applyPurchaseState(BillingStandIn.queryPurchaseState()));
    }

    @Override
    protected void onDestroy() {
        int index = activityStack.lastIndexOf(getClass().getName());
        if (index >= 0) {
            activityStack.remove(index);
        }
        super.onDestroy();
    }

    /**
     * Paid sets REMOVE_ADS_KEY, pending sets IS_PURCHASE_PENDING; unpaid clears IS_PURCHASE_PENDING.
     */
    private void applyPurchaseState(BillingStandIn.PurchaseState state) {
        AppPref appPref = AppPref.getInstance(this);
        if (state == BillingStandIn.PurchaseState.PAID) {
            appPref.setValue(AppPref.REMOVE_ADS_KEY, true);
            appPref.setValue(AppPref.IS_PURCHASE_PENDING, false);
        } else {
            appPref.setValue(AppPref.IS_PURCHASE_PENDING, state == BillingStandIn.PurchaseState.PENDING);
        }
        CompletionCallback callback = createPresenter();
        if (callback != null && !isDestroyed()) {
            callback.onComplete();
        }
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    public void showMessage(String message, boolean isShort) {
        Toast.makeText(this, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Buys the ad-free product. Unpaid leaves everything as it was and says so.
     */
    public void purchaseAdFree() {
        BillingStandIn.PurchaseState state = BillingStandIn.purchase();
        if (state == BillingStandIn.PurchaseState.UNPAID) {
            showMessage(getString(R.string.purchase_not_completed), true);
        } else {
            applyPurchaseState(state);
        }
    }

    /**
     * Asks the server for this app's ads. The answer is kept as JSON for DemoActivity, and its
     * changeStatus sets isStatusChanged. The listener hears false when no answer came.
     */
    public void requestServerAd(OnAdLoaded onAdLoaded) {
        ApiClient.getApiInterface(this).getServerAdsUsingAppKey(getString(R.string.app_key)).enqueue(new Callback<AdDataResponse>() {
            @Override
            public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                AdDataResponse adDataResponse = response.body();
                if (adDataResponse == null) {
                    onAdLoaded.adLoad(false);
                    return;
                }
                AppLogoLoader.saveAdDataJson(BaseActivity.this, new Gson().toJson(adDataResponse));
                AppPref.getInstance(BaseActivity.this).setValue(AppPref.IS_STATUS_CHANGED,
                        adDataResponse.getChangeStatus() != null && adDataResponse.getChangeStatus().getIsSuspended());
                onAdLoaded.adLoad(true);
            }

            @Override
            public void onFailure(Call<AdDataResponse> call, Throwable t) {
                Logger.error("requestServerAd", t.getMessage());
                onAdLoaded.adLoad(false);
            }
        });
    }
}

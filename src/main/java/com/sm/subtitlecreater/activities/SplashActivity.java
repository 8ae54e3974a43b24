/*
 * Runs at launch and stores the Play Store install flag. It then goes straight to MainActivity
 * when a consent is already stored, or fetches the consent texts from the server and shows them in
 * a dialog. A choice in the dialog writes the consent preferences, reports the selection to the
 * server and opens MainActivity. The ad-free button instead starts a purchase and relies on
 * BaseActivity calling onComplete afterwards, because createPresenter returns this activity.
 * openMain finishes the splash each time, so it is not left on the back stack.
 */
package com.sm.subtitlecreater.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import app.common.library.callbacks.CompletionCallback;
import app.common.util.AndroidUtils;
import app.common.util.AppConfig;
import app.common.util.Logger;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.model.Account;
import com.sm.subtitlecreater.datalayers.model.Consent;
import com.sm.subtitlecreater.datalayers.model.ConsentResponse;
import com.sm.subtitlecreater.datalayers.retrofit.ApiClient;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Records whether the app came from the Play Store, asks for the ads consent until one
 * is stored, then opens MainActivity. Without an answer from the server it goes on with consent
 * unset, so the next start asks again.
 */
public class SplashActivity extends BaseActivity implements CompletionCallback {

    /**
     * Held so saveConsent can dismiss it and onComplete can tell whether the consent step is still
     * open.
     */
    private Dialog consentDialog;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected CompletionCallback createPresenter() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written on every launch, not only the first.
        AppPref.getInstance(this).setValue(AppPref.IS_FROM_PLAY_STORE, AndroidUtils.isInstalledFromPlayStore(this));
        if (AppPref.getInstance(this).getValue(AppPref.ADS_CONSENT_SET_KEY, false)) {
            openMain();
        } else {
            requestConsent();
        }
    }

    private HashMap<String, Object> appParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appKey", getString(R.string.app_key));
        return params;
    }

    private void requestConsent() {
        ApiClient.getApiInterface(this).getConsent(appParams()).enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                Consent consent = response.body();
                // The answer can arrive after the screen has closed; it is then ignored, so no
                // second MainActivity or dialog appears.
                if (isFinishing()) {
                    return;
                }
                // A missing body, missing data or an error flag all skip the dialog without
                // storing any consent.
                if (consent == null || consent.getData() == null || Boolean.TRUE.equals(consent.getIsError())) {
                    openMain();
                    return;
                }
                // Kept in the static AppConfig field so the server's consent data stays readable
                // after this screen is gone.
                AppConfig.consent = consent;
                showConsentDialog(consent.getData());
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                Logger.error("getConsent", t.getMessage());
                if (!isFinishing()) {
                    openMain();
                }
            }
        });
    }

    /**
     * button1 allows relevant ads, button2 asks for less relevant (non-personalized) ones, button3
     * buys the ad-free product (onComplete goes on once it is paid). Learn more opens the policy.
     */
    private void showConsentDialog(Account data) {
        consentDialog = new Dialog(this);
        consentDialog.setContentView(R.layout.dialog_consent);
        if (consentDialog.getWindow() != null) {
            consentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Not cancelable, so back or an outside tap cannot close it; only saveConsent dismisses
        // it.
        consentDialog.setCancelable(false);
        ((TextView) consentDialog.findViewById(R.id.tvConsentTitle)).setText(data.getTitle());
        ((TextView) consentDialog.findViewById(R.id.tvConsentDescription)).setText(data.getDescription());
        ((TextView) consentDialog.findViewById(R.id.tvConsentCare)).setText(data.getCareData());
        ((TextView) consentDialog.findViewById(R.id.tvConsentAsk)).setText(data.getAskContinueData());
        TextView tvButton1 = consentDialog.findViewById(R.id.tvConsentButton1);
        TextView tvButton2 = consentDialog.findViewById(R.id.tvConsentButton2);
        TextView tvButton3 = consentDialog.findViewById(R.id.tvConsentButton3);
        TextView tvLearnMore = consentDialog.findViewById(R.id.tvConsentLearnMore);
        tvButton1.setText(data.getButton1());
        tvButton2.setText(data.getButton2());
        tvButton3.setText(data.getButton3());
        tvLearnMore.setText(data.getLearnMore());
        tvButton1.setOnClickListener(v -> saveConsent("button1", false));
        tvButton2.setOnClickListener(v -> saveConsent("button2", true));
        // purchaseAdFree leaves the dialog open. If the purchase completes, BaseActivity calls
        // onComplete, which records button3 and moves on; an unpaid result only shows a message.
        tvButton3.setOnClickListener(v -> purchaseAdFree());
        tvLearnMore.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            // Learn more uses the policy URL sent by the server rather than the app's own
            // privacy_policy_url string.
            intent.putExtra("url", data.getUrlPp());
            launchActivity(intent);
        });
        consentDialog.show();
    }

    /**
     * Stores the choice, posts it to the server and goes on to the home screen.
     */
    private void saveConsent(String selection, boolean nonPersonalized) {
        // Both preferences are written before the network post, so the choice holds even if the
        // post fails; the post's result is only logged.
        AppPref.getInstance(this).setValue(AppPref.ADS_CONSENT_SET_KEY, true);
        AppPref.getInstance(this).setValue(AppPref.SHOW_NON_PERSONALIZE_ADS_KEY, nonPersonalized);
        HashMap<String, Object> params = appParams();
        params.put("selection", selection);
        ApiClient.getApiInterface(this).postSelection(params).enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
                Logger.info("postSelection", selection + ": " + response.code());
            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {
                Logger.error("postSelection", t.getMessage());
            }
        });
        consentDialog.dismiss();
        // Opened right away, without waiting for the post's answer.
        openMain();
    }

    private void openMain() {
        launchActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * After a purchase: once ads are removed, the ad-free choice ends the consent step.
     */
    @Override
    public void onComplete() {
        // Requiring a showing dialog keeps the call BaseActivity posts from onCreate from running
        // saveConsent when no dialog is open. The REMOVE_ADS_KEY check ignores a pending purchase.
        if (consentDialog != null && consentDialog.isShowing()
                && AppPref.getInstance(this).getValue(AppPref.REMOVE_ADS_KEY, false)) {
            saveConsent("button3", false);
        }
    }
}

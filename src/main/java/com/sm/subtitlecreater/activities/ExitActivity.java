package com.sm.subtitlecreater.activities;

import android.os.Bundle;

import app.common.util.AdHelper;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

/**
 * Opened by the home screen's back. Yes leaves the app (every screen of the task closes), no and
 * back return home. The exit ad is asked for only with the ads consent set.
 */
public class ExitActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tvNo).setOnClickListener(v -> finish());
        findViewById(R.id.tvYes).setOnClickListener(v -> {
            if (AppPref.getInstance(this).getValue(AppPref.ADS_CONSENT_SET_KEY, false)) {
                AdHelper.showExitAd(this);
            }
            finishAffinity();
        });
    }
}

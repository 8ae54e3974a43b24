/*
 * Routes the back arrow and the four rows through the single onClick, which picks the action by
 * the tapped view's id.
 */
package com.sm.subtitlecreater.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.util.AndroidUtils;
import app.common.util.DialogHelper;

import com.sm.subtitlecreater.R;

/**
 * Settings list opened from the home toolbar: privacy policy, share app, rate and update check,
 * each a row that opens its part.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the one listener for all five views, so a new row needs both a
        // registration here and a case in onClick.
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.tvShareApp).setOnClickListener(this);
        findViewById(R.id.tvRateApp).setOnClickListener(this);
        findViewById(R.id.tvCheckUpdate).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // Goes through onBackPressed so the back arrow behaves like the system back key.
                onBackPressed();
                break;
            case R.id.tvPrivacyPolicy:
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                // PrivacyPolicyActivity is handed the page to show through the "url" extra, here
                // the privacy_policy_url string.
                intent.putExtra("url", getString(R.string.privacy_policy_url));
                launchActivity(intent);
                break;
            case R.id.tvShareApp:
                AndroidUtils.shareText(this, getString(R.string.share_app_msg));
                break;
            case R.id.tvRateApp:
                AndroidUtils.openPlayStore(this);
                break;
            case R.id.tvCheckUpdate:
                DialogHelper.showUpdateCheckDialog(this);
                break;
            default:
                break;
        }
    }
}

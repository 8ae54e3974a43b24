/*
 * Shows a promotion read from stored JSON. populateUi parses it with Gson into AdDataResponse,
 * loads the logo with Glide and fills the description and button texts. Tapping tvNavigate opens
 * the URL from getPlayStoreUrl in whatever app handles it. Back finishes this activity together
 * with those beneath it that share its affinity.
 */
package com.sm.subtitlecreater.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.library.callbacks.CompletionCallback;

import app.common.util.AppLogoLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.model.AdDataResponse;
import com.sm.subtitlecreater.datalayers.model.ChangeStatus;

public class DemoActivity extends BaseActivity {

    /**
     * Filled by populateUi during onCreate and read later by the click handler.
     */
    AdDataResponse adData;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateUi();
    }


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }


    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {
        openUrl(adData.getChangeStatus().getPlayStoreUrl());
    }

    private void openUrl(String url) {
        // Empty or null URLs are ignored. A launch that throws, for example when no app handles
        // the intent, is caught and dropped.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected CompletionCallback createPresenter() {
        return null;
    }

    private void populateUi() {
        String json = AppLogoLoader.getAdDataJson(this);
        adData = new Gson().fromJson(json, AdDataResponse.class);

        ChangeStatus changeStatus = adData.getChangeStatus();

        try {
            Glide.with(this)
                    .load(changeStatus
                            .getAppLogo())
                    .into(ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvDescription.setText(changeStatus.getDescription());

        // The button text may hold a name and a label separated by "##".
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] buttonText = changeStatus.getButtonText().split("##");
            String buttonName = buttonText[0];
            String buttonLabel = buttonText[1];
            tvName.setText(buttonName);
            tvNavigate.setText(buttonLabel);

        } else {
            tvNavigate.setText(changeStatus.getButtonText());
        }

    }


    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one with the same affinity, not
        // only this screen.
        finishAffinity();
    }
}

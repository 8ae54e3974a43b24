/*
 * Confirmation screen where Cancel acts like back and closes it, while Okay opens
 * VideoSavedListActivity and finishes this one so it is not left beneath the list.
 */
package com.sm.subtitlecreater.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sm.subtitlecreater.R;

public class AlertDialogActivity extends Activity {

    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.tvOkay)
    AppCompatTextView tvOkay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_alert);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tvCancel, R.id.tvOkay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                super.onBackPressed();
                break;
            case R.id.tvOkay:
                startActivity(new Intent(this, VideoSavedListActivity.class));
                finish();
                break;
        }
    }
}

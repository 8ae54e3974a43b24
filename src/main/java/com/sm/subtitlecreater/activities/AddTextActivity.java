/*
 * Screen where the user types a subtitle title over a preview of the video named in the launching
 * intent, then returns the trimmed title as the activity result. onCreate reads the extras, points
 * the VideoView at the path, wires the prepare and completion listeners, and watches the text
 * field to show or hide the clear button. Taps on the video area toggle play and pause, and the
 * prepare listener fakes such a tap to start playback. When a "pos" extra was given, it is sent
 * back with the title.
 */
package com.sm.subtitlecreater.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import app.common.library.callbacks.CompletionCallback;

import app.common.util.AdHelper;
import app.common.util.AndroidUtils;
import app.common.util.DialogHelper;
import app.common.util.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.subtitlecreater.R;

public class AddTextActivity extends BaseActivity implements CompletionCallback {
    @BindView(R.id.videoPlayer)
    VideoView videoPlayer;
    @BindView(R.id.edtTitle)
    AppCompatEditText edtTitle;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.rlvideoview)
    RelativeLayout rlvideoview;
    @BindView(R.id.rlRootLayout)
    RelativeLayout rlRootLayout;
    
    private String path = "";
    /**
     * Set from the "isComeDirect" extra. When true, back asks for confirmation instead of just
     * cancelling.
     */
    boolean comeDirect;
    /**
     * Set on completion and cleared when playback starts. ProgressTicker stops rescheduling once
     * it is true.
     */
    private boolean videoCompleted;

    private Handler handler = new Handler();
    private Runnable progressTicker = new ProgressTicker();
    /**
     * -1 means no "pos" extra was passed. Only other values are returned to the caller on done.
     */
    private int position=-1;

    private void setupTitleWatcher() {
        edtTitle.requestFocus();
        edtTitle.setFocusable(true);
        edtTitle.setSelected(true);
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear button shown only while the field holds text. For example,
                // deleting the last character hides it.
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        // getStringExtra returns null when the extra is missing, which setupVideo checks before
        // parsing.
        path = intent.getStringExtra("path");
        if (intent.hasExtra("isComeDirect"))
            comeDirect = intent.getBooleanExtra("isComeDirect", false);

        if (intent.hasExtra("pos"))
            position = intent.getIntExtra("pos",0);

        if (intent.hasExtra("titles")) {
            edtTitle.setText(intent.getStringExtra("titles"));
            // The watcher is attached later in initialize, so setting text here does not trigger
            // it and the clear button is shown by hand.
            if (!TextUtils.isEmpty(edtTitle.getText().toString()))
                ivClear.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {
        // Order matters: the extras supply the path setupVideo reads and the title set before the
        // watcher exists.
        readIntentExtras();
        AndroidUtils.hideKeyboard(this, edtTitle);
        setupVideo();
        setupTitleWatcher();
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchActivity(intent);
    }

    private void setupVideo() {
        if (path != null) {
            videoPlayer.setVideoURI(Uri.parse(path));
            videoPlayer.setOnPreparedListener(new VideoPreparedListener());
            videoPlayer.setOnCompletionListener(new VideoCompletionListener());
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_add_text;
    }

    @Override
    public void onBackPressed() {
        // Only isComeDirect launches ask first. The positive action opens MainActivity, shows an
        // interstitial and finishes, while the negative one cancels back to the caller.
        if(comeDirect){
            DialogHelper.showSaveVideoDialog(AddTextActivity.this, 12,
                    getResources().getString(R.string.yes),
                    getResources().getString(R.string.no),
                    getResources().getString(R.string.discard_video_title),
                    "You want to exit?",
                    (view) -> {

                        goToMain();

                        AdHelper.showInterstitialAd(AddTextActivity.this);

                        AddTextActivity.super.onBackPressed();
                    },
                    (view) -> {
                        setResult(RESULT_CANCELED, null);
                        finish();
                    });

        }

        else {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public void onComplete() {
        try {
            // Removing any pending tick before posting keeps one ticker chain running, however
            // often onComplete is called.
            handler.removeCallbacks(progressTicker);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressTicker, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @OnClick({R.id.ivDone, R.id.ivClear, R.id.ivBack, R.id.rlvideoview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivDone:
                // Trimmed, so a title of only spaces counts as empty and shows the prompt instead
                // of closing.
                String title = edtTitle.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", title);
                    if (position!=-1){
                        intent.putExtra("pos",position);
                        Logger.log(" position ",position+"");
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showMessage(getString(R.string.enter_title_msg), true);
                }
                break;

            case R.id.ivClear:
                edtTitle.setText("");
                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.rlvideoview: {
                // Starting clears videoCompleted, so an earlier completion does not end a later
                // ticker chain.
                if (videoPlayer.isPlaying()) {
                    ivPlay.setVisibility(View.VISIBLE);
                    videoPlayer.pause();
                } else {
                    ivPlay.setVisibility(View.GONE);
                    videoPlayer.start();
                    videoCompleted = false;
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping playback and dropping the pending tick keeps ProgressTicker from running after
        // the activity is gone.
        videoPlayer.stopPlayback();
        handler.removeCallbacks(progressTicker);
        super.onDestroy();
    }

    // Starts playback shortly after the video is prepared by simulating a tap on the video area.
    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // onTick is empty, so only onFinish acts, about half a second after prepare. The
                // tap goes through onViewClicked, so if playback had already begun it would pause
                // instead.
                new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        rlvideoview.callOnClick();
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Shows the play icon so a tap can start the video again, and sets videoCompleted so
            // any tick still queued ends its chain.
            ivPlay.setVisibility(View.VISIBLE);
            videoCompleted = true;
            handler.removeCallbacks(progressTicker);
            if (handler != null && progressTicker != null) {
                handler.removeCallbacks(progressTicker);
            }
        }
    }

    // Reschedules itself every second until playback has completed.
    class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Once videoCompleted is set the chain stops, and only onComplete starts a new one.
            if (!videoCompleted) {
                handler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused with the play icon shown so the screen matches the player; nothing resumes
        // playback on return.
        videoPlayer.pause();
        ivPlay.setVisibility(View.VISIBLE);

    }

    @Override
    protected CompletionCallback createPresenter() {
        return null;
    }
}

/*
 * Lets the user pick a start and an end on a video timeline, then hands a video path to
 * EditSubtitleActivity. setUpVideo reads the path from the intent and loads the duration, the
 * preview tiles and the player. It also records the handle positions in startTime and endTime, in
 * milliseconds. On the confirm tap, moved handles lead to an ffmpeg cut into a timestamped file
 * under the temp folder, with a progress dialog; unmoved handles lead to a background copy of the
 * whole file into a dot-prefixed temp folder, or to the original path when the video came from
 * capture. The player listeners, the seek bar and a Handler that reposts ProgressUpdater every
 * second until completion all share the playback state.
 */
package com.sm.subtitlecreater.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.library.callbacks.CompletionCallback;
import app.common.util.AdHelper;
import app.common.util.AppLogoLoader;
import app.common.util.AppConfig;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.customVideoViews.TileView;
import com.sm.subtitlecreater.customVideoViews.VideoTimeLineView;
import com.sm.subtitlecreater.datalayers.storage.AppPref;
import com.sm.subtitlecreater.utils.view.VideoPlayView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import lombok.SneakyThrows;

public class VideoTrimingActvity extends BaseActivity implements CompletionCallback, SeekBar.OnSeekBarChangeListener, VideoPlayView.OnPlayPauseListener {
    Toast toast;
    /**
     * Target path. After setUpVideo it holds a full .mp4 file path, but prepareSubtitleEdit turns
     * it into a folder ending with a separator, which CopyVideoTask then completes with the file
     * name.
     */
    private String outputPath;
    private String inputPath;
    /**
     * Set on the first handle drag; it decides whether confirming cuts the video or passes the
     * whole file on.
     */
    private boolean isProgressChanged;
    /**
     * Read from the intent extra, false when the extra is absent.
     */
    private boolean isFromCapture;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivRightMark)
    AppCompatImageView ivRightMark;
    @BindView(R.id.videoView)
    VideoPlayView videoView;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.timeLineView)
    TileView timeLineView;
    @BindView(R.id.videoTimeLineView)
    VideoTimeLineView videoTimeLine;
    @BindView(R.id.tvStart)
    AppCompatTextView tvStart;
    @BindView(R.id.seekVideo)
    AppCompatSeekBar seekVideo;
    @BindView(R.id.tvEnd)
    AppCompatTextView tvEnd;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * Last known playback position in milliseconds, written by the ticker and the seek bar.
     */
    private int seekPosition;
    /**
     * Trim bounds in milliseconds, as reported by the timeline view; their difference must reach
     * 5000 before anything is exported.
     */
    private int startTime = 0;
    private int endTime = 0;
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();
    /**
     * A single runnable instance, so removeCallbacks cancels every pending tick;
     * startProgressTicker relies on this.
     */
    private Runnable progressRunnable = new ProgressUpdater();
    /**
     * Set by CompletionListener to stop ProgressUpdater from reposting, and cleared when playback
     * starts again.
     */
    private boolean isCompleted;
    private Dialog processDialog;
    private ProgressBar progressBar;
    private AppCompatTextView percentageText;
    /**
     * Whole seconds of the source, truncated, so 4999 ms gives 4; it is used only to skip the
     * progress estimate when it is 0.
     */
    private long videoDurationSeconds;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video_triming_actvity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromCapture = getIntent().getBooleanExtra("isComeFromCapture", false);
        setUpVideo();
    }

    @Override
    public void onBackPressed() {
        // With adsEnabled false, the assignment sets it true without showing anything; with it
        // true, it becomes false only if showInterstitialAd reports that an ad was shown.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            // After an ad has been shown, the next back press skips it
            AppConfig.adsEnabled = !AppConfig.adsEnabled || !AdHelper.showInterstitialAd(this);
        }
        super.onBackPressed();
    }

    @OnClick({R.id.ivBack, R.id.ivRightMark, R.id.ivPlay, R.id.rlVideo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRightMark:
                // Only the timeline listener sets isProgressChanged, so an untouched selection
                // skips ffmpeg entirely.
                if (isProgressChanged) {

                    trimVideo();

                } else {
                    prepareSubtitleEdit();
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            // Tapping the video area behaves like tapping the play icon.
            case R.id.rlVideo:
            case R.id.ivPlay:
                togglePlayback();
                break;

        }
    }

    private void trimVideo() {

        // Resets the stored subtitle style (white, size 20, empty type, colorPosition -1) before a
        // new export.
        AppPref appPref = AppPref.getInstance(this);
        appPref.setValue("color", getResources().getColor(R.color.white));
        appPref.setValue("size", 20);
        appPref.setValue("type", "");
        appPref.setValue("colorPosition", -1);


        // Example: start 2000 and end 6500 give 4500 ms, below the 5000 ms floor, so only the
        // toast shows.
        if ((endTime - startTime) < 5 * 1000) {
            toast = Toast.makeText(getApplicationContext(), R.string.video_length_invalid_msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(this, Uri.parse(inputPath));
            try {
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File inputFile = new File(inputPath);
            File outputFile = new File(outputPath);
            File parentFile = outputFile.getParentFile();
            // Creates the temp folder chain so ffmpeg can write the output file into it.
            parentFile.mkdirs();
            runTrimCommand(inputFile, outputFile, startTime, endTime);
        }

    }

    /**
     * Presenter callback, since createPresenter returns this activity. It loads the banner only
     * when the ad consent key is set and otherwise hides the banner container.
     */
    @Override
    public void onComplete() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdHelper.loadBannerAd(rlAds, this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
    }
    @Override
    protected CompletionCallback createPresenter() {
        return this;
    }

    /**
     * Builds the output path of the trimmed video.
     */
    private void generateOutputPath() {
        // The millisecond timestamp keeps each export distinct, giving
        // storage/app_name/temp_folder/millis.mp4.
        outputPath = Environment.getExternalStorageDirectory()
                + File.separator
                + getString(R.string.app_name)
                + File.separator + getString(R.string.temp_folder)
                + File.separator + new Date().getTime() + ".mp4";
        AppLogoLoader.outputDirectory = new File(AppLogoLoader.getStoragePath(this));
    }

    @Override
    protected void onResume() {
        // Consent gates both banner and interstitial loading; without it, the ad container is
        // removed from the layout.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdHelper.loadBannerAd(rlAds, this);
            AdHelper.loadInterstitialAd(this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void setUpVideo() {
        setupToolbar();
        // The path extra must be present, because every later step reads inputPath.
        if (getIntent().getExtras() != null) {
            inputPath = getIntent().getStringExtra("videoFilePath");
        }
        loadVideoDuration();
        videoTimeLine.setVideoPath(inputPath);
        // Deferred through the view's message queue rather than run inline, so these calls happen
        // after setUpVideo returns.
        timeLineView.post(() -> {
            loadTimelineVideo(Uri.parse(inputPath));
            videoView.setVideoURI(Uri.parse(inputPath));
        });
        setListeners();
        // The initial selection is the whole video, from the left progress to the full length,
        // both in milliseconds.
        startTime = (int) videoTimeLine.getLeftProgress();
        endTime = (int) videoTimeLine.getVideoLength();
        // Each handle drag seeks the player to that handle, so the frame at the new bound is
        // shown, and marks the selection as changed.
        videoTimeLine.setOnProgressChangeListener((isStart, time) -> {
            isProgressChanged = true;
            if (isStart) {
                videoView.seekTo((int) (time));
                startTime = (int) (time);
            } else {
                videoView.seekTo((int) time);
                endTime = (int) (time);
            }

        });
        generateOutputPath();
    }

    private void setupToolbar() {
        tvToolbarTitle.setText(R.string.crop_video);
        ivRightMark.setVisibility(View.VISIBLE);
    }

    @SneakyThrows
    private void loadVideoDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getApplicationContext(), Uri.parse(inputPath));
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        videoDurationSeconds = Long.parseLong(duration) / 1000;
        retriever.release();

    }

    private void prepareSubtitleEdit() {

        // Turns outputPath into a folder path ending with a separator; CopyVideoTask appends the
        // file name once the copy ends.
        outputPath = Environment.getExternalStorageDirectory()
                + File.separator
                + getString(R.string.app_name)
                + File.separator
                + "."
                + getString(R.string.temp_folder)
                + File.separator;

        // Same 5000 ms minimum as in trimVideo, even though no cut is made on this path.
        if ((endTime - startTime) < 5 * 1000) {
            toast = Toast.makeText(getApplicationContext(), R.string.video_length_invalid_msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Videos not from capture are copied into the temp folder first; captured ones are
            // passed on in place.
            if (!isFromCapture) {
                CopyVideoTask copyVideoTask = new CopyVideoTask();
                copyVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isFromCapture) {
                outputPath = inputPath;
                Intent intent = new Intent(this, EditSubtitleActivity.class);
                intent.putExtra("path", outputPath);
                launchActivity(intent);
                // finish removes this screen, so going back from the editor skips the trimming
                // step.
                finish();
            }

        }

    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            // When playback sits at the end, it rewinds to 1 ms before starting again.
            if (videoView.getDuration() == videoView.getCurrentPosition()) {
                videoView.seekTo(1);
            }
            videoView.start();
            // Clearing isCompleted lets ProgressUpdater keep reposting.
            isCompleted = false;
        }
    }

    private void setListeners() {
        // Play and pause callbacks drive the ticker and the icon animations; the prepared and
        // completion listeners set the seek bar range and the end state.
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new PreparedListener());
        seekVideo.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new CompletionListener());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags seek, and positions below 1 ms are ignored. Progress is in
            // milliseconds, since the max is set to the duration.
            if (progress < 1) {
                return;
            }
            videoView.seekTo(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops ticks while dragging, so ProgressUpdater does not move the thumb under the finger.
        handler.removeCallbacks(progressRunnable);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
        seekPosition = calculatePercentPosition(seekBar.getProgress(), videoView.getDuration());
        // Ticks resume only if the player is still playing.
        if (videoView.isPlaying()) {
            startProgressTicker();
        }
    }

    @Override
    public void onVideoPlay() {
        startProgressTicker();
        // Fades the play icon out over 500 ms; fillAfter keeps it transparent, and
        // PlayAnimationListener hides it at the end.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
        ivPlay.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new PlayAnimationListener());
    }

    @Override
    public void onVideoPause() {
        // Pausing stops the ticker, so the labels and thumb freeze at the paused position.
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);
        ivPlay.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new PauseAnimationListener());
    }

    public void showProcessDialog() {
        // Builds the export dialog but does not show it; executeFfmpeg does that. progressBar and
        // percentageText are kept for onProgress.
        processDialog = new Dialog(this);
        processDialog.setContentView(R.layout.dialog_process_trim);
        processDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = processDialog.getWindow();

        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int screenWidth = AppConfig.screenWidth;
            // The final width is 90% of the stored screen width and replaces MATCH_PARENT: 1080
            // gives 1080 - 108 = 972.
            lp.width = screenWidth - (screenWidth / 10);

            window.setAttributes(lp);
        }
        progressBar = processDialog.findViewById(R.id.pbTrimVideo);
        percentageText = processDialog.findViewById(R.id.tvPercentage);
        LottieAnimationView lottieAnimationView = processDialog.findViewById(R.id.completedAnimation);
        lottieAnimationView.playAnimation();
    }

    public void startProgressTicker() {
        try {
            // Removing before posting keeps a single tick chain even when this is called
            // repeatedly; the first tick comes after 100 ms.
            handler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressRunnable, 100L);
    }

    private void loadTimelineVideo(Uri videoUri) {
        timeLineView.setVideo(videoUri);
    }

    /**
     * Both folder arguments must end with a separator, because the file name is appended to them
     * directly. A failure is printed and leaves no output file, so the task does not open the
     * editor.
     */
    private void copyFile(String inputFolder, String fileName, String outputFolder) {

        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputFolder);
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputFolder + fileName);
            out = new FileOutputStream(outputFolder + fileName);

            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();


        } catch (Exception e) {
            // Closes whichever streams were opened and deletes the partial output, so
            // onPostExecute finds no file.
            e.printStackTrace();
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            new File(outputFolder + fileName).delete();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class CopyVideoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Splits inputPath on '/' to get the file name and strips it to get the folder:
            // /a/b/clip.mp4 gives folder /a/b/ and name clip.mp4. outputPath is the dot-prefixed
            // temp folder.
            copyFile(inputPath.replace(inputPath.split("/")[inputPath.split("/").length - 1], ""), inputPath.split("/")[inputPath.split("/").length - 1], outputPath);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A non-cancelable spinner blocks the screen until the copy ends.
            progressDialog = new ProgressDialog(VideoTrimingActvity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.please_wait_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Completes outputPath with the same file name used for the copy; a missing file means
            // copyFile failed.
            outputPath = outputPath + inputPath.split("/")[inputPath.split("/").length - 1];
            if (!new File(outputPath).exists()) {
                Toast.makeText(VideoTrimingActvity.this, "error", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(VideoTrimingActvity.this, EditSubtitleActivity.class);
            intent.putExtra("path", outputPath);
            launchActivity(intent);
            finish();
        }

    }

    private void runTrimCommand(File inputFile, File outputFile, long startMs, long endMs) {

        // ffmpeg gets whole seconds, truncated: start 2500 and end 9800 give -ss 2 and -t 7.
        String start = startMs / 1000L + "";
        String duration = (endMs - startMs) / 1000L + "";
        String in = inputFile.getAbsolutePath();
        String out = outputFile.getAbsolutePath();

        // With -ss after -i, ffmpeg seeks within the decoded input. -y overwrites an existing
        // file, and the thread count matches the device's processors.
        String[] complexCommand = {"ffmpeg", "-threads", Runtime.getRuntime().availableProcessors() + "", "-i", in, "-ss", start, "-t", duration, "-preset", "ultrafast", "-strict", "experimental", "-async", "1", "-y", out};
        // The dialog must exist before executeFfmpeg tries to show it.
        showProcessDialog();
        executeFfmpeg(complexCommand);
    }

    private void executeFfmpeg(String[] commands) {

        try {
            if (processDialog != null) {
                processDialog.show();
            }
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commands)
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            // On success, the trimmed file at outputPath becomes the editor's
                            // input and this screen finishes.
                            if (processDialog != null) {
                                processDialog.cancel();
                            }
                            Intent intent = new Intent(VideoTrimingActvity.this, EditSubtitleActivity.class);
                            intent.putExtra("path", outputPath);
                            launchActivity(intent);
                            finish();
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            // When ffmpeg reports 0, the percentage of the cut part is estimated
                            // from progressTime (ms): 3000 of a 6 s part gives 3000 / 10 / 6 = 50.
                            // It is skipped when the whole video is under one second
                            // (videoDurationSeconds 0).
                            if (progress == 0) {
                                if (videoDurationSeconds == 0) {
                                } else {
                                    long percentExported = progressTime / 10 / ((endTime - startTime) / 1000);
                                    int value = (int) (percentExported);
                                    if (value > 0 && value <= 100) {
                                        if (percentageText != null) {
                                            progressBar.setProgress(value);
                                            percentageText.setText(String.valueOf(value).concat(" %"));
                                        }
                                    }
                                }
                            } else {
                                // Direct values outside 1 to 100 are ignored.
                                if (progress > 0 && progress <= 100) {
                                    if (percentageText != null) {
                                        progressBar.setProgress(progress);
                                        percentageText.setText(String.valueOf(progress).concat(" %"));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (processDialog != null) {
                                processDialog.cancel();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // On error, the dialog closes and the ffmpeg message is toasted; the
                            // user stays on this screen.
                            if (processDialog != null) {
                                processDialog.cancel();
                            }
                            Toast.makeText(VideoTrimingActvity.this, message, Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the player and any pending tick, so no queued runnable touches the views after
        // destruction.
        videoView.stopPlayback();
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();

    }

    /**
     * Truncates to whole seconds before multiplying: percent 50 and total 9500 give 0.5 × 9 = 4.5,
     * cast to 4, and the method returns 4000.
     */
    public int calculatePercentPosition(int percent, int total) {
        return (int) (((double) percent / 100) * (total / 1000)) * 1000;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when leaving; onResume does not restart it.
        videoView.pause();

    }

    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            // Reposts itself every second; isCompleted is checked so the chain stops once the
            // video ends.
            if (!isCompleted) {
                seekPosition = videoView.getCurrentPosition();
                tvStart.setText(AppLogoLoader.formatTime(videoView.getCurrentPosition()));
                tvEnd.setText(AppLogoLoader.formatTime(videoView.getDuration()));
                seekVideo.setProgress(seekPosition);
                handler.postDelayed(this, 1000L);
            }
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // Starts at 100 ms and sets the seek bar max to the duration in ms, so seek bar
                // progress and player positions share one unit.
                mp.seekTo(100);
                seekVideo.setMax(mp.getDuration());
                calculatePercentPosition(mp.getDuration(), mp.getDuration());
                tvStart.setText(AppLogoLoader.formatTime(mp.getCurrentPosition()));
                tvEnd.setText(AppLogoLoader.formatTime(mp.getDuration()));
            } catch (IllegalStateException e) {
                // An IllegalStateException from the player is swallowed, and the remaining setup
                // steps are skipped.
                e.getMessage();

            }
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Marks completion first, so a tick that is already running does not repost.
            isCompleted = true;
            handler.removeCallbacks(progressRunnable);
            tvStart.setText(AppLogoLoader.formatTime(mp.getDuration()));
            tvEnd.setText(AppLogoLoader.formatTime(mp.getDuration()));
            // Both labels and the thumb jump to the end.
            seekVideo.setProgress(seekVideo.getMax());
            if (handler != null && progressRunnable != null) {
                handler.removeCallbacks(progressRunnable);
            }
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(500);
            ivPlay.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new CompletionAnimationListener());
            fadeIn.setFillAfter(true);
        }
    }

    /**
     * Shows the icon while the fade-out runs and hides it once the fade ends.
     */
    class PlayAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            ivPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ivPlay.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Only makes the icon visible; fillAfter in onVideoPause keeps it opaque.
     */
    class PauseAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            ivPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Same as PauseAnimationListener, but for the fade-in started on completion.
     */
    class CompletionAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            ivPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}

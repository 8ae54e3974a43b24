/*
 * Lets the user style subtitle text over a video, preview it during playback and export each
 * subtitle as an image for merging. On creation it reads the video path, opens AddTitlesActivity
 * straight away and restores the saved colour, font and size; the video is loaded only when a
 * result comes back. The returned list fills subtitles and a second list, sortedSubtitles, which a
 * self-reposting runnable searches about once a second to show the subtitle at the current
 * playback time. Style changes go to two text views together, tvTitle1 for the preview and
 * tvBmpTitle for capture, and are written to AppPref when the title screen is opened. Export draws
 * each subtitle through tvBmpTitle into a bitmap fitted to the video frame, saves it to external
 * storage, moves overlapping starts to the previous end and hands the list to VideoMergeActivity.
 */
package com.sm.subtitlecreater.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.library.callbacks.CompletionCallback;
import app.common.util.AdHelper;
import app.common.util.AppLogoLoader;
import app.common.util.DialogHelper;
import app.common.util.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.adapter.FontTypeListRecyclerViewAdapter;
import com.sm.subtitlecreater.datalayers.model.CustomFlag;
import com.sm.subtitlecreater.datalayers.model.DbModel;
import com.sm.subtitlecreater.datalayers.model.TimeAndImageView;
import com.sm.subtitlecreater.datalayers.storage.AppPref;
import com.sm.subtitlecreater.utils.view.CustomRecyclerView;
import com.sm.subtitlecreater.utils.view.VideoPlayView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Screen where you can create subtitle with colours, fonts and font size.
 */

public class EditSubtitleActivity extends BaseActivity implements CompletionCallback, VideoPlayView.OnPlayPauseListener, SeekBar.OnSeekBarChangeListener, FontTypeListRecyclerViewAdapter.OnFontSelectedListener {

    /**
     * Path from the "path" extra. It is sent to AddTitlesActivity, loaded into the player and read
     * by MediaMetadataRetriever during export.
     */
    String videoPath = "";
    /**
     * Subtitles in the order AddTitlesActivity returned them. The list is sent back whenever that
     * screen is reopened. Export sorts it in place by start time and sets an image path on its
     * entries.
     */
    ArrayList<TimeAndImageView> subtitles = new ArrayList<>();
    AppPref appPref;
    @BindView(R.id.tvStart)
    AppCompatTextView tvStart;
    @BindView(R.id.tvEnd)
    AppCompatTextView tvEnd;
    @BindView(R.id.rlBottomView)
    RelativeLayout rlBottomView;

    /**
     * Every text and style change in this class is applied to both tvTitle1 and tvBmpTitle. Only
     * tvBmpTitle is drawn into the exported images.
     */
    @BindView(R.id.tvTitle1)
    AppCompatTextView tvTitle1;
    @BindView(R.id.tvBmpTitle)
    AppCompatTextView tvBmpTitle;
    /**
     * Its max is set to the duration in milliseconds once the video is prepared. Its progress is
     * therefore a playback position in milliseconds.
     */
    @BindView(R.id.seekVideo)
    AppCompatSeekBar seekVideo;
    @BindView(R.id.videoPlayer)
    VideoPlayView videoPlayer;
    /**
     * Colour picked in this session. 0 means nothing was picked, and openAddTitles then leaves the
     * stored colour unchanged.
     */
    int textColor;
    /**
     * Resource id of the highlighted swatch, or -1 when none was picked. It is stored as
     * "colorPosition" and mapped back to a frame by highlightColorOption.
     */
    int selectedStyleId = -1;
    /**
     * Last known playback position in milliseconds. It is written by the progress runnable and by
     * the end of a seek-bar drag.
     */
    private int playbackPosition;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivRightMark)
    AppCompatImageView ivRightMark;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.tvFontType)
    AppCompatTextView tvFontType;
    @BindView(R.id.tvColor)
    AppCompatTextView tvColor;
    @BindView(R.id.tvFontSize)
    AppCompatTextView tvFontSize;
    @BindView(R.id.ivColorPicker)
    AppCompatImageView ivColorPicker;
    /**
     * Copy of subtitles used for the lookup during playback. loadSubtitles refills it and
     * updateSubtitleAt sorts it on every tick.
     */
    ArrayList<TimeAndImageView> sortedSubtitles = new ArrayList<>();
    @BindView(R.id.rlBitmapView)
    RelativeLayout rlBitmapView;
    private Handler handler = new Handler();
    /**
     * Tick that keeps the time labels, seek bar and shown subtitle in step with playback. It is
     * posted through scheduleProgressUpdate and reposts itself.
     */
    private Runnable progressUpdater = new ProgressRunnable();
    /**
     * Set by the completion listener so that a tick already queued does nothing. onPlayPauseClick
     * clears it when playback starts again.
     */
    private boolean playbackEnded;
    @BindView(R.id.ivFontType)
    AppCompatImageView ivFontType;
    @BindView(R.id.ivColor)
    AppCompatImageView ivColor;
    @BindView(R.id.ivFontSize)
    AppCompatImageView ivFontSize;
    @BindView(R.id.rvFontType)
    CustomRecyclerView rvFontType;
    @BindView(R.id.colorGroup)
    Group colorGroup;
    @BindView(R.id.ivWhite)
    AppCompatImageView ivWhite;
    @BindView(R.id.ivRed)
    AppCompatImageView ivRed;
    @BindView(R.id.ivOrange)
    AppCompatImageView ivOrange;
    @BindView(R.id.ivYellow)
    AppCompatImageView ivYellow;
    @BindView(R.id.ivBlue)
    AppCompatImageView ivBlue;
    @BindView(R.id.ivAzure)
    AppCompatImageView ivAzure;
    @BindView(R.id.ivViolet)
    AppCompatImageView ivViolet;
    @BindView(R.id.ivChartreuseGreen)
    AppCompatImageView ivChartreuseGreen;
    @BindView(R.id.ivCyan)
    AppCompatImageView ivCyan;
    @BindView(R.id.ivMagenta)
    AppCompatImageView ivMagenta;
    @BindView(R.id.ivRose)
    AppCompatImageView ivRose;
    @BindView(R.id.sbSize)
    AppCompatSeekBar sbSize;
    @BindView(R.id.tvFontSizePreview)
    AppCompatTextView tvFontSizePreview;
    @BindView(R.id.ivAddSubtitle)
    AppCompatImageView ivAddSubtitle;

    /**
     * Remaining display time of the matched subtitle in milliseconds. updateSubtitleAt computes
     * it, and a user seek resets it to 0.
     */
    private int displayRemaining = 0;
    /**
     * Index just past the matched subtitle. It is reset to 0 before each lookup and on a user
     * seek.
     */
    private int subtitleIndex = 0;
    /**
     * Asset manager and the file names in the "fonts" asset folder. The font adapter and
     * onFontSelected index into the same array.
     */
    private AssetManager manager;
    private String[] fonts;
    /**
     * Font file name picked in this session. An empty value means none was picked, so the stored
     * font is kept.
     */
    String selectedFontName = "";
    /**
     * Frame drawables for the swatches. initScreen loads them before any highlight call can use
     * them.
     */
    private Drawable selectedBackground, defaultBackground;

    /**
     * Blocks a second export while one is running or after one has been handed off. It is cleared
     * in onResume and after a failed save.
     */
    private boolean exporting;
    /**
     * Video size in pixels. The prepared player sets it first; export then overwrites it from the
     * file's metadata and sends that value to VideoMergeActivity.
     */
    private int videoHeight;
    private int videoWidth;

    /**
     * All listed views route here. seekVideo has no case and falls to default, so a tap on it does
     * nothing here; dragging is handled by the seek-bar listener.
     */
    @OnClick({R.id.ivPlay, R.id.videoPlayer, R.id.ivAddSubtitle, R.id.ivBack, R.id.ivColorPicker, R.id.ivWhite, R.id.ivRed, R.id.ivOrange, R.id.ivYellow, R.id.ivBlue, R.id.ivAzure, R.id.ivViolet, R.id.ivChartreuseGreen, R.id.ivCyan, R.id.ivMagenta, R.id.ivRose, R.id.ivRightMark, R.id.ivFontType, R.id.ivColor, R.id.ivFontSize, R.id.seekVideo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
            case R.id.videoPlayer:
                onPlayPauseClick();
                return;
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivColor:
                showColorOptions();
                return;
            case R.id.ivFontType:
                showFontOptions();
                return;
            case R.id.ivFontSize:
                showFontSizeOptions();
                return;
            // Each swatch case stores its own id, reads textColor from the colour resource, styles
            // both views and highlights its own frame. The slot holding selectedBackground must
            // follow setBackgroundSelected's parameter order, which differs from the order of
            // these cases.
            case R.id.ivWhite:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.white);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivRed:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.red);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivOrange:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.orange);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivYellow:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.yellow);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivChartreuseGreen:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.chartreuse_green);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivCyan:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.cyan);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivAzure:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.azure);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivBlue:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.blue);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivViolet:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.violet);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground);
                return;
            case R.id.ivMagenta:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.magenta);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground);
                return;
            case R.id.ivRose:
                selectedStyleId = v.getId();
                textColor = getResources().getColor(R.color.rose);
                tvTitle1.setTextColor(textColor);
                tvBmpTitle.setTextColor(textColor);
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground);
                return;
            case R.id.ivColorPicker:
                // The picker swatch is marked only when the dialog is confirmed, with textColor.
                showColorPickerDialog();
                return;
            case R.id.ivAddSubtitle:
                // Reopening the title screen first saves the current style. Its result then
                // replaces the subtitle list.
                openAddTitles(false);
                return;
            case R.id.ivRightMark:
                // Export proceeds only when at least one subtitle exists; otherwise a toast asks
                // for one.
                exportSubtitleImages();
                return;
            default:
                return;
        }
    }

    /**
     * saves the selected text style and redirects to AddTitlesActivity
     *
     * @param isComeDirect passed to AddTitlesActivity as "isComeDirect"
     */
    private void openAddTitles(boolean isComeDirect) {
        // Only values changed in this session are written. A colour of 0, a zero slider, an empty
        // font name or a style id of -1 leaves the previous preference as it is.
        if (textColor != 0) {
            AppPref.getInstance(this).setValue("color", textColor);
        }

        // The slider value is a text size in pixels, as setupSizeSlider applies it.
        if (sbSize.getProgress() > 0) {
            AppPref.getInstance(this).setValue("size", sbSize.getProgress());
        }
        if (!TextUtils.isEmpty(selectedFontName)) {
            AppPref.getInstance(this).setValue("type", selectedFontName);
        }
        if (selectedStyleId != -1) {
            AppPref.getInstance(this).setValue("colorPosition", selectedStyleId);
        }
        Intent resultIntent = new Intent(EditSubtitleActivity.this, AddTitlesActivity.class);
        resultIntent.putExtra("path", videoPath);
        // The current list travels as a Serializable extra. The returned list is read back under
        // the same "list" key in loadSubtitles.
        resultIntent.putExtra("list", subtitles);
        resultIntent.putExtra("isComeDirect", isComeDirect);
        // Request code 10018 makes onActivityResult load the returned list and toggle playback.
        startActivityForResult(resultIntent, 10018);
    }

    /**
     * Apply selected background on the selected colour option and default background on the others
     */
    private void setBackgroundSelected(Drawable colorPicker, Drawable white, Drawable red, Drawable orange, Drawable yellow, Drawable chartreuseGreen, Drawable cyan, Drawable azure, Drawable blue, Drawable violet, Drawable magenta, Drawable rose) {
        //setting background for every element
        ivColorPicker.setBackground(colorPicker);
        // The parameter order is colorPicker, white, red, orange, yellow, chartreuseGreen, cyan,
        // azure, blue, violet, magenta, rose. The callers in this class pass selectedBackground in
        // exactly one slot and defaultBackground in the others.
        ivWhite.setBackground(white);
        ivRed.setBackground(red);
        ivOrange.setBackground(orange);
        ivYellow.setBackground(yellow);
        ivBlue.setBackground(blue);
        ivAzure.setBackground(azure);
        ivViolet.setBackground(violet);
        ivChartreuseGreen.setBackground(chartreuseGreen);
        ivCyan.setBackground(cyan);
        ivMagenta.setBackground(magenta);
        ivRose.setBackground(rose);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_edit_subtitle;
    }

    @Override
    protected CompletionCallback createPresenter() {
        // The activity serves as its own CompletionCallback, and its onComplete does nothing.
        return this;
    }

    @Override
    public void onComplete() {

    }

    /**
     * Converts a percentage to milliseconds on whole seconds. totalTime is divided by 1000 in
     * integer arithmetic before scaling, and the scaled seconds are truncated. For example,
     * progress 50 and totalTime 125500 give totalSeconds 125; 0.5 × 125 = 62.5 truncates to 62, so
     * the result is 62000.
     */
    public int computeSeekTime(int progress, int totalTime) {
        double pro = progress;
        double totalSeconds = totalTime / 1000;

        return ((int) ((pro / 100) * totalSeconds)) * 1000;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View setup and the first launch of the title screen happen here. The video is loaded
        // only later, in onActivityResult.
        initScreen();
    }

    private void loadVideo() {
        // A null path skips loading the URI, but the listeners below are still registered.
        if (videoPath != null) {
            videoPlayer.setVideoURI(Uri.parse(videoPath));
            // Positions the player at 1 ms as soon as the URI is set.
            videoPlayer.seekTo(1);
        }
        videoPlayer.setOnPlayPauseListner(this);
        // The prepared listener sets the seek-bar range and time labels. The completion listener
        // marks the end of playback.
        videoPlayer.setOnPreparedListener(new PreparedListener());
        seekVideo.setOnSeekBarChangeListener(this);
        videoPlayer.setOnCompletionListener(new CompletionListener());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only drags by the user seek the player. Progress set by the tick runnable is ignored, so
        // it does not feed back into playback.
        if (fromUser) {
            // Resetting the lookup state lets the next tick search afresh for the new position.
            displayRemaining = 0;
            subtitleIndex = 0;
            // A value of 0 leaves the player where it is.
            if (progress < 1) {
                return;
            }
            // Progress is already in milliseconds because the max equals the duration. On a 90000
            // ms video, a thumb at 45000 seeks to 45 s.
            videoPlayer.seekTo(seekBar.getProgress());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen allows export again and switches the bottom panel back to
        // colours.
        exporting = false;
        showColorOptions();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticks during a drag so they do not move the thumb under the finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // The seek itself happens in onProgressChanged. Here the tick chain restarts only if the
        // video is still playing.
        playbackPosition = computeSeekTime(seekBar.getProgress(), videoPlayer.getDuration());
        if (videoPlayer.isPlaying()) {
            scheduleProgressUpdate();
        }
    }

    /**
     * on pause video callback
     */
    @Override
    public void onVideoPause() {
        // Removing the tick freezes the labels and the shown subtitle at the paused position.
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
        // Fades the play icon in over 500 ms and keeps it fully opaque afterwards. The listener
        // makes the icon visible as the fade begins.
        Animation a = new AlphaAnimation(0.00f, 1.00f);
        a.setDuration(500);
        a.setFillAfter(true);
        ivPlay.startAnimation(a);
        a.setAnimationListener(new ShowPlayIconListener());
    }

    /**
     * on start video playing callback
     */
    @Override
    public void onVideoPlay() {
        // Each start restarts the tick chain, which brings the subtitle display back.
        scheduleProgressUpdate();
        // Fades the play icon out over 500 ms. HidePlayIconListener makes it invisible when the
        // fade ends.
        Animation a = new AlphaAnimation(1.00f, 0.00f);
        a.setDuration(500);
        a.setFillAfter(true);
        ivPlay.startAnimation(a);
        a.setAnimationListener(new HidePlayIconListener());
    }

    /**
     * Runs on the main handler about once a second until playback ends. Each run updates the
     * labels, moves the seek bar to the current millisecond, shows the subtitle for the current
     * whole second and then reposts itself.
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            if (!playbackEnded) {
                playbackPosition = videoPlayer.getCurrentPosition();
                tvStart.setText(AppLogoLoader.formatTime(videoPlayer.getCurrentPosition()));
                tvEnd.setText(AppLogoLoader.formatTime(videoPlayer.getDuration()));
                seekVideo.setProgress(playbackPosition);
                // Integer division floors to whole seconds. At position 4700 the lookup uses 4000,
                // so a subtitle starting at 4500 first appears on a later tick, at 5000 or more.
                updateSubtitleAt(playbackPosition / 1000);
                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Shows the first subtitle, in start-time order, whose range contains the timestamp with both
     * ends inclusive. When none matches, both text views are hidden.
     */
    private void updateSubtitleAt(int seconds) {
        int timeStamp = seconds * 1000;
        boolean subtitleFound = false;
        subtitleIndex = 0;
        // Sorting on every tick keeps the lookup correct whatever order the list arrived in.
        // Collections.sort is stable, so entries with equal starts keep their relative order.
        Collections.sort(sortedSubtitles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
        for (int i = subtitleIndex; i < sortedSubtitles.size(); i++) {
            TimeAndImageView current = sortedSubtitles.get(i);
            // An entry running 2000–6000 matches timestamps 2000 through 6000. When entries
            // overlap, the one with the earlier start wins because the loop breaks on the first
            // match.
            if (current.getStartTime() <= timeStamp && current.getEndTime() >= timeStamp) {
                subtitleIndex = i + 1;
                displayRemaining = (current.getEndTime()) - timeStamp;

                // Caps the display time at the gap to the next subtitle; the text shown does not
                // hand over early. For example, if the current entry runs 2000–6000 ms and the
                // next starts at 4000, then at 3000 ms the remaining 3000 is cut to 1000. The
                // look-ahead is skipped when i is the last index of subtitles.
                if ((subtitles.size() - 1) != i && displayRemaining > (sortedSubtitles.get(subtitleIndex).getStartTime() - timeStamp)) {
                    displayRemaining = sortedSubtitles.get(subtitleIndex).getStartTime() - timeStamp;
                }

                // A match with no time left still shows its own text, as the export starts an
                // overlapping later entry only where this one ends.
                if (displayRemaining <= 0) {
                    displayRemaining = 0;
                }
                if (tvTitle1 != null) {
                    tvTitle1.setText(current.getText());
                    tvBmpTitle.setText(current.getText());
                }

                subtitleFound = true;
                break;
            }
        }
        if (tvTitle1 == null) {
            return;
        }
        // Visibility follows only whether a match was found, so a matched entry with empty text
        // still leaves both views visible.
        if (!subtitleFound) {
            tvTitle1.setVisibility(View.GONE);
            tvBmpTitle.setVisibility(View.GONE);
        } else {
            tvTitle1.setVisibility(View.VISIBLE);
            tvBmpTitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used after playback completes. It makes the play icon visible as its fade-in begins and
     * leaves it visible.
     */
    class ReplayIconListener implements Animation.AnimationListener {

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
     * Handles the end of playback: it stops the ticks, shows the full duration in both labels,
     * fills the seek bar and fades the play icon back in.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Set first, so that a tick already queued exits without reposting.
            playbackEnded = true;
            handler.removeCallbacks(progressUpdater);
            tvStart.setText(AppLogoLoader.formatTime(mp.getDuration()));
            tvEnd.setText(AppLogoLoader.formatTime(mp.getDuration()));
            // The max equals the duration, so this puts the thumb at the very end.
            seekVideo.setProgress(seekVideo.getMax());
            if (handler != null && progressUpdater != null) {
                handler.removeCallbacks(progressUpdater);
            }
            Animation a = new AlphaAnimation(0.00f, 1.00f);
            a.setDuration(500);
            ivPlay.startAnimation(a);
            a.setAnimationListener(new ReplayIconListener());
            a.setFillAfter(true);
        }
    }

    /**
     * The order matters. appPref must be set before the restore methods read from it. The frame
     * drawables must be loaded before highlightColorOption uses them. loadFontList must fill
     * manager and fonts before setupFontList and applySavedFontType use them.
     */
    private void initScreen() {
        setupToolbar();
        readIntentExtras();
        showColorOptions();
        appPref = AppPref.getInstance(this);
        defaultBackground = getResources().getDrawable(R.drawable.drawable_black_background);
        selectedBackground = getResources().getDrawable(R.drawable.drawable_background_selected);
        loadFontList();
        setupFontList();
        applySavedFontType();
        restoreColorSelection();
        setupSizeSlider();
    }

    private void setupToolbar() {
        tvToolbarTitle.setText(R.string.create_subtitle);
        ivRightMark.setVisibility(View.VISIBLE);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");

        int reqCode = intent.getIntExtra("req_code", 0);
        // Opens the title screen immediately with isComeDirect true. The path read above must be
        // set first because it is passed along.
        openAddTitles(true);
        String videoName = "/Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String videoFileName = videoName + ".mp4";
        String videoFile = AppLogoLoader.outputDirectory.getAbsolutePath() + videoFileName;
    }

    private void setupFontList() {
        // A horizontal list of font names. The adapter reports a choice to onFontSelected through
        // its last constructor argument.
        rvFontType.setHasFixedSize(false);
        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvFontType.setLayoutManager(fontLayoutManager);
        // The adapter receives the same fonts array that onFontSelected indexes, so positions line
        // up.
        FontTypeListRecyclerViewAdapter mFontListRecyclerViewAdapter = new FontTypeListRecyclerViewAdapter(fonts, this, manager, this);
        rvFontType.setAdapter(mFontListRecyclerViewAdapter);
    }

    /**
     * here we are applying last selected color on UI or default.
     */
    private void restoreColorSelection() {
        // Falls back to white when no colour has been stored.
        int savedColor = appPref.getValue("color", getResources().getColor(R.color.white));
        // The stored position is the resource id of a swatch view, as openAddTitles writes it. -1
        // leaves the frames as the layout draws them.
        int savedPosition = appPref.getValue("colorPosition", -1);
        if (savedPosition != -1) {
            highlightColorOption(savedPosition);
        }
        this.tvTitle1.setTextColor(savedColor);
        tvBmpTitle.setTextColor(savedColor);
    }

    /**
     * here we are apply last applied font type selection
     */
    private void applySavedFontType() {
        // The stored value is a file name in the "fonts" asset folder. An empty value keeps the
        // current typeface.
        String savedFont = appPref.getValue("type", "");
        if (!TextUtils.isEmpty(savedFont)) {
            Typeface tf = Typeface.createFromAsset(manager, "fonts/" + savedFont);
            this.tvTitle1.setTypeface(tf);
            tvBmpTitle.setTypeface(tf);
        }
    }

    /**
     * here we are loading font list from assets which will be loaded in recyclerview
     */
    private void loadFontList() {
        manager = getAssets();
        try {
            // Both calls list the asset folder, and the second result replaces the sized array. If
            // listing throws, fonts stays null.
            fonts = new String[manager.list("fonts").length];
            fonts = manager.list("fonts");
        } catch (IOException e) {
            String err = e.getMessage();
        }
    }

    /**
     * here we are setting saved size and listening to size changes
     */
    private void setupSizeSlider() {
        // The size defaults to 20 and is applied in raw pixels rather than scaled units.
        int savedSize = AppPref.getInstance(this).getValue("size", 20);
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, savedSize);
        tvBmpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, savedSize);
        // Progress is set before the listener is attached, so the restored value does not trigger
        // the callback.
        sbSize.setProgress(savedSize);
        tvFontSize.setText(String.valueOf(savedSize));
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes apply live to both views and the label. They are stored only when
                // openAddTitles next runs.
                tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                tvBmpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                tvFontSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. The first listener (keep) does nothing, so the screen stays open.
        DialogHelper.showSaveVideoDialog(EditSubtitleActivity.this,
                12,
                getResources().getString(R.string.keep),
                getResources().getString(R.string.discard),
                getResources().getString(R.string.discard_video_title),
                getResources().getString(R.string.discard_video_message),
                v -> {

                }, v -> {
                    // Discarding empties the temp folder under the app's storage path: it deletes
                    // the files directly inside it, then the folder itself.
                    File file = new File(AppLogoLoader.getStoragePath(EditSubtitleActivity.this) + File.separator + getString(R.string.temp_folder));
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File tempFile : files) {
                            tempFile.delete();
                        }
                    }
                    file.delete();

                    // The exit ad is shown only when the stored consent flag is true.
                    if (AppPref.getInstance(EditSubtitleActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {
                        AdHelper.showExitAd(EditSubtitleActivity.this);
                    }
                    // super is called from inside the discard listener, so the activity leaves
                    // only after the user picks discard.
                    EditSubtitleActivity.super.onBackPressed();
                });

    }

    @Override
    protected void onDestroy() {
        // Stops playback and any pending tick before teardown, so the runnable does not update the
        // views of a destroyed screen.
        videoPlayer.stopPlayback();
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    /**
     * reloads the video and applies the result returned from a sub screen
     *
     * @param requestCode requestCode to identify sub screens
     * @param resultCode  result of the sub screen
     * @param data        data returned from another screen
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video is reloaded for every returning result, including a cancelled one, before the
        // result code is checked.
        loadVideo();
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request 10017 reapplies the stored text style.
            case 10017:
                restoreTextStyle();
                break;
            // Request 10018 comes from openAddTitles. After the new list is loaded, playback
            // toggles, which starts the video when it is paused.
            case 10018:
                loadSubtitles(data);
                onPlayPauseClick();
                break;
        }
    }

    private void loadSubtitles(Intent data) {
        // Clears the old list, then replaces it with the returned one. sortedSubtitles is refilled
        // as a separate list so the playback lookup keeps its own sort order.
        subtitles.clear();
        subtitles = (ArrayList<TimeAndImageView>) data.getSerializableExtra("list");

        sortedSubtitles.clear();
        // A missing "list" extra leaves subtitles null and sortedSubtitles empty.
        if (subtitles != null) {
            sortedSubtitles.addAll(subtitles);
        }
    }

    /**
     * Handle click of play/pause button and video player
     */
    private void onPlayPauseClick() {
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        } else {
            // A player stopped at its end, with position equal to duration, is rewound to 1 ms
            // before it starts.
            if (videoPlayer.getDuration() == videoPlayer.getCurrentPosition()) {
                videoPlayer.seekTo(1);
            }
            // Ticks are scheduled from onVideoPlay, not here. Clearing playbackEnded lets those
            // ticks run again.
            videoPlayer.start();
            playbackEnded = false;
        }

    }


    /**
     * Implementation of OnFontSelectedListener, set selected font type
     */
    @Override
    public void onFontSelected(int position) {
        // position indexes the asset file names. The typeface is loaded from "fonts/" plus that
        // name and applied to both views.
        Typeface tf = Typeface.createFromAsset(manager, "fonts/" + fonts[position]);
        // Remembered so that openAddTitles can store it as "type".
        selectedFontName = fonts[position];
        this.tvTitle1.setTypeface(tf);
        this.tvBmpTitle.setTypeface(tf);
    }

    /**
     * Each of the three panel methods highlights its own tab icon, resets the other two and shows
     * only its own panel. The size preview is made INVISIBLE rather than GONE, so it keeps its
     * layout space.
     */
    private void showColorOptions() {
        ivColor.setImageResource(R.drawable.ic_color_pink);
        ivFontSize.setImageResource(R.drawable.ic_font_size);
        ivFontType.setImageResource(R.drawable.ic_font);
        sbSize.setVisibility(View.GONE);
        rvFontType.setVisibility(View.GONE);
        colorGroup.setVisibility(View.VISIBLE);
        tvFontSizePreview.setVisibility(View.INVISIBLE);
    }

    private void showFontOptions() {
        ivFontType.setImageResource(R.drawable.ic_font_blue);
        ivColor.setImageResource(R.drawable.ic_color);
        ivFontSize.setImageResource(R.drawable.ic_font_size);
        sbSize.setVisibility(View.GONE);
        rvFontType.setVisibility(View.VISIBLE);
        colorGroup.setVisibility(View.GONE);
        tvFontSizePreview.setVisibility(View.INVISIBLE);

    }

    private void showFontSizeOptions() {
        ivFontSize.setImageResource(R.drawable.ic_font_size_purple);
        ivFontType.setImageResource(R.drawable.ic_font);
        ivColor.setImageResource(R.drawable.ic_color);
        sbSize.setVisibility(View.VISIBLE);
        rvFontType.setVisibility(View.GONE);
        colorGroup.setVisibility(View.GONE);
        tvFontSizePreview.setVisibility(View.VISIBLE);

    }

    /**
     * Show color picker dialog and get selected color
     */
    public void showColorPickerDialog() {
        // Builds the picker with alpha and brightness bars, so the chosen colour can be
        // translucent. CustomFlag draws the flag shown over the picker.
        ColorPickerDialog.Builder colorPickerBuilder = new ColorPickerDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        colorPickerBuilder.getColorPickerView().setFlagView(new CustomFlag(this, R.layout.layout_flag));
        colorPickerBuilder.setTitle(R.string.color_picker_dialog)
                .setPositiveButton(getString(R.string.confirm), (ColorEnvelopeListener) (envelope, fromUser) -> {
                    // On confirm, the colour goes to both views and the picker swatch becomes the
                    // highlighted option. Its id is stored so the highlight can be restored later.
                    textColor = envelope.getColor();
                    tvTitle1.setTextColor(textColor);
                    tvBmpTitle.setTextColor(textColor);
                    selectedStyleId = R.id.ivColorPicker;
                    setBackgroundSelected(selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                })
                .setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        colorPickerBuilder.attachAlphaSlideBar(true);
        colorPickerBuilder.attachBrightnessSlideBar(true);
        colorPickerBuilder.show();

    }

    /**
     * export subtitles to related images and defined time position.
     */
    public void exportSubtitleImages() {
        // The capture area is made visible and the work is posted to it, so it runs after a layout
        // pass when tvBmpTitle can be drawn.
        tvTitle1.setVisibility(View.VISIBLE);
        rlBitmapView.setVisibility(View.VISIBLE);
        rlBitmapView.post(() -> {
            // An empty list only shows a toast.
            if (subtitles.size() > 0) {
                // The flag stops a second tap from starting another export. After a successful
                // hand-off it stays true until onResume.
                if (!exporting) {
                    exporting = true;
                    // Sorting in place puts the edited list in start-time order, which the overlap
                    // step below relies on.
                    Collections.sort(subtitles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
                    // The entries handed on; one whose start is moved below is replaced by a copy,
                    // so the titles being edited keep their own times.
                    ArrayList<TimeAndImageView> exported = new ArrayList<>(subtitles);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    // Width, height and rotation come from the file's metadata, and the retriever
                    // is released right after reading them.
                    videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        Logger.log("TAG", "Error releasing retriever: " + e.getMessage());
                    }
                    int count = 0;

                    // Each subtitle's text is drawn into tvBmpTitle, captured, fitted to the frame
                    // and saved. Its file path is set on the entry, which exported shares, before
                    // the overlap step reads it.
                    for (int i = 0; i < subtitles.size(); i++) {
                        if (tvTitle1 != null && tvBmpTitle != null) {
                            tvTitle1.setText(subtitles.get(i).getText());
                            tvBmpTitle.setText(subtitles.get(i).getText());
                            Bitmap bitmap = captureView(tvBmpTitle);
                            if (bitmap != null) {
                                // A capture taller than the video is cropped to a videoWidth ×
                                // videoHeight region at its bottom edge. For example, a 1200 px
                                // tall capture on 1080 px video starts the crop at y = 120.
                                if (bitmap.getHeight() > videoHeight) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - videoHeight), videoWidth, videoHeight);
                                } else {
                                    // Otherwise the capture is scaled to the frame, with width and
                                    // height swapped for rotation 90 or 270. Metadata of 1920×1080
                                    // with rotation 90 gives a 1080×1920 image.
                                    if (rotation == 90 || rotation == 270) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, videoHeight, videoWidth, true);
                                    } else {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
                                    }
                                }
                                // count gives each file a distinct suffix, because the time in the
                                // file name has only minute resolution.
                                File file = saveBitmap(bitmap, count);
                                // A failed save stops the loop and clears the flag. The check
                                // after the loop turns that into an error toast.
                                if (file == null || !file.exists()) {
                                    exporting = false;
                                    break;
                                }
                                subtitles.get(i).setImagePath(file.getAbsolutePath());
                            }
                            count = count + 1;
                        }
                        if (i > 0) {
                            // A start earlier than the previous end moves to that end. With A at
                            // 0–5000 and B at 3000–8000, B is exported as 5000–8000. The previous
                            // entry may itself be a moved copy, but moving never changes its end
                            // time.
                            if ((exported.get(i).getStartTime() < exported.get(i - 1).getEndTime())) {
                                TimeAndImageView shifted = new TimeAndImageView(exported.get(i).getText(), exported.get(i - 1).getEndTime(), exported.get(i).getEndTime());
                                // The copy takes the image path just set on the original entry,
                                // since both lists still held the same object.
                                shifted.setImagePath(exported.get(i).getImagePath());
                                exported.set(i, shifted);
                            }
                        }
                    }

                    // Only a failed save leaves the flag false at this point.
                    if (!exporting) {
                        Toast.makeText(EditSubtitleActivity.this, "error", Toast.LENGTH_LONG).show();
                        return;
                    }

                    DbModel dbModel = new DbModel();
                    dbModel.setLstAllData(exported);
                    // The merge screen receives the video path, the exported list with image paths
                    // and adjusted starts, and the metadata size.
                    Intent intent = new Intent(EditSubtitleActivity.this, VideoMergeActivity.class);
                    intent.putExtra("videoFilePath", videoPath);
                    intent.putExtra("list", exported);
                    intent.putExtra("viewHeight", videoHeight);
                    intent.putExtra("viewWidth", videoWidth);
                    startActivity(intent);
                }

            } else {
                Toast.makeText(EditSubtitleActivity.this, "Please Add at least one subtitle", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * schedules the progress and subtitle update
     */
    public void scheduleProgressUpdate() {
        // Removing any pending tick before posting keeps a single chain running, so repeated play
        // events do not multiply updates. The first tick follows after 100 ms.
        long delay = 100;
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressUpdater, delay);
    }

    /**
     * Renders the view through its drawing cache on a transparent background and returns a copy.
     * The cache settings are restored on the success path, and null is returned when the view
     * produces no cache.
     */
    public static Bitmap captureView(View view) {
        view.clearFocus();
        view.setPressed(false);

        // Caching is forced on for the capture. The saved flag and colour are put back at the end.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        // A cache built with a non-zero background colour is discarded, so the rebuilt one uses
        // transparent.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // A copy is needed because the cached bitmap is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * setting background on selected color
     */
    public void highlightColorOption(int savedPosition) {
        // Mirrors the swatch cases of onClick without changing the text colour. An id not listed
        // here leaves all frames as they are.
        switch (savedPosition) {
            case R.id.ivWhite:
                setBackgroundSelected(defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivRed:
                setBackgroundSelected(defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivOrange:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivYellow:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivChartreuseGreen:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivCyan:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivAzure:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivBlue:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivViolet:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground, defaultBackground);
                break;
            case R.id.ivMagenta:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground, defaultBackground);
                break;
            case R.id.ivRose:
                setBackgroundSelected(defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, selectedBackground);
                break;
            case R.id.ivColorPicker:
                setBackgroundSelected(selectedBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground, defaultBackground);
                break;
        }
    }

    /**
     * Builds a file path in the app's folder under external storage, creating the folder first; it
     * returns null if the folder cannot be created. The name ends with the counter, so counter 3
     * gives a name ending "_3.jpg".
     */
    private File createImageFile(int counter) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Without an explicit Locale, the pattern is formatted with the device's default locale.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + ("MI_" + timeStamp + "_" + counter + ".jpg"));
    }

    /**
     * @param bitmap   bitmap image for saving
     * @param position current position of image
     * @return return image file, or null if it could not be written
     */
    private File saveBitmap(Bitmap bitmap, int position) {
        // A null from createImageFile or any write error yields null, which the export loop treats
        // as a failure.
        File file = createImageFile(position);
        if (file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are PNG, which is lossless, so the quality value 90 has no effect. The
            // stream is closed by try-with-resources.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            return file;
        } catch (FileNotFoundException e) {
            Logger.log("TAG", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Logger.log("TAG", "Error accessing file: " + e.getMessage());
        }
        return null;
    }

    /**
     * this class will show PlayIcon as soon as video is paused
     */
    class ShowPlayIconListener implements Animation.AnimationListener {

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
     * This Listener will hide PlayIcon as soon as video starts playing
     */
    class HidePlayIconListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // The icon is made visible when the fade-out starts, so the fade can be seen. It
            // becomes INVISIBLE at the end, keeping its layout space.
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
     * this class will prepare video and set default values
     */

    class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // Runs the setup below once, 500 ms after preparation, on the main thread. onTick
                // does nothing.
                new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        // These dimensions are replaced by the file's metadata during export.
                        videoHeight = mp.getVideoHeight();
                        videoWidth = mp.getVideoWidth();
                        // Positions playback at 100 ms. Setting the max to the duration in
                        // milliseconds makes slider progress equal to a playback position.
                        mp.seekTo(100);
                        seekVideo.setMax(mp.getDuration());
                        computeSeekTime(mp.getDuration(), mp.getDuration());
                        tvStart.setText(AppLogoLoader.formatTime(mp.getCurrentPosition()));
                        tvEnd.setText(AppLogoLoader.formatTime(mp.getDuration()));
                    }
                }.start();

            } catch (IllegalStateException e) {
                String err = e.getMessage();
            }
        }
    }

    /**
     * this will restore the saved text style
     */
    private void restoreTextStyle() {
        // Unlike setupSizeSlider, this adds 20 px to the stored size, so a stored 20 gives 40 px.
        // The slider and size label are left unchanged.
        int size = AppPref.getInstance(this).getValue("size", 20);
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size + 20));
        tvBmpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size + 20));
        // The colour falls back to white. The font is changed only when a name is stored.
        int savedColor = AppPref.getInstance(this).getValue("color", getResources().getColor(R.color.white));
        tvTitle1.setTextColor(savedColor);
        tvBmpTitle.setTextColor(savedColor);
        String savedFont = AppPref.getInstance(this).getValue("type", "");
        if (!TextUtils.isEmpty(savedFont)) {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + savedFont);
            tvTitle1.setTypeface(tf);
            tvBmpTitle.setTypeface(tf);
        }
    }
}

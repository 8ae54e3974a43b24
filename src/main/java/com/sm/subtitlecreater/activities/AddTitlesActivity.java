/*
 * Lets the user place text titles on a video's timeline. It plays the clip, overlays whichever
 * title covers the current second, and shows one row per title whose two range thumbs set that
 * title's start and end as a percentage of the clip length. The title list arrives in the
 * launching intent and is handed back under the same "list" key, while new or edited text returns
 * from AddTextActivity through onActivityResult under request code 10016. subtitles keeps the
 * titles in insertion order, and sortedSubtitles holds the same objects ordered by start time for
 * the gap searches, the overlay and the drag checks. durationMs stays 0 until the player is
 * prepared; a title added before then is stored without times, and durationUnknown makes the
 * prepared callback assign them and add its row.
 */
package com.sm.subtitlecreater.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.library.callbacks.CompletionCallback;
import app.common.util.AppLogoLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.customVideoViews.CustomRangeSeekBar;
import com.sm.subtitlecreater.customVideoViews.RangeSeekBarListener;
import com.sm.subtitlecreater.customVideoViews.TileView;
import com.sm.subtitlecreater.datalayers.model.TimeAndImageView;
import com.sm.subtitlecreater.datalayers.storage.AppPref;
import com.sm.subtitlecreater.utils.view.VideoPlayView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own play/pause listener for VideoPlayView and its own change listener for the main
 * seek bar, whose progress is in milliseconds because setMax receives the clip duration.
 */
public class AddTitlesActivity extends BaseActivity implements CompletionCallback, VideoPlayView.OnPlayPauseListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.tvTitle1)
    AppCompatTextView tvTitle1;
    @BindView(R.id.videoPlayerView)
    VideoPlayView videoPlayerView;
    @BindView(R.id.seekVideo)
    SeekBar seekVideo;
    @BindView(R.id.ivRightMark)
    AppCompatImageView ivRightMark;
    @BindView(R.id.tvStart)
    AppCompatTextView tvStart;

    @BindView(R.id.tvEnd)
    AppCompatTextView tvEnd;

    /**
     * Video URI string from the "path" extra, passed to the player, to each row's thumbnail strip
     * and to AddTextActivity.
     */
    String videoPath;
    /**
     * The edit path in onActivityResult uses the same index for this list and for
     * llSubtitle.getChildAt, so rows and entries must stay in the same order; the delete handler
     * removes both together.
     */
    ArrayList<TimeAndImageView> subtitles;
    @BindView(R.id.scrollViewSubTitle)
    ScrollView scrollViewSubTitle;
    @BindView(R.id.llSubtitle)
    LinearLayout llSubtitle;

    /**
     * Determines if the current playback has completed.
     */
    private boolean playbackCompleted;

    /**
     * Single ProgressUpdater instance, so removeCallbacks can cancel whatever run is pending.
     */
    private Runnable progressRunnable;


    /**
     * Tracks the progress of playback
     */
    private int currentPositionMs;


    /**
     * Duration of the current clip
     */
    private int durationMs;

    /**
     * Posts the progress updates of the playback
     */
    private Handler handler;

    /**
     * Kept so each new "no slot available" message cancels the previous one rather than queueing
     * behind it, and so onDestroy can cancel it.
     */
    private Toast toast;
    /**
     * Set by togglePlayback when it reloads the video; the prepared callback clears it and toggles
     * playback once more.
     */
    boolean restartPending = false;

    /**
     * Handler() binds to the looper of the constructing thread, the main thread for an activity,
     * so ProgressUpdater runs where it may touch views.
     */
    public AddTitlesActivity() {
        handler = new Handler();
        progressRunnable = new ProgressUpdater();
    }

    @Override
    protected CompletionCallback createPresenter() {
        return null;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_add_titles;
    }


    /**
     * Adds rows in list order, at most once per activity. onActivityResult also sets the flag, so
     * after a return from AddTextActivity only the new title's row is appended and the prepared
     * callback does not duplicate existing rows.
     */
    private void addAllSubtitleViews() {
        if (!subtitlesLoaded) {
            for (int i = 0; i < subtitles.size(); i++) {
                addSubtitleView(i);
            }
            subtitlesLoaded = true;
        }
    }


    /**
     * Looks for any uncovered span of at least 1 ms before the first title, between neighbours or
     * after the last, stopping at the first one. Example with durationMs 9000 and titles 0-3000
     * and 3000-9000: index 0 starts at 0 and is not alone; index 1 is last, its gap to the
     * previous end is 0 and nothing is left after it, so the result is false.
     */
    private boolean hasGapForNewTitle() {
        sortedSubtitles.clear();
        sortedSubtitles.addAll(subtitles);
        Collections.sort(sortedSubtitles, (lhs, rhs) -> lhs.getStartTime() - rhs.getStartTime());
        boolean result = false;
        // A duration of 0 means the player has not reported the length yet, so a slot is assumed
        // and durationUnknown tells the prepared callback to place the title later.
        if (durationMs != 0) {
            boolean isFreeSpaceFound = false;
            int i = 0;
            if (sortedSubtitles.size() > 0) {
                for (int listSize = sortedSubtitles.size(); i < listSize; i++) {
                    if (i == 0) {
                        if (sortedSubtitles.get(i).getStartTime() >= 1) {
                            isFreeSpaceFound = true;
                            break;
                        } else if (listSize == 1 && sortedSubtitles.get(i).getEndTime() < durationMs) {
                            isFreeSpaceFound = true;
                            break;
                        }
                    } else if (i == listSize - 1) {
                        if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                            isFreeSpaceFound = true;
                            break;
                        } else if (durationMs - sortedSubtitles.get(i).getEndTime() >= 1) {
                            isFreeSpaceFound = true;
                            break;
                        }
                    } else if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                        isFreeSpaceFound = true;
                        break;
                    }
                }
            } else {
                // An empty list leaves the whole clip free.
                isFreeSpaceFound = true;
            }

            result = isFreeSpaceFound;
        } else {
            durationUnknown = true;
            result = true;
        }

        return result;
    }

    /**
     * onActivityResult clears this and sets it again if durationMs is still 0; it stops the row
     * being added immediately and triggers the deferred placement in PreparedListener.
     */
    private boolean durationUnknown;

    /**
     * Reads the "path" and "list" extras and shows the toolbar title and confirm mark. initialize
     * calls isEmpty on subtitles right after this, so the launching intent is expected to supply
     * "list".
     */
    private void readIntentData() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");
        intent.getBooleanExtra("isComeDirect", false);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(R.string.add_sub_title);

        ivRightMark.setVisibility(View.VISIBLE);

        subtitles = (ArrayList<TimeAndImageView>) intent.getSerializableExtra("list");
        if (subtitles != null) {
            // -1 marks a title whose range bar has not been dragged since loading. onTouchUp
            // only validates after a move.
            for (TimeAndImageView img : subtitles) {
                img.setOldTime(-1);
            }
            sortedSubtitles.addAll(subtitles);
            Collections.sort(sortedSubtitles, (lhs, rhs) -> lhs.getStartTime() - rhs.getStartTime());
        }

    }

    /**
     * An empty list sends the user straight to AddTextActivity without preparing the player, which
     * is set up when that screen returns; the overlay style is applied either way.
     */
    private void initialize() {
        readIntentData();
        if (subtitles.isEmpty()) openAddTextScreen();
        else setupVideoPlayer();
        applyTextStyle();
    }

    /**
     * Hands back the edited list under "list", the key it was read from.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("list", subtitles);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Request code 10016 is matched in onActivityResult.
     */
    private void openAddTextScreen() {
        Intent addText = new Intent(this, AddTextActivity.class);
        addText.putExtra("path", videoPath);
        startActivityForResult(addText, 10016);
    }

    /**
     * Styles the playback overlay from stored preferences: size is applied as pixels with a
     * default of 20, colour defaults to the white resource, and a non-empty "type" names a font
     * file under the fonts asset folder.
     */
    private void applyTextStyle() {
        AppPref pref = AppPref.getInstance(this);
        int size = pref.getValue("size", 20);
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int color = pref.getValue("color", getResources().getColor(R.color.white));
        tvTitle1.setTextColor(color);
        String type = pref.getValue("type", "");
        if (!TextUtils.isEmpty(type)) {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + type);
            tvTitle1.setTypeface(font);
        }
    }

    /**
     * Called from initialize when titles exist and from onActivityResult on every return, so the
     * listeners are registered and the URI given to the player again each time.
     */
    private void setupVideoPlayer() {
        videoPlayerView.setOnPlayPauseListner(this);
        videoPlayerView.setOnPreparedListener(new PreparedListener());
        seekVideo.setOnSeekBarChangeListener(this);
        videoPlayerView.setOnCompletionListener(new CompletionListener());
        // A null path leaves the player without a source.
        if (videoPath != null) videoPlayerView.setVideoURI(Uri.parse(videoPath));
    }


    /**
     * Once true, the prepared callback no longer builds rows from the whole list.
     */
    private boolean subtitlesLoaded = false;

    /**
     * Handles every return from AddTextActivity, whatever the result code, by re-arming the player
     * and marking rows as loaded before reading the data. Without a "pos" extra the text is a new
     * title that needs a time slot; with one it replaces the text of the title at that index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        subtitlesLoaded = true;
        setupVideoPlayer();
        durationUnknown = false;
        if (requestCode == 10016) {
            if (resultCode == RESULT_OK) {
                if (!data.hasExtra("pos")) {
                    int startTime = 0;
                    int endTime = 0;
                    sortedSubtitles.clear();
                    sortedSubtitles.addAll(subtitles);
                    Collections.sort(sortedSubtitles, (lhs, rhs) -> lhs.getStartTime() - rhs.getStartTime());

                    // Caps how much of a span running to the clip's end a new title takes. Example
                    // with durationMs 9000 and one title at 0-2000: index 0 starts at 0 and is
                    // alone, so startTime is 2000; 7000 ms remain, more than 3000, so endTime is
                    // 5000.
                    int maxNewTitleMs = durationMs / 3;

                    boolean isFreeSpaceFound = false;
                    if (durationMs != 0) {
                        int listSize = sortedSubtitles.size();
                        for (int i = 0; i < listSize; i++) {
                            if (i == 0) {
                                // A free span before the first title is taken whole: startTime
                                // stays 0 and endTime is that title's start, with no one-third
                                // cap.
                                if (sortedSubtitles.get(i).getStartTime() >= 1) {
                                    endTime = sortedSubtitles.get(i).getStartTime();
                                    isFreeSpaceFound = true;
                                    break;
                                } else if (listSize == 1 && sortedSubtitles.get(i).getEndTime() < durationMs) {
                                    if (durationMs - (startTime = sortedSubtitles.get(i).getEndTime()) > maxNewTitleMs)
                                        endTime = startTime + maxNewTitleMs;
                                    else
                                        endTime = durationMs;
                                    isFreeSpaceFound = true;
                                    break;
                                }
                            } else if (i == listSize - 1) {
                                // Gaps between neighbours are taken whole, from the previous end
                                // to the next start; only spans running to the clip's end are
                                // capped.
                                if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                                    startTime = sortedSubtitles.get(i - 1).getEndTime();
                                    endTime = sortedSubtitles.get(i).getStartTime();
                                    isFreeSpaceFound = true;
                                    break;
                                } else if (durationMs - sortedSubtitles.get(i).getEndTime() >= 1) {
                                    startTime = sortedSubtitles.get(i).getEndTime();
                                    if (durationMs - startTime > maxNewTitleMs)
                                        endTime = startTime + maxNewTitleMs;
                                    else
                                        endTime = durationMs;
                                    isFreeSpaceFound = true;
                                    break;
                                }

                            } else if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                                startTime = sortedSubtitles.get(i - 1).getEndTime();
                                endTime = sortedSubtitles.get(i).getStartTime();
                                isFreeSpaceFound = true;
                                break;
                            }
                        }
                        // first title takes the first third of the video
                        if (listSize == 0) {
                            endTime = maxNewTitleMs;
                            isFreeSpaceFound = true;
                        }
                    } else {
                        // Length not known: the title is stored as 0-0 and its row is left for
                        // PreparedListener, which assigns times once it sees durationUnknown.
                        durationUnknown = true;
                        isFreeSpaceFound = true;
                    }

                    if (isFreeSpaceFound) {
                        TimeAndImageView timeAndImageView = new TimeAndImageView(data.getStringExtra("title"), startTime, endTime);

                        subtitles.add(timeAndImageView);
                        // The new object also goes into the sorted copy so the overlay sees it
                        // before any rebuild.
                        sortedSubtitles.add(subtitles.get(subtitles.size() - 1));
                        Collections.sort(sortedSubtitles, (lhs, rhs) -> lhs.getStartTime() - rhs.getStartTime());

                    } else {
                        if (toast != null) toast.cancel();
                        toast = Toast.makeText(this, "no slot available", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }


                    // Rows are appended here only when durationMs is known; otherwise
                    // PreparedListener adds the row after assigning times.
                    if (subtitles.size() > 0 && !durationUnknown) {
                        if (isFreeSpaceFound) {
                            addSubtitleView(subtitles.size() - 1);
                        } else {
                            if (toast != null) toast.cancel();
                            toast = Toast.makeText(this, "no slot available", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else {
                    // Edit path: pos is the index openEditTitle sent, used both in subtitles and
                    // as the child index in llSubtitle.
                    int index = data.getIntExtra("pos", 0);
                    String title = data.getStringExtra("title");
                    subtitles.get(index).setText(title);
                    AppCompatTextView tvTitle = llSubtitle.getChildAt(index).findViewById(R.id.tvTitle);
                    tvTitle.setText(title);
                }
            }
        }
    }

    /**
     * Returns the list as a result on back too, so edits are kept whether the user confirms or
     * leaves.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("list", subtitles);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    protected void onDestroy() {
        // Cancels any showing toast so it does not outlive the screen.
        if (toast != null) toast.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when the screen leaves the foreground and shows the play icon so the user can
        // resume.
        if (videoPlayerView != null && videoPlayerView.isPlaying()) {
            videoPlayerView.pause();
            ivPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only user drags seek the player, with progress in milliseconds because the bar's max is the
     * clip duration. The overlay bookkeeping is reset, and a drag to 0 is not sent to the player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            titleRemainingMs = 0;
            nextSubtitleIndex = 0;
            if (progress < 1) return;
            videoPlayerView.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic updater during a drag so it does not pull the thumb back to the
        // playing position.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentPositionMs = percentToMillis(seekBar.getProgress(), videoPlayerView.getDuration());
        // Updates resume after the drag only while playing; a paused video stays without updates
        // until onVideoPlay.
        if (videoPlayerView.isPlaying()) {
            startProgressUpdates();
        }
    }

    @Override
    public void onVideoPause() {

        // Stops the updater, then fades the play icon in over 500 ms; setFillAfter keeps it fully
        // opaque after the animation.
        if (handler != null && progressRunnable != null)
            handler.removeCallbacks(progressRunnable);

        AlphaAnimation startup = new AlphaAnimation(0.0f, 1.0f);
        startup.setDuration(500);
        startup.setFillAfter(true);
        ivPlay.startAnimation(startup);
        startup.setAnimationListener(new PlayIconFadeInListener());


    }

    @Override
    public void onVideoPlay() {
        // Restarts the updater and fades the play icon out; PlayIconFadeOutListener hides it when
        // the fade ends.
        startProgressUpdates();

        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setDuration(500);
        fadeout.setFillAfter(true);
        ivPlay.startAnimation(fadeout);
        fadeout.setAnimationListener(new PlayIconFadeOutListener());

    }

    @OnClick({R.id.ivAddSubtitle, R.id.ivRightMark, R.id.ivBack, R.id.videoPlayerView, R.id.ivPlay})
    public void onViewClicked(View view) {
        // Add checks for a free span before opening the text screen, so no title is typed that
        // cannot be placed; tapping the video or the icon toggles playback.
        switch (view.getId()) {
            case R.id.ivAddSubtitle:
                if (hasGapForNewTitle())
                    openAddTextScreen();
                else {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(this, "no slot available", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.ivRightMark:
                returnResult();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.videoPlayerView:
            case R.id.ivPlay:
                togglePlayback();
                break;
        }
    }

    /**
     * Handles updating the seekbar
     */
    class ProgressUpdater implements Runnable {
        /**
         * Reads the position, sets the seek bar in milliseconds and passes the position in whole
         * seconds to updateCurrentTitle, so the overlay changes at most once a second. It reposts
         * itself every 1000 ms until playback completes or the callback is removed.
         */
        @Override
        public void run() {
            // After completion it neither updates nor reposts, so the labels set by the completion
            // listener stay.
            if (!playbackCompleted) {
                if (videoPlayerView != null) {
                    currentPositionMs = videoPlayerView.getCurrentPosition();
                    tvStart.setText(AppLogoLoader.formatPlayerTime(videoPlayerView.getCurrentPosition()));
                    tvEnd.setText(AppLogoLoader.formatPlayerTime(videoPlayerView.getDuration()));
                    seekVideo.setProgress(currentPositionMs);
                    updateCurrentTitle(currentPositionMs / 1000);
                    handler.postDelayed(this, 1000);
                }
            }
        }
    }

    /**
     * Removes any pending run first so repeated calls keep one chain of updates, then starts it
     * after 100 ms.
     */
    public void startProgressUpdates() {

        try {
            handler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Same TimeAndImageView objects as subtitles, ordered by start time. adjustTitleTime,
     * onActivityResult and the gap checks clear and rebuild it, and the delete handler removes
     * from both lists.
     */
    private ArrayList<TimeAndImageView> sortedSubtitles = new ArrayList<>();
    /**
     * Time left for the shown title, cut at the next title's start; reset on seeks and deletes.
     */
    private int titleRemainingMs = 0;
    /**
     * Index after the title last found; updateCurrentTitle resets it to 0 before each search.
     */
    private int nextSubtitleIndex = 0;

    /**
     * Finds the first title, by start time, whose range includes the given second, and shows its
     * text; seconds are turned back into milliseconds, so a position of 4700 ms is tested as 4000.
     * Example with titles 0-3000 and 3000-6000 at 4000: the first ends too early, the second
     * matches, 2000 ms remain and its text shows.
     */
    private void updateCurrentTitle(int secs) {
        int currentTimeMs = secs * 1000;
        int i = 0;
        boolean titleFound = false;
        nextSubtitleIndex = 0;
        Collections.sort(sortedSubtitles, (lhs, rhs) -> lhs.getStartTime() - rhs.getStartTime());

        i = nextSubtitleIndex;
        int listSize = sortedSubtitles.size();
        while (i < listSize) {
            TimeAndImageView title = sortedSubtitles.get(i);
            if (title.getStartTime() <= currentTimeMs && title.getEndTime() >= currentTimeMs) {

                nextSubtitleIndex = i + 1;
                titleRemainingMs = title.getEndTime() - currentTimeMs;
                // When another entry follows, the remaining time is cut to that entry's start, so
                // overlapping titles hand over at the next start.
                if (subtitles.size() - 1 != i)
                    if (titleRemainingMs > sortedSubtitles.get(i + 1).getStartTime() - currentTimeMs)
                        titleRemainingMs = sortedSubtitles.get(i + 1).getStartTime() - currentTimeMs;

                // A title ending exactly now has 0 ms left; it keeps the previous text but still
                // counts as found, so the overlay stays visible.
                if (titleRemainingMs <= 0) {
                    titleRemainingMs = 0;
                } else {
                    if (tvTitle1 != null) {
                        tvTitle1.setText(title.getText());
                    }
                }
                titleFound = true;
                break;
            } else {
                ++i;
            }
        }

        if (tvTitle1 == null) return;

        if (!titleFound) {
            tvTitle1.setVisibility(View.GONE);
        } else {
            tvTitle1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates one row for subtitles[i] and appends it, so rows must be added in list order to
     * keep child and list indexes equal. Thumb values 0-100 map to milliseconds by value *
     * durationMs / 100, so durationMs must be set; each caller reaches this only after the player
     * is prepared or the duration is known.
     */
    private void addSubtitleView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_subtitle_view, null);
        llSubtitle.addView(view);

        final TimeAndImageView titleAndImage = subtitles.get(i);
        AppCompatTextView tvTitle = view.findViewById(R.id.tvTitle);
        TileView timeLineView = view.findViewById(R.id.timeLineView);
        ImageView ivDelete = view.findViewById(R.id.ivDelete);
        AppCompatTextView tvProgressStart = view.findViewById(R.id.tvProgressStart);
        AppCompatTextView tvProgressEnd = view.findViewById(R.id.tvProgressEnd);
        CustomRangeSeekBar seekBar = view.findViewById(R.id.timeLineBar);
        tvTitle.setText(titleAndImage.getText());

        seekBar.addListener(new RangeSeekBarListener() {
            @Override
            public void onValueChanged(CustomRangeSeekBar bar, int thumbIndex, float value) {

            }

            @Override
            public void onTouchDown(CustomRangeSeekBar bar, int thumbIndex, float value) {
                // Pressing a thumb moves that edge straight to the pressed value with no overlap
                // check; the check happens on release. Example: value 25 on an 8000 ms clip sets
                // 2000.
                if (thumbIndex == 0) {
                    titleAndImage.setStartTime((int) ((value * durationMs) / 100));
                    tvProgressStart.setText(String.valueOf(titleAndImage.getStartTime()));
                    tvProgressStart.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getStartTime()));
                } else if (thumbIndex == 1) {
                    titleAndImage.setEndTime((int) ((value * durationMs) / 100));
                    tvProgressEnd.setText(String.valueOf(titleAndImage.getEndTime()));
                    tvProgressEnd.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getEndTime()));
                }
            }

            @Override
            public void onTouchUp(CustomRangeSeekBar bar, int thumbIndex, float value) {
                // adjustTitleTime runs only if the thumb moved since loading, because oldTime is
                // still -1 until onTouchMove. When it runs, the bar and both labels are redrawn
                // from whatever times it left, whether it accepted or rejected the drop.
                int enteredTimeMs = (int) ((value * durationMs) / 100);
                if (titleAndImage.getOldTime() != -1) {
                    if (!adjustTitleTime(enteredTimeMs, titleAndImage, thumbIndex == 0)) {
                        if (toast != null) toast.cancel();
                        toast = Toast.makeText(AddTitlesActivity.this, "no slot available", Toast.LENGTH_SHORT);
                        toast.show();

                        applyRangeToBar(seekBar, titleAndImage);

                        tvProgressEnd.setText(String.valueOf(titleAndImage.getEndTime()));
                        tvProgressEnd.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getEndTime()));

                        tvProgressStart.setText(String.valueOf(titleAndImage.getStartTime()));
                        tvProgressStart.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getStartTime()));
                    } else {
                        applyRangeToBar(seekBar, titleAndImage);

                        tvProgressEnd.setText(String.valueOf(titleAndImage.getEndTime()));
                        tvProgressEnd.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getEndTime()));

                        tvProgressStart.setText(String.valueOf(titleAndImage.getStartTime()));
                        tvProgressStart.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getStartTime()));
                    }

                }
            }

            @Override
            public void onTouchMove(CustomRangeSeekBar bar, int thumbIndex, float value) {

                // Records the thumb's latest position in milliseconds; adjustTitleTime writes it
                // back to the moved edge when the drop is rejected.
                titleAndImage.setOldTime((int) ((value * durationMs) / 100));
            }
        });

        // The index is looked up at tap time rather than captured, so it stays correct after
        // earlier rows are deleted.
        tvTitle.setOnClickListener(v -> openEditTitle(subtitles.indexOf(titleAndImage), tvTitle.getText().toString()));


        tvProgressEnd.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getEndTime()));

        tvProgressStart.setText(AppLogoLoader.formatSubtitleTime(titleAndImage.getStartTime()));

        long millis = 500;


        // load the timeline thumbnails after a short delay
        new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                if (timeLineView != null) {
                    // Runs on the view's thread; the bar is reset before this title's range is
                    // applied, so the thumbs show its stored start and end.
                    timeLineView.post(() -> {
                        timeLineView.setVideo(Uri.parse(videoPath));
                        seekBar.reset();
                        applyRangeToBar(seekBar, titleAndImage);
                    });
                }

            }


        }.start();

        // Removes the row and the title from both lists, resets the overlay search and seeks to 0;
        // later rows shift down one index in step with subtitles.
        ivDelete.setOnClickListener(v -> {
            llSubtitle.removeView(view);
            subtitles.remove(titleAndImage);
            sortedSubtitles.remove(titleAndImage);
            titleRemainingMs = 0;
            nextSubtitleIndex = 0;
            videoPlayerView.seekTo(0);
        });
    }

    /**
     * Converts stored milliseconds to the bar's 0-100 scale, for example 2000 of 8000 ms gives 25;
     * durationMs must be non-zero for a finite value.
     */
    private void applyRangeToBar(CustomRangeSeekBar seekBar, TimeAndImageView titleAndImage) {
        seekBar.setThumbValue(0, (float) (titleAndImage.getStartTime() * 100) / durationMs);
        seekBar.setThumbValue(1, (float) (titleAndImage.getEndTime() * 100) / durationMs);
    }

    /**
     * Moves one edge of the title to enteredTimeMs if it fits between the other titles,
     * otherwise restores the old time.
     */
    private boolean adjustTitleTime(int enteredTimeMs, TimeAndImageView titleAndImage, boolean isMinSeekBar) {

        // Searches the sorted list with the dragged title removed, so only the other titles can
        // block it, and takes the first branch that yields a new start and end. isMinSeekBar means
        // the start thumb moved; the other edge is kept or moved to a neighbour's boundary in some
        // branches.
        int newStart = 0;
        int newEnd = 0;
        boolean result = false;
        boolean foundFreeSpaceForMe = false;
        sortedSubtitles.clear();
        sortedSubtitles.addAll(subtitles);
        Collections.sort(sortedSubtitles, (lhs, rhs) -> lhs.getStartTime() - rhs.getStartTime());

        // With durationMs 0 the move is accepted without a search, and newStart and newEnd stay 0,
        // so the title becomes 0-0.
        if (durationMs != 0) {
            sortedSubtitles.remove(titleAndImage);

            if (sortedSubtitles.size() > 0) {
                for (int i = 0; i < sortedSubtitles.size(); i++) {
                    if (i == 0) {
                        // The first other title starts at 0: the drop is accepted here only when
                        // that is the only other title and the drop lands at or after its end.
                        if (sortedSubtitles.get(i).getStartTime() <= 0) {
                            if (sortedSubtitles.size() == 1 && enteredTimeMs >= sortedSubtitles.get(i).getEndTime()) {
                                if (isMinSeekBar) {
                                    newStart = enteredTimeMs;
                                    newEnd = titleAndImage.getEndTime();
                                } else {
                                    newStart = titleAndImage.getStartTime();
                                    newEnd = enteredTimeMs;
                                }
                                foundFreeSpaceForMe = true;
                            }

                        } else if (sortedSubtitles.get(i).getStartTime() <= enteredTimeMs) {
                            if (sortedSubtitles.size() == 1 && sortedSubtitles.get(i).getEndTime() < enteredTimeMs) {
                                if (isMinSeekBar) {
                                    newStart = enteredTimeMs;
                                    newEnd = titleAndImage.getEndTime();
                                } else {
                                    newStart = sortedSubtitles.get(i).getEndTime();
                                    newEnd = enteredTimeMs;
                                }
                                foundFreeSpaceForMe = true;
                            }
                        } else if (isMinSeekBar) {
                            newStart = enteredTimeMs;
                            newEnd = Math.min(titleAndImage.getEndTime(), sortedSubtitles.get(i).getStartTime());
                            foundFreeSpaceForMe = true;
                            break;
                        } else {
                            newStart = titleAndImage.getStartTime();
                            newEnd = enteredTimeMs;
                            foundFreeSpaceForMe = true;
                            break;
                        }

                    } else if (i == sortedSubtitles.size() - 1) {

                        // Last other title, with space after it and the drop at or beyond its end.
                        // The start thumb takes the drop and keeps its end, unless that end
                        // reaches this title's start while the drop is at or before it. The end
                        // thumb takes the drop and, if the old start was at or before this title's
                        // end, moves the start to that end.
                        if (durationMs - sortedSubtitles.get(i).getEndTime() >= 1 && sortedSubtitles.get(i).getEndTime() <= enteredTimeMs) {
                            if (isMinSeekBar) {

                                if (titleAndImage.getEndTime() >= sortedSubtitles.get(i).getStartTime() && enteredTimeMs <= sortedSubtitles.get(i).getStartTime())
                                    newEnd = sortedSubtitles.get(i).getStartTime();
                                else
                                    newEnd = titleAndImage.getEndTime();

                                newStart = enteredTimeMs;
                                foundFreeSpaceForMe = true;
                                break;
                            } else {
                                if (titleAndImage.getStartTime() <= sortedSubtitles.get(i).getEndTime() && enteredTimeMs >= sortedSubtitles.get(i).getEndTime()) {
                                    newStart = sortedSubtitles.get(i).getEndTime();
                                    newEnd = enteredTimeMs;
                                    foundFreeSpaceForMe = true;
                                    break;
                                } else {
                                    newStart = titleAndImage.getStartTime();
                                    newEnd = enteredTimeMs;
                                    foundFreeSpaceForMe = true;
                                    break;
                                }
                            }
                        } else {

                            // Otherwise, with a gap before the last other title, the drop counts
                            // as free if it lies in that gap or past the last title's end, and the
                            // kept edge moves to a neighbour's boundary when the old range reached
                            // across it.
                            if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {

                                if ((sortedSubtitles.get(i).getStartTime() >= enteredTimeMs && sortedSubtitles.get(i - 1).getEndTime() <= enteredTimeMs)
                                        || (sortedSubtitles.get(i).getEndTime() < enteredTimeMs && sortedSubtitles.get(i).getStartTime() < enteredTimeMs)) {
                                    if (isMinSeekBar) {
                                        foundFreeSpaceForMe = true;
                                        if (titleAndImage.getEndTime() > sortedSubtitles.get(i).getStartTime() && enteredTimeMs < sortedSubtitles.get(i).getStartTime()) {// selected area can not be out of range
                                            newEnd = sortedSubtitles.get(i).getStartTime();
                                        } else {
                                            newEnd = titleAndImage.getEndTime();
                                        }
                                        newStart = enteredTimeMs;
                                        break;
                                    } else {
                                        foundFreeSpaceForMe = true;
                                        if (titleAndImage.getStartTime() < sortedSubtitles.get(i).getEndTime() && enteredTimeMs > sortedSubtitles.get(i).getEndTime()) {// selected area can not be out of range
                                            newStart = sortedSubtitles.get(i).getEndTime();
                                        } else if (titleAndImage.getStartTime() < sortedSubtitles.get(i - 1).getEndTime() && enteredTimeMs > sortedSubtitles.get(i - 1).getEndTime()) {
                                            newStart = sortedSubtitles.get(i - 1).getEndTime();
                                        } else {
                                            newStart = titleAndImage.getStartTime();
                                        }
                                        newEnd = enteredTimeMs;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Middle title: only a drop inside the gap before it is accepted; the
                        // start thumb's end is limited to that title's start as in the first-title
                        // case.
                        if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                            if (sortedSubtitles.get(i).getStartTime() >= enteredTimeMs && sortedSubtitles.get(i - 1).getEndTime() <= enteredTimeMs) {
                                if (isMinSeekBar) {
                                    newStart = enteredTimeMs;
                                    newEnd = Math.min(titleAndImage.getEndTime(), sortedSubtitles.get(i).getStartTime());
                                    foundFreeSpaceForMe = true;
                                    break;
                                } else {
                                    foundFreeSpaceForMe = true;
                                    if (titleAndImage.getStartTime() < sortedSubtitles.get(i).getEndTime() && titleAndImage.getStartTime() > enteredTimeMs) {// selected area can not be out of range
                                        newStart = sortedSubtitles.get(i).getEndTime();
                                    } else {
                                        newStart = titleAndImage.getStartTime();
                                    }
                                    newEnd = enteredTimeMs;
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        } else {
            foundFreeSpaceForMe = true;
        }


        // A title whose thumb has not moved since loading is accepted even when the search found
        // no slot.
        if (titleAndImage.getOldTime() == -1) foundFreeSpaceForMe = true;

        // With no other titles the drop is accepted and only the moved edge changes.
        if (sortedSubtitles.isEmpty()) {
            if (isMinSeekBar) {
                newStart = enteredTimeMs;
                newEnd = titleAndImage.getEndTime();
            } else {

                newStart = titleAndImage.getStartTime();
                newEnd = enteredTimeMs;
            }
            foundFreeSpaceForMe = true;
        }
        if (foundFreeSpaceForMe) {
            result = true;
            titleAndImage.setStartTime(newStart);
            titleAndImage.setEndTime(newEnd);

        } else {

            // Rejection writes oldTime, the last position onTouchMove recorded, back to the moved
            // edge and leaves the other edge as it is.
            if (isMinSeekBar) {
                titleAndImage.setEndTime(titleAndImage.getEndTime());
                titleAndImage.setStartTime(titleAndImage.getOldTime());

            } else {
                int oldValue = titleAndImage.getOldTime();
                titleAndImage.setStartTime(titleAndImage.getStartTime());
                titleAndImage.setEndTime(oldValue);

            }

            if (toast != null) toast.cancel();
            toast = Toast.makeText(this, "no slot available", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            result = false;
        }
        // The dragged title was removed from the sorted copy for the search and is appended back
        // at the end; updateCurrentTitle re-sorts the list before each lookup.
        sortedSubtitles.add(titleAndImage);
        return result;
    }

    @Override
    public void onComplete() {

    }

    /**
     * Treats percent as 0-100 of the duration, truncated to whole seconds. Example: percent 50 of
     * 9500 ms uses 9 seconds by integer division; 4.5 truncates to 4, giving 4000.
     */
    public int percentToMillis(int percent, int durationMs) {
        double seconds = durationMs / 1000;
        return ((int) (percent / 100.0 * seconds)) * 1000;
    }


    /**
     * Opens the text screen for an existing title: "pos" makes onActivityResult treat the result
     * as an edit of that index, and the current text goes under "titles".
     */
    private void openEditTitle(int pos, String title) {
        Intent addText = new Intent(AddTitlesActivity.this, AddTextActivity.class);
        addText.putExtra("path", videoPath);
        addText.putExtra("pos", pos);
        addText.putExtra("titles", title);
        startActivityForResult(addText, 10016);
    }

    /**
     * Sets up the seekbar and the subtitle views once the video is prepared
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {

        /**
         * Defers setup by 500 ms after preparation with a one-shot timer; the pending restart,
         * duration, rows and seek bar range are all set in onFinish.
         */
        @Override
        public void onPrepared(final MediaPlayer mp) {

            try {
                new CountDownTimer(500, 500) {

                    public void onFinish() {
                        if (seekVideo != null) {
                            // Completes a restart that togglePlayback requested when it had to
                            // reload the video.
                            if (restartPending) {
                                restartPending = false;
                                togglePlayback();
                            }
                            mp.seekTo(1000);
                            // durationMs is set before addAllSubtitleViews because the rows
                            // convert thumb values with it.
                            durationMs = videoPlayerView.getDuration();
                            addAllSubtitleViews();
                            // Seek bar max is the duration, so its progress is in milliseconds.
                            seekVideo.setMax(mp.getDuration());
                            percentToMillis(mp.getDuration(), mp.getDuration());
                            tvStart.setText(AppLogoLoader.formatPlayerTime(mp.getCurrentPosition()));
                            tvEnd.setText(AppLogoLoader.formatPlayerTime(mp.getDuration()));

                            // A title added before the length was known gets times now. The loop
                            // scans subtitles in insertion order, not sorted, and the last entry,
                            // the pending title, receives the result. Example with durationMs 9000
                            // and only that title at 0-0: index 0 starts at 0, no span is taken
                            // and it gets 0-3000.
                            if (durationUnknown) {
                                int defaultTitleMs = durationMs / 3;
                                int startTime = 0;
                                int endTime = defaultTitleMs;

                                sortedSubtitles.clear();
                                sortedSubtitles.addAll(subtitles);
                                if (durationMs != 0) {
                                    int listSize = sortedSubtitles.size();
                                    for (int j = 0; j < listSize; j++) {
                                        if (j == 0) {
                                            if (sortedSubtitles.get(j).getStartTime() >= 1) {
                                                endTime = sortedSubtitles.get(j).getStartTime();
                                                break;
                                            }
                                        } else if (j == listSize - 1) {
                                            if (sortedSubtitles.get(j).getStartTime() - sortedSubtitles.get(j - 1).getEndTime() >= 1) {
                                                startTime = sortedSubtitles.get(j - 1).getEndTime();
                                                endTime = sortedSubtitles.get(j).getStartTime();
                                                break;
                                            } else if (durationMs - sortedSubtitles.get(j).getEndTime() >= 1) {
                                                // A span after the last title runs to the clip's end
                                                // here, with no one-third cap.
                                                startTime = sortedSubtitles.get(j).getEndTime();
                                                endTime = durationMs;
                                            }

                                        } else if (sortedSubtitles.get(j).getStartTime() - sortedSubtitles.get(j - 1).getEndTime() >= 1) {
                                            startTime = sortedSubtitles.get(j - 1).getEndTime();
                                            endTime = sortedSubtitles.get(j).getStartTime();
                                            break;
                                        }
                                    }

                                    if (sortedSubtitles.size() > 0) {
                                        subtitles.get(subtitles.size() - 1).setStartTime(startTime);
                                        subtitles.get(subtitles.size() - 1).setEndTime(endTime);

                                        addSubtitleView(subtitles.size() - 1);
                                    }
                                }
                            }
                        }
                    }

                    public void onTick(long millisUntilFinished) {
                    }
                }.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A reported duration below 2 reloads the URI and sets restartPending so the prepared callback
     * toggles again, while start is still called right away. When the position equals the
     * duration, it seeks to 1 ms first so playback restarts from the beginning.
     */
    private void togglePlayback() {
        if (videoPlayerView.isPlaying()) {
            videoPlayerView.pause();
        } else {
            if (videoPlayerView.getDuration() < 2) {

                videoPlayerView.setVideoURI(Uri.parse(videoPath));
                videoPlayerView.requestFocus();
                restartPending = true;
            }
            if (videoPlayerView.getDuration() == videoPlayerView.getCurrentPosition()) // restart the video if it reached the end previously
                videoPlayerView.seekTo(1);
            videoPlayerView.start();
            // Clearing playbackCompleted lets ProgressUpdater repost itself again.
            playbackCompleted = false;
        }
    }


    /**
     * Listens for when the video is completed
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {

        /**
         * Stops updates, sets both labels to the full duration and the seek bar to its max, and
         * fades the play icon in; playbackCompleted also stops an already-posted update from
         * changing them.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {

            playbackCompleted = true;
            handler.removeCallbacks(progressRunnable);
            tvStart.setText(AppLogoLoader.formatPlayerTime(mp.getDuration()));
            tvEnd.setText(AppLogoLoader.formatPlayerTime(mp.getDuration()));
            seekVideo.setProgress(seekVideo.getMax());

            if (handler != null && progressRunnable != null)
                handler.removeCallbacks(progressRunnable);

            final Animation startup = new AlphaAnimation(0.0f, 1.0f);
            startup.setDuration(500);
            ivPlay.startAnimation(startup);
            startup.setAnimationListener(new CompletionIconListener());
            startup.setFillAfter(true);

        }

        /**
         * Shows the play icon
         */
        class CompletionIconListener implements Animation.AnimationListener {
            /**
             * Makes the icon visible for the fade, undoing the INVISIBLE state
             * PlayIconFadeOutListener leaves.
             */
            @Override
            public void onAnimationStart(final Animation animation) {

                ivPlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        }
    }


    /**
     * Keeps the play icon visible while it fades out and hides it when the fade ends.
     */
    class PlayIconFadeOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(final Animation animation) {

            ivPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            ivPlay.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onAnimationRepeat(final Animation animation) {

        }
    }

    /**
     * Only makes the icon visible as the fade-in starts; fillAfter on the animation keeps it
     * opaque afterwards.
     */
    class PlayIconFadeInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(final Animation animation) {

            ivPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(final Animation animation) {


        }

        @Override
        public void onAnimationRepeat(final Animation animation) {

        }
    }

}

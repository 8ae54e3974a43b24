/*
 * Tests the trim screen against real clips. makeVideo writes an mp4 with ffmpeg and registers,
 * with Robolectric's media shadows, the duration, size and frames a device would read; ffprobe
 * then measures what the screen writes. Each test opens the screen with a path and a flag for a
 * filmed clip, drags its timeline handles with raw touch events, and follows the tick button to
 * the editor launch. makeVideo, click and awaitStarted have package access, so TitlesTest uses
 * them too. ffmpeg and ffprobe are started by bare name, so they must be found on the PATH of the
 * machine running the tests.
 */
package com.sm.subtitlecreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.AppConfig;
import app.common.util.AppLogoLoader;

import com.google.android.gms.ads.AdView;

import com.sm.subtitlecreater.activities.EditSubtitleActivity;
import com.sm.subtitlecreater.activities.VideoTrimingActvity;
import com.sm.subtitlecreater.customVideoViews.VideoTimeLineView;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

/** The trim screen. */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {
    /**
     * Holds the clips and copies for one test, and is deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Makes a real clip with ffmpeg and tells the media shadows what a device would read from it. */
    static String makeVideo(File dir, int seconds) throws Exception {
        // The file name carries the length, so clips of different lengths can share a folder; a
        // clip of the same length is overwritten because of -y.
        File file = new File(dir, "clip" + seconds + ".mp4");
        // lavfi's testsrc generates a synthetic picture of the given length, at 160x120 and 10
        // frames a second; -v error limits output to errors.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-pix_fmt", "yuv420p", file.getAbsolutePath());
        String path = file.getAbsolutePath();
        // The duration is registered in milliseconds as a string: 8 seconds gives "8000", the
        // length the timeline reports.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Frames for a strip of up to 40 tiles, at the times the strip asks for.
        Bitmap frame = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        for (long n = 1; n <= 40; n++) {
            // Frame times are in microseconds: for n tiles, tile i is asked for at i ×
            // seconds×1,000,000 / n. For 8 s and 4 tiles that gives 0, 2,000,000, 4,000,000 and
            // 6,000,000. Every count from 1 to 40 is covered, whatever count the strip's width
            // yields.
            for (long i = 0; i < n; i++) ShadowMediaMetadataRetriever.addFrame(path, i * (seconds * 1000_000L / n), frame);
        }
        return path;
    }

    static String run(String... command) throws Exception {
        // Merging stderr into stdout leaves one stream to drain, so the child process cannot stall
        // on a full, unread pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) out.append(line).append('\n');
        }
        // The whole output is the failure message, so a failing ffmpeg or ffprobe shows its
        // errors; any non-zero exit fails the test.
        assertEquals(out.toString(), 0, process.waitFor());
        // Trimming lets a single-value output, such as ffprobe's duration, be parsed directly.
        return out.toString().trim();
    }

    /** Runs the main looper until the screen has started the next activity (background work may be running). */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // 1200 rounds of 50 ms give background work about a minute before the test gives up.
        for (int i = 0; i < 1200; i++) {
            // Idling first runs whatever background work posted back to the main thread, which is
            // where the launch happens.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /** Clicks and lets the main looper run, as ButterKnife only takes the next click after that. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<VideoTrimingActvity> open(String path, boolean captured) {
        // isComeFromCapture is false for a picked video and true for a filmed one; the tick
        // handles the two differently.
        Intent intent = new Intent().putExtra("videoFilePath", path).putExtra("isComeFromCapture", captured);
        ActivityController<VideoTrimingActvity> controller = Robolectric.buildActivity(VideoTrimingActvity.class, intent).setup();
        // Idling after setup runs posted start-up work before the test touches any views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Drags a timeline handle from one fraction of the view's width to another. */
    private static void drag(VideoTimeLineView view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Touches are made at half the view's height, so they fall inside it vertically.
        float y = view.getHeight() / 2f;
        float w = view.getWidth();
        // from and to are fractions of the width: on an 800 px view, 0.01 is 8 px and 0.3 is 240
        // px. A single move takes the handle straight to the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to * w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to * w, y, 0));
    }

    private static double seconds(String path) throws Exception {
        // With these options, ffprobe prints only the container's duration in seconds, such as
        // 5.6.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    @Test
    public void movedRangeIsCutByFfmpegAndOpensTheEditor() throws Exception {
        String path = makeVideo(tmp.getRoot(), 8);
        VideoTrimingActvity activity = open(path, false).get();
        // The title size is set to 33 so that its reset to 20 after the cut can be seen.
        AppPref.getInstance(activity).setValue("size", 33);
        VideoTimeLineView timeline = activity.findViewById(R.id.videoTimeLineView);
        assertTrue(timeline.getWidth() > 0);
        // The timeline takes its 8000 ms length from the duration metadata registered in
        // makeVideo.
        assertEquals(8000, timeline.getVideoLength());
        // Dragging the left handle from near 0 to 0.3 puts the start near 2400 ms of 8000;
        // checking for at least 1000 allows for handle padding.
        drag(timeline, 0.01f, 0.3f);
        assertTrue(timeline.getLeftProgress() >= 1000);

        click(activity, R.id.ivRightMark);
        // Waits with awaitStarted because the cut finishes off the main thread.
        Intent editor = awaitStarted(activity);
        assertEquals(EditSubtitleActivity.class.getName(), editor.getComponent().getClassName());
        String out = editor.getStringExtra("path");
        assertTrue(out, new File(out).length() > 0);
        double length = seconds(out);
        // A start near 2.4 s in an 8 s clip leaves about 5.6 s; the bounds allow some slack around
        // that.
        assertTrue("trimmed " + length, length > 4.5 && length < 7.5);
        assertTrue(activity.isFinishing());
        assertEquals(20, AppPref.getInstance(activity).getValue("size", 0)); // a trim resets the title style
        // The finished videos' folder is known before the editor opens.
        assertEquals(new File(AppLogoLoader.getStoragePath(activity)), AppLogoLoader.outputDirectory);
    }

    @Test
    public void rangeUnderFiveSecondsIsRefused() throws Exception {
        String path = makeVideo(tmp.getRoot(), 8);
        VideoTrimingActvity activity = open(path, false).get();
        // Dragging the right handle from 0.99 to 0.4 leaves roughly 0–3200 ms of 8000, which is
        // under five seconds.
        drag(activity.findViewById(R.id.videoTimeLineView), 0.99f, 0.4f);
        click(activity, R.id.ivRightMark);
        assertEquals(activity.getString(R.string.video_length_invalid_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A clip under five seconds is refused even untouched.
        VideoTrimingActvity shortClip = open(makeVideo(tmp.getRoot(), 3), true).get();
        click(shortClip, R.id.ivRightMark);
        assertNull(shadowOf(shortClip).getNextStartedActivity());
    }

    @Test
    public void untouchedRangeIsCopiedAndAFilmedOnePassedAsItIs() throws Exception {
        String path = makeVideo(tmp.getRoot(), 6);
        VideoTrimingActvity picked = open(path, false).get();
        AppPref.getInstance(picked).setValue("size", 33);
        click(picked, R.id.ivRightMark);
        String copy = awaitStarted(picked).getStringExtra("path");
        // The copy is placed in a folder named with a dot before the temp_folder string, and it
        // must match the source byte for byte.
        assertTrue(copy, copy.contains(File.separator + "." + picked.getString(R.string.temp_folder) + File.separator));
        assertTrue(Arrays.equals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(new File(copy).toPath())));

        VideoTrimingActvity filmed = open(path, true).get();
        click(filmed, R.id.ivRightMark);
        // There is no waiting here: a filmed clip opens the editor during the click, with its own
        // path unchanged.
        Intent editor = shadowOf(filmed).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(path, editor.getStringExtra("path"));
        assertEquals(33, AppPref.getInstance(picked).getValue("size", 0)); // untouched: style kept
        // A picked video gone before the copy: no editor opens on a missing file.
        String gone = makeVideo(tmp.getRoot(), 7);
        VideoTrimingActvity lost = open(gone, false).get();
        // The file is removed after the screen opens and before the tick.
        new File(gone).delete();
        click(lost, R.id.ivRightMark);
        // Waits for the toast, since the copy fails off the main thread.
        StartTest.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lost).getNextStartedActivity());
    }

    @Test
    public void adsAreAskedOnlyWithConsentAndNoneShows() throws Exception {
        AppPref pref = AppPref.getInstance(RuntimeEnvironment.getApplication());
        pref.clear();
        String path = makeVideo(tmp.getRoot(), 6);
        ViewGroup ads = open(path, false).get().findViewById(R.id.rlAds);
        // Without consent, no ad view is added and the container stays hidden.
        assertEquals(0, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
        try {
            pref.setValue(AppPref.ADS_CONSENT_SET_KEY, true);
            VideoTrimingActvity activity = open(path, false).get();
            ads = activity.findViewById(R.id.rlAds);
            // With consent, a banner AdView is added, yet the container stays hidden.
            assertTrue(ads.getChildAt(0) instanceof AdView);
            assertEquals(View.GONE, ads.getVisibility());
            // The interstitial never filled: back shows none and leaves.
            AppConfig.adsEnabled = true;
            click(activity, R.id.ivBack);
            assertTrue(activity.isFinishing());
            assertTrue(AppConfig.adsEnabled);
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Clears the consent flag even when an assertion above fails.
            pref.clear();
        }
    }

    @Test
    public void playPauseTogglesThePlayerAndTheIcon() throws Exception {
        VideoTrimingActvity activity = open(makeVideo(tmp.getRoot(), 6), false).get();
        View play = activity.findViewById(R.id.ivPlay);
        // The first click starts playback and the second pauses it.
        click(activity, R.id.ivPlay);
        assertTrue(((android.widget.VideoView) activity.findViewById(R.id.videoView)).isPlaying());
        click(activity, R.id.ivPlay);
        assertTrue(!((android.widget.VideoView) activity.findViewById(R.id.videoView)).isPlaying());
        // A second of looper time lets any delayed update of the icon run before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, play.getVisibility());
    }
}

/*
 * Runs the export and the burn-in service end to end under Robolectric, with ffmpeg and ffprobe
 * run as host processes, found on the PATH, both to make inputs and to inspect the result. Each
 * test starts from an empty SavedVideo_db and reset service statics. Jobs are queued either
 * through the editor and VideoMergeActivity or by inserting VideoData rows directly.
 * ForegroundService then runs until it stops itself, and the test checks the one output file, the
 * emptied queue, the deleted source, and the broadcast, notification or activity that announces
 * completion.
 */
package com.sm.subtitlecreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import androidx.room.Room;

import app.common.util.AppConfig;
import app.common.util.AppLogoLoader;

import com.google.gson.Gson;
import com.sm.subtitlecreater.activities.AlertDialogActivity;
import com.sm.subtitlecreater.activities.BaseActivity;
import com.sm.subtitlecreater.activities.EditSubtitleActivity;
import com.sm.subtitlecreater.activities.MainActivity;
import com.sm.subtitlecreater.activities.VideoMergeActivity;
import com.sm.subtitlecreater.activities.VideoSavedListActivity;
import com.sm.subtitlecreater.datalayers.model.DbModel;
import com.sm.subtitlecreater.datalayers.model.TimeAndImageView;
import com.sm.subtitlecreater.datalayers.storage.database.VideoData;
import com.sm.subtitlecreater.datalayers.storage.database.VideoDatabase;
import com.sm.subtitlecreater.notification.service.ForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Burn-in and the done notice, with the real ffmpeg behind the RxFFmpeg stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BurnInTest {
    private Application app;
    private VideoDatabase db;
    private File work;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics keep their values between tests in one process, so they are reset here to
        // keep one test's values out of the next.
        BaseActivity.activityStack.clear();
        ForegroundService.progress = 0;
        ForegroundService.name = null;
        // The database is removed before it is built, so the queue starts empty; the name matches
        // the one VideoMergeActivity and the service open, so all of them see the same rows.
        app.deleteDatabase("SavedVideo_db");
        db = Room.databaseBuilder(app, VideoDatabase.class, "SavedVideo_db").allowMainThreadQueries().build();
        work = app.getFilesDir();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static byte[] run(String... command) throws Exception {
        // stderr is discarded and stdout is read to the end before waitFor, so a large output such
        // as a raw frame cannot fill a pipe and block the process.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        // A non-zero exit fails the test, with the command as the message.
        assertEquals(Arrays.toString(command), 0, process.waitFor());
        return out.toByteArray();
    }

    /** A 3 s 160x120 video, as the device would describe it. */
    private File sourceVideo() throws Exception {
        return new File(TrimTest.makeVideo(work, 3));
    }

    /** Runs the service until it stops itself. */
    private void runService(Intent intent) throws Exception {
        // The start command uses flags 0 and start id 1, as the system would for a first start.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
        awaitStopped(controller);
        controller.destroy();
    }

    private static void awaitStopped(ServiceController<ForegroundService> controller) throws InterruptedException {
        // Polls every 20 ms for up to 60 s, idling the main looper each time so that work the
        // service posts to the main thread gets to run.
        long end = System.currentTimeMillis() + 60_000;
        while (!shadowOf(controller.get()).isStoppedBySelf()) {
            assertTrue("ffmpeg took too long", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File output() {
        // Only names the service writes are counted, so the source and the PNGs in the same area
        // are ignored; exactly one must exist.
        File[] files = new File(AppLogoLoader.getStoragePath(app)).listFiles((d, n) -> n.matches("Video_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void exportQueuesTheTitlesAndTheServiceBurnsThemIn() throws Exception {
        File source = sourceVideo();
        AppLogoLoader.outputDirectory = new File(AppLogoLoader.getStoragePath(app)); // as the trim screen sets it
        EditSubtitleActivity editor = Robolectric.buildActivity(EditSubtitleActivity.class,
                new Intent(app, EditSubtitleActivity.class).putExtra("path", source.getAbsolutePath())).setup().get();
        // The editor opens the titles list at once; it comes back with three, one inside another.
        Intent titles = shadowOf(app).getNextStartedActivity();
        // Times are in ms. World (200 to 1200) starts first, so the stored job lists it first;
        // Inside (1700 to 1500 + 1000) lies within Hello.
        ArrayList<TimeAndImageView> list = new ArrayList<>(Arrays.asList(new TimeAndImageView("Hello", 1500, 2500), new TimeAndImageView("World", 200, 1200), new TimeAndImageView("Inside", 1700, 2000)));
        shadowOf(editor).receiveResult(titles, Activity.RESULT_OK, new Intent().putExtra("list", list));
        // ivRightMark is the editor's export; it starts VideoMergeActivity with the titles and the
        // video size.
        TrimTest.click(editor, R.id.ivRightMark);

        Intent merge = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoMergeActivity.class.getName(), merge.getComponent().getClassName());
        // With no saved state and no IS_FROM_NOTIFICATION extra, onCreate queues the job and
        // starts the service.
        Robolectric.buildActivity(VideoMergeActivity.class, merge).setup();

        // One stored job: the DbModel's JSON with both titles drawn to images, sorted by start.
        List<VideoData> rows = db.daoAccess().fetchAllData();
        assertEquals(1, rows.size());
        DbModel job = new Gson().fromJson(rows.get(0).getData(), DbModel.class);
        assertEquals(source.getAbsolutePath(), job.getVideoFilePath());
        assertEquals(160f, job.getVideoWidth(), 0);
        assertEquals(3, job.getLstAllData().size());
        assertEquals("World", job.getLstAllData().get(0).getText());
        for (TimeAndImageView t : job.getLstAllData()) {
            assertTrue(new File(t.getImagePath()).length() > 0);
        }
        // Robolectric only records the start; runService then runs the service with that same
        // intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());

        runService(service);
        // A playable video in <storage>/<app_name>; the job's row and its source are gone, and the
        // merge screen, which was in front, opened the saved list.
        run("ffmpeg", "-v", "error", "-xerror", "-i", output().getPath(), "-f", "null", "-");
        // The finished job's row is removed from the queue, and its source file was deleted too.
        assertTrue(db.daoAccess().fetchAllData().isEmpty());
        assertFalse(source.exists());
        assertEquals(VideoSavedListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The title lying inside "Hello" was moved for the job only: the editor keeps its times.
        TrimTest.click(editor, R.id.ivAddSubtitle); // ButterKnife takes clicks again after its idle
        // The element at index 2 still carries Inside's own times, so the editor's list is not the
        // one changed for the job.
        List<?> kept = (List<?>) shadowOf(app).getNextStartedActivity().getSerializableExtra("list");
        TimeAndImageView inside = (TimeAndImageView) kept.get(2);
        assertEquals(1700, inside.getStartTime());
        assertEquals(2000, inside.getEndTime());
    }

    /** A full-frame PNG of one colour. */
    private String image(String name, String colour) throws Exception {
        File png = new File(work, name);
        // Same 160x120 size as the source video, so each image covers the whole frame; -y
        // overwrites, since several tests write red.png into the same directory.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=" + colour + ":size=160x120", "-frames:v", "1", png.getPath());
        return png.getAbsolutePath();
    }

    /**
     * Writes the row the way VideoMergeActivity would, without its screen; createdDate and the
     * video size are left at their defaults.
     */
    private void queue(String video, TimeAndImageView... frames) {
        DbModel model = new DbModel(new ArrayList<>(Arrays.asList(frames)));
        model.setVideoFilePath(video);
        VideoData row = new VideoData();
        row.setData(new Gson().toJson(model));
        row.setPath(video);
        db.daoAccess().insertOnlySingleData(row);
    }

    private File queueRedAndBlue() throws Exception {
        File source = sourceVideo();
        // Red covers 0 to 1000 ms and blue 1500 to 2500 ms, which leaves 1000 to 1500 ms with no
        // title.
        queue(source.getAbsolutePath(), new TimeAndImageView(0, 1000, image("red.png", "red")),
                new TimeAndImageView(1500, 2500, image("blue.png", "blue")));
        return source;
    }

    private static int[] pixelAt(File video, String seconds) throws Exception {
        // -ss placed before -i seeks the input; a single frame is written as raw rgb24 to stdout.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", seconds, "-i", video.getPath(), "-map", "0:v:0", "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // The byte offset of the pixel at row 60, column 80 of a 160-wide rgb24 frame is (60 × 160
        // + 80) × 3 = 29040, the centre of the 160x120 picture.
        int i = (60 * 160 + 80) * 3;
        return new int[]{rgb[i] & 0xff, rgb[i + 1] & 0xff, rgb[i + 2] & 0xff};
    }

    @Test
    public void serviceDrawsEachTitleInItsTimeThenNotifies() throws Exception {
        File source = queueRedAndBlue();
        runService(new Intent(app, ForegroundService.class));

        File video = output();
        // One video stream: the overlaid one, not the source's too.
        assertEquals("0", new String(run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=index",
                "-of", "csv=p=0", video.getPath())).trim());
        // The sample times fall inside red (0.5 s), in the gap (1.25 s) and inside blue (2.0 s).
        int[] red = pixelAt(video, "0.5");
        int[] between = pixelAt(video, "1.25");
        int[] blue = pixelAt(video, "2.0");
        // The bounds above 200 and below 60 leave room for colour drift from encoding.
        assertTrue(Arrays.toString(red), red[0] > 200 && red[1] < 60 && red[2] < 60);
        assertTrue(Arrays.toString(blue), blue[2] > 200 && blue[0] < 60 && blue[1] < 60);
        // In the gap the pixel must be neither red nor blue, so each title shows only during its
        // own time.
        assertFalse(Arrays.toString(between), between[0] > 200 && between[1] < 60 && between[2] < 60
                || between[2] > 200 && between[0] < 60 && between[1] < 60);
        assertTrue(db.daoAccess().fetchAllData().isEmpty());
        assertFalse(source.exists());

        List<String> actions = new ArrayList<>();
        Intent last = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            actions.add(broadcast.getAction());
            last = broadcast;
        }
        assertTrue(actions.contains("com.sm.subtitlecreater.complete"));
        // The last broadcast must carry isNavigate, the extra that makes VideoMergeActivity open
        // the saved list.
        assertTrue(last.getBooleanExtra("isNavigate", false));
        // No screen of the app in front: the completion notification, which opens the saved list.
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(video.getName(), notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(VideoSavedListActivity.class.getName(), open.getComponent().getClassName());
        // VideoSavedListActivity checks this flag so that Back takes the user to MainActivity.
        assertTrue(open.getBooleanExtra(AppConfig.launchedFromNotif, false));
        // No activity is started, since no screen of the app was in front.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVideoQueuedWhileOneBurnsIsBurntNext() throws Exception {
        // MainActivity is set up and resumed so that one of the app's screens exists while the
        // service runs.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        File first = queueRedAndBlue();
        // Only create() is called, so awaitStopped below can only return if the service works the
        // queue without a start command.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class).create();
        File second = new File(work, "second.mp4");
        java.nio.file.Files.copy(first.toPath(), second.toPath());
        // Robolectric's retriever gives a duration only for paths registered like this, so the
        // copy needs its own entry.
        ShadowMediaMetadataRetriever.addMetadata(second.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        VideoData row = db.daoAccess().fetchAllData().get(0);
        // Id 0 lets autoGenerate assign a new id, so the copy becomes a second row rather than the
        // same one.
        row.setId(0);
        // Only the JSON names the copy; the row's path field still holds the first video's path.
        row.setData(row.getData().replace(first.getAbsolutePath(), second.getAbsolutePath()));
        db.daoAccess().insertOnlySingleData(row);
        // Home comes back meanwhile: the queue is kept while the service works it.
        home.pause().resume();
        Thread.sleep(1100); // the next output gets another one-second name
        awaitStopped(controller);
        assertTrue(db.daoAccess().fetchAllData().isEmpty());
        // The second row was worked too, since its source is gone and the queue is empty.
        assertFalse(second.exists());
        controller.destroy();
    }

    @Test
    public void aMissingOrFailingVideoIsDroppedAndTheQueueGoesOn() throws Exception {
        // gone.mp4 is never created, and broken.mp4 is a valid video whose title image no.png does
        // not exist; the good job is queued last, behind both.
        queue(new File(work, "gone.mp4").getAbsolutePath(), new TimeAndImageView(0, 1000, image("red.png", "red")));
        File broken = new File(work, "broken.mp4");
        java.nio.file.Files.copy(sourceVideo().toPath(), broken.toPath());
        ShadowMediaMetadataRetriever.addMetadata(broken.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        queue(broken.getAbsolutePath(), new TimeAndImageView(0, 1000, new File(work, "no.png").getAbsolutePath()));
        File source = queueRedAndBlue();
        runService(new Intent(app, ForegroundService.class));
        // Both bad rows are dropped; the good one is burnt, and the service stops itself.
        output();
        assertTrue(db.daoAccess().fetchAllData().isEmpty());
        assertFalse(source.exists());
    }

    @Test
    public void withNotificationsOffTheAlertOpensTheSavedList() throws Exception {
        // With notifications disabled, the service announces completion by starting
        // AlertDialogActivity instead.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        queueRedAndBlue();
        runService(new Intent(app, ForegroundService.class));

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, alert).setup().get();
        // Okay opens the saved list and finishes the dialog.
        dialog.findViewById(R.id.tvOkay).performClick();
        assertEquals(VideoSavedListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void fromTheProgressNoticeTheMergeScreenOnlyShowsProgress() {
        ForegroundService.name = "Video_20240101_100000.mp4";
        // Set before launch, so onCreate shows these values instead of queueing anything.
        ForegroundService.progress = 40;
        VideoMergeActivity merge = Robolectric.buildActivity(VideoMergeActivity.class,
                new Intent(app, VideoMergeActivity.class).putExtra("IS_FROM_NOTIFICATION", true)).setup().get();
        assertEquals("40%", ((TextView) merge.findViewById(R.id.tvProgress)).getText().toString());
        ForegroundService.progress = 75;
        // The broadcast has no isfinish or isNavigate extra, so the receiver reads the new static
        // progress of 75.
        app.sendBroadcast(new Intent("com.sm.subtitlecreater.progress"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("75%", ((TextView) merge.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(ForegroundService.name, ((TextView) merge.findViewById(R.id.tvVideoName)).getText().toString());
        assertTrue(db.daoAccess().fetchAllData().isEmpty());
        // No row and no service start: the notification route only displays progress.
        assertNull(shadowOf(app).getNextStartedService());
    }
}

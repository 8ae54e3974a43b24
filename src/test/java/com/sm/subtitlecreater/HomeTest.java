/*
 * Robolectric tests that drive the home screen and the screens it opens, checking the intents they
 * start and the dialogs, toasts, scheduled work and notifications they produce. Each test builds
 * MainActivity through home(), clicks through click() so the main looper runs pending posts, and
 * reads started intents off the ShadowActivity queues. setUp resets the static state tests share
 * (the ButterKnife debounce flag, the FileProvider root cache, AppPref values), so results do not
 * depend on test order. MediaProvider answers every query with one row holding its static path,
 * and the gallery test sets that path before registering it.
 */
package com.sm.subtitlecreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.room.Room;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.common.util.AppConfig;

import butterknife.internal.DebouncingOnClickListener;

import com.google.firebase.messaging.RemoteMessage;
import com.hsalf.smilerating.SmileRating;
import com.sm.subtitlecreater.activities.ExitActivity;
import com.sm.subtitlecreater.activities.MainActivity;
import com.sm.subtitlecreater.activities.PrivacyPolicyActivity;
import com.sm.subtitlecreater.activities.SettingsActivity;
import com.sm.subtitlecreater.activities.SplashActivity;
import com.sm.subtitlecreater.activities.VideoTrimingActvity;
import com.sm.subtitlecreater.datalayers.storage.AppPref;
import com.sm.subtitlecreater.datalayers.storage.database.VideoData;
import com.sm.subtitlecreater.datalayers.storage.database.VideoDatabase;
import com.sm.subtitlecreater.notification.push.service.FCMIntentService;
import com.sm.subtitlecreater.notification.workmanager.NotificationWorkStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Pick and film a video, settings, rate, exit, reminders, push.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both storage permissions, in the order the grant-result arrays passed to
     * onRequestPermissionsResult follow.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private AppPref appPref;

    /** The media store as a picker's content Uri reaches it: one row, whose _data is the file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering, and each query reads it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the Uri, projection and selection, so any content Uri under this authority
            // resolves to the one path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        /**
         * Writes are not supported here: insert returns null and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A test that ended right after a ButterKnife click left its re-enable post unrun.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The null receiver works because enabled is static and shared by every debounced
        // listener; a leftover false would swallow this test's first click.
        enabled.setBoolean(null, true);
        // FileProvider keeps the storage roots of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Clearing the static cache makes FileProvider look up storage roots again for this test's
        // application.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        appPref = AppPref.getInstance(app);
        // AppPref is a singleton, so flags such as ad consent or ad removal set by one test would
        // otherwise carry into the next.
        appPref.clear();
    }

    @After
    public void tearDown() {
        appPref.clear();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; delayed tasks need idleFor, as the rate
        // dialog test uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles after the click: ButterKnife's debounce re-enables clicks by a post to the main looper. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog reads as null, which lets tests assert that Cancel closed it.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The next activity started for a result (also taken off the plain started list). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        // Starts made for a result are recorded on both queues; popping the plain one keeps a
        // later getNextStartedActivity from returning the picker again instead of the trim screen.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static String component(Intent intent) {
        // Only for explicit intents: an intent without a component makes getComponent() return
        // null and this throws NullPointerException.
        return intent.getComponent().getClassName();
    }

    /**
     * The store intent is shared by the rate row, the update dialog and a face tap in the rate
     * dialog.
     */
    private static void assertStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.sm.subtitlecreater", intent.getDataString());
    }

    private MainActivity home() {
        // setup() runs the activity through create, start, resume and visible; the idle afterwards
        // runs whatever those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private File smallFile(File dir, String name) throws Exception {
        // Creates the folder first so the write cannot fail on a missing parent.
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a short fixed byte sequence so the file is non-empty; the camera test relies on
        // non-empty versus empty.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return file;
    }

    private static void assertTrimScreen(Intent intent, String path, boolean fromCapture) {
        assertEquals(VideoTrimingActvity.class.getName(), component(intent));
        assertEquals(path, intent.getStringExtra("videoFilePath"));
        // The default is the opposite of the expected value, so a missing extra fails: for
        // fromCapture false the default is true, and an absent extra returns true, not false.
        assertEquals(fromCapture, intent.getBooleanExtra("isComeFromCapture", !fromCapture));
    }

    @Test
    public void galleryPickOpensTheTrimScreenWithThePathOfThePickedUri() throws Exception {
        // With permission already granted, the click goes straight to the picker instead of a
        // permission request.
        shadowOf(app).grantPermissions(STORAGE);
        MediaProvider.path = smallFile(app.getFilesDir(), "picked.mp4").getAbsolutePath();
        // Registered under the media authority, the same one the result Uri below uses.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity main = home();
        click(main.findViewById(R.id.ivGallery));
        ShadowActivity.IntentForResult picker = startedForResult(main);
        assertEquals(10012, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        // The trim screen can only receive MediaProvider.path by querying this Uri through the
        // registered provider, so the next assertion checks that lookup.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertTrimScreen(shadowOf(main).getNextStartedActivity(), MediaProvider.path, false);
    }

    @Test
    public void deniedStoragePermissionShowsTheRationaleThatAsksAgainOrOpensSettings() {
        MainActivity main = home();
        click(main.findViewById(R.id.ivGallery));
        // Without a grant, the gallery click requests permission with code 10011.
        assertEquals(10011, shadowOf(main).getLastRequestedPermission().requestCode);

        // Denied while the system may still ask: OK asks again, with the same request code.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // -1 is PERMISSION_DENIED for both entries; with the rationale allowed, the dialog must
        // offer asking again.
        main.onRequestPermissionsResult(10014, STORAGE, new int[]{-1, -1});
        Dialog dialog = shownDialog();
        assertEquals(app.getString(R.string.storage_permission_msg), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(app.getString(R.string.allow_read_phone_state_permission_text_2), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // OK re-requests with the code that came in (10014), not the code of the original click.
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(10014, shadowOf(main).getLastRequestedPermission().requestCode);

        // Denied with "don't ask again": OK opens the app's settings with the same request code.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // One denial among the two (0 grants, -1 denies) still counts as refused; with no
        // rationale allowed, OK must go to settings.
        main.onRequestPermissionsResult(10011, STORAGE, new int[]{0, -1});
        shownDialog().findViewById(R.id.tvOk).performClick();
        ShadowActivity.IntentForResult settings = startedForResult(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.sm.subtitlecreater", settings.intent.getDataString());
        // The settings screen is started with the code the denied result carried, here 10011.
        assertEquals(10011, settings.requestCode);

        // A second rationale replaces one still showing; Cancel only closes it.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(10019, STORAGE, new int[]{-1, -1});
        Dialog first = shownDialog();
        // A second refusal while the first dialog shows must dismiss it before showing a new one.
        main.onRequestPermissionsResult(10019, STORAGE, new int[]{-1, -1});
        assertFalse(first.isShowing());
        shownDialog().findViewById(R.id.tvCancel).performClick();
        assertNull(shownDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Granted in settings: back with RESULT_OK the picker opens.
        shadowOf(app).grantPermissions(STORAGE);
        // Coming back from settings with RESULT_OK and the permissions now granted, the app
        // proceeds to the picker (code 10012).
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(10012, startedForResult(main).requestCode);
    }

    @Test
    public void threeQueuedVideosRefuseGalleryAndCamera() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = home();
        // Same file name and application as the app, so rows inserted here are what MainActivity
        // sees when it counts queued videos.
        VideoDatabase db = Room.databaseBuilder(app, VideoDatabase.class, "SavedVideo_db").allowMainThreadQueries().build();
        for (int i = 0; i < 3; i++) {
            VideoData row = new VideoData();
            row.setPath("/queued/" + i + ".mp4");
            db.daoAccess().insertOnlySingleData(row);
        }
        // Both entry points must refuse with the same toast and start no activity.
        for (int id : new int[]{R.id.ivGallery, R.id.ivCamera}) {
            click(main.findViewById(id));
            assertEquals("3 videos are already in queue, create new video once any one is completed.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        db.close();
    }

    @Test
    public void cameraCaptureOpensTheTrimScreenWithTheFilmedFile() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the capture action, so the capture intent resolves to a
        // handler on this package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        MainActivity main = home();
        click(main.findViewById(R.id.ivCamera));
        ShadowActivity.IntentForResult capture = startedForResult(main);
        assertEquals(10013, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output is a content Uri from the app's FileProvider, not a file path handed to the
        // camera.
        assertEquals("com.sm.subtitlecreater.provider", output.getAuthority());

        // The camera records into the file behind that Uri.
        File filmed = new File(android.os.Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files/".length()));
        // The app must create the target file before starting the camera.
        assertTrue(filmed.exists());
        smallFile(filmed.getParentFile(), filmed.getName());
        // The result carries no data, so the app has to use the file it created before starting
        // the camera.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrimScreen(shadowOf(main).getNextStartedActivity(), filmed.getAbsolutePath(), true);

        // Nothing filmed (empty file): no trim screen.
        click(main.findViewById(R.id.ivCamera));
        capture = startedForResult(main);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsRowsOpenPrivacyPolicyShareRateAndUpdateCheck() {
        MainActivity main = home();
        click(main.findViewById(R.id.ivSetting));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), component(intent));
        // Built from the intent MainActivity started, so SettingsActivity gets the same extras it
        // would get in the app.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        settings.findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), component(policy));
        assertEquals(app.getString(R.string.privacy_policy_url), policy.getStringExtra("url"));

        settings.findViewById(R.id.tvShareApp).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // startsWith, because the shared text begins with the message and may have more after it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_app_msg)));

        settings.findViewById(R.id.tvRateApp).performClick();
        assertStore(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.tvCheckUpdate).performClick();
        Dialog update = shownDialog();
        update.findViewById(R.id.tvUpdateNow).performClick();
        assertStore(shadowOf(settings).getNextStartedActivity());
        // Update Now both opens the store and dismisses the dialog.
        assertFalse(update.isShowing());

        settings.findViewById(R.id.ivBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateDialogStepsThroughTheFacesAndAFaceTapOpensTheStore() {
        MainActivity main = home();
        click(main.findViewById(R.id.ivAppCenter));
        Dialog dialog = shownDialog();
        SmileRating rating = dialog.findViewById(R.id.ratingView);
        View llRateApp = dialog.findViewById(R.id.llRateApp);
        // The rate row stays hidden until the faces finish stepping.
        assertEquals(View.GONE, llRateApp.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // After 700 ms the selection is partway through, above the first face and below the last.
        assertTrue(rating.getSelectedSmile() > 0 && rating.getSelectedSmile() < 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, rating.getSelectedSmile());
        // After two more seconds the stepping ends on face 4 and the rate row appears, without
        // opening the store.
        assertEquals(View.VISIBLE, llRateApp.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A tap on the second face selects it and opens the store.
        float x = rating.getWidth() * 1.5f / 5;
        long now = SystemClock.uptimeMillis();
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // A down and up at the same point form a tap on the rating view.
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(1, rating.getSelectedSmile());
        assertStore(shadowOf(main).getNextStartedActivity());
        assertFalse(dialog.isShowing());

        // Closed midway, the faces stop stepping.
        click(main.findViewById(R.id.ivAppCenter));
        Dialog again = shownDialog();
        SmileRating second = again.findViewById(R.id.ratingView);
        // Dismissing after 700 ms catches the stepping midway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        int face = second.getSelectedSmile();
        again.findViewById(R.id.ivCancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(again.isShowing());
        // Two more seconds after Cancel leave the face where it was, so the stepping stopped when
        // the dialog closed.
        assertEquals(face, second.getSelectedSmile());
        assertEquals(View.GONE, again.findViewById(R.id.llRateApp).getVisibility());
    }

    @Test
    public void backAsksToExitYesLeavesNoReturns() {
        // With the consent flag set first, back must start ExitActivity rather than anything else.
        appPref.setValue(AppPref.ADS_CONSENT_SET_KEY, true);
        MainActivity main = home();
        main.onBackPressed();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), component(intent));
        // The home screen stays open; only the exit screen decides whether to leave.
        assertFalse(main.isFinishing());

        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.exit_msg), ((TextView) no.findViewById(R.id.tvExitMsg)).getText().toString());
        no.findViewById(R.id.tvNo).performClick();
        assertTrue(no.isFinishing());

        // A separate instance per button, since the first one is already finishing after No.
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        yes.findViewById(R.id.tvYes).performClick();
        assertTrue(yes.isFinishing());
    }

    @Test
    public void homeSchedulesTheReminderWhoseNotificationOpensTheSplash() throws Exception {
        home();
        // WorkManager tags work with the worker's class name, so this finds the reminder
        // MainActivity scheduled.
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(NotificationWorkStart.class.getName()).get();
        // anyMatch, because the tag can cover several work items and only one has to be enqueued.
        assertTrue(works.stream().anyMatch(work -> work.getState() == WorkInfo.State.ENQUEUED));

        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new NotificationWorkStart(app, params).doWork();
        assertEquals(ListenableWorker.Result.success(), result);
        List<Notification> posted = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.reminder_msg), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), component(open));
        // The notification must reopen the app through the splash screen, flagged as launched from
        // a notification.
        assertTrue(open.getBooleanExtra(AppConfig.launchedFromNotif, false));
    }

    /**
     * Data keys always go in; the notification keys are added only when a notification payload is
     * wanted, so the false case is data-only.
     */
    private static RemoteMessage push(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("description", "Try the new fonts");
        bundle.putString("id", "5");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", "New in Subtitle Creater");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushWithABodyPostsANotificationDataOnlyAndAdFreeDoNot() {
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        service.onMessageReceived(push(false));
        // A data-only message posts nothing.
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(push(true));
        // The service stores the id data value, sent as the string "5", as an int.
        assertEquals(5, service.id);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title comes from the notification body and the text from the description data value.
        assertEquals("New in Subtitle Creater", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try the new fonts", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), component(shadowOf(notification.contentIntent).getSavedIntent()));

        // Cancelling first makes the count below show only what the next message posts.
        manager.cancelAll();
        // With ad removal on, even a message with a notification body posts nothing.
        appPref.setValue(AppPref.REMOVE_ADS_KEY, true);
        service.onMessageReceived(push(true));
        assertEquals(0, shadowOf(manager).size());
    }
}

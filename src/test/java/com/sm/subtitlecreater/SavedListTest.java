/*
 * Drives VideoSavedListActivity under Robolectric over real files in the app-named folder on
 * emulated external storage, with each video's duration supplied through the metadata retriever
 * shadow. The first test walks one list through ordering, playing, sharing, selection mode, back
 * handling and two deletes. The second checks that a completion broadcast reloads the list and
 * that back leads home after a launch from the notification. Before each test, the static
 * FileProvider cache and BaseActivity's static activity stack are emptied so no earlier test's
 * state reaches the activity.
 */
package com.sm.subtitlecreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppConfig;

import com.sm.subtitlecreater.activities.BaseActivity;
import com.sm.subtitlecreater.activities.MainActivity;
import com.sm.subtitlecreater.activities.VideoSavedListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** The saved videos list. */
@RunWith(RobolectricTestRunner.class)
public class SavedListTest {
    private Application app;
    private File dir;

    /**
     * FileProvider caches each authority's roots in a static map, but every test has its own
     * storage folder: start and leave with an empty cache.
     */
    @Before
    @After
    public void clearFileProviderCache() throws ReflectiveOperationException {
        // sCache is private and static, so it is read by reflection with a null receiver and
        // emptied in place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity stack is static and outlives each test; clearing it keeps activities from
        // earlier tests out of this one.
        BaseActivity.activityStack.clear();
        // The list activity finds the videos written by video() in this folder, named by the
        // app_name string under external storage.
        dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        dir.mkdirs();
    }

    private File video(String name, long modified, String durationMs) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // One byte makes a real, nonempty file, so it can be listed and later deleted.
            out.write(1);
        }
        // The last-modified time sets the list order: the larger value is shown first.
        file.setLastModified(modified);
        // Registers the duration text for this exact path, so the retriever returns it when the
        // row is bound.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    private static View row(VideoSavedListActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rvVideos);
        // Measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition returns null. The 1080 by 1920 box holds both rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(View row) {
        // A row counts as selected when its iv_select mark is visible.
        return row.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsPlaysSharesSelectsAndDeletes() throws IOException {
        File older = video("Video_20240101_100000.mp4", 1_000_000L, "5000");
        // 2,000,000 ms is later than 1,000,000 ms, so this file takes position 0.
        File newer = video("Video_20240102_100000.mp4", 2_000_000L, "3725000");
        VideoSavedListActivity activity = Robolectric.buildActivity(VideoSavedListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvVideos);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Newest first, with name and duration.
        assertEquals(newer.getName(), ((TextView) row(activity, 0).findViewById(R.id.tvVideoName)).getText().toString());
        // 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s. Under an hour, 5,000 ms shows only
        // minutes and seconds.
        assertEquals("1:02:05", ((TextView) row(activity, 0).findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("00:05", ((TextView) row(activity, 1).findViewById(R.id.tvDuration)).getText().toString());

        // Outside selection mode a tap plays the file with ACTION_VIEW on a content URI from the
        // app's FileProvider authority.
        row(activity, 1).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("com.sm.subtitlecreater.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith(older.getName()));

        row(activity, 0).findViewById(R.id.iv_share).performClick();
        // Share goes through a chooser: the ACTION_SEND intent sits in its EXTRA_INTENT, with the
        // file URI in EXTRA_STREAM.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(newer.getName()));

        // Long press selects and hides the share icons; a tap then toggles instead of playing.
        row(activity, 0).performLongClick();
        assertTrue(checked(row(activity, 0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSelectAll).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.iv_share).getVisibility());
        row(activity, 0).performClick();
        assertFalse(checked(row(activity, 0)));
        // No activity was started, so the tap only toggled the mark.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back leaves selection mode first.
        row(activity, 1).performLongClick();
        // A first back press only leaves selection mode: the activity stays, marks clear, share
        // icons return and the delete action hides.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(checked(row(activity, 1)));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvDeleteSelected).getVisibility());

        // Select all, then delete after confirming.
        row(activity, 1).performLongClick();
        activity.findViewById(R.id.tvSelectAll).performClick();
        assertTrue(checked(row(activity, 0)) && checked(row(activity, 1)));
        activity.findViewById(R.id.tvDeleteSelected).performClick();
        // Cancel in the confirmation dialog deletes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(older.exists() && newer.exists());
        // Tapping row 0 deselects the newer video, leaving only the older one for the delete.
        row(activity, 0).performClick();
        activity.findViewById(R.id.tvDeleteSelected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertFalse(older.exists());

        // The list leaves selection mode with the delete: the remaining row shares and plays again.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.iv_share).getVisibility());
        row(activity, 0).performClick();
        play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().getPath().endsWith(newer.getName()));
        assertEquals(View.GONE, activity.findViewById(R.id.tvSelectAll).getVisibility());
        row(activity, 0).performLongClick();
        assertTrue(checked(row(activity, 0)));
        activity.findViewById(R.id.tvDeleteSelected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertFalse(newer.exists());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoVideo).getVisibility());
    }

    @Test
    public void reloadsWhenAVideoCompletesAndGoesHomeWhenOpenedFromTheNotice() throws IOException {
        // launchedFromNotif marks this start as coming from the notification, which changes what
        // back does.
        Intent intent = new Intent(app, VideoSavedListActivity.class).putExtra(AppConfig.launchedFromNotif, true);
        ActivityController<VideoSavedListActivity> controller = Robolectric.buildActivity(VideoSavedListActivity.class, intent).setup();
        VideoSavedListActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoVideo).getVisibility());

        video("Video_20240103_100000.mp4", 3_000_000L, "1000");
        // The completion broadcast makes the activity scan the folder again; idling the main
        // looper delivers it before the count is read.
        app.sendBroadcast(new Intent("com.sm.subtitlecreater.complete"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvVideos)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoVideo).getVisibility());

        activity.onBackPressed();
        // After a launch from the notification, back starts MainActivity and then finishes this
        // activity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

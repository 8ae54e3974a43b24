/*
 * Room-backed tests for DaoAccess against the same database file name the app uses. Each test
 * deletes that file, builds a fresh database allowing main-thread queries, and closes it
 * afterwards. The tests cover single inserts, lookups by id and path, deletes, and a batch insert
 * that must fail as a whole.
 */
package com.sm.subtitlecreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;

import com.sm.subtitlecreater.datalayers.storage.database.DaoAccess;
import com.sm.subtitlecreater.datalayers.storage.database.VideoData;
import com.sm.subtitlecreater.datalayers.storage.database.VideoDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** DaoAccess through the Room database the app builds. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private VideoDatabase db;
    private DaoAccess dao;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Removing the file first means every test starts with an empty table, even though the
        // database is file-backed.
        context.deleteDatabase("SavedVideo_db");
        db = Room.databaseBuilder(context, VideoDatabase.class, "SavedVideo_db").allowMainThreadQueries().build();
        dao = db.daoAccess();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Builds a row with fixed data and date; id 0 is passed where the test expects the database to
     * assign the key.
     */
    private static VideoData video(int id, String path) {
        VideoData videoData = new VideoData();
        videoData.setId(id);
        videoData.setData("{\"videoWidth\":640.0}");
        videoData.setCreatedDate(1234L);
        videoData.setPath(path);
        return videoData;
    }

    @Test
    public void insertFetchByIdAndPathThenDelete() {
        dao.insertOnlySingleData(video(0, "/a.mp4"));
        dao.insertOnlySingleData(video(0, "/b.mp4"));
        assertEquals(2, dao.fetchAllData().size());

        VideoData byPath = dao.fetchOneDatabyPath("/b.mp4");
        // The row inserted with id 0 must come back with a nonzero id, so the key was generated on
        // insert.
        assertNotEquals(0, byPath.getId());
        VideoData byId = dao.fetchOneDatabyId(byPath.getId());
        assertEquals("/b.mp4", byId.getPath());
        assertEquals("{\"videoWidth\":640.0}", byId.getData());
        assertEquals(1234L, byId.getCreatedDate());
        // A null path matches no stored row, so the lookup yields null.
        assertNull(dao.fetchOneDatabyPath(null));

        dao.deleteData(byId);
        assertNull(dao.fetchOneDatabyId(byPath.getId()));
        assertEquals("/a.mp4", dao.fetchAllData().get(0).getPath());
        // Deleting a row whose id 999 is not stored changes nothing, so the count stays 1.
        dao.deleteData(video(999, null));
        assertEquals(1, dao.fetchAllData().size());
    }

    @Test
    public void batchWithTakenIdIsRolledBack() {
        dao.insertOnlySingleData(video(7, "/a.mp4"));
        try {
            // The first element is valid and the second clashes with id 7, so a kept first row
            // would show partial insertion.
            dao.insertMultipleData(Arrays.asList(video(0, "/b.mp4"), video(7, "/c.mp4")));
            fail("id 7 is taken");
        } catch (SQLiteConstraintException expected) {
            // OR ABORT
        }
        // One row left and no /b.mp4 means the batch was undone as a whole, not only its clashing
        // element.
        assertEquals(1, dao.fetchAllData().size());
        assertNull(dao.fetchOneDatabyPath("/b.mp4"));
    }
}

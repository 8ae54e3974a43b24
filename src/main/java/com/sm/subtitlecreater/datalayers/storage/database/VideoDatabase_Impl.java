package com.sm.subtitlecreater.datalayers.storage.database;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class VideoDatabase_Impl extends VideoDatabase {
  /**
   * volatile so the instance built inside the lock is seen fully initialised by threads that read
   * it without locking.
   */
  private volatile DaoAccess _daoAccess;

  @Override
  protected a.p.a.c_2 createOpenHelper(androidx.room.a_2 configuration) {
    final l _openCallback = new l(configuration, new l.a_2(1) {
      @Override
      public void createAllTables(a.p.a.b_2 _db) {
        // The columns here must stay in step with validateMigration below. id and createdDate are
        // NOT NULL, while data and path are nullable.
        _db.b("CREATE TABLE IF NOT EXISTS `VideoData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `createdDate` INTEGER NOT NULL, `path` TEXT)");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must equal the first hash string passed after this callback. Change
        // both together or neither.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"978cb3dff9328806b0385ce9c97e3ada\")");
      }

      @Override
      public void dropAllTables(a.p.a.b_2 _db) {
        _db.b("DROP TABLE IF EXISTS `VideoData`");
      }

      @Override
      protected void onCreate(a.p.a.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((j.b_2) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void onOpen(a.p.a.b_2 _db) {
        // mDatabase is set before callbacks run, so they can already use the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((j.b_2) mCallbacks.get(_i)).c(_db);
          }
        }
      }

      @Override
      protected void validateMigration(a.p.a.b_2 _db) {
        // Each entry must mirror the CREATE TABLE in createAllTables. Any mismatch in type,
        // nullability or key makes opening throw IllegalStateException.
        final HashMap<String, androidx.room.s.g_2.a_2> _columnsVideoData = new HashMap<String, androidx.room.s.g_2.a_2>(4);
        _columnsVideoData.put("id", new androidx.room.s.g_2.a_2("id", "INTEGER", true, 1));
        _columnsVideoData.put("data", new androidx.room.s.g_2.a_2("data", "TEXT", false, 0));
        _columnsVideoData.put("createdDate", new androidx.room.s.g_2.a_2("createdDate", "INTEGER", true, 0));
        _columnsVideoData.put("path", new androidx.room.s.g_2.a_2("path", "TEXT", false, 0));
        final HashSet<androidx.room.s.g_2.b_2> _foreignKeysVideoData = new HashSet<androidx.room.s.g_2.b_2>(0);
        final HashSet<androidx.room.s.g_2.d_2> _indicesVideoData = new HashSet<androidx.room.s.g_2.d_2>(0);
        final androidx.room.s.g_2 _infoVideoData = new androidx.room.s.g_2("VideoData", _columnsVideoData, _foreignKeysVideoData, _indicesVideoData);
        final androidx.room.s.g_2 _existingVideoData = androidx.room.s.g_2.a(_db, "VideoData");
        if (! _infoVideoData.equals(_existingVideoData)) {
          throw new IllegalStateException("Migration didn't properly handle VideoData(com.sm.subtitlecreater.datalayers.storage.database.VideoData).\n"
                  + " Expected:\n" + _infoVideoData + "\n"
                  + " Found:\n" + _existingVideoData);
        }
      }
    }, "978cb3dff9328806b0385ce9c97e3ada", "1dcc0858e023071f717a31bf4948ccd2");
    final a.p.a.c_2.b_2.a_2 _sqliteConfigBuilder = a.p.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final a.p.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final a.p.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g_2 createInvalidationTracker() {
    // Only VideoData is observed for changes. A new table must be listed here as well.
    return new g_2(this, "VideoData");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row is slow, so it is refused on the main thread.
    super.assertNotMainThread();
    final a.p.a.b_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.b("DELETE FROM `VideoData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because VACUUM cannot run inside an
      // open transaction.
      _db.d("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.n()) {
        _db.b("VACUUM");
      }
    }
  }

  @Override
  public DaoAccess daoAccess() {
    // Double-checked creation: the common path skips the lock, and the lock ensures only one DAO
    // is ever built.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}

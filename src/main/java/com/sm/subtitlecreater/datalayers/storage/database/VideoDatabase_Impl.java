/*
 * Builds the Room open helper for schema version 1 and hands out the DAO. The delegate creates,
 * drops and validates the VideoData table and forwards create and open events to any registered
 * callbacks. On open it also records the database and starts invalidation tracking. clearAllTables
 * empties the table in a transaction, then checkpoints the write-ahead log and vacuums, and
 * daoAccess lazily creates one DaoAccess_Impl that all callers share.
 */
package com.sm.subtitlecreater.datalayers.storage.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class VideoDatabase_Impl extends VideoDatabase {
  /**
   * Volatile, so the unlocked read in daoAccess sees an instance fully published under the lock.
   */
  private volatile DaoAccess _daoAccess;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The 1 is the schema version that Room compares with the version stored in the database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT NOT NULL, which lets the nullif(?, 0) insert in DaoAccess_Impl give
        // id 0 a fresh key; createdDate is the only other NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `createdDate` INTEGER NOT NULL, `path` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same identity hash passed to RoomOpenHelper below, which
        // Room checks on open to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"978cb3dff9328806b0385ce9c97e3ada\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `VideoData`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Set first so that the database is available to the invalidation tracker and to the
        // callbacks that follow.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each Column gives its name, type, not-null flag and primary-key position, so id, at
        // position 1, is the only key column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsVideoData = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsVideoData.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoData.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0));
        _columnsVideoData.put("createdDate", new androidx.room.util.TableInfo.Column("createdDate", "INTEGER", true, 0));
        _columnsVideoData.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysVideoData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesVideoData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoVideoData = new androidx.room.util.TableInfo("VideoData", _columnsVideoData, _foreignKeysVideoData, _indicesVideoData);
        final androidx.room.util.TableInfo _existingVideoData = androidx.room.util.TableInfo.read(_db, "VideoData");
        // Any difference between this description and the table read from disk throws, with both
        // listed in the message.
        if (! _infoVideoData.equals(_existingVideoData)) {
          throw new IllegalStateException("Migration didn't properly handle VideoData(com.sm.subtitlecreater.datalayers.storage.database.VideoData).\n"
                  + " Expected:\n" + _infoVideoData + "\n"
                  + " Found:\n" + _existingVideoData);
        }
      }
    }, "978cb3dff9328806b0385ce9c97e3ada", "1dcc0858e023071f717a31bf4948ccd2");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "VideoData");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before anything is deleted.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VideoData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending pages into the main file;
      // VACUUM runs only outside a transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DaoAccess daoAccess() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops concurrent first callers from each creating one.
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

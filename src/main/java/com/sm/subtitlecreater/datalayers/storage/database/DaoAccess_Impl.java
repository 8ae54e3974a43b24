/*
 * Implements DaoAccess on a Room database with SQLite statements bound by hand against the
 * VideoData table. Writes go through two reusable adapters built in the constructor: an insert
 * adapter and a delete-by-id adapter. Each write runs in its own transaction, which commits only
 * if the adapter returns without throwing. Reads acquire a pooled RoomSQLiteQuery, bind their
 * arguments and copy each cursor row into a new VideoData by column name. The cursor is closed and
 * the statement released in a finally block.
 */
package com.sm.subtitlecreater.datalayers.storage.database;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DaoAccess_Impl implements DaoAccess {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoData> __insertionAdapterOfVideoData;

  private final EntityDeletionOrUpdateAdapter<VideoData> __deletionAdapterOfVideoData;

  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoData = new EntityInsertionAdapter<VideoData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns the next key, while a
        // nonzero id is inserted as given. OR ABORT makes a duplicate id fail the insert: a new
        // VideoData with id 0 gets a fresh key, but id 5 throws a constraint exception when row 5
        // already exists.
        return "INSERT OR ABORT INTO `VideoData`(`id`,`data`,`createdDate`,`path`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoData value) {
        // Bind positions follow the INSERT column order: id, data, createdDate, path. The nullable
        // strings are bound as SQL NULL when absent.
        stmt.bindLong(1, value.getId());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        stmt.bindLong(3, value.getCreatedDate());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
      }
    };
    this.__deletionAdapterOfVideoData = new EntityDeletionOrUpdateAdapter<VideoData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the other fields of the passed object are ignored, and
        // an id that matches no row deletes nothing.
        return "DELETE FROM `VideoData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoData value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertMultipleData(final List<VideoData> videoDataList) {
    // The transaction makes a batch all-or-nothing. If any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of the list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoData.insert(videoDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOnlySingleData(final VideoData videoData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoData.insert(videoData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(final VideoData videoData) {
    __db.beginTransaction();
    try {
      // handle runs the delete statement, and the count of removed rows it yields is discarded.
      __deletionAdapterOfVideoData.handle(videoData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoData> fetchAllData() {
    final String _sql = "SELECT * FROM VideoData";
    // The statement takes no bound arguments and comes from a pool, so it must be released after
    // use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      // The list is sized to the row count, so an empty table yields an empty list rather than
      // null.
      final List<VideoData> _result = new ArrayList<VideoData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoData _item;
        _item = new VideoData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpData;
        // getString returns null for a NULL data or path column, which matches the nullable
        // columns.
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.setData(_tmpData);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoData fetchOneDatabyId(final int id) {
    final String _sql = "SELECT * FROM VideoData WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final VideoData _result;
      // Only the first matching row is read; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new VideoData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _result.setData(_tmpData);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _result.setCreatedDate(_tmpCreatedDate);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoData fetchOneDatabyPath(final String path) {
    final String _sql = "SELECT * FROM VideoData WHERE path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path is bound as NULL, but path = NULL is never true in SQL, so a null argument finds
    // no row and the method returns null.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final VideoData _result;
      // If several rows share a path, only the first row SQLite returns is used, and no ORDER BY
      // fixes which one that is.
      if(_cursor.moveToFirst()) {
        _result = new VideoData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _result.setData(_tmpData);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _result.setCreatedDate(_tmpCreatedDate);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

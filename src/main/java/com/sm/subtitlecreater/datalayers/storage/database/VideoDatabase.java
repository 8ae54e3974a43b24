/*
 * Room database base type that exposes the DaoAccess for VideoData storage.
 */
package com.sm.subtitlecreater.datalayers.storage.database;

import androidx.room.RoomDatabase;

public abstract class VideoDatabase extends RoomDatabase {
    public abstract DaoAccess daoAccess();
}

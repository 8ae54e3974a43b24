package com.sm.subtitlecreater.datalayers.storage.database;

import androidx.room.j;

/**
 * Abstract database; its concrete subclass supplies the DAO instance.
 */
public abstract class VideoDatabase extends j {
    public abstract DaoAccess daoAccess();
}

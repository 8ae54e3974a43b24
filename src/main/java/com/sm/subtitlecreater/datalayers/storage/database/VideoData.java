package com.sm.subtitlecreater.datalayers.storage.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One queued video job. data holds the DbModel as JSON; id 0 means "not stored yet", so the
 * database assigns the next id on insert.
 */
@Entity(tableName = "VideoData")
public class VideoData {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String data;
    private long createdDate;
    private String path;

    public int getId() {
        return this.id;
    }

    public String getData() {
        return this.data;
    }

    public long getCreatedDate() {
        return this.createdDate;
    }

    public String getPath() {
        return this.path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

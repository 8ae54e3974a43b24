/*
 * Parcelable description of a saved video, holding its duration, path, name and a checked flag,
 * with plain accessors alongside public fields. The parcel constructor reads a long, two strings
 * and a byte in the same order that writeToParcel writes them.
 */
package com.sm.subtitlecreater.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoSavedModel implements Parcelable {
    public static final Creator<VideoSavedModel> CREATOR = new Creator<VideoSavedModel>() {
        @Override
        public VideoSavedModel createFromParcel(Parcel in) {
            return new VideoSavedModel(in);
        }

        @Override
        public VideoSavedModel[] newArray(int size) {
            return new VideoSavedModel[size];
        }
    };
    /**
     * These fields are public, so callers can change them directly without using the setters, and
     * the getters and setters add no checks.
     */
    public long duration;
    public String videoPath;
    public String videoName;
    public boolean isChecked;

    protected VideoSavedModel(Parcel in) {
        duration = in.readLong();
        videoPath = in.readString();
        videoName = in.readString();
        isChecked = in.readByte() != 0;
    }

    public VideoSavedModel() {
    }

    public long getDuration() {
        return duration;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * setChecked writes the same field that isChecked() reads, and that field keeps its value
     * through a parcel as the byte 1 or 0.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeString(videoPath);
        dest.writeString(videoName);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}

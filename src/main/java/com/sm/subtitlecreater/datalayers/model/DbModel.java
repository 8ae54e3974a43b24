/*
 * Groups the list of timed TimeAndImageView entries with the video's width, height and file path.
 * The no-argument constructor leaves the list and the path null and both sizes at 0, so callers
 * must set them before reading.
 */
package com.sm.subtitlecreater.datalayers.model;

import java.util.ArrayList;

public class DbModel {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    ArrayList<TimeAndImageView> lstAllData;
    float videoWidth;
    float videoHeight;
    String videoFilePath;

    public DbModel(ArrayList<TimeAndImageView> lstAllData) {
        this.lstAllData = lstAllData;
    }

    public DbModel() {
    }

    public ArrayList<TimeAndImageView> getLstAllData() {
        return lstAllData;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public float getVideoHeight() {
        return videoHeight;
    }

    public float getVideoWidth() {
        return videoWidth;
    }

    public void setLstAllData(ArrayList<TimeAndImageView> lstAllData) {
        this.lstAllData = lstAllData;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public void setVideoHeight(float videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(float videoWidth) {
        this.videoWidth = videoWidth;
    }
}

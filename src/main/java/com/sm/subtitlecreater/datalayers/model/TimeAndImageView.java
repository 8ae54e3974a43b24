/*
 * Serializable entry spanning a start time and an end time that carries either an image path or a
 * text, plus an oldTime value.
 */
package com.sm.subtitlecreater.datalayers.model;

import java.io.Serializable;

public class TimeAndImageView implements Serializable {
    int startTime;
    int endTime;
    /**
     * Starts at -1 in every constructor, because the field initializer runs before each
     * constructor body; only setOldTime changes it.
     */
    int oldTime = -1;
    String imagePath;

    public TimeAndImageView() {
    }

    public int getEndTime() {
        return endTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getOldTime() {
        return oldTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Although it is declared among the methods, text is an ordinary instance field and is
     * serialized along with the others.
     */
    String text;
    public void setOldTime(int oldTime) {
        this.oldTime = oldTime;
    }
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Builds an image entry and leaves text null; the constructor below does the reverse and
     * leaves imagePath null.
     */
    public TimeAndImageView(int startTime, int endTime, String imagePath) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.imagePath = imagePath;
    }

    public TimeAndImageView(String text, int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }
}

/*
 * Parcelable holder for a description, button text, store URL, logo string and one boolean flag;
 * AdDataResponse carries it as its changeStatus. The parcel constructor mirrors writeToParcel,
 * reading four strings in the same order and then one byte.
 */
package com.sm.subtitlecreater.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangeStatus implements Parcelable {
    public static final Creator<ChangeStatus> CREATOR = new Creator<ChangeStatus>() {
        @Override
        public ChangeStatus createFromParcel(Parcel in) {
            return new ChangeStatus(in);
        }

        @Override
        public ChangeStatus[] newArray(int size) {
            return new ChangeStatus[size];
        }
    };
    private String description;
    private String buttonText;
    private String playStoreUrl;
    private String appLogo;
    /**
     * getIsSuspended and setIsSuspended are the only accessors for this field, so any code asking
     * about the suspended state reads and writes isStatusChanged.
     */
    private boolean isStatusChanged;

    public ChangeStatus() {
    }

    /**
     * The parcel holds no field names, so swapping any two readString calls would silently put
     * values into the wrong fields.
     */
    protected ChangeStatus(Parcel in) {
        description = in.readString();
        buttonText = in.readString();
        playStoreUrl = in.readString();
        appLogo = in.readString();
        isStatusChanged = in.readByte() != 0;
    }

    public String getAppLogo() {
        return this.appLogo;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean getIsSuspended() {
        return this.isStatusChanged;
    }

    public String getPlayStoreUrl() {
        return this.playStoreUrl;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsSuspended(boolean isStatusChanged) {
        this.isStatusChanged = isStatusChanged;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(buttonText);
        dest.writeString(playStoreUrl);
        dest.writeString(appLogo);
        // Written as byte 1 for true and 0 for false; the reading constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isStatusChanged ? 1 : 0));
    }
}

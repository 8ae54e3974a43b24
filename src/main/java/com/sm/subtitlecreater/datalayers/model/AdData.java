package com.sm.subtitlecreater.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of AdDataResponse's data list. Nothing in the app reads an entry's contents, so it
 * holds none; it only travels with the response through a Parcel.
 */
public class AdData implements Parcelable {
    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    protected AdData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

/*
 * Parcelable container for an error flag, a list of AdData, a privacy URL string and a
 * ChangeStatus, so the whole group can be passed between Android components in one parcel. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them: flag
 * byte, typed list, string, then the nested parcelable.
 */
package com.sm.subtitlecreater.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdDataResponse implements Parcelable {
    /**
     * Android calls this creator to rebuild an instance from a parcel through the protected
     * constructor, and to allocate typed arrays of the given size.
     */
    public static final Creator<AdDataResponse> CREATOR = new Creator<AdDataResponse>() {
        @Override
        public AdDataResponse createFromParcel(Parcel in) {
            return new AdDataResponse(in);
        }

        @Override
        public AdDataResponse[] newArray(int size) {
            return new AdDataResponse[size];
        }
    };
    /**
     * These defaults hold only for the no-argument constructor; the parcel constructor overwrites
     * all four fields with what the parcel contains.
     */
    private boolean isError = false;
    private List<AdData> data = null;
    private String privacyUrl = "";
    private ChangeStatus changeStatus;

    public AdDataResponse() {
    }

    protected AdDataResponse(Parcel in) {
        // Any nonzero byte reads back as true, which matches the 1 for true and 0 for false that
        // writeToParcel writes for isError.
        isError = in.readByte() != 0;
        data = in.createTypedArrayList(AdData.CREATOR);
        privacyUrl = in.readString();
        changeStatus = in.readParcelable(ChangeStatus.class.getClassLoader());
    }

    public ChangeStatus getChangeStatus() {
        return this.changeStatus;
    }

    public List<AdData> getData() {
        return this.data;
    }

    public boolean getIsError() {
        return this.isError;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public void setChangeStatus(ChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
    }

    public void setData(List<AdData> data) {
        this.data = data;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isError ? 1 : 0));
        dest.writeTypedList(data);
        dest.writeString(privacyUrl);
        dest.writeParcelable(changeStatus, flags);
    }
}

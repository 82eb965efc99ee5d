/*
 * Holds a full-size URL and a thumbnail URL and carries them across Android parcels. writeToParcel
 * writes both strings, and CREATOR rebuilds the item through the Parcel constructor. Only the
 * thumbnail has a getter.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a gallery or multimedia window.
 */
public class PictureItem implements Parcelable {

    private String url;
    private String thumbnailUrl;

    public PictureItem() {
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected PictureItem(Parcel in) {
        url = in.readString();
        thumbnailUrl = in.readString();
    }

    public static final Parcelable.Creator<PictureItem> CREATOR = new Parcelable.Creator<PictureItem>() {
        @Override
        public PictureItem createFromParcel(Parcel in) {
            return new PictureItem(in);
        }

        @Override
        public PictureItem[] newArray(int size) {
            return new PictureItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null URL is written as a null string and read back as null, so an unset field survives
        // the round trip unchanged.
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
    }
}

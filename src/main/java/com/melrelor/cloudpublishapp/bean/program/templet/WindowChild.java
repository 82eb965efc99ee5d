/*
 * Holds a video's URL and thumbnail URL and carries them across Android parcels. writeToParcel
 * writes the two strings, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of a video window.
 */
public class WindowChild implements Parcelable {

    private String url;
    private String thumbnailUrl;

    public WindowChild() {
    }

    public String getUrl() {
        return url;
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
    protected WindowChild(Parcel in) {
        url = in.readString();
        thumbnailUrl = in.readString();
    }

    public static final Parcelable.Creator<WindowChild> CREATOR = new Parcelable.Creator<WindowChild>() {
        @Override
        public WindowChild createFromParcel(Parcel in) {
            return new WindowChild(in);
        }

        @Override
        public WindowChild[] newArray(int size) {
            return new WindowChild[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings round-trip as null, so a video with no thumbnail still has none after it is
        // unparceled; a new field must be written here and read at the same position in the
        // constructor.
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
    }
}

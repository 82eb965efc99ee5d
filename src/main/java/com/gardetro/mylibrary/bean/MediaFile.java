/*
 * Value object for a picked media file that can travel in an Intent or Bundle as a Parcelable.
 * path, name and mimeType are fixed at construction, while uri is filled in afterwards through
 * setUri.
 */
package com.gardetro.mylibrary.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local image or video chosen for preview and upload. The uri is what is shown for it (a
 * thumbnail for a video) and may be set later.
 */
public class MediaFile implements Parcelable {

    private String path;
    private String name;
    private String mimeType;
    private Uri uri;

    public MediaFile(String path, String name, String mimeType) {
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other mixes up the fields. A null uri round-trips as null.
     */
    protected MediaFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        mimeType = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery looks up this public static field when it rebuilds a MediaFile from
     * a Parcel.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}

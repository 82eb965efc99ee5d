/*
 * Adds a list of WindowChild entries to a TempletWindow region for video playback. Unlike the
 * picture and multimedia windows, its elements are WindowChild rather than PictureItem. Parcelling
 * writes the base fields and then the typed list, which the Parcel constructor reads back in
 * order.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WindowVideo extends TempletWindow implements Parcelable {

    /**
     * Non-null from construction so readTypedList can append into it.
     */
    private List<WindowChild> mVideoList = new ArrayList<>();

    public WindowVideo() {
    }

    public WindowVideo(Parcel in) {
        super(in);
        // The elements are recreated with WindowChild.CREATOR, which must match the type written
        // by writeTypedList.
        in.readTypedList(mVideoList, WindowChild.CREATOR);
    }

    public List<WindowChild> getVideoList() {
        return mVideoList;
    }

    public void setVideoList(List<WindowChild> mVideoList) {
        this.mVideoList = mVideoList;
    }

    @Override
    public String toString() {
        return "WindowVideo{" +
                "mVideoList=" + mVideoList +
                "} " + super.toString();
    }

    /**
     * Reports how many video entries are held, and it fails if setVideoList was given null.
     */
    public int getChildSize() {
        return mVideoList.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mVideoList);
    }

    public static Parcelable.Creator<WindowVideo> CREATOR = new Parcelable.Creator<WindowVideo>() {
        @Override
        public WindowVideo createFromParcel(Parcel in) {
            return new WindowVideo(in);
        }

        @Override
        public WindowVideo[] newArray(int size) {
            return new WindowVideo[size];
        }
    };
}

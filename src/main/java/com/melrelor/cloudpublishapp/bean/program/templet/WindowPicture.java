/*
 * Adds an ordered list of PictureItem images to a TempletWindow region. Parcelling writes the base
 * fields followed by the typed picture list, and the Parcel constructor reads them in that order.
 * getChildSize exposes the picture count.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WindowPicture extends TempletWindow implements Parcelable {

    /**
     * Allocated up front because the Parcel constructor fills it in place through readTypedList.
     */
    private List<PictureItem> pictureList = new ArrayList<>();

    public WindowPicture(Parcel in) {
        super(in);
        // Reads the base fields through super first, then rebuilds each picture with
        // PictureItem.CREATOR.
        in.readTypedList(pictureList, PictureItem.CREATOR);
    }

    public static Parcelable.Creator<WindowPicture> CREATOR = new Parcelable.Creator<WindowPicture>() {
        @Override
        public WindowPicture createFromParcel(Parcel in) {
            return new WindowPicture(in);
        }

        @Override
        public WindowPicture[] newArray(int size) {
            return new WindowPicture[size];
        }
    };

    public List<PictureItem> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<PictureItem> pictureList) {
        this.pictureList = pictureList;
    }

    public WindowPicture() {
    }

    @Override
    public String toString() {
        return "WindowPicture{" +
                "pictureList=" + pictureList +
                "} " + super.toString();
    }

    /**
     * Returns the number of pictures, and it fails with NullPointerException if the list was set
     * to null.
     */
    public int getChildSize() {
        return pictureList.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(pictureList);
    }
}

/*
 * Adds a list of PictureItem materials to a TempletWindow region. Parcelling writes the base
 * fields and then the typed material list. getChildSize reports how many materials the window
 * holds.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WindowMultimedia extends TempletWindow implements Parcelable {

    /**
     * Initialized so that readTypedList in the Parcel constructor has a list to fill.
     */
    private List<PictureItem> mMaterialList = new ArrayList<>();

    public WindowMultimedia() {
    }

    public WindowMultimedia(Parcel in) {
        super(in);
        // Material items are recreated through PictureItem.CREATOR after the base fields are read.
        in.readTypedList(mMaterialList, PictureItem.CREATOR);
    }

    public List<PictureItem> getMaterialList() {
        return mMaterialList;
    }

    public void setMaterialList(List<PictureItem> mMaterialList) {
        this.mMaterialList = mMaterialList;
    }

    @Override
    public String toString() {
        return "WindowMultimedia{" +
                "mMaterialList=" + mMaterialList +
                "} " + super.toString();
    }

    /**
     * Counts the current materials, and it throws NullPointerException if setMaterialList was
     * given null.
     */
    public int getChildSize() {
        return mMaterialList.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mMaterialList);
    }

    public static Parcelable.Creator<WindowMultimedia> CREATOR = new Parcelable.Creator<WindowMultimedia>() {
        @Override
        public WindowMultimedia createFromParcel(Parcel in) {
            return new WindowMultimedia(in);
        }

        @Override
        public WindowMultimedia[] newArray(int size) {
            return new WindowMultimedia[size];
        }
    };
}

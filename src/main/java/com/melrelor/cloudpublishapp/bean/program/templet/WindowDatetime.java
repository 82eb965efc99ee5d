/*
 * Adds a mode string to a TempletWindow region for date and time display. Parcelling writes the
 * base-class fields first and then mode, and the Parcel constructor reads them back in that order.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

public class WindowDatetime extends TempletWindow implements Parcelable {

    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public WindowDatetime() {
    }

    public WindowDatetime(Parcel in) {
        // The super constructor must run first so that the base fields are consumed before mode,
        // mirroring writeToParcel.
        super(in);
        mode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, so the reading constructor sees the same layout.
        super.writeToParcel(dest, flags);
        dest.writeString(mode);
    }

    public static Parcelable.Creator<WindowDatetime> CREATOR = new Parcelable.Creator<WindowDatetime>() {
        @Override
        public WindowDatetime createFromParcel(Parcel in) {
            return new WindowDatetime(in);
        }

        @Override
        public WindowDatetime[] newArray(int size) {
            return new WindowDatetime[size];
        }
    };
}

/*
 * Adds a city, a mode and a refresh value, all strings, to a TempletWindow region for weather
 * display. Parcelling writes the base fields and then city, mode and refresh in that order, and
 * the Parcel constructor mirrors it. getChildSize returns 0 because this window holds no child
 * items.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

public class WindowWeather extends TempletWindow implements Parcelable {

    private String mCity;
    private String mode;
    /**
     * Exposed through getRefrsh() and setRefrsh(), the same spelling as the field.
     */
    private String mRefrsh;


    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRefrsh() {
        return mRefrsh;
    }

    public void setRefrsh(String mRefrsh) {
        this.mRefrsh = mRefrsh;
    }

    @Override
    public String toString() {
        return "WindowWeather{" +
                "mCity='" + mCity + '\'' +
                ", mRefrsh='" + mRefrsh + '\'' +
                ", mode='" + mode + '\'' +
                "} " + super.toString();
    }

    public WindowWeather() {
    }

    /**
     * The read order is city, mode, refresh, which differs from the order toString prints, so only
     * writeToParcel defines the layout.
     */
    public WindowWeather(Parcel in) {
        super(in);
        mCity = in.readString();
        mode = in.readString();
        mRefrsh = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCity);
        dest.writeString(mode);
        dest.writeString(mRefrsh);
    }

    /**
     * Fixed at 0, because a weather window carries no child list, unlike the picture, multimedia
     * and video windows.
     */
    public int getChildSize() {
        return 0;
    }

    public static Parcelable.Creator<WindowWeather> CREATOR = new Parcelable.Creator<WindowWeather>() {
        @Override
        public WindowWeather createFromParcel(Parcel in) {
            return new WindowWeather(in);
        }

        @Override
        public WindowWeather[] newArray(int size) {
            return new WindowWeather[size];
        }
    };
}

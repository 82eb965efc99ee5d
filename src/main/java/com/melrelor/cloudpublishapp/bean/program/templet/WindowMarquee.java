/*
 * Adds scrolling-text settings to a TempletWindow region: the content, speed, background colour
 * and text colour, all stored as strings. Parcelling writes the base-class fields first and then
 * these four in a fixed order, and the Parcel constructor reads them in the same sequence. CREATOR
 * rebuilds instances through that constructor.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *Title: WindowMarquee
 */
public class WindowMarquee extends TempletWindow implements Parcelable {
    private String mContent;
    private String speed;
    private String bgColor;
    private String textColor;

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }


    public WindowMarquee() {
    }

    /**
     * Reads content, speed, bgColor and textColor after the base fields. Swapping any two lines
     * here without doing the same in writeToParcel would assign values to the wrong fields.
     */
    public WindowMarquee(Parcel in) {
        super(in);
        mContent = in.readString();
        speed = in.readString();
        bgColor = in.readString();
        textColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields first, then the four strings as-is, so null values survive the
        // round trip as null.
        super.writeToParcel(dest, flags);
        dest.writeString(mContent);
        dest.writeString(speed);
        dest.writeString(bgColor);
        dest.writeString(textColor);
    }

    public static Parcelable.Creator<WindowMarquee> CREATOR = new Parcelable.Creator<WindowMarquee>() {
        @Override
        public WindowMarquee createFromParcel(Parcel in) {
            return new WindowMarquee(in);
        }

        @Override
        public WindowMarquee[] newArray(int size) {
            return new WindowMarquee[size];
        }
    };
}

/*
 * Models a program template, holding a background picture, music, colour, a switch value, a
 * resolution, a position and size, and an ordered list of TempletWindow regions. It implements
 * Parcelable so a whole template can travel inside Android Intents or Bundles. writeToParcel and
 * the Parcel constructor must process fields in the same order: five strings, four ints, then the
 * typed window list. Windows of the concrete Window* subclasses extend TempletWindow and parcel
 * their base fields first.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *Title: ProgramXML
 */
public class ProgramXML implements Parcelable {

    private String backgroundPicture;
    private String backgroundMusic;
    private String backgroundColor;
    private String mSwitch;
    private String resolution;
    private Integer x;
    private Integer y;
    private Integer width;
    private Integer height;

    /**
     * Starts as an empty list, so the Parcel constructor has a list for readTypedList to fill, and
     * getWindowList is non-null on a new instance.
     */
    private List<TempletWindow> windowList = new ArrayList<>();

    public ProgramXML() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any added field must be
     * inserted at the same position in both methods, or every later value shifts.
     */
    public ProgramXML(Parcel in) {
        backgroundPicture = in.readString();
        backgroundMusic = in.readString();
        backgroundColor = in.readString();
        mSwitch = in.readString();
        resolution = in.readString();
        // Each readInt result is autoboxed into the Integer fields, so after a round trip these
        // are never null.
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // Every window in the list is rebuilt through TempletWindow.CREATOR.
        in.readTypedList(windowList, TempletWindow.CREATOR);
    }

    /**
     * The factory Android uses to recreate ProgramXML instances from a Parcel.
     */
    public static final Creator<ProgramXML> CREATOR = new Creator<ProgramXML>() {
        @Override
        public ProgramXML createFromParcel(Parcel in) {
            return new ProgramXML(in);
        }

        @Override
        public ProgramXML[] newArray(int size) {
            return new ProgramXML[size];
        }
    };

    public String getBackgroundPicture() {
        return backgroundPicture;
    }

    public void setBackgroundPicture(String backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getmSwitch() {
        return mSwitch;
    }

    public void setmSwitch(String mSwitch) {
        this.mSwitch = mSwitch;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public List<TempletWindow> getWindowList() {
        return windowList;
    }

    public void setWindowList(List<TempletWindow> windowList) {
        this.windowList = windowList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as "", so after a round trip each of these five fields reads
        // back as an empty string rather than null.
        dest.writeString(backgroundPicture != null ? backgroundPicture : "");
        dest.writeString(backgroundMusic != null ? backgroundMusic : "");
        dest.writeString(backgroundColor != null ? backgroundColor : "");
        dest.writeString(mSwitch != null ? mSwitch : "");
        dest.writeString(resolution != null ? resolution : "");
        // The Integer fields are auto-unboxed when passed to writeInt.
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        // Writes the window list last, matching the final readTypedList in the Parcel constructor.
        dest.writeTypedList(windowList);
    }
}

/*
 * Models one window of a programme layout and builds the right window subclass from a type string
 * in two places: create() for new windows, and CREATOR when reading a parcel. Both chains test the
 * same type constants in the same order, so a new window type must be added to both, together with
 * the matching subclass constructors. A parcel holds the type string, then the four floats of the
 * box, then whatever a subclass appends. CREATOR and the Parcel constructor together consume it in
 * that order.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One window of a programme layout: its type and its box in layout pixels. A plain TempletWindow
 * is a placeholder window; the other types are the Window* subclasses.
 */
public class TempletWindow implements Parcelable {

    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_GALLERY = "GALLERY";
    public static final String TYPE_MULTIMEDIA = "MULTIMEDIA";
    public static final String TYPE_MARQUEE = "MARQUEE";
    public static final String TYPE_DATATIME = "DATATIME";
    public static final String TYPE_WEATHER = "WEATHER";
    public static final String TYPE_WEBVIEW = "WEBVIEW";
    public static final String TYPE_PLACEHOLDER = "PLACEHOLDER";

    private String windowType;
    /**
     * x and y are the box's origin; all four box values default to 0 until they are set or read
     * from a parcel.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    public TempletWindow() {
    }

    /**
     * Reads the box only. The type was written first and has already been read by CREATOR, which
     * chose the subclass from it and sets it back.
     */
    public TempletWindow(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
    }

    /**
     * The window of a type: the matching subclass, or a plain window for a placeholder or an
     * unknown type.
     */
    public static TempletWindow create(String windowType) {
        TempletWindow window;
        // equals is called on the constant, so a null type matches nothing and yields a plain
        // TempletWindow whose type stays null.
        if (TYPE_VIDEO.equals(windowType)) {
            window = new WindowVideo();
        } else if (TYPE_GALLERY.equals(windowType)) {
            window = new WindowPicture();
        } else if (TYPE_MULTIMEDIA.equals(windowType)) {
            window = new WindowMultimedia();
        } else if (TYPE_MARQUEE.equals(windowType)) {
            window = new WindowMarquee();
        } else if (TYPE_DATATIME.equals(windowType)) {
            window = new WindowDatetime();
        } else if (TYPE_WEATHER.equals(windowType)) {
            window = new WindowWeather();
        } else if (TYPE_WEBVIEW.equals(windowType)) {
            window = new WindowWebView();
        } else {
            // TYPE_PLACEHOLDER has no branch of its own and ends up here, as does any unknown
            // string such as a misspelled type.
            window = new TempletWindow();
        }
        // The type is set here rather than by the constructors, so every window reports exactly
        // the string it was created from, including an unknown or null one.
        window.setWindowType(windowType);
        return window;
    }

    /**
     * Reads the type tag, then rebuilds the subclass of that type from the rest of the parcel.
     */
    public static final Parcelable.Creator<TempletWindow> CREATOR = new Parcelable.Creator<TempletWindow>() {
        @Override
        public TempletWindow createFromParcel(Parcel in) {
            String windowType = in.readString();
            TempletWindow window;
            if (TYPE_VIDEO.equals(windowType)) {
                window = new WindowVideo(in);
            } else if (TYPE_GALLERY.equals(windowType)) {
                window = new WindowPicture(in);
            } else if (TYPE_MULTIMEDIA.equals(windowType)) {
                window = new WindowMultimedia(in);
            } else if (TYPE_MARQUEE.equals(windowType)) {
                window = new WindowMarquee(in);
            } else if (TYPE_DATATIME.equals(windowType)) {
                window = new WindowDatetime(in);
            } else if (TYPE_WEATHER.equals(windowType)) {
                window = new WindowWeather(in);
            } else if (TYPE_WEBVIEW.equals(windowType)) {
                window = new WindowWebView(in);
            } else {
                window = new TempletWindow(in);
            }
            window.setWindowType(windowType);
            return window;
        }

        @Override
        public TempletWindow[] newArray(int size) {
            return new TempletWindow[size];
        }
    };

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "TempletWindow{" +
                "windowType='" + windowType + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type tag comes first, for CREATOR; subclasses write their own fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(windowType);
        // The order is x, y, width, height, matching the reads in the Parcel constructor; changing
        // one side without the other scrambles the box.
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }
}

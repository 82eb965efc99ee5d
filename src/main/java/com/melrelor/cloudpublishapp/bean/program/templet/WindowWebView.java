/*
 * Adds a URL and a refresh value to a TempletWindow region that displays a web page. Parcelling
 * writes the base fields, then the URL, then the refresh value, and the Parcel constructor reads
 * them in that same order. getChildSize returns 0, since the window has no child items.
 */
package com.melrelor.cloudpublishapp.bean.program.templet;

import android.os.Parcel;
import android.os.Parcelable;

public class WindowWebView extends TempletWindow implements Parcelable {

    /**
     * Exposed as getRefresh() and getUrl(), without the m prefix.
     */
    private String mRefresh;
    private String mUrl;

    public String getRefresh() {
        return mRefresh;
    }

    public void setRefresh(String mRefresh) {
        this.mRefresh = mRefresh;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public String toString() {
        return "WindowWebView{" +
                "mRefresh='" + mRefresh + '\'' +
                ", mUrl='" + mUrl + '\'' +
                "} " + super.toString();
    }

    /**
     * Reads mUrl before mRefresh, the reverse of their declaration order, so this matches
     * writeToParcel and not the field layout.
     */
    public WindowWebView(Parcel in) {
        super(in);
        mUrl = in.readString();
        mRefresh = in.readString();
    }

    public static Creator<WindowWebView> CREATOR = new Creator<WindowWebView>() {
        @Override
        public WindowWebView createFromParcel(Parcel in) {
            return new WindowWebView(in);
        }

        @Override
        public WindowWebView[] newArray(int size) {
            return new WindowWebView[size];
        }
    };

    public WindowWebView() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The URL is written before the refresh value, and the Parcel constructor depends on that
        // order.
        dest.writeString(mUrl);
        dest.writeString(mRefresh);
    }

    /**
     * Always 0, because the web view window has no child list.
     */
    public int getChildSize() {
        return 0;
    }
}

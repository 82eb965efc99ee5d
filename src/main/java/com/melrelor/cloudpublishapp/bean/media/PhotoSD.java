/*
 * An immutable photo record with a path, a content Uri and a pixel size; getWidthByHeight scales
 * it for display.
 */
package com.melrelor.cloudpublishapp.bean.media;

import android.app.Activity;
import android.net.Uri;

/**
 * A photo on the phone's storage with its size.
 */
public class PhotoSD {

    private String path;
    private Uri uri;
    private int width;
    private int height;

    public PhotoSD(String path, Uri uri, int width, int height) {
        this.path = path;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width shown at the given height, keeping the aspect ratio, at most the screen's width.
     */
    public int getWidthByHeight(Activity activity, int targetHeight) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // A missing or invalid size falls back to a square of targetHeight, which is not capped to
        // the screen width.
        if (width <= 0 || height <= 0) {
            return targetHeight;
        }
        // The long product keeps width * targetHeight from overflowing int. E.g., 4000×3000 at
        // height 300 gives 4000 * 300 / 3000 = 400, then the smaller of that and the screen width.
        return Math.min(screenWidth, (int) ((long) width * targetHeight / height));
    }
}

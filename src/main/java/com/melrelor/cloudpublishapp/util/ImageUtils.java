package com.melrelor.cloudpublishapp.util;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.melrelor.cloudpublishapp.bean.media.PhotoSD;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The phone's photos and the kind of a media file.
 */
public class ImageUtils {

    private static final String VIDEO_EXTENSIONS = ".*\\.(mp4|3gp|avi|mkv|mov|wmv|flv|rmvb|rm|m4v|mpg|mpeg|ts|webm)$";

    /** The newest photos in the phone's media store, at most max, newest first. */
    public static ArrayList<PhotoSD> getPhotos(Activity activity, int max) {
        ArrayList<PhotoSD> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (photos.size() < max && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                photos.add(new PhotoSD(cursor.getString(1), uri, cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }

    /** Whether the name or address ends in a video extension. */
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        int query = path.indexOf('?');
        return (query >= 0 ? path.substring(0, query) : path).toLowerCase(Locale.US).matches(VIDEO_EXTENSIONS);
    }

    public static boolean isVideo(String path) {
        return isVideoFile(path);
    }
}

/*
 * Two stateless helpers. One decides from a path's extension, using Android's MimeTypeMap, whether
 * the path names a video. The other lists recent photos from the media store as PhotoSD items.
 */
package com.melrelor.cloudpublishapp.util;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.melrelor.cloudpublishapp.bean.media.PhotoSD;

import java.util.ArrayList;

/**
 * Media helpers for image and video paths.
 */
public class ImageUtils {

    /**
     * True when the path or URL ends in an extension whose MIME type is video/*, e.g. "a/b.mp4"
     * or "http://host/v.MOV?x=1". A null or extension-less path is not a video.
     */
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        // getFileExtensionFromUrl strips a query and fragment, but it can return an empty string
        // for file names with characters it does not accept, hence the fallback to the text after
        // the last dot.
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        if (ext == null || ext.isEmpty()) {
            int dot = path.lastIndexOf('.');
            // A path with no dot gives "", which maps to no MIME type, so the result is false.
            ext = dot < 0 ? "" : path.substring(dot + 1);
        }
        // Lower-cased before the lookup, so "MOV" is looked up as "mov".
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return mime != null && mime.startsWith("video/");
    }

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
            // The size is checked before moving the cursor, so a max of 0 or less returns an empty
            // list without reading a row.
            while (photos.size() < max && cursor.moveToNext()) {
                // Column indexes follow the columns array: 0 is the id, 1 the file path, 2 the
                // width and 3 the height.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                photos.add(new PhotoSD(cursor.getString(1), uri, cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building a PhotoSD throws.
            cursor.close();
        }
        return photos;
    }
}

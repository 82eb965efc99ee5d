package com.melrelor.cloudpublishapp.util;

import android.webkit.MimeTypeMap;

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
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        if (ext == null || ext.isEmpty()) {
            int dot = path.lastIndexOf('.');
            ext = dot < 0 ? "" : path.substring(dot + 1);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return mime != null && mime.startsWith("video/");
    }
}

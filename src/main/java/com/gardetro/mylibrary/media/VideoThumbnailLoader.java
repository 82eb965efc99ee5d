/*
 * Turns a video path into the URI string of a JPEG thumbnail. thumbnailOf first checks an
 * in-memory map from path to URI; otherwise it decodes a frame with ThumbnailUtils, writes it to
 * the temporary directory and records the result. loadThumbnail wraps this in a cold Observable,
 * so each subscription runs the lookup on the subscriber's thread. The map lives in the shared
 * singleton, so every caller can reuse a result.
 */
package com.gardetro.mylibrary.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * A video's first-frame thumbnail as an image file in the temporary directory (the app's cache on
 * Android), handed out as a file URI; each video is decoded once per process.
 */
public class VideoThumbnailLoader {
    private static VideoThumbnailLoader instance;
    /**
     * Maps each path to its URI string. It is concurrent so that lookups from several subscribing
     * threads can run together. Only successes are stored, so a failed video is tried again on the
     * next call.
     */
    private final Map<String, String> thumbnails = new ConcurrentHashMap<>();

    public static synchronized VideoThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new VideoThumbnailLoader();
        }
        return instance;
    }

    /** Emits the thumbnail's URI string, or null when the video cannot be decoded. Runs where it is subscribed on. */
    public Observable<String> loadThumbnail(final String videoPath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(thumbnailOf(videoPath));
                subscriber.onCompleted();
            }
        });
    }

    private String thumbnailOf(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        String cached = thumbnails.get(videoPath);
        if (cached != null) {
            return cached;
        }
        // MINI_KIND asks for the small thumbnail size; a null bitmap means the file could not be
        // decoded.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        // The name depends only on the path's hash, so the same path always rewrites the same
        // file. Integer.toHexString of a negative hash gives its eight-digit two's-complement
        // form; for example, -1 becomes video_thumb_ffffffff.jpg.
        File file = new File(System.getProperty("java.io.tmpdir"), "video_thumb_" + Integer.toHexString(videoPath.hashCode()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return null;
        } finally {
            // Recycled in finally whether or not the write succeeded, since only the file is
            // needed afterwards.
            bitmap.recycle();
        }
        String uri = Uri.fromFile(file).toString();
        thumbnails.put(videoPath, uri);
        return uri;
    }
}

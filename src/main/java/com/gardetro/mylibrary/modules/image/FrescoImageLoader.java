package com.gardetro.mylibrary.modules.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.gardetro.mylibrary.modules.image.blur.BlurPostprocessor;
import com.facebook.cache.a.c;
import com.facebook.common.internal.j;
import com.facebook.drawee.b.a;
import com.facebook.drawee.backends.pipeline.f;
import com.facebook.drawee.controller.b;
import com.facebook.imagepipeline.c.q;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.decoder.d;
import com.facebook.imagepipeline.f.e;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Static helpers that build image requests and controllers. The private constructor means the
 * class is never instantiated.
 */
public class FrescoImageLoader {

    private FrescoImageLoader() {
    }

    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * An eighth of the maximum heap, in bytes. For example, a 256 MB heap gives 32 MB.
     */
    public static final int MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;
    public static final int SMALL_CACHE_SIZE = 5 * 1024 * 1024; // 5M
    public static final int MEDIUM_CACHE_SIZE = 10 * 1024 * 1024; // 10M
    public static final int LARGE_CACHE_SIZE = 20 * 1024 * 1024; // 20M

    private static final String SMALL_CACHE_NAME = "imagepipeline_cache_ygd_small";
    private static final String DISK_CACHE_NAME = "imagepipeline_cache_ygd";

    public static final int DISK_CACHE_10MB = 10 * 1024 * 1024; // 10M
    public static final int DISK_CACHE_30MB = 30 * 1024 * 1024; // 30M
    public static final int DISK_CACHE_50MB = 50 * 1024 * 1024; // 50M

    private static h sImagePipeline;

    /**
     * The pipeline is created on the first call and kept for the life of the process. Any context
     * passed on a later call is ignored.
     */
    public static h getImagePipeline(Context context) {
        if (sImagePipeline == null) {
            sImagePipeline = createImagePipeline(context);
        }
        return sImagePipeline;
    }

    /**
     * Both disk caches live under the application's cache directory. They differ only by name and
     * by the values passed to b and c.
     */
    private static h createImagePipeline(Context context) {
        final q memoryCacheParams = new q(MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        // Despite its name, this object returns memoryCacheParams from b(). It returns that same
        // instance on every call.
        j<q> mainDiskCacheConfig = new j<q>() {
            public q getParams() {
                return memoryCacheParams;
            }
            @Override
            public q b() {
                return getParams();
            }
        };

        // The 10 MB, 5 MB and 30 MB figures below are written inline rather than taken from the
        // constants above, so changing those constants does not change these caches.
        c smallImageFileCacheConfig = c.a(context)
                .a(context.getApplicationContext().getCacheDir())
                .a(SMALL_CACHE_NAME)
                .a(DISK_CACHE_50MB)
                .b(10 * 1024 * 1024)
                .c(5 * 1024 * 1024)
                .a();
        c mainImageFileCacheConfig = c.a(context)
                .a(context.getApplicationContext().getCacheDir())
                .a(DISK_CACHE_NAME)
                .a(DISK_CACHE_50MB)
                .b(30 * 1024 * 1024)
                .c(10 * 1024 * 1024)
                .a();

        return h.a(context)
                .a(mainDiskCacheConfig) // 内存缓存配置
                .a(mainImageFileCacheConfig) // 磁盘缓存配置（二级缓存）
                .a(new d())
                .b(smallImageFileCacheConfig)
                .b(true)
                .c();
    }

    /**
     * This resize and option set is repeated in loadRotatedImage, loadImageWithController and
     * loadImageWithThumbnail. Keep the four in step when changing it.
     */
    public static a loadImage(Uri uri, a previousController, int requestWidth, int requestHeight) {
        ImageRequest imageRequest = ImageRequestBuilder
                .a(uri)
                .a(new com.facebook.imagepipeline.common.c(requestWidth, requestHeight))
                .a(com.facebook.imagepipeline.common.a.b()
                        .a(true)
                        .c(false)
                        .f())
                .n();
        return com.facebook.drawee.backends.pipeline.d.b()
                .a(previousController)
                .b(imageRequest)
                .r();
    }

    /**
     * This builds the same request as loadImage, plus RotationOptions.a(rotate). rotate is passed
     * through unchanged.
     */
    public static a loadRotatedImage(Uri uri, a previousController, int requestWidth, int requestHeight, int rotate) {
        ImageRequest imageRequest = ImageRequestBuilder
                .a(uri)
                .a(new com.facebook.imagepipeline.common.c(requestWidth, requestHeight))
                .a(com.facebook.imagepipeline.common.a.b()
                        .a(true)
                        .c(false)
                        .f())
                .a(RotationOptions.a(rotate))
                .n();
        return com.facebook.drawee.backends.pipeline.d.b()
                .a(previousController)
                .b(imageRequest)
                .r();
    }

    /**
     * This builds the same request as loadImage. controllerListener is attached before the request
     * is set.
     */
    public static a loadImageWithController(Uri uri, a previousController, int requestWidth, int requestHeight, com.facebook.drawee.controller.c controllerListener) {
        ImageRequest imageRequest = ImageRequestBuilder
                .a(uri)
                .a(new com.facebook.imagepipeline.common.c(requestWidth, requestHeight))
                .a(com.facebook.imagepipeline.common.a.b()
                        .a(true)
                        .c(false)
                        .f())
                .n();
        return com.facebook.drawee.backends.pipeline.d.b()
                .a(previousController)
                .a(controllerListener)
                .b(imageRequest)
                .r();
    }

    /**
     * Only the targetUrl request carries the resize and the options. sourceUrl goes to c as an
     * unsized request built by ImageRequest.a.
     */
    public static a loadImageWithThumbnail(Uri sourceUrl, Uri targetUrl, a previousController, int requestWidth, int requestHeight) {
        ImageRequest imageRequest = ImageRequestBuilder
                .a(targetUrl)
                .a(new com.facebook.imagepipeline.common.c(requestWidth, requestHeight))
                .a(com.facebook.imagepipeline.common.a.b()
                        .a(true)
                        .c(false)
                        .f())
                .n();
        f builder = com.facebook.drawee.backends.pipeline.d.b();
        builder.c(ImageRequest.a(sourceUrl));
        builder.b(imageRequest);
        builder.a(previousController);
        return builder.r();
    }

    /**
     * No resize is set, so targetUrl is requested at its own size. The photo view's current
     * controller is reused.
     */
    public static a loadImageIntoPhotoView(final PhotoDraweeView photoView, Uri targetUrl) {
        ImageRequest imageRequest = ImageRequestBuilder
                .a(targetUrl)
                .b(true)
                .n();
        return com.facebook.drawee.backends.pipeline.d.b()
                .b(imageRequest)
                .a(photoView.getController())
                .a(new b<e>() {
                    // A null imageInfo leaves the view unchanged.
                    @Override
                    public void a(String id, e imageInfo, Animatable animatable) {
                        super.a(id, imageInfo, animatable);
                        if (imageInfo == null || photoView == null) {
                            return;
                        }
                        photoView.a(imageInfo.g(), imageInfo.h());
                    }
                })
                .r();
    }

    /**
     * The drawee matrix stays off during loading. It is turned back on only after photoView.a has
     * received the image values. If imageInfo is null, the matrix stays off.
     */
    public static a loadThumbnailIntoPhotoView(final PhotoDraweeView photoView, Uri sourceUrl, Uri targetUrl) {
        photoView.setEnableDraweeMatrix(false);
        f builder = com.facebook.drawee.backends.pipeline.d.b();
        builder.c(ImageRequest.a(sourceUrl));
        builder.b(ImageRequest.a(targetUrl));
        builder.a(photoView.getController());
        builder.a(new b<e>() {
            @Override
            public void a(String id, e imageInfo, Animatable animatable) {
                super.a(id, imageInfo, animatable);
                if (imageInfo == null || photoView == null) {
                    return;
                }
                photoView.a(imageInfo.g(), imageInfo.h());
                photoView.setEnableDraweeMatrix(true);
            }
        });
        return builder.r();
    }

    /**
     * A sampling below 2 is raised to 2, which also keeps the division away from zero. For
     * 1080x1920, sampling 4 requests 270x480, while 0 or 1 requests 540x960. BlurPostprocessor
     * gets sampling 1 because the request already shrinks the image.
     */
    public static a loadBlurredImage(Uri uri, a previousController, int requestWidth, int requestHeight, Context context, int radius, int sampling) {
        sampling = sampling < 2 ? 2 : sampling;
        ImageRequest request = ImageRequestBuilder
                .a(uri)
                .a(new BlurPostprocessor(context, radius, 1))
                .a(new com.facebook.imagepipeline.common.c(requestWidth / sampling, requestHeight / sampling))
                .b(true)
                .n();
        return (com.facebook.drawee.backends.pipeline.e) com.facebook.drawee.backends.pipeline.d.b()
                .b(request)
                .a(previousController)
                .r();
    }

    /**
     * Checks h() first, then m(), and returns the file from the first one that holds key. Returns
     * null for a null key or when neither holds it.
     */
    public static File getCachedFile(com.facebook.cache.common.b key) {
        if (key != null) {
            if (com.facebook.imagepipeline.d.j.a().h().e(key)) {
                return ((com.facebook.a.c) com.facebook.imagepipeline.d.j.a().h().a(key)).d();
            }
            if (com.facebook.imagepipeline.d.j.a().m().e(key)) {
                return ((com.facebook.a.c) com.facebook.imagepipeline.d.j.a().m().a(key)).d();
            }
        }
        return null;
    }
}

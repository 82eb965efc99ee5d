/*
 * Builds one shared Fresco pipeline configuration and a set of static factories that turn a URI
 * and a target size into a DraweeController. The configuration is made on the first
 * getImagePipeline call and reused after that. It caps the bitmap memory cache at an eighth of the
 * maximum heap and sets up a main disk cache and a small-image disk cache. The load methods share
 * one recipe: build an ImageRequest with resize and decode options, then give it, together with
 * the previous controller, to Fresco's controller builder. The photo-view variants also pass the
 * final image size to the PhotoDraweeView, and getCachedFile reads back from the pipeline's two
 * disk caches.
 */
package com.gardetro.mylibrary.modules.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.gardetro.mylibrary.modules.image.blur.BlurPostprocessor;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import me.relex.photodraweeview.PhotoDraweeView;

public class FrescoImageLoader {

    private FrescoImageLoader() {
    }

    /**
     * Read once when the class loads; maxMemory returns a long, and it is narrowed to int here.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * With a 256 MB heap limit this gives 32 MB, which createImagePipeline uses as both the bitmap
     * cache size and its eviction queue size.
     */
    public static final int MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;
    /**
     * Sizes are in bytes: 5 * 1024 * 1024 is 5,242,880. SMALL_CACHE_SIZE is also the very-low-disk
     * limit of the small-image disk cache.
     */
    public static final int SMALL_CACHE_SIZE = 5 * 1024 * 1024; // 5M
    public static final int MEDIUM_CACHE_SIZE = 10 * 1024 * 1024; // 10M
    public static final int LARGE_CACHE_SIZE = 20 * 1024 * 1024; // 20M

    /**
     * Directory names under the app cache directory; the two disk caches need different names so
     * that their files stay apart.
     */
    private static final String SMALL_CACHE_NAME = "imagepipeline_cache_ygd_small";
    private static final String DISK_CACHE_NAME = "imagepipeline_cache_ygd";

    /**
     * Disk limits in bytes. Both caches get 50 MB normally. As free disk space shrinks, the main
     * cache drops to 30 MB and then 10 MB, and the small cache drops to 10 MB and then 5 MB.
     */
    public static final int DISK_CACHE_10MB = 10 * 1024 * 1024; // 10M
    public static final int DISK_CACHE_30MB = 30 * 1024 * 1024; // 30M
    public static final int DISK_CACHE_50MB = 50 * 1024 * 1024; // 50M

    /**
     * Held for the life of the process; it is set by the first getImagePipeline call.
     */
    private static ImagePipelineConfig sImagePipeline;

    /**
     * After the first call the context argument is ignored, because the stored configuration is
     * returned as it is.
     */
    public static ImagePipelineConfig getImagePipeline(Context context) {
        if (sImagePipeline == null) {
            sImagePipeline = createImagePipeline(context);
        }
        return sImagePipeline;
    }

    /**
     * Both disk caches live under the application's cache directory. They differ only by name and
     * by their low-disk-space limits.
     */
    private static ImagePipelineConfig createImagePipeline(Context context) {
        // Arguments in order are total cache bytes, entry count, eviction queue bytes, eviction
        // queue entries and largest entry size. Only the byte totals are bounded; the others are
        // Integer.MAX_VALUE.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        // Returns the same memoryCacheParams instance on every call.
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            public MemoryCacheParams getParams() {
                return memoryCacheParams;
            }
            @Override
            public MemoryCacheParams get() {
                return getParams();
            }
        };

        DiskCacheConfig smallImageFileCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(SMALL_CACHE_NAME)
                .setMaxCacheSize(DISK_CACHE_50MB)
                .setMaxCacheSizeOnLowDiskSpace(DISK_CACHE_10MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(SMALL_CACHE_SIZE)
                .build();
        DiskCacheConfig mainImageFileCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(DISK_CACHE_NAME)
                .setMaxCacheSize(DISK_CACHE_50MB)
                .setMaxCacheSizeOnLowDiskSpace(DISK_CACHE_30MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(DISK_CACHE_10MB)
                .build();

        // With downsampling on, the ResizeOptions that the load methods set are applied while
        // decoding, so large sources are not decoded at full size.
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier) // 内存缓存配置
                .setMainDiskCacheConfig(mainImageFileCacheConfig) // 磁盘缓存配置（二级缓存）
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setSmallImageDiskCacheConfig(smallImageFileCacheConfig)
                .setDownsampleEnabled(true)
                .build();
    }

    /**
     * Both sides of the size are resize hints, so the decoded bitmap can be near requestWidth by
     * requestHeight rather than exactly that size. Only a preview frame is decoded, not all
     * frames.
     */
    public static DraweeController loadImage(Uri uri, DraweeController previousController, int requestWidth, int requestHeight) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(requestWidth, requestHeight))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setDecodeAllFrames(false)
                        .build())
                .build();
        // Passing previousController lets Fresco reuse that controller when it can, instead of
        // building a new one.
        return Fresco.newDraweeControllerBuilder()
                .setOldController(previousController)
                .setImageRequest(imageRequest)
                .build();
    }

    /**
     * This builds the same request as loadImage, plus RotationOptions.forceRotation(rotate). rotate is passed
     * through unchanged.
     */
    public static DraweeController loadRotatedImage(Uri uri, DraweeController previousController, int requestWidth, int requestHeight, int rotate) {
        // Rotation is forced to the given angle rather than taken from the image's own orientation
        // data.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(requestWidth, requestHeight))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setDecodeAllFrames(false)
                        .build())
                .setRotationOptions(RotationOptions.forceRotation(rotate))
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setOldController(previousController)
                .setImageRequest(imageRequest)
                .build();
    }

    /**
     * Same request as loadImage. controllerListener receives this controller's load callbacks,
     * such as the final image being set or a failure.
     */
    public static DraweeController loadImageWithController(Uri uri, DraweeController previousController, int requestWidth, int requestHeight, ControllerListener controllerListener) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(requestWidth, requestHeight))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setDecodeAllFrames(false)
                        .build())
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setOldController(previousController)
                .setControllerListener(controllerListener)
                .setImageRequest(imageRequest)
                .build();
    }

    /**
     * Only the targetUrl request carries the resize and the options. sourceUrl goes to the low-res
     * request as an unsized request built by ImageRequest.fromUri.
     */
    public static DraweeController loadImageWithThumbnail(Uri sourceUrl, Uri targetUrl, DraweeController previousController, int requestWidth, int requestHeight) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(targetUrl)
                .setResizeOptions(new ResizeOptions(requestWidth, requestHeight))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setDecodeAllFrames(false)
                        .build())
                .build();
        // The controller shows the unsized low-res image first and replaces it when the resized
        // target image arrives.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setLowResImageRequest(ImageRequest.fromUri(sourceUrl));
        builder.setImageRequest(imageRequest);
        builder.setOldController(previousController);
        return builder.build();
    }

    /**
     * Progressive rendering lets a progressive JPEG appear in passes. The old controller is read
     * from photoView itself, and the listener passes the final image's size on to the view.
     */
    public static DraweeController loadImageIntoPhotoView(final PhotoDraweeView photoView, Uri targetUrl) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(targetUrl)
                .setProgressiveRenderingEnabled(true)
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // No image info means there is no size to pass on, so the view is left
                        // unchanged.
                        if (imageInfo == null || photoView == null) {
                            return;
                        }
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .build();
    }

    /**
     * The drawee matrix stays off during loading. It is turned back on only after photoView.update has
     * received the image values. If imageInfo is null, the matrix stays off.
     */
    public static DraweeController loadThumbnailIntoPhotoView(final PhotoDraweeView photoView, Uri sourceUrl, Uri targetUrl) {
        photoView.setEnableDraweeMatrix(false);
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setLowResImageRequest(ImageRequest.fromUri(sourceUrl));
        // Neither request sets resize options, unlike the other load methods.
        builder.setImageRequest(ImageRequest.fromUri(targetUrl));
        builder.setOldController(photoView.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null || photoView == null) {
                    return;
                }
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                photoView.setEnableDraweeMatrix(true);
            }
        });
        return builder.build();
    }

    /**
     * Blurs a smaller copy. Both sides are divided by sampling, so 1080x1920 with sampling 4 is
     * decoded at 270x480. The postprocessor gets sampling 1 because the shrinking already happened
     * at decode, so its cache key varies only by radius.
     */
    public static DraweeController loadBlurredImage(Uri uri, DraweeController previousController, int requestWidth, int requestHeight, Context context, int radius, int sampling) {
        // Values below 2 are raised to 2, so a sampling of 0 or 1 still halves each side: 1080
        // becomes 540.
        sampling = sampling < 2 ? 2 : sampling;
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setPostprocessor(new BlurPostprocessor(context, radius, 1))
                .setResizeOptions(new ResizeOptions(requestWidth / sampling, requestHeight / sampling))
                .setProgressiveRenderingEnabled(true)
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(previousController)
                .build();
    }

    /**
     * Checks the main file cache first, then the small-image one, and returns the file from the first one that holds key. Returns
     * null for a null key or when neither holds it.
     */
    public static File getCachedFile(CacheKey key) {
        // Each cache is checked with hasKey before getResource. The resource is then cast to
        // FileBinaryResource to reach its file on disk.
        if (key != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key)) {
                return ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(key)).getFile();
            }
            if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(key)) {
                return ((FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(key)).getFile();
            }
        }
        return null;
    }
}

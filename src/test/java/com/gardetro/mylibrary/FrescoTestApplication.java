/*
 * onCreate starts the app in three ordered steps: test-mode SoLoader, the app's own start-up, then
 * a Fresco restart. Settings are copied from the pipeline config the app builds, so cache and
 * decoding behaviour in tests follows the app, while memory and transcoding use Java
 * implementations.
 */
package com.gardetro.mylibrary;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.melrelor.cloudpublishapp.MyApplication;

/**
 * The app with Fresco started the way Robolectric allows (no native library folder): SoLoader in
 * test mode before MyApplication initialises Fresco, then Fresco started again on the app's
 * pipeline settings with its plain-Java memory chunks and transcoder, since Robolectric loads
 * none of Fresco's native libraries. The default application of every test
 * (robolectric.properties).
 */
public class FrescoTestApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Moving this after super.onCreate() would let the app's first Fresco start-up run outside
        // SoLoader's test mode.
        SoLoader.setInTestMode();
        super.onCreate();
        // The app's config is built here only so its settings can be copied; no pipeline is
        // started from it.
        ImagePipelineConfig app = FrescoImageLoader.getImagePipeline(this);
        // Drops the pipeline from the first start-up, so the initialize below is the one the tests
        // use.
        Fresco.shutDown();
        // Only these five settings are carried over; anything else the app's config sets falls
        // back to the builder's defaults here.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(app.getBitmapMemoryCacheParamsSupplier())
                .setMainDiskCacheConfig(app.getMainDiskCacheConfig())
                .setProgressiveJpegConfig(app.getProgressiveJpegConfig())
                .setSmallImageDiskCacheConfig(app.getSmallImageDiskCacheConfig())
                .setDownsampleEnabled(app.isDownsampleEnabled())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build());
    }
}

/*
 * Keeps the process-wide Application in a static field set in onCreate, and starts the image
 * loader and the database there.
 */
package com.melrelor.cloudpublishapp;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Valid only after onCreate has run, since instance is null before that.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the code started below can already reach getInstance.
        instance = this;
        // Images load through Fresco with the library's pipeline settings.
        Fresco.initialize(this, FrescoImageLoader.getImagePipeline(this));
        // The database opens before any screen or the message manager needs its session.
        GreenDaoManager.getInstance();
    }
}

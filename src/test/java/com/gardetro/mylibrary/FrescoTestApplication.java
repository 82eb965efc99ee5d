package com.gardetro.mylibrary;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.melrelor.cloudpublishapp.MyApplication;

/** The app with Fresco started the way Robolectric allows (no native library folder). */
public class FrescoTestApplication extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.setInTestMode();
        Fresco.initialize(this);
    }
}

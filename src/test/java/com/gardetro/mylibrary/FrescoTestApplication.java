package com.gardetro.mylibrary;

import com.facebook.soloader.SoLoader;
import com.melrelor.cloudpublishapp.MyApplication;

/**
 * The app with Fresco started the way Robolectric allows (no native library folder): SoLoader in
 * test mode before MyApplication initialises Fresco. The default application of every test
 * (robolectric.properties).
 */
public class FrescoTestApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

/*
 * Gives the AppHolder and ScreenUtils helpers the application at start-up, and releases both in
 * onTerminate.
 */
package com.drarania.tlgl.common;

import android.app.Application;

import unnamed.AppHolder;
import unnamed.ScreenUtils;

/**
 * 该{@link android.app.Application}做通用性的工作
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.getInstance().init(this);
        ScreenUtils.setApplication(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, never on production
        // devices.
        AppHolder.getInstance().release();
        ScreenUtils.release();
    }
}

package com.cs.csgamesdk.application;

import android.app.Application;

import com.cs.csgamesdk.util.MMKVUtil;

/**
 * The platform SDK's Application base: it opens the SDK's key-value store, which every
 * preference of the SDK reads and writes, before the SDK's own start.
 */
public class CSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKVUtil.init(this);
    }
}

/*
 * Abstract splash screen built on the CS splash activity, giving empty defaults for the
 * before-splash and finish hooks.
 */
package com.belvoro.xmaster.sdk;

import android.content.Context;
import android.os.Bundle;

import com.lib.csmaster.sdk.CSMasterSplashActivity;

/**
 * 闪屏页面
 */

public abstract class SuperMasterSplashActivity extends CSMasterSplashActivity {

    /**
     * Left empty, so subclasses need override only the hook they use.
     */
    @Override
    public void onSplashBefore(Context context, Bundle savedInstanceState) {
    }

    @Override
    public void onSplashFinish() {
    }

}

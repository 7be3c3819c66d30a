package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the splash activities: subclasses implement both splash hooks.
 */
public abstract class CSMasterBaseActivity extends Activity {

    public abstract void onSplashBefore(Context baseContent, Bundle savedInstanceState);

    public abstract void onSplashFinish();

}

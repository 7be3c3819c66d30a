/*
 * Abstract Activity base: each subclass must supply one step that runs before a splash screen and
 * one that runs when the splash finishes.
 */
package com.belmenia.xmaster.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class SuperMasterBaseActivity extends Activity {

    public abstract void onSplashBefore(Context baseContent, Bundle savedInstanceState);

    public abstract void onSplashFinish();

}

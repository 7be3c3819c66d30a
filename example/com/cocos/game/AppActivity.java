/*
 * Forwards every Activity callback to a static SdkHelper method with the same arguments. Most
 * callbacks call super first, so the Activity is already in its new state when SdkHelper runs.
 * onBackPressed is the exception: it calls SdkHelper first. onKeyDown takes the back key away from
 * the default handling and sends it to SdkHelper.onKeyDown.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The example game's activity: the Cocos template's AppActivity without the engine. It hands its
 * lifecycle and the back key to SdkHelper.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the super call; leaving it out makes the platform throw.
        super.onCreate(savedInstanceState);
        SdkHelper.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkHelper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkHelper.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkHelper.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHelper.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkHelper.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkHelper.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkHelper.onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        // SdkHelper runs before super because Activity's default onBackPressed finishes the
        // activity.
        SdkHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /** The back key opens the SDK's exit flow, or before init SdkHelper's exit dialog. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so super.onKeyDown never starts the
        // default back handling and SdkHelper alone decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkHelper.onKeyDown();
            return true;
        }
        // Every other key keeps Activity's default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}

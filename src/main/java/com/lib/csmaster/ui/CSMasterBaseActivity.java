package com.lib.csmaster.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Base of the test screens built in code. onCreate fixes the orientation from the "isLandscape"
 * extra, then runs onCreateByBase, initViews, setMyListener and operate in that order.
 */
public abstract class CSMasterBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getBooleanExtra("isLandscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        onCreateByBase(savedInstanceState);
        initViews();
        setMyListener();
        operate();
    }

    abstract void onCreateByBase(Bundle savedInstanceState);

    abstract void initViews();

    abstract void setMyListener();

    abstract void operate();
}

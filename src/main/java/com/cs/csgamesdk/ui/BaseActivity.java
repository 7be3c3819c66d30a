package com.cs.csgamesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Template activity: in onCreate, getExtraParams, loadViewLayout, findViewById, processLogic and
 * setListener run in that order (as in BaseFragment). Layouts and views are looked up by name.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getExtraParams();
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(this, layoutName));
    }

    public View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(this, idName));
    }

    @Override
    public void onClick(View v) {
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();
}

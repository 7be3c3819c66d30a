/*
 * Subclasses put their click handling in onSingleClick. onClick is final and filters out clicks
 * that come too close together.
 */
package com.cs.csgamesdk.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：两次点击间隔不足 MIN_CLICK_DELAY_TIME 时忽略后一次
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000L;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Measured from the last accepted click: clicks at 5000, 5800 and 6100 ms run the first
        // and third only. A value of 0 means no click yet.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}

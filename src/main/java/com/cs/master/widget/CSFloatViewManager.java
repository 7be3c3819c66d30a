/*
 * Keeps one float button for the whole process and passes activity results on to it. getInstance
 * creates the manager lazily under a lock. The user info is handed to CSFloatView only when the
 * view is built, so setCSMasterGotUserInfo has to come before the first showFloatView to take
 * effect. Later shows reuse that same view. After destroyFloatView clears it, the next show builds
 * a new view with the current icon and user.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.utils.ResourceUtil;

/**
 * Owns the float button (CSFloatView) shown after login. hideFloatView only hides it while its
 * popup is open, so that the popup can still take the file it asked for (uploadFile);
 * destroyFloatView removes it from the window.
 */
public class CSFloatViewManager {

    private static final String FLOAT_ICON = "csmaster_float_icon";

    private static CSFloatViewManager instance;

    private CSFloatView floatView;
    private CSMasterGotUserInfo userInfo;

    private CSFloatViewManager() {
    }

    public static synchronized CSFloatViewManager getInstance() {
        if (instance == null) {
            instance = new CSFloatViewManager();
        }
        return instance;
    }

    /**
     * This only stores the user info. A float view that already exists keeps the user it was built
     * with until it is destroyed and rebuilt.
     */
    public void setCSMasterGotUserInfo(CSMasterGotUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void showFloatView(Activity activity) {
        if (activity == null) return;
        if (floatView == null) {
            // The icon's drawable id is looked up by the resource name FLOAT_ICON, and the bitmap
            // is decoded only when a new view is built.
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil.getDrawableId(activity, FLOAT_ICON));
            floatView = new CSFloatView(activity, icon, userInfo);
        } else {
            floatView.setVisibility(View.VISIBLE);
            floatView.updateLayout();
        }
    }

    public void hideFloatView() {
        if (floatView != null) {
            // This changes visibility only. floatView stays set, so uploadFile can still reach the
            // view while it is hidden.
            floatView.setVisibility(View.GONE);
        }
    }

    public void destroyFloatView(Context context) {
        if (floatView != null) {
            // Clearing the reference after the view removes itself makes the next showFloatView
            // build a fresh view.
            floatView.hideFloatView();
            floatView = null;
        }
    }

    /**
     * A result that arrives when there is no float view is dropped without any effect.
     */
    public void uploadFile(int requestCode, int resultCode, Intent data) {
        if (floatView != null) {
            floatView.uploadFile(requestCode, resultCode, data);
        }
    }

    CSFloatView getFloatView() {
        return floatView;
    }
}

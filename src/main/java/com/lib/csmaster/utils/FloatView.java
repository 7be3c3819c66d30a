/*
 * Shows one 48 dp square labelled view at the top-left of an activity's window and removes it when
 * that activity is destroyed. getInstance keeps a single FloatView and replaces it whenever a
 * different context is passed. showFloat adds the view on its first call and afterwards only makes
 * it visible. The destroy callback removes the view, unregisters itself and clears the instance if
 * it is still this object, so the next getInstance builds a fresh one.
 */
package com.lib.csmaster.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The test float button: one small labelled view over the activity's window, kept per process.
 */
public class FloatView {

    /**
     * The current holder; it is read and written only under the FloatView class lock, in
     * getInstance and in the destroy callback.
     */
    private static FloatView instance;

    private final Context context;
    private TextView view;

    private FloatView(Context context) {
        this.context = context;
    }

    public static synchronized FloatView getInstance(Context context) {
        // A different context gets a new FloatView; the old object's view is left to its own
        // activity's destroy callback.
        if (instance == null || instance.context != context) {
            instance = new FloatView(context);
        }
        return instance;
    }

    /**
     * Adds the button to the window the first time and makes it visible again afterwards. It needs
     * an Activity context, whose window the button sits on.
     */
    public void showFloat() {
        if (view == null) {
            view = new TextView(context);
            view.setText("悬浮");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.DKGRAY);
            view.setGravity(Gravity.CENTER);
            int size = DisplayUtil.dip2px(context, 48);
            // TYPE_APPLICATION places the view on the activity's window, and FLAG_NOT_FOCUSABLE
            // leaves key input with the activity underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            if (context instanceof Activity) {
                releaseOnDestroy((Activity) context);
            }
        }
        view.setVisibility(TextView.VISIBLE);
    }

    private void releaseOnDestroy(final Activity activity) {
        // The callback is registered on the Application, so it sees every activity's events; the
        // identity check below lets only the owning activity trigger the cleanup.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                // Unregistering first means the cleanup runs at most once.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (view != null) {
                    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
                    view = null;
                }
                // This is the same lock as getInstance, and the instance is cleared only if no
                // newer FloatView has replaced this one.
                synchronized (FloatView.class) {
                    if (instance == FloatView.this) {
                        instance = null;
                    }
                }
            }
        });
    }
}

/*
 * Abstract splash screen that integrators extend: it shows a full-screen image, reports event 406,
 * and asks ProtocolRequest whether the privacy dialog is enabled. The answer is posted to
 * SplashHandler. If the dialog is enabled and the user has never agreed, CSGuideProtocolDialog is
 * shown over a dimmed window and the splash ends when that dialog is dismissed. Otherwise
 * onSplashFinish runs after a 2-second delay. Subclasses supply onSplashBefore and onSplashFinish.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.master.api.CSMasterBaseActivity;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.lang.ref.WeakReference;

/**
 * 闪屏Activity，集成时需要继承此抽象类。
 */
public abstract class CSMasterSplashActivity extends CSMasterBaseActivity {

    private static final int KEY_CLOSED = 0;
    private static final int KEY_OPEN = 1;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there whatever thread the privacy callback uses.
     */
    private final SplashHandler mSplashHandler = new SplashHandler(this);

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView below, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Subclass hook that runs before the layout is set.
        onSplashBefore(this, savedInstanceState);
        // Layout, view and drawable are resolved by name at run time, so they must exist in the
        // host app's resources.
        setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));
        imageView = (ImageView) findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName())));

        // Read once, before the asynchronous request; the callback uses this snapshot.
        final boolean hasAcceptedGuide = (Boolean) SharedPreferenceUtil.getPreference(this, "has_agree_guide", false);
        ReportCenterManager.getInstance().reportEvent(new EventItem(406, "sdk_splash", 0, "", "", false), null);

        ProtocolRequest.getPrivacy(this, new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpened, String s, String s1) {
                Log.e("getPrivacy", "hasAcceptedGuide="+hasAcceptedGuide+" isOpened=="+ isOpened + " s=" + s + " s1=" + s1);
                // The dialog is shown only when it is enabled and has not been accepted. For
                // example, if the user accepted earlier, KEY_CLOSED is delayed 2000 ms and then
                // the splash finishes.
                if (isOpened && !hasAcceptedGuide) {
                    mSplashHandler.obtainMessage(KEY_OPEN).sendToTarget();
                } else {
                    Message message = mSplashHandler.obtainMessage(KEY_CLOSED);
                    mSplashHandler.sendMessageDelayed(message, 2000);
                }
            }
        });
    }

    /**
     * Clearing the queue drops a pending delayed KEY_CLOSED, so onSplashFinish cannot run after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mSplashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a closed activity in memory.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<Activity> mActivity;
        public SplashHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivity.get();
            // Messages that arrive after the activity was collected or started finishing are
            // ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case KEY_CLOSED:
                    // 无需弹出隐私协议弹窗，直接结束闪屏
                    ((CSMasterSplashActivity) mActivity.get()).onSplashFinish();
                    break;
                case KEY_OPEN:
                    // 已开启隐私协议弹窗，并且没有曾经同意过，弹窗弹出前降低Activity透明度
                    WindowManager.LayoutParams attributes = mActivity.get().getWindow().getAttributes();
                    // The activity window is dimmed to 0.6 while the dialog is up. The same
                    // attributes object is captured by the dismiss listener and set back to 1.
                    attributes.alpha = 0.6f;
                    mActivity.get().getWindow().setAttributes(attributes);
                    CSGuideProtocolDialog dialog = new CSGuideProtocolDialog(mActivity.get());
                    // The splash finishes only on dismissal, so the game does not start until the
                    // dialog closes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            attributes.alpha = 1f;
                            mActivity.get().getWindow().setAttributes(attributes);
                            ((CSMasterSplashActivity) mActivity.get()).onSplashFinish();
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    }

}

/*
 * Shows a dialog that the back key and outside touches cannot close, warning that refusing the
 * agreement ends the game, with a deny button and an agree button. onCreate sizes and centres the
 * window from the screen orientation and size. The base dialog's hooks load the
 * "cs_dialog_guide_tip" layout, look up the views by name, fill in the text and attach the button
 * listeners. findViewById must run before setListener, because the listeners are set on buttons
 * that it assigns. Agree stores the "has_agree_guide" flag, which the splash screen reads, and
 * closes the dialog; deny ends the app.
 */
package com.lib.csmaster.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.List;

public class CSGuideProtocolTipDialog extends BaseDialog {

    private static final String UPTAG = CSGuideProtocolTipDialog.class.getSimpleName();

    /**
     * Kept so the deny listener can pass a Context to killAllProcess.
     */
    private Context mContext;

    private TextView mTvContent;
    private Button btn_guide_deny;
    private Button btn_guide_agree;

    /**
     * Set in onCreate: the fraction of the screen width that a landscape window takes.
     */
    private float mWidthScale;
    /**
     * Set in onCreate: shrinks the dp sizes and the derived height by 5%.
     */
    private float mScale;

    public CSGuideProtocolTipDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Log.e(UPTAG, "---CSUserProtocolDialog--");
        this.mContext = context;
    }

    /**
     * Window features must be requested before any content is set, so this comes before
     * super.onCreate. Portrait picks a width tier from the screen width and derives the height.
     * Landscape picks a height tier from the screen height and sets the width from the screen
     * width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        mWidthScale = 0.7f;
        mScale = 0.95f;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // Portrait height is width × 1.0666667 × 0.95; a 1000 px width gives 1066.67 × 0.95 = 1013
        // px.
        if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            int screenWidth = CommonUtil.getScreenWidth(getContext());
            if (screenWidth >= 720) {
                params.width = CommonUtil.dip2px(getContext(), 420 * mScale);
            } else if (screenWidth >= 480) {
                params.width = CommonUtil.dip2px(getContext(), 380 * mScale);
            } else {
                params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
            }
            params.height = (int) (params.width * 1.0666667f * mScale);
        }	else {// 横屏
            // In landscape the tiers are chosen by screen height, even though the variable is
            // named screenWidth.
            int screenWidth = CommonUtil.getScreenHeight(getContext());
            if (screenWidth >= 720) {
                params.height = CommonUtil.dip2px(getContext(), 420 * mScale);
            } else if (screenWidth >= 480) {
                params.height = CommonUtil.dip2px(getContext(), 380 * mScale);
            } else {
                // Smallest landscape tier: 0.88 × 0.95 = 0.836 of the height, so a height of 400
                // px gives 334 px.
                params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
            }
            // This half-width is replaced on the next lines whenever mWidthScale is non-zero; at
            // 0.7 a 1920 px width becomes 1344 px.
            params.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;
            if (mWidthScale != 0) {
                params.width = (int) (CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
            }
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Colours the final clause of the text red, from its start index up to the exclusive end that
     * getIndexInString returns. The clause must occur in the text; otherwise the start index is -1
     * and setSpan rejects the range.
     */
    private void showContent() {
        String content = "不同意此协议，我们将无法为您提供服务，并将立即退出游戏。";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
        stringBuilder.setSpan(span1, content.indexOf("并将立即退出游戏。"),
                getIndexInString(content, "并将立即退出游戏。"),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance()); // 设置点击后的颜色为透明，否则会一直出现高亮
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mTvContent.setText(stringBuilder);
    }

    /**
     * Returns the exclusive end index of data inside content. For example, data found at index 10
     * with length 9 gives 19.
     */
    private int getIndexInString(String content, String data) {
        int index = content.indexOf(data);
        return index + data.length();
    }

    @Override
    protected void findViewById() {
        Log.e(UPTAG, "---findViewById--");
        // Views are found by resource name through the base dialog's string overload.
        mTvContent = (TextView) findViewById("tv_guide_content");
        btn_guide_deny = (Button) findViewById("btn_guide_deny");
        btn_guide_agree = (Button) findViewById("btn_guide_agree");
        // Must come after the lookups above, because it writes to mTvContent.
        showContent();
    }

    @Override
    protected void processLogic() {
        Log.e(UPTAG, "---processLogic--");
    }

    @Override
    protected void setListener() {
        Log.e(UPTAG, "---setListener--");
        // Denial stores nothing, so has_agree_guide stays false and the splash screen shows the
        // protocol dialog again on the next launch.
        btn_guide_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                killAllProcess(mContext);
            }
        });
        btn_guide_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read by CSMasterSplashActivity to skip the protocol dialog on later launches.
                SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
                // Reports event 408 "sdk_start", which follows the 406 "sdk_splash" event sent by
                // the splash activity.
                ReportCenterManager.getInstance().reportEvent(new EventItem(408, "sdk_start", 0, "", "", false), null);
                SharedPreferenceUtil.storeProtocolState(getContext(), false);
                dismiss();
            }
        });
    }

    /**
     * Kills each running process the ActivityManager lists, other than the current one, and then
     * the current process last, so that the loop finishes before this process ends.
     */
    private void killAllProcess(Context context) {
        // 获取ActivityManager
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获得系统里正在运行的所有进程
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager
                .getRunningAppProcesses();
        // Each process name is logged before its pid is compared with our own.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            Log.e("tag", "AppProcess name==" + runningAppProcessInfo.processName);
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Loads the layout by resource name through the base dialog's string overload.
     */
    @Override
    protected void loadLayout() {
        Log.e(UPTAG, "---loadLayout--");
        setContentView("cs_dialog_guide_tip");
    }

    /**
     * Only logs; the two buttons use their own listeners set in setListener.
     */
    @Override
    public void onClick(View view) {
        Log.e(UPTAG, "---onClick--");
    }
}

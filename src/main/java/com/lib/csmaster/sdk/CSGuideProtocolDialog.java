/*
 * Shows a first-run consent dialog that cannot be cancelled and sizes itself to the screen. It
 * shows agreement text with two tappable titles and a permission list, then waits for one of two
 * buttons. The view lookups must run before showContent and setListener, because both use the
 * views those lookups fill. Tapping a title opens the Agreement activity with a type key. Agree
 * stores the consent flags, reports an event and closes; deny shows a tip dialog and closes this
 * one once that tip is dismissed.
 */
package com.lib.csmaster.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.cs.csgamesdk.widget.Agreement;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.List;

public class CSGuideProtocolDialog extends BaseDialog {
    private static final String UPTAG = CSGuideProtocolDialog.class.getSimpleName();
    private Context mContext;
    private TextView mTvContent;
    private TextView mTvPermission;

    private Button btn_guide_deny;
    private Button btn_guide_agree;
    private float mWidthScale;
    private float mScale;
    private TextView tv_guide_content;

    public CSGuideProtocolDialog(Context context) {
        super(context);
        // Both flags are cleared so back presses and outside taps cannot close the dialog; only
        // the two buttons end it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        Log.e(UPTAG, "---CSUserProtocolDialog--");
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // mWidthScale is used only for the landscape width; mScale shrinks the dip sizes and the
        // portrait height.
        mWidthScale = 0.7F;
        mScale = 0.95F;
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        //竖屏
        if (CommonUtil.getScreenDirection(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // In portrait the screen width picks the size band: 720 px or more, 480 to 719, or
            // below 480.
            int diagon = CommonUtil.getScreenWidth(this.getContext());
            if (diagon >= 720) {
                // 420 dip times 0.95 gives 399 dip, converted to pixels for this device.
                params.width = CommonUtil.dip2px(this.getContext(), 420.0F * mScale);
            } else if (diagon >= 480) {
                params.width = CommonUtil.dip2px(this.getContext(), 380.0F * mScale);
            } else {
                // Small screens use 90 percent of the width metric, e.g. a 460 px width gives 414.
                params.width = CommonUtil.getWidthMetrics(this.getContext()) * 9 / 10;
            }
            // Height follows width at about 1.0667 times, then is shrunk by mScale, e.g. a 600 px
            // width gives 600 × 1.0666667 × 0.95 ≈ 608 px.
            params.height = (int) ((float) params.width * 1.0666667F * mScale);
        } else {
            //横屏
            int diagon2 = CommonUtil.getScreenHeight(this.getContext());
            if (diagon2 >= 720) {
                params.height = CommonUtil.dip2px(this.getContext(), 420.0F * mScale);
            } else if (diagon2 >= 480) {
                params.height = CommonUtil.dip2px(this.getContext(), 380.0F * mScale);
            } else {
                // Below 480 px the height is 88 percent of the height metric times 0.95, e.g. 400
                // px gives about 334.
                params.height = (int) ((float) CommonUtil.getHeightMetrics(this.getContext()) * 0.88F * mScale);
            }

            // Half the width is set first, but with mWidthScale at 0.7 the next branch always
            // replaces it, so a 2000 px width ends at 1400 px, not 1000.
            params.width = CommonUtil.getWidthMetrics(this.getContext()) * 8 / 16;
            if (mWidthScale != 0) {
                params.width = (int) ((float) CommonUtil.getWidthMetrics(this.getContext()) * mWidthScale);
            }

        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the agreement text and turns the two bracketed titles into blue, tappable spans;
     * mTvContent must already be found.
     */
    private void showContent() {

        String str1 = "《用户协议》";
        String str2 = "《隐私政策》";
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户" +
                str1 + "和" + str2 + "的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、" +
                "对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。为了提供完整的游戏体验，我们会向您申请必要的权限和信息，" +
                "如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。权限和信息包括：";


        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Each span keeps the default link drawing except the underline, and opens the agreement
        // screen with its own type key.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                showNoticeDialog("yhxy");
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                showNoticeDialog("ysxy");
            }
        };
        // Each span covers [start, end) of a title. Each bracketed title appears once in content,
        // and later mentions lack the brackets, so indexOf finds the right spot. A missing title
        // would give -1 and make setSpan throw.
        builder.setSpan(clickableSpan1, content.indexOf(str1), getIndexInString(content, str1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, content.indexOf(str2), getIndexInString(content, str2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two separate color spans are needed because one span object can be attached to only one
        // range at a time.
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.BLUE);

        builder.setSpan(span1, content.indexOf(str1), getIndexInString(content, str1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, content.indexOf(str2), getIndexInString(content, str2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.onClick.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped title from flashing a background color.
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mTvContent.setText(builder);

    }

    /**
     * Returns the end index just past keyWord, e.g. a keyword of length 6 found at 20 gives 26; if
     * the keyword is not found it gives keyWord.length() − 1.
     */
    private int getIndexInString(String content, String keyWord) {
        return content.indexOf(keyWord) + keyWord.length();
    }

    @Override
    protected void findViewById() {
        Log.e(UPTAG, "---findViewById--");
        // Views are looked up by resource name string through BaseDialog, not by generated id.
        mTvContent = (TextView) findViewById("tv_guide_content");
        mTvPermission = (TextView) findViewById("tv_guide_permission");
        btn_guide_deny = (Button) findViewById("btn_guide_deny");
        btn_guide_agree = (Button) findViewById("btn_guide_agree");
        String permission = "-存储（相册）权限：用于下载缓存相关文件，或修改头像时获取相册照片；\n" +
                "-获取电话权限：读取电话状态(设备 MSI/IME 号)信息，用于保障您的账号安全，请您放心该权限不能监听、获取您的任何通话内容与信息；\n" +
                "-系统设备权限：读取Android ID、设备序列号、IMEI、OAID、Mac地址信息来保护账号安全；\n" +
                "-如您希望通过语音、视频与其他游戏玩家互动、我们可能申请您的麦克风、摄像头、地理位置权限。\n" +
                "上述权限均不会默认或强制开启收集信息。\n";

        // showContent needs mTvContent, so it runs only after the lookups above.
        showContent();
        mTvPermission.setText(permission);
    }

    @Override
    protected void processLogic() {
        Log.e(UPTAG, "---processLogic--");
    }

    @Override
    protected void setListener() {
        Log.e(UPTAG, "---setListener--");
        btn_guide_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Denying does not close this dialog right away; it closes only once the tip
                // dialog is dismissed, however that tip ends.
                CSGuideProtocolTipDialog dialog=new CSGuideProtocolTipDialog(getContext());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismiss();
                    }
                });
                dialog.show();
            }
        });

        btn_guide_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent flag, the event and the protocol state are all handled before
                // dismiss, so they happen before the dialog goes away.
                SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
                EventItem eventItem = new EventItem(408, "sdk_start", 0, "", "", false);
                ReportCenterManager.getInstance().reportEvent(eventItem, null);
                SharedPreferenceUtil.storeProtocolState(getContext(), false);
                dismiss();
            }
        });
    }

    private void killAllProcess(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : mList) {
            Log.e("tag", "AppProcess name==" + appProcess.processName);
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void loadLayout() {
        Log.e(UPTAG, "---loadLayout--");
        // The layout is loaded by name rather than by a generated layout id.
        this.setContentView("cs_dialog_guide_app");
    }

    @Override
    public void onClick(View v) {
        Log.e(UPTAG, "---onClick--");
    }

    /**
     * Starts the agreement activity from the dialog's context; the type extra tells it which text
     * to show.
     */
    private void showNoticeDialog(String type) {
        Log.e(UPTAG, "---showNoticeDialog--");
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

}

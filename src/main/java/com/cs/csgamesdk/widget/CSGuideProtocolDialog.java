/*
 * Shows the first-run consent dialog for the user agreement and privacy policy, which the player
 * can leave only by agreeing or by quitting. Back presses and outside touches cannot cancel it.
 * onCreate sizes the window for the current orientation, findViewById fills in the consent
 * paragraph and the permission list, and setListener wires the two buttons. Tapping either
 * bracketed title in the paragraph opens the Agreement activity with a type code. Agreeing stores
 * the consent flags and dismisses the dialog, while denying asks for confirmation before ending
 * the process.
 */
package com.cs.csgamesdk.widget;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import java.util.List;

public class CSGuideProtocolDialog extends BaseDialog  {

    private static final String UPTAG = CSGuideProtocolDialog.class.getSimpleName();
    private TextView mTvContent;
    private Button btn_guide_deny,btn_guide_agree;
    /**
     * Fraction of the display width used for the landscape window; any non-zero value replaces the
     * half-width default in onCreate.
     */
    private float mWidthScale;
    /**
     * Shrink factor applied to the fixed dp sizes and to the derived portrait height in onCreate.
     */
    private float mScale;
    private TextView mTvPermission, tv_guide_content;

    private Context mContext;
    public CSGuideProtocolDialog(Context context) {
        super(context);
        // With both cancel paths turned off, the agree button's dismiss is the only way this
        // dialog closes itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Log.e(UPTAG, "---CSUserProtocolDialog--");
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added to the window, so this call
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        mWidthScale = 0.7f;
        mScale = 0.95f;

        // A transparent window background leaves the layout's own drawing as the only visible
        // frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // Portrait picks the width from a tiered table and derives the height from it; for
        // example, a width of 900 px gives a height of (int)(900 * 1.0666667 * 0.95) = 912 px.
        if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            int screenWidth = CommonUtil.getScreenWidth(getContext());
            if (screenWidth >= 720) {
                params.width = CommonUtil.dip2px(getContext(), 420 * mScale);
            } else if (screenWidth >= 480) {
                params.width = CommonUtil.dip2px(getContext(), 380 * mScale);
            } else {
                // Below 480 the fixed dp widths are skipped and the window takes nine tenths of
                // the display width.
                params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
            }
            params.height = (int) (params.width * 1.0666667f * mScale);
        } else {
            // In landscape the tiers are picked by screen height and fix the window height
            // instead, using the same 420 and 380 dp values scaled by 0.95.
            int screenWidth = CommonUtil.getScreenHeight(getContext());
            if (screenWidth >= 720) {
                params.height = CommonUtil.dip2px(getContext(), 420 * mScale);
            } else if (screenWidth >= 480) {
                params.height = CommonUtil.dip2px(getContext(), 380 * mScale);
            } else {
                // Small landscape screens get about 83.6 percent of the display height (0.88 times
                // 0.95).
                params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
            }

            params.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;

            // Since mWidthScale is set to 0.7 above, this replaces the half-width value; on a
            // display 2000 px wide the window becomes 1400 px.
            if (mWidthScale != 0) {
                params.width = (int) (CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
            }


        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);

    }

    /**
     * Builds the consent paragraph and turns the two bracketed titles into blue links without
     * underlines; it writes into mTvContent, so it can only run after that view has been looked
     * up.
     */
    private void showContent(){
        String str1="《用户协议》";
        String str2="《隐私政策》";
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户"+str1+"和"+str2+"的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。权限和信息包括：";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline that a ClickableSpan draws by default and keeps the rest
                // of its styling.
                ds.setUnderlineText(false);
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
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showNoticeDialog("ysxy");

            }
        };
        // indexOf finds the first occurrence, which is the bracketed title because the later
        // mention has no brackets, and getIndexInString gives the exclusive end, so a 6-character
        // title at index k is covered from k to k+6.
        stringBuilder.setSpan(clickableSpan1, content.indexOf(str1), getIndexInString(content, str1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(clickableSpan2, content.indexOf(str2), getIndexInString(content, str2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.BLUE);
        stringBuilder.setSpan(foregroundColorSpan1, content.indexOf(str1), getIndexInString(content, str1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(foregroundColorSpan2, content.indexOf(str2), getIndexInString(content, str2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans;
        // the transparent highlight hides the colored block shown while a link is pressed.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mTvContent.setText(stringBuilder);
    }
    /**
     * Returns the exclusive end index of the first occurrence of data, which is its start plus its
     * length; it expects data to be present in content.
     */
    private int getIndexInString(String content,String data){
        return content.indexOf(data)+data.length();
    }



    @Override
    protected void findViewById() {
        Log.e(UPTAG, "---findViewById--");
        mTvContent = (TextView) findViewById("tv_guide_content");
        mTvPermission = (TextView) findViewById("tv_guide_permission");
        btn_guide_deny = (Button) findViewById("btn_guide_deny");
        btn_guide_agree = (Button) findViewById("btn_guide_agree");
        // The permission list goes into a separate TextView from the consent paragraph, one item
        // per line.
        String permissionTips="-存储（相册）权限：用于下载缓存相关文件，或修改头像时获取相册照片；\n"+
                "-获取电话权限：读取电话状态(设备 MSI/IME 号)信息，用于保障您的账号安全，请您放心该权限不能监听、获取您的任何通话内容与信息；\n"+
                "-系统设备权限：读取Android ID、设备序列号、IMEI、OAID、Mac地址信息来保护账号安全；\n"+
                "-如您希望通过语音、视频与其他游戏玩家互动、我们可能申请您的麦克风、摄像头、地理位置权限。\n"+
                "上述权限均不会默认或强制开启收集信息。\n";
        // Called here because mTvContent has just been assigned above.
        showContent();
        mTvPermission.setText(permissionTips);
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

                // The negative button has a null listener, so it only closes this confirmation and
                // leaves the consent dialog open.
                new AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否确认取消授权并退出游戏？")
                        .setNegativeButton("我再看看", null)
                        .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                                killAllProcess(mContext);
                            }
                        }).show();
            }
        });

        btn_guide_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both stored values are written every time the dialog is closed through this
                // button, and before dismiss runs.
                SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
                SharedPreferenceUtil.storeProtocolState(getContext(),false);
                dismiss();
            }
        });
    }
    /**
     * Kills each process in the running list whose pid differs from the current one, then kills
     * the current process last so the loop is not cut short.
     */
    private void killAllProcess(Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        android.app.ActivityManager activityManger = (android.app.ActivityManager) context.getSystemService("activity");
        List<android.app.ActivityManager.RunningAppProcessInfo> mList = activityManger.getRunningAppProcesses();
        for (android.app.ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            Log.e("tag", "AppProcess name==" + runningAppProcessInfo.processName);
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    protected void loadLayout() {
        Log.e(UPTAG, "---loadLayout--");
        // The layout is looked up by name, so the view ids used in findViewById must exist in it.
        setContentView("cs_dialog_guide_app");
    }

    @Override
    public void onClick(View v) {
        // Only logs; the buttons get their own listeners in setListener.
        Log.e(UPTAG, "---onClick--");
    }

    /**
     * 根据不同类型显示用户协议/隐私政策
     *
     * @param type yhxy：用户协议 ysxy：隐私政策
     */
    private void showNoticeDialog(String type) {
        Log.e(UPTAG, "---showNoticeDialog--");
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        // The type extra carries the code chosen by the tapped link, for the Agreement activity to
        // read.
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

}

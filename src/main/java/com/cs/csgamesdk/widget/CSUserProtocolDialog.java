/*
 * Shows a non-cancelable consent dialog whose paragraph links to the user agreement and the
 * privacy policy, lists the requested permissions, and reports the user's choice through a
 * CSCallback<Boolean>. loadLayout sets the layout by resource name. findViewById looks up the
 * views and builds the linked text. setListener attaches handlers to the two buttons it found, so
 * findViewById has to run before setListener. Agreeing reports code 200 with true, saves the
 * has_agree_guide flag and dismisses. Denying asks for confirmation and then ends the app process.
 */
package com.cs.csgamesdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class CSUserProtocolDialog extends BaseDialog {

    private static final String UPTAG = CSUserProtocolDialog.class.getSimpleName();
    private TextView mTvContent;
    private Button btn_guide_agree;
    private Button btn_guide_deny;
    private TextView mTvPermission;
    private Context mContext;
    private TextView tv_guide_content;
    /**
     * May be null, and every use is null-checked; it can be replaced through setCallback after
     * construction.
     */
    private CSCallback<Boolean> mCallback;

    public void setCallback(CSCallback<Boolean> callback) {
        this.mCallback = callback;
    }

    public CSUserProtocolDialog(Context context, CSCallback<Boolean> callback) {
        super(context);
        // Back-key cancel and outside-touch dismissal are both disabled, so the dialog leaves the
        // screen only through the agree button's dismiss or the deny path's process exit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Logger.e(UPTAG, "---CSUserProtocolDialog--");
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * Makes the two bracketed titles inside the consent paragraph blue and clickable; it writes to
     * mTvContent, so that view must already be looked up.
     */
    private void showContent() {
        String user = "《用户协议》";
        String privacy = "《隐私政策》";
        // Each title occurs exactly once in this text, so indexOf finds the single range that each
        // span should cover.
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户"+user+"和"+privacy+"的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。权限和信息包括：";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ClickableSpan clickUser = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling, then the underline is switched off; the
                // visible blue comes from the ForegroundColorSpan added below.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens the Agreement activity with "yhxy" as its type extra.
                showNoticeDialog("yhxy");
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Same as the user link, but passes "ysxy" as the type extra.
                showNoticeDialog("ysxy");
            }
        };

        // Each span covers [start, start + title length), and EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside it. Both titles are six characters long, so a title
        // found at position p spans p to p+6.
        stringBuilder.setSpan(clickUser, content.indexOf(user), getIndexInString(content, user), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(clickPrivacy, content.indexOf(privacy), getIndexInString(content, privacy), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置前景色
        ForegroundColorSpan spanUser = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan spanPrivacy = new ForegroundColorSpan(Color.BLUE);
        stringBuilder.setSpan(spanUser, content.indexOf(user), getIndexInString(content, user), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(spanPrivacy, content.indexOf(privacy), getIndexInString(content, privacy), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan.onClick,
        // and the links would do nothing.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉文字点击背景色
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));

        mTvContent.setText(stringBuilder);
    }


    //返回子串在字符串中首次出现的结束位置
    private int getIndexInString(String content, String data) {
        // Gives the exclusive end index of the first occurrence. For example, "abc" in "xxabc"
        // starts at 2, so the result is 2 + 3 = 5.
        return content.indexOf(data) + data.length();
    }


    @Override
    protected void findViewById() {
        Logger.e(UPTAG, "---findViewById--");
        // Views are resolved by their resource name strings; mTvContent must be assigned here
        // before showContent uses it.
        mTvContent = (TextView) findViewById("tv_guide_content");
        mTvPermission = (TextView) findViewById("tv_guide_permission");
        btn_guide_deny = (Button) findViewById("btn_guide_deny");
        btn_guide_agree = (Button) findViewById("btn_guide_agree");
        String permissionTips = "存储权限：实现账号、图片的缓存和使用，图片的保存和分享；\n设备信息：读取设备唯一标识用于保护账号安全和福利发放；";
        showContent();
        mTvPermission.setText(permissionTips);
    }

    @Override
    protected void processLogic() {
        Logger.e(UPTAG, "---processLogic--");

    }

    @Override
    protected void setListener() {
        Logger.e(UPTAG, "---setListener--");
        btn_guide_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "我再看看" button has a null listener, so it only closes the alert and leaves
                // the consent dialog open.
                new AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否确认取消授权并退出游戏？")
                        .setNegativeButton("我再看看", null)
                        .setPositiveButton("退出游戏",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming exit ends the current app process.
                                        Process.killProcess(Process.myPid());
                                        System.exit(0);
                                        if (mCallback != null) {
                                            mCallback.onSuccess(404, false);
                                        }
                                    }
                                })
                        .show();

            }
        });

        btn_guide_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    // The callback learns of the consent before the flag is saved and the dialog
                    // closes.
                    mCallback.onSuccess(200, true);
                }
                // Stores consent as a boolean preference under the key has_agree_guide.
                SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
                dismiss();
            }
        });

    }

    @Override
    protected void loadLayout() {
        Logger.e(UPTAG, "---loadLayout--");
        setContentView("cs_dialog_user_guide");

    }

    @Override
    public void onClick(View v) {
        Logger.e(UPTAG, "---onClick--");

    }


    /**
     * Starts the Agreement activity from the dialog's context, passing the link's type string; the
     * consent dialog stays open underneath it.
     */
    private void showNoticeDialog(String type) {
        Logger.e(UPTAG, "---showNoticeDialog--");
        Intent intent = new Intent();
        intent.setClass(getContext(),Agreement.class);
        intent.putExtra("type",type);
        getContext().startActivity(intent);
    }


}

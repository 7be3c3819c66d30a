/*
 * Shows the under-age result of real-name verification as a dialog whose views and clicks are
 * bound through the Content, ViewField and Click annotations on AbsDialog. initViews picks one of
 * two modes from msg. HTML messages render in the WebView with a single button labelled 知道了. Plain
 * messages render in the TextView with both a leave button and a customer-service button. The kefu
 * handler tells the two modes apart by that button's label: in HTML mode it calls the dismiss
 * listener, otherwise it opens CSServerActivity. Showing the dialog and clicking leave each report
 * an event to ReportCenterManager.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.AbsDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description  实名认证-未成年提示
 */
@Content("cs_dialog_rename_not_age")
public class CertificationNotAgeDialog extends AbsDialog {

    @ViewField("tv_title")
    TextView textView;

    @ViewField("tv_content")
    TextView tv_content;

    @ViewField("web_content")
    WebView webContent;


    @ViewField("bt_leave")
    private Button btnLeave;

    @ViewField("bt_kefu")
    private Button btnKefu;


    private final Context mContext;
    private String msg;
    private String title;
    private CSCallback<LoginResponse> mLoginCallback;
    /**
     * Button label for HTML mode; kefu compares against this same constant, so changing the label
     * here keeps both sides in step.
     */
    private  static final String gotit="知道了";
    /**
     * Optional; only kefu in HTML mode reads it, and a null listener makes that click do nothing.
     */
    CertificationNotAgeDialog.OnDismissListener onDismissListener;

    public void setOnDismissListener(CertificationNotAgeDialog.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Leaves title and msg null, unlike the three-argument constructor that sets both.
     */
    public CertificationNotAgeDialog(Context context) {
        super(context, 1.2055556f, 1.2055556f);
        mContext=context;
    }

    public CertificationNotAgeDialog(Context ctx, String title, String msg) {
        super(ctx, 1.2055556f, 1.2055556f);
        // When DisplayUtil reports screen direction 2, the second scale factor drops from
        // 1.2055556 to 1 while the first stays the same.
        if (DisplayUtil.getScreenDirection(getContext()) == 2) {
            setScale(1.2055556f, 1f);
        }
        mContext = ctx;
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void initViews() {
        if (CommonUtil.getInstance().containsHtml(msg)) {
            textView.setText("游戏温馨提示");
            tv_content.setVisibility(View.GONE);
            webContent.setVisibility(View.VISIBLE);
            webContent.loadData(msg, "text/html", "UTF-8");
            btnLeave.setVisibility(View.GONE);
            btnKefu.setText(gotit);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            webContent.setVisibility(View.GONE);

            textView.setText(TextUtils.isEmpty(title) ? "未成年提示" : title);
            // Fallback body text. The span from index 23 to 32 covers the nine characters
            // 如有疑问请联系客服 that follow the newline at index 22. It draws them in the cs_text_red
            // color with the underline turned off.
            SpannableString ss = new SpannableString("根据实名认证信息，您尚未成年，禁用进入游戏。\n如有疑问请联系客服！");
            ss.setSpan(new UnderlineSpan() {
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_text_red")));
                    ds.setUnderlineText(false);
                }
            }, 23, 32, 1);
            // The patterns match a literal backslash followed by r and n (or by t) in the message
            // text, turning such escaped sequences into real line breaks and tabs. A null or empty
            // result falls back to the built-in text ss.
            String str = msg == null ? "" : msg.replaceAll("\\\\r\\\\n", "\n").replaceAll("\\\\t", "\t");
            if (!TextUtils.isEmpty(str)) {
                tv_content.setText(str);
            } else {
                tv_content.setText(ss);
            }
            // Lets long content scroll inside the TextView instead of being cut off.
            tv_content.setMovementMethod(new ScrollingMovementMethod());
            btnLeave.setVisibility(View.VISIBLE);
            btnKefu.setText("联系客服");

        }
        // Reported on every initViews call in either mode, with event id 426.
        Map<String, Object> map = new HashMap<>();
        map.put("result", "fail未成年");
        ReportCenterManager.getInstance().reportEvent(new EventItem(426,
                "rna_result_popup", 1, "", "", true), map);
    }

    @Click("bt_leave")
    private void leave(View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate", "点击离开");
        ReportCenterManager.getInstance().reportEvent(new EventItem(427,
                "rna_result_click", 0, "",
                "未成年限制退出游戏", true), map);
        // Ends the whole app process rather than only closing the dialog, with System.exit as a
        // second exit call.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Click("bt_kefu")
    private void kefu(View view) {
     // The button label doubles as the mode flag, since initViews sets it to gotit only for HTML
     // messages. The dialog does not dismiss itself here; closing it is left to the listener.
     if (gotit.equals( btnKefu.getText().toString())){
         if (onDismissListener!=null){
             onDismissListener.onDismiss();
         }
     }else {
         // Plain-text mode opens CSServerActivity with type kefu, started from the context given
         // to the constructor.
         Intent intent = new Intent(mContext, CSServerActivity.class);
         intent.putExtra("type", "kefu");
         mContext.startActivity(intent);
     }

    }


    public interface OnDismissListener {
        void onDismiss();
    }

}

/*
 * Builds a non-cancelable dialog in code for switching accounts: a title, a divider, prefilled
 * account and password fields, and a row holding a confirm button and a simulated-failure button.
 * Confirm validates the trimmed fields and passes them to LoginUtil. When LoginUtil calls back,
 * the dialog is dismissed and the result is forwarded to the callback given to createSwitchDialog.
 * The failure button sends no request and reports a -1000103 failure directly. Instances come only
 * from createSwitchDialog, and setOnDismissListener2 returns the dialog so calls can be chained
 * before show().
 */
package com.lib.csmaster.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.utils.DisplayUtil;
import com.lib.csmaster.utils.LoginUtil;

/**
 * @Description 切换用户
 */
public class FloatSwitchUserDialog extends AlertDialog {

    /**
     * Kept so the helper methods and the click handlers can build views and toasts with the same
     * context.
     */
    private Context context;
    /**
     * Shared by the title and both fields, giving each full width and a 45 dp height, so changing
     * it changes all three.
     */
    private ViewGroup.LayoutParams vgParams;
    /**
     * Shared by the root and the button row, both full width and wrapping their content.
     */
    private LinearLayout.LayoutParams llParams;
    /**
     * Resolved in the constructor before any helper runs, because createTitle, createEditText and
     * createButton read them.
     */
    private int black, gray, white;

    private Button success;
    private Button fail;

    private EditText account;
    private EditText pwd;

    /**
     * Private so instances come from createSwitchDialog. The order matters: vgParams, llParams and
     * the colors are set at the top because the helpers called further down read them.
     */
    private FloatSwitchUserDialog(Context context, final CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {
        super(context);

        this.context = context;
        vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 45));

        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        black = context.getResources().getColor(android.R.color.black);
        gray = context.getResources().getColor(android.R.color.darker_gray);
        white = context.getResources().getColor(android.R.color.white);

        LinearLayout mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(white);
        mLinearLayout.setLayoutParams(llParams);

        // 标题
        TextView mTvTitle = createTitle();

        // 分割线
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 1F)));
        view.setBackgroundColor(gray);

        account = createEditText("test_account_2");
        pwd = createEditText("test_password_2");

        success = createButton("登录确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usernameStr = account.getText().toString().trim();
                String password = pwd.getText().toString().trim();

                // Whitespace-only input counts as empty; the dialog stays open and no callback
                // fires.
                if (TextUtils.isEmpty(usernameStr) || TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "account or password can't empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If LoginUtil finds no network it returns without calling back, so the dialog
                // stays open for another try.
                new LoginUtil(context).login2AppGame(usernameStr, password, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotUserInfo userInfo) {
                        // Dismisses first, so the callback runs with this dialog already closed;
                        // the failure branch does the same.
                        FloatSwitchUserDialog.this.dismiss();
                        masterCallBack.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo error) {
                        FloatSwitchUserDialog.this.dismiss();
                        masterCallBack.onFailed(error);

                    }
                });
            }
        });

        fail = createButton("模拟失败", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "模拟失败");
                FloatSwitchUserDialog.this.dismiss();
                // Reports a failure with code -1000103 without sending any request.
                masterCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
            }
        });


        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(llParams);
        linearLayout.addView(success);
        linearLayout.addView(fail);

        mLinearLayout.addView(mTvTitle);
        mLinearLayout.addView(view);
        mLinearLayout.addView(account);
        mLinearLayout.addView(pwd);
        mLinearLayout.addView(linearLayout);
        setView(mLinearLayout);
        // The back key and outside taps won't close the dialog, so the two buttons are its own
        // ways to end it.
        setCancelable(false);
    }

    public static FloatSwitchUserDialog createSwitchDialog(Context context, final CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {

        return new FloatSwitchUserDialog(context, masterCallBack);
    }

    private TextView createTitle() {
        TextView mTvTitle = new TextView(context);
        mTvTitle.setLayoutParams(vgParams);
        mTvTitle.setText("模拟渠道悬浮窗切换账号");
        mTvTitle.setTextColor(black);
        mTvTitle.setGravity(Gravity.CENTER);
        return mTvTitle;
    }

    private EditText createEditText(String itemValue) {
        EditText et = new EditText(context);
        et.setLayoutParams(vgParams);
        et.setHintTextColor(gray);
        et.setTextColor(black);
        et.setText(itemValue);
        et.setTextSize(14);

        return et;
    }

    /**
     * Each button gets its own params with weight 1. In the horizontal row, two such full-width
     * children split the width evenly: a 600 px row gives each 300 px.
     */
    private Button createButton(String name, View.OnClickListener onClickListener) {
        Button btn = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        btn.setLayoutParams(layoutParams);
        btn.setTextColor(black);
        btn.setGravity(Gravity.CENTER);
        btn.setText(name);
        btn.setOnClickListener(onClickListener);
        return btn;
    }

    /**
     * Works like setOnDismissListener but returns this, so a caller can write
     * createSwitchDialog(...).setOnDismissListener2(...).show().
     */
    public FloatSwitchUserDialog setOnDismissListener2(final DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }
}

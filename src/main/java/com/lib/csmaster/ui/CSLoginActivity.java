/*
 * Shows a login form built in code, with user and password fields and login and cancel buttons,
 * and reports the outcome to a callback that createIntent stores in a static field before the
 * activity starts. A login tap checks that both trimmed fields are non-empty and hands them to
 * LoginUtil; its success or failure is forwarded to the stored callback, and then the activity
 * finishes. Cancel and the back key both go through onBackPressed, which finishes the activity and
 * reports a cancel failure. Because the callback is static, each launch has to go through
 * createIntent, and a later call replaces the callback set by any earlier one.
 */
package com.lib.csmaster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.utils.DisplayUtil;
import com.lib.csmaster.utils.LoginUtil;

public class CSLoginActivity extends CSMasterBaseActivity {

    /**
     * Static so the activity can reach the callback given to createIntent without passing it
     * through the intent. It stays set after the activity finishes and is replaced by the next
     * createIntent call.
     */
    private static CSMasterCallBack<CSMasterGotUserInfo> masterLoginCallBack;
    private EditText etUser, etPsw;
    private Button btnLogin, btnCancel;
    private boolean isSwitch;

    /**
     * Builds the whole view tree in code and sets it as content. The vertical root holds the
     * title, a 1-pixel gray divider, the two fields and a horizontal button row.
     */
    @Override
    void initViews() {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView mTvTitle = new TextView(this);
        mTvTitle.setText("V3.0.0模拟用户登录");
        mTvTitle.setTextSize(16f);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setGravity(Gravity.CENTER);
        layoutParams.setMargins(0, 40, 0, 30);
        mTvTitle.setLayoutParams(layoutParams);

        View view = new View(this);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        viewParams.setMargins(0, 20, 0, 10);
        view.setLayoutParams(viewParams);
        view.setBackgroundColor(Color.GRAY);

        etUser = new EditText(this);
        LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        userParams.setMargins(0, 50, 0, 20);
        etUser.setLayoutParams(userParams);
        etUser.setHint("输入用户名");

        etPsw = new EditText(this);
        LinearLayout.LayoutParams pswParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pswParams.setMargins(0, 10, 0, 0);
        etPsw.setLayoutParams(pswParams);
        etPsw.setHint("输入密码");
        etPsw.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        LinearLayout loginLayout = new LinearLayout(this);
        LinearLayout.LayoutParams loginLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loginLayout.setLayoutParams(loginLayoutParams);
        loginLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with weight 1 makes the row split its space by weight. Both buttons share this
        // params object, so on a 1080 px row each gets (1080 - 4 × 10) / 2 = 520 px after the side
        // margins.
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(0,
                150, 1);
        loginParams.setMargins(10, 40, 10, 20);


        btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setTextColor(Color.BLACK);
        btnLogin.setBackgroundColor(Color.GRAY);
        btnLogin.setLayoutParams(loginParams);
        loginLayout.addView(btnLogin);

        btnCancel = new Button(this);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setBackgroundColor(Color.GRAY);
        btnCancel.setLayoutParams(loginParams);
        loginLayout.addView(btnCancel);


        linearLayout.addView(mTvTitle);
        linearLayout.addView(view);
        linearLayout.addView(etUser);
        linearLayout.addView(etPsw);
        linearLayout.addView(loginLayout);
        setContentView(linearLayout);
        // The fields are filled after the views exist, so a login tap submits these values unless
        // the user edits them.
        etUser.setText("test_account_1");
        etPsw.setText("test_password_1");
    }

    @Override
    void onCreateByBase(Bundle savedInstanceState) {

    }

    @Override
    void setMyListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CSLoginActivity.this, "登录", Toast.LENGTH_LONG).show();
                // Both values are trimmed, so input of only spaces counts as empty and stops here
                // with a toast, and the callback is not called.
                if (TextUtils.isEmpty(etUser.getText().toString().trim()) || TextUtils.isEmpty(etPsw.getText().toString().trim())) {
                    Toast.makeText(CSLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // With no stored callback the tap shows only the first toast and sends no request.
                if (masterLoginCallBack != null) {
                    new LoginUtil(CSLoginActivity.this).login2AppGame(etUser.getText().toString().trim(),
                            etPsw.getText().toString().trim(), new CSMasterCallBack<CSMasterGotUserInfo>() {
                                @Override
                                public void onSuccess(CSMasterGotUserInfo userInfo) {
                                    // The caller's callback hears the result first and the
                                    // activity closes after it; the failure branch keeps the same
                                    // order.
                                    masterLoginCallBack.onSuccess(userInfo);
                                    finish();
                                }

                                @Override
                                public void onFailed(CSMasterErrorInfo error) {
                                    masterLoginCallBack.onFailed(error);
                                    finish();
                                }
                            });
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes cancel through onBackPressed so both ways out report the same -100101
                // failure.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the cancel failure is reported to the stored
        // callback afterwards.
        super.onBackPressed();
        if (masterLoginCallBack != null) {
            masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
        }
    }

    @Override
    void operate() {

    }

    /**
     * Must be called before the activity is started, because this is where the static callback is
     * set.
     */
    public static Intent createIntent(Context context, CSMasterConfig config, CSMasterCallBack<CSMasterGotUserInfo> loginCallBack) {
        CSLoginActivity.masterLoginCallBack = loginCallBack;
        Intent intent = new Intent(context, CSLoginActivity.class);
        // Records whether the calling context is in landscape as the isLandscape extra: true for
        // landscape, false for any other orientation.
        if (DisplayUtil.getScreenDirection(context) == Configuration.ORIENTATION_LANDSCAPE) {
            intent.putExtra("isLandscape", true);
        } else {
            intent.putExtra("isLandscape", false);
        }
        return intent;
    }
}

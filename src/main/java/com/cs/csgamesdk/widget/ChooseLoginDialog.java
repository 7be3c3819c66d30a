/*
 * Shows a login chooser dialog offering mobile login, registration and account login; each choice
 * dismisses this dialog and hands the same CSCallback to the next screen. The callback has to be
 * set through setCallback before a choice is made, because every follow-up dialog and the one-key
 * login path receive mCallback as it stands at that moment. processLogic fetches a marquee message
 * from the server and paints it into tvMarqueeOne, and the back key reports a login failure to the
 * callback.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.MarqueeResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.OnekeyLoginSDKUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class ChooseLoginDialog extends BaseDialog {

    private TextView cs_choose_login_tv_mobile_login;
    private TextView cs_choose_login_tv_register;
    private TextView cs_choose_login_tv_login;
    private TextView tvMarqueeOne;        // 跑马灯文字
    private CheckBox mCbxJQProtocol;            //极验协议
    /**
     * Result sink passed on to every dialog opened from here; it may be null, in which case
     * back-key handling skips the failure report.
     */
    private CSCallback<LoginResponse> mCallback;

    public ChooseLoginDialog(Context context) {
        super(context, 0.9f);
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        this.mCallback = callback;

    }

    @Override
    public void onClick(View v) {
        // Mobile login has three routes: the one-key login activity only when
        // OnekeyLoginSDKUtil.OPEN, the stored cs_has_sim flag and the stored cs_onekeylogin flag
        // are all true, otherwise LoginOfMobileDialog. Both stored flags default to false when
        // absent, so with nothing stored the mobile dialog is used.
        if (v.getId() == ResourceUtil.getId(getContext(), "cs_choose_login_tv_mobile_login")) {
            dismiss();
            // The preference comes back as Object and is cast and unboxed to boolean, so the
            // stored value has to be a Boolean.
            boolean isOpenOneKeyLogin = (boolean) SharedPreferenceUtil.getPreference(getContext(), "cs_onekeylogin", false);
            boolean jiyan_has_sim = (boolean) SharedPreferenceUtil.getPreference(getContext(), "cs_has_sim", false);
            Logger.e("ChooseLoginDialog", " JiyanSDKOpen:" + OnekeyLoginSDKUtil.OPEN + " isOpenOneKeyLogin:" + isOpenOneKeyLogin + " jiyan_has_sim:" + jiyan_has_sim);
            if (OnekeyLoginSDKUtil.OPEN && jiyan_has_sim) {  //如果启用一键登录 直接调用新的登录界面
                if (isOpenOneKeyLogin) {
                    OnekeyLoginSDKUtil.openLoginActivity(getContext(), mCallback);
                } else {
                    LoginOfMobileDialog mobileLoginDialog = new LoginOfMobileDialog(getContext());
                    mobileLoginDialog.setCallback(mCallback);
                    mobileLoginDialog.show();
                }

            } else { // 弹出手机登录
                LoginOfMobileDialog mobileLoginDialog = new LoginOfMobileDialog(getContext());
                mobileLoginDialog.setCallback(mCallback);
                mobileLoginDialog.show();
            }

        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_choose_login_tv_register")) {  // 注册
            accessRegister();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_choose_login_tv_login")) { // 账号登录
            // Plain account login: not registering, no auto-login and no previous account
            // supplied.
            backLogin(false, false, null);
        }
    }

    /**
     * 返回到账号登录界面
     *
     * @param isRegister         是否注册，true-去注册；false-不是注册
     * @param isAutoLogin        是否为自动登录，true-自动登录；false-非自动登录
     * @param lastLoginAccountVo 上一次登录的用户信息
     */
    private void backLogin(boolean isRegister, boolean isAutoLogin, Account lastLoginAccountVo) {
        dismiss();
        LoginDialog loginDialog = new LoginDialog(getContext());
        loginDialog.setIsAutoLogin(isAutoLogin);
        loginDialog.setCallback(mCallback);
        loginDialog.setIsRegister(isRegister);
        loginDialog.setLastLoginAccount(lastLoginAccountVo);
        loginDialog.show();

    }

    /**
     * 访問注册接口
     */
    private void accessRegister() {
        // When username registration is closed, registration goes through the mobile
        // quick-register dialog instead, and the emulator check is skipped on this path.
        if (CommonUtil.getCloseUserNameRegisrUI(getContext())) { // 调用手机快捷注册
            dismiss();
            LoginOfMobileDialog mobileLoginDialog = new LoginOfMobileDialog(getContext());
            mobileLoginDialog.setCallback(mCallback);
            mobileLoginDialog.show();

        } else { // 不关闭用户名注册
            // The result arrives through a callback; when registration is limited this dialog
            // stays open and only a toast is shown, so the user can still pick another option.
            EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                @Override
                public void hasLimited(boolean hasLimited) {
                    if (hasLimited) {
                        Toast.makeText(getContext(), "暂不支持模拟器注册，请前往手机端注册", Toast.LENGTH_SHORT).show();
                    } else {
                        dismiss();
                        RegisterDialog registerDialog = new RegisterDialog(getContext());
                        registerDialog.setCallback(mCallback);
                        registerDialog.show();
                    }
                }
            });
        }
    }

    @Override
    protected void findViewById() {
        cs_choose_login_tv_mobile_login = (TextView) findViewById("cs_choose_login_tv_mobile_login");
        cs_choose_login_tv_register = (TextView) findViewById("cs_choose_login_tv_register");
        cs_choose_login_tv_login = (TextView) findViewById("cs_choose_login_tv_login");
        tvMarqueeOne = (TextView) findViewById("tvMarqueeOne");
    }

    @Override
    protected void processLogic() {
        // Request body: game id, the fixed position key loginBox, the stored jwt_token (empty
        // string if none) and shared device fields. putAll runs last, so a device field with the
        // same key as one above would replace it.
        Map<String, Object> param = new HashMap<>();
        param.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        param.put("show_position", "loginBox");
        Object user_token = SharedPreferenceUtil.getPreference(getContext(), "jwt_token", "");
        param.put("access_token", user_token);
        param.putAll(DevicesUtil.getpublicData(getContext()));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/loginMarquee", param, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Only code 1 updates the view; other codes leave the layout's text as it is. The
                // colour changes only for red, mapped to #ec414d, and any other value keeps the
                // default colour.
                MarqueeResponse marqueeResponse = JSON.parseObject(response, MarqueeResponse.class);
                if (1 == marqueeResponse.getCode()) {
                    tvMarqueeOne.setText(marqueeResponse.getData().getMessage());

                    String mTextcolor = marqueeResponse.getData().getFontColor();
                    if ("red".equals(mTextcolor)) { // 红色 default白色
                        tvMarqueeOne.setTextColor(Color.parseColor("#ec414d"));
                    }

                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void setListener() {
        cs_choose_login_tv_mobile_login.setOnClickListener(this);
        cs_choose_login_tv_register.setOnClickListener(this);
        cs_choose_login_tv_login.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_choose_login");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports through LoginTools.loginFailureBackUser first, and the key event is still
        // passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                LoginTools.loginFailureBackUser(mCallback);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

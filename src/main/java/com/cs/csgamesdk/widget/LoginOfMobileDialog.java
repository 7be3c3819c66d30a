/*
 * Validates the phone number, waits for EmulatorDetector's asynchronous limit check, then shows
 * the captcha type the server chose. sendCode then requests the SMS code and starts the countdown
 * only when the server accepts. login posts the number and code through LoginDialog's
 * putGameParams and encrypt and reads the reply with loginData. On success it dismisses this
 * dialog and runs the shared loginSucceeded steps. Unlike LoginDialog, a failed login only shows a
 * message and leaves this dialog open.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login with a phone number and an SMS code. The code is asked for after the captcha the server
 * sets; the login itself succeeds like the account login.
 */
public class LoginOfMobileDialog extends BaseDialog {

    private Context mContext;
    private CSCallback<LoginResponse> mCallback;
    /**
     * Created in processLogic and started only by a successful sendCode reply.
     */
    private AuthCodeTimer timer;

    private EditText mEtPhone;
    private ImageView mImgLoginMore;
    private EditText mEtAuthCode;
    private Button mBtnValidateCode;
    private Button mBtnLogin;
    private TextView mTxtAccountLogin;
    private TextView mTxtRegister;
    private TextView mTxtReturn;

    /**
     * Told when a popup shown after the login closes, so the next step can start.
     */
    public interface OnWindowCloseListener {
        void onWindowClose();
    }

    public LoginOfMobileDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login_mobile");
    }

    @Override
    protected void findViewById() {
        mEtPhone = (EditText) findViewById("et_login_phone");
        mImgLoginMore = (ImageView) findViewById("img_login_more");
        mEtAuthCode = (EditText) findViewById("et_login_auth_code");
        mBtnValidateCode = (Button) findViewById("btn_login_validatecode");
        mBtnLogin = (Button) findViewById("btn_login_mobile_login");
        mTxtAccountLogin = (TextView) findViewById("txt_login_account_login");
        mTxtRegister = (TextView) findViewById("txt_login_mobile_register");
        mTxtReturn = (TextView) findViewById("txt_login_return");
    }

    @Override
    protected void processLogic() {
        // Built here because mBtnValidateCode exists only after findViewById. 60000 and 1000 are
        // the countdown length and step handed to AuthCodeTimer.
        timer = new AuthCodeTimer(60000L, 1000L, mBtnValidateCode);
    }

    @Override
    protected void setListener() {
        mBtnValidateCode.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTxtAccountLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mTxtReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone number is checked before the emulator check, so an invalid number never
        // reaches EmulatorDetector or a captcha.
        if (id == ResourceUtil.getId(getContext(), "btn_login_validatecode")) {
            final String phone = mEtPhone.getText().toString().trim();
            if (!CommonUtil.isPhoneNumber(phone)) {
                CommonUtil.showMessage(getContext(), "手机号码格式不正确");
                return;
            }
            // The result arrives through a callback; a limited device gets a message and no
            // captcha is shown.
            EmulatorDetector.isLoginLimited(mContext, new EmulatorDetector.DetectCallback() {
                @Override
                public void hasLimited(boolean limited) {
                    if (limited) {
                        CommonUtil.showMessage(getContext(), "暂不支持模拟器登录，请前往手机端登录");
                        return;
                    }
                    askCaptcha(phone);
                }
            });
        } else if (id == ResourceUtil.getId(getContext(), "btn_login_mobile_login")) {
            login();
        } else if (id == ResourceUtil.getId(getContext(), "img_login_more")) {
            // The saved phone accounts (type 2); a picked one fills the phone field.
            MultiAccountPopupWindow.showBelow(mEtPhone, mImgLoginMore, 2, new MultiAccountPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(Account account) {
                    mEtPhone.setText(account.getUserName());
                }
            });
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_account_login")) {
            // Each switch hands mCallback to the next dialog so the login result still reaches the
            // original caller.
            dismiss();
            LoginDialog loginDialog = new LoginDialog(mContext);
            loginDialog.setCallback(mCallback);
            loginDialog.show();
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_mobile_register")) {
            dismiss();
            MobileRegisterDialog registerDialog = new MobileRegisterDialog(mContext);
            registerDialog.setCallback(mCallback);
            registerDialog.show();
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_return")) {
            dismiss();
            ChooseLoginDialog chooseLoginDialog = new ChooseLoginDialog(mContext);
            chooseLoginDialog.setCallback(mCallback);
            chooseLoginDialog.show();
        }
    }

    /**
     * Type 0 sends the code at once; 2 and 3 ask the word and math captchas, any other type the
     * block puzzle.
     */
    private void askCaptcha(final String phone) {
        // Every captcha passes its result string to sendCode, and type 0 passes an empty one.
        int captchaType = EmulatorDetector.getRegCaptcha_type();
        if (captchaType == 0) {
            sendCode(phone, "");
        } else if (captchaType == 2) {
            WordCaptchaDialog wordCaptchaDialog = new WordCaptchaDialog(mContext);
            wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                @Override
                public void onResultsClick(String data) {
                    sendCode(phone, data);
                }
            });
            wordCaptchaDialog.show();
        } else if (captchaType == 3) {
            MathDialog mathDialog = new MathDialog(mContext);
            mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                @Override
                public void onResultsClick(String data) {
                    sendCode(phone, data);
                }
            });
            mathDialog.show();
        } else {
            // Only the block puzzle is dismissed by this code before the send.
            final BlockPuzzleDialog blockPuzzleDialog = new BlockPuzzleDialog(mContext);
            blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                @Override
                public void onResultsClick(String data) {
                    blockPuzzleDialog.dismiss();
                    sendCode(phone, data);
                }
            });
            blockPuzzleDialog.show();
        }
    }

    private void sendCode(String phone, String captchaData) {
        Map<String, Object> params = new HashMap<>();
        // The same number is sent under three keys: username, phone and mobile.
        params.put("username", phone);
        params.put("phone", phone);
        params.put("mobile", phone);
        params.put("send_type", "1");
        String encoded = "";
        // An empty captcha result, as with type 0, sends captcha_data as an empty string. UTF-8 is
        // always supported, so the catch leaves the value empty only in theory.
        if (!TextUtils.isEmpty(captchaData)) {
            try {
                encoded = URLEncoder.encode(captchaData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("captcha_data", encoded);
        // The server id comes from the "cs__server_id" preference, or an empty string if it was
        // never saved.
        params.put("server", SharedPreferenceUtil.getPreference(mContext, "cs__server_id", ""));
        params.put("referer", LanvoLorSDK.mGameParams.getReferer() == null ? "" : LanvoLorSDK.mGameParams.getReferer());
        // Device data is added last, so any key it shares replaces the values above.
        params.putAll(DevicesUtil.getpublicData(mContext));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, Constant.NEW_SEND_CAPTCHA, params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt also accepts a code sent as the string "1"; any other code shows the
                    // server's message and leaves the button without a countdown.
                    if (jsonObject.optInt("code") == 1) {
                        CommonUtil.showMessage(mContext, "短信验证码已发送到您的手机");
                        timer.start();
                    } else {
                        CommonUtil.showMessage(mContext, jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showMessage(mContext, "验证码发送失败,请稍后再试");
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(mContext, "网络连接失败,请稍后再试");
            }
        });
    }

    private void login() {
        final String phone = mEtPhone.getText().toString().trim();
        // The number is checked again because the field may have changed after the code was sent.
        if (!CommonUtil.isPhoneNumber(phone)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }
        String captcha = mEtAuthCode.getText().toString().trim();
        // A false result ends the login with no request sent.
        if (!CommonUtil.checkAuthCode(mContext, captcha)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The request carries the number and the SMS code only; there is no password.
        params.put("username", phone);
        params.put("mobile", phone);
        params.put("captcha", captcha);
        params.put("return_json", "1");
        params.put("platform", 3);
        LoginDialog.putGameParams(mContext, params);
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, Constant.NEW_CAPTCHA_ENCRYPT_LOGIN, LoginDialog.encrypt(mContext, params), "正在登录...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Uses the same two reply shapes as the account login; a failure keeps this dialog
                // open with the server message or a generic one.
                JSONObject data = LoginDialog.loginData(response);
                if (data == null) {
                    String msg = LoginDialog.message(response);
                    CommonUtil.showMessage(mContext, TextUtils.isEmpty(msg) ? "登录失败" : msg);
                    return;
                }
                LoginResponse loginResponse = JSON.parseObject(data.toString(), LoginResponse.class);
                // The number stands in as the user name when the reply has none.
                if (TextUtils.isEmpty(loginResponse.getUsername())) {
                    loginResponse.setUsername(phone);
                }
                // Saving "token" makes LoginDialog's next auto login try the saved token first.
                SharedPreferenceUtil.savePreference(mContext, "login_type", "token");
                dismiss();
                // The empty password saved for this account also steers a later auto login toward
                // the token route; "mobile" is the login type reported to the media channel.
                LoginDialog.loginSucceeded(mContext, loginResponse, data, "", "mobile", mCallback);
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(mContext, "网络连接失败,请稍后再试");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a failed login to the caller before closing, and returning true keeps the
        // base class from handling the key too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                LoginTools.loginFailureBackUser(mCallback);
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Turns typed credentials, a saved account or a carrier token into one of three POST requests.
 * Each request gets its fields from putGameParams, and all but the one-key request are wrapped by
 * encrypt. Every reply goes through loginHttpCallBack, where loginData decides success and
 * loginSucceeded finishes the login. LoginOfMobileDialog reuses these static helpers, so both
 * dialogs send the same envelope and run the same post-login steps. processLogic reads
 * mLastLoginAccount, isAutoLogin and isRegister, so the setters only take effect if they are
 * called before it runs. login and tokenLogin need no shown dialog, and loginFailed shows the
 * dialog only when a hidden login fails.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account and password login. It also logs in without being shown: with the last account (auto
 * login, or the account just registered), with a saved jwt token, and with the carrier token of
 * the one-key login page. A successful login keeps the user state and hands the result to
 * LoginTools, which shows the post-login popups and then calls the callback.
 */
public class LoginDialog extends BaseDialog {

    /**
     * Values of the "login_type" preference and of the loginType handed on; one_key is never
     * stored, because loginHttpCallBack saves it as token.
     */
    private static final String LOGIN_TYPE_PASSWORD = "password";
    private static final String LOGIN_TYPE_TOKEN = "token";
    private static final String LOGIN_TYPE_ONE_KEY = "one_key";

    /**
     * Starts as the constructor's context and is replaced by the context passed to login, so later
     * callbacks and preferences use the caller's context.
     */
    private Context mContext;
    private CSCallback<LoginResponse> mCallback;
    /**
     * isAutoLogin and isJiYanOneKeyLogin are both cleared by loginFailed, so once the dialog is
     * shown after a failure, a button press logs in by password.
     */
    private boolean isAutoLogin = false;
    private boolean isRegister = false;
    private boolean isJiYanOneKeyLogin = false;
    /**
     * Either given through setLastLoginAccount or, when null, read in processLogic from the
     * account file that loginSucceeded writes.
     */
    private Account mLastLoginAccount;

    private EditText mEtUserName;
    private EditText mEtPassword;
    private ImageView mImgLoginMore;
    private Button mBtnLogin;
    private TextView mTxtRegister;
    private TextView mTxtFindPassword;
    private TextView mTxtMobileLogin;
    private TextView mTxtQQLogin;
    private TextView mTxtReturn;

    /**
     * Told when a popup shown after the login closes, so the next step can start.
     */
    public interface OnWindowCloseListener {
        void onWindowClose();
    }

    public LoginDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setLastLoginAccount(Account account) {
        mLastLoginAccount = account;
    }

    public void setIsJiYanOneKeyLogin(boolean isJiYanOneKeyLogin) {
        this.isJiYanOneKeyLogin = isJiYanOneKeyLogin;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login");
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_login_username");
        mEtPassword = (EditText) findViewById("et_login_password");
        mImgLoginMore = (ImageView) findViewById("img_login_more");
        mBtnLogin = (Button) findViewById("btn_login_login");
        mTxtRegister = (TextView) findViewById("txt_login_register");
        mTxtFindPassword = (TextView) findViewById("txt_login_find_password");
        mTxtMobileLogin = (TextView) findViewById("txt_login_mobile_login");
        mTxtQQLogin = (TextView) findViewById("txt_login_qq_login");
        mTxtReturn = (TextView) findViewById("txt_login_return");
    }

    /**
     * Fills the last account in, and logs in with it at once for an auto login or after a
     * registration.
     */
    @Override
    protected void processLogic() {
        // The caller's account wins; the saved file is read only when none was set.
        if (mLastLoginAccount == null) {
            mLastLoginAccount = CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE);
        }
        // With no saved account or an empty user name, nothing is filled in and no auto login
        // starts; the dialog simply waits for input.
        if (mLastLoginAccount != null && !TextUtils.isEmpty(mLastLoginAccount.getUserName())) {
            mEtUserName.setText(mLastLoginAccount.getUserName());
            // A token-only account is saved with an empty password by loginSucceeded, so a null
            // password is shown as empty text.
            mEtPassword.setText(mLastLoginAccount.getPassword() == null ? "" : mLastLoginAccount.getPassword());
            if (isAutoLogin) {
                if (isRegister) {
                    Toast.makeText(mContext, "注册成功，正在登录...", Toast.LENGTH_SHORT).show();
                }
                autoLogin(mLastLoginAccount);
            }
        }
    }

    private void autoLogin(Account account) {
        // Token login is chosen when the last saved login_type was token (the default is password)
        // or the account has no password, and it runs only if a phone token exists. Example:
        // login_type "token" with password "abc" but no token falls back to a password login with
        // "abc". An empty password and no token send an empty password, which fails into
        // loginFailed and shows the dialog.
        boolean tokenLogin = LOGIN_TYPE_TOKEN.equals(SharedPreferenceUtil.getPreference(mContext, "login_type", LOGIN_TYPE_PASSWORD))
                || TextUtils.isEmpty(account.getPassword());
        if (tokenLogin && !TextUtils.isEmpty(account.getPhoneToekn())) {
            tokenLogin(account.getUserName(), account.getPhoneToekn());
        } else {
            login(mContext, account.getUserName(), account.getPassword(), true);
        }
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mTxtFindPassword.setOnClickListener(this);
        mTxtMobileLogin.setOnClickListener(this);
        mTxtQQLogin.setOnClickListener(this);
        mTxtReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(getContext(), "btn_login_login")) {
            // Both fields are trimmed and must be non-empty before any request is made.
            String userName = mEtUserName.getText().toString().trim();
            String password = mEtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                CommonUtil.showMessage(getContext(), "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                CommonUtil.showMessage(getContext(), "请输入密码");
                return;
            }
            // A manual login sends is_auto_login "0".
            login(mContext, userName, password, false);
        } else if (id == ResourceUtil.getId(getContext(), "img_login_more")) {
            // The saved accounts with a password; a picked one fills both fields.
            MultiAccountPopupWindow.showBelow(mEtUserName, mImgLoginMore, 1, new MultiAccountPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(Account account) {
                    mEtUserName.setText(account.getUserName());
                    mEtPassword.setText(account.getPassword());
                }
            });
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_register")) {
            // Every switch dismisses this dialog and hands the same callback on, so the final
            // login result still reaches the original caller.
            dismiss();
            RegisterDialog registerDialog = new RegisterDialog(mContext);
            registerDialog.setCallback(mCallback);
            registerDialog.show();
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_find_password")) {
            dismiss();
            FindPasswordDialog findPasswordDialog = new FindPasswordDialog(mContext);
            findPasswordDialog.setCallback(mCallback);
            findPasswordDialog.show();
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_mobile_login")) {
            dismiss();
            LoginOfMobileDialog mobileDialog = new LoginOfMobileDialog(mContext);
            mobileDialog.setCallback(mCallback);
            mobileDialog.show();
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_qq_login")) {
            dismiss();
            QQLoginDialog qqLoginDialog = new QQLoginDialog(mContext);
            qqLoginDialog.setCallback(mCallback);
            qqLoginDialog.show();
        } else if (id == ResourceUtil.getId(getContext(), "txt_login_return")) {
            dismiss();
            ChooseLoginDialog chooseLoginDialog = new ChooseLoginDialog(mContext);
            chooseLoginDialog.setCallback(mCallback);
            chooseLoginDialog.show();
        }
    }

    /**
     * Logs in with userName and password, or, for the one-key login, with the carrier token in
     * password. Needs no shown dialog.
     */
    public void login(Context context, String userName, String password, boolean isAutoLogin) {
        // Stored so that loginFailed and the preferences written in the reply callback use this
        // context even when the dialog was never shown.
        mContext = context;
        // The one-key request sends only the carrier token and is not wrapped by encrypt. The
        // callback gets null name and password, so the user name must come from the reply.
        if (isJiYanOneKeyLogin) {
            Map<String, Object> params = new HashMap<>();
            params.put("token", password);
            params.put("return_json", "1");
            params.put("platform", 3);
            putGameParams(mContext, params);
            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context, Constant.NEW_PHONE_ONE_KEY_LOGIN, params, "正在登录...", false,
                    loginHttpCallBack(null, null, LOGIN_TYPE_ONE_KEY));
            return;
        }
        // Password login goes to the encrypted endpoint with the typed or saved credentials.
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("return_json", "1");
        params.put("platform", 3);
        params.put("is_auto_login", isAutoLogin ? "1" : "0");
        putGameParams(mContext, params);
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context, Constant.NEW_ENCRYPT_LOGIN, encrypt(mContext, params), "正在登录...", false,
                loginHttpCallBack(userName, password, LOGIN_TYPE_PASSWORD));
    }

    /**
     * Logs in with the jwt token kept from an earlier login of userName.
     */
    private void tokenLogin(String userName, String token) {
        // Runs only from autoLogin, without the dialog shown; any failure lands in loginFailed,
        // which then shows it.
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("token", token);
        params.put("return_json", "1");
        params.put("platform", 3);
        putGameParams(mContext, params);
        // The empty password passed on is what loginSucceeded saves for this account, which keeps
        // later auto logins on the token route.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, Constant.NEW_ENCRYPT_TOKEN_LOGIN, encrypt(mContext, params), "正在登录...", false,
                loginHttpCallBack(userName, "", LOGIN_TYPE_TOKEN));
    }

    /**
     * The parameters every login sends besides its own: attribution, app, time, device and game.
     */
    static void putGameParams(Context context, Map<String, Object> params) {
        params.put("referer_ex", StatisticsManager.getReferer(context));
        params.put("ad_param", StatisticsManager.getAdParam(context));
        params.put("app_id", AppUtil.getMetaValue(context, "app_id"));
        // Milliseconds since the epoch, sent as a string.
        params.put("timestamp", System.currentTimeMillis() + "");
        // Device data is added after the fields above, so any key it shares with them replaces
        // theirs.
        params.putAll(DevicesUtil.getpublicData(context));
        // Without mGameParams, referer and game_id are left out of the request entirely rather
        // than sent empty.
        if (LanvoLorSDK.mGameParams != null) {
            params.put("referer", LanvoLorSDK.mGameParams.getReferer() == null ? "" : LanvoLorSDK.mGameParams.getReferer());
            params.put("game_id", LanvoLorSDK.mGameParams.getGameId() == null ? "" : LanvoLorSDK.mGameParams.getGameId());
        }
    }

    /**
     * The same envelope as the registration: the parameters travel RSA-encrypted in "data".
     */
    static Map<String, Object> encrypt(Context context, Map<String, Object> params) {
        // Device data travels in plain form beside the encrypted "data", which carries the same
        // device data again inside params.
        Map<String, Object> map = new HashMap<>();
        map.putAll(DevicesUtil.getpublicData(context));
        map.put("data", RsaTool.encrypt(HttpUtil.prepareParam(params)));
        map.put("method", "POST");
        return map;
    }

    /**
     * userName and password are captured for the reply; the one-key path passes null for both.
     */
    private CSMasterHttpCallBack loginHttpCallBack(final String userName, final String password, final String loginType) {
        return new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject data = loginData(response);
                if (data == null) {
                    loginFailed(message(response));
                    return;
                }
                LoginResponse loginResponse = JSON.parseObject(data.toString(), LoginResponse.class);
                // The reply's user name is preferred; the typed name is used only when the reply
                // has none.
                String name = TextUtils.isEmpty(loginResponse.getUsername()) ? userName : loginResponse.getUsername();
                loginResponse.setUsername(name);
                // Saving one_key as token makes the next autoLogin try the saved token first.
                SharedPreferenceUtil.savePreference(mContext, "login_type", LOGIN_TYPE_ONE_KEY.equals(loginType) ? LOGIN_TYPE_TOKEN : loginType);
                // Hidden logins (auto, token, one-key) never showed the dialog, so dismiss is
                // called only when it is actually showing.
                if (isShowing()) {
                    dismiss();
                }
                loginSucceeded(mContext, loginResponse, data, password, loginType, mCallback);
            }

            @Override
            public void onCancel() {
                // A cancelled or failed request counts as a login failure, so a hidden login also
                // shows the dialog here.
                loginFailed("网络连接失败,请稍后再试");
            }
        };
    }

    /**
     * A failed login with the dialog hidden (auto, token or one-key login) shows the dialog, so
     * the user can log in by hand.
     */
    private void loginFailed(String msg) {
        // An empty or missing server message falls back to a generic failure text.
        CommonUtil.showMessage(mContext, TextUtils.isEmpty(msg) ? "登录失败" : msg);
        isAutoLogin = false;
        isJiYanOneKeyLogin = false;
        if (!isShowing()) {
            show();
        }
    }

    /**
     * The user object of a login reply: "data" when code is 1, or the reply itself when it has
     * status 0 and a user name. Null for a failed login.
     */
    static JSONObject loginData(String response) {
        // Example: {"code":"1","data":{...}} returns the inner object, and {"code":1} also matches
        // because optString turns 1 into "1". {"status":0,"username":"a"} returns the whole reply.
        // Code 1 without a "data" object, any other shape, or text that is not JSON gives null.
        try {
            JSONObject root = new JSONObject(response);
            if ("1".equals(root.optString("code"))) {
                return root.optJSONObject("data");
            }
            if ("0".equals(root.optString("status")) && root.has("username")) {
                return root;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static String message(String response) {
        try {
            // optString returns an empty string when "msg" is missing; invalid JSON also gives an
            // empty string through the catch.
            return new JSONObject(response).optString("msg");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * What every login way does on success: keep the user state and the account, tell the media
     * channel, then run the post-login popups, at whose end callback gets the result.
     */
    static void loginSucceeded(Context context, LoginResponse loginResponse, JSONObject data, String password,
                               String loginType, CSCallback<LoginResponse> callback) {
        // The user state is saved before the account files and the media calls.
        LanvoLorSDK.saveLoginState(context, loginResponse);
        String name = loginResponse.getUsername();
        // A null jwt or password is stored as an empty string.
        String jwt = loginResponse.getJwt_token() == null ? "" : loginResponse.getJwt_token();
        String pwd = password == null ? "" : password;
        // The account is written to two files; LOGIN_FILE is the one processLogic reads back for
        // the next auto login.
        CommonUtil.saveLoginAccount(context, name, pwd, jwt, Constant.LOGIN_FILE);
        CommonUtil.saveLoginAccount(context, name, pwd, jwt, Constant.LOGIN_HISTORY_FILE);
        SharedPreferenceUtil.savePreference(context, "LogoutTag", false);
        CSMediaUtil.getInstance().login(context, name, loginType, null);
        CSMediaUtil.getInstance().setUserId(context, loginResponse.getUser_id(), null);
        // The bind flag is read from bind_cellphone, then is_bind_mobile, then defaults to an
        // empty string; a null data gives empty values.
        String bindCellphone = data == null ? "" : data.optString("bind_cellphone", data.optString("is_bind_mobile"));
        String idCard = data == null ? "" : data.optString("id_card");
        // The callback must be on the LoginTools singleton before showLaunchNotice starts the
        // popups that end by calling it.
        LoginTools.getInstance().setCallback(callback);
        LoginTools.getInstance().showLaunchNotice(name, bindCellphone, idCard, loginResponse, 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a failed login to the caller before closing, and returning true stops the
        // base class from handling the key again.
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

/*
 * Registers a new account by phone number, SMS code and password inside a dialog. The user first
 * taps the send-code button: a captcha dialog chosen by a server-set type may run, then
 * reqValidateCode posts the phone number and starts the countdown timer. register() checks the
 * inputs, RSA-encrypts the form, and posts it. On success it saves the account and hands over to
 * LoginDialog with auto-login. processLogic fills mGameParams and the timer, which both network
 * paths read, so it must run before either request is sent. The same CSCallback is passed on to
 * every dialog this one opens.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.OnekeyLoginSDKUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MobileRegisterDialog extends BaseDialog {
    private Context mContext = null;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnRegister;
    private ImageView iv_return;
    private TextView mTxtAgreenJQProtocol;
    private TextView mTxtBackLogin;
    private TextView mTxtJQProtocol;
    private TextView txt_register_jq_private_protocol;
    private CheckBox mCbxJQProtocol;
    private Button btn_mobilefindpwd_validatecode;
    private GameParams mGameParams;




    private BlockPuzzleDialog blockPuzzleDialog; //行为验证码弹窗


    private WordCaptchaDialog wordCaptchaDialog; //文字点选验证码弹窗


    /**
     * Arithmetic captcha dialog, created anew each time the send-code flow picks captcha type 3.
     */
    private MathDialog mathDialog;

    /**
     * Built once in processLogic with a 60000 ms total and a 1000 ms tick, bound to the send-code
     * button. It is started only after the server accepts a send-code request.
     */
    private AuthCodeTimer timer;

    private EditText et_register_auth_code;

    /**
     * One-shot flag. The first touch on the password field clears the generated random password,
     * then this stays true for the dialog's life. A password regenerated later by processLogic is
     * therefore not cleared again.
     */
    private boolean isPassReseted;


    /**
     * Matches the whole string against digits only, so "0123" gives true and "12a3" gives false. A
     * null argument throws from Pattern.matcher, and the pattern is compiled again on every call.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
    /**
     * The given context is kept in mContext and used for toasts, the captcha dialogs and the SDK
     * calls below.
     */
    public MobileRegisterDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    /**
     * Passed on to RegisterDialog, ChooseLoginDialog and LoginDialog, and used in onKeyDown, so
     * the caller gets one result whichever dialog finishes the flow.
     */
    private CSCallback<LoginResponse> mCallback;
    public void setCallback(CSCallback<LoginResponse> callBack){
        this.mCallback = callBack;
    }


    private TextView txt_register_fast_reg;
    /**
     * Dispatches by comparing the clicked view's id with ids looked up by resource name at
     * runtime. Both register and fast register run only inside the asynchronous emulator-limit
     * callback, so nothing happens until that check answers.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==ResourceUtil.getId(getContext(),"btn_register_register")) {
            EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                @Override
                public void hasLimited(boolean hasLimited) {
                    if(hasLimited){
                        Toast.makeText(getContext(),"暂不支持模拟器注册，请前往手机端注册",Toast.LENGTH_SHORT).show();
                    } else {
                        register();
                    }
                }
            });
        } else if (v.getId()==ResourceUtil.getId(getContext(),"txt_register_agree_jq_protocol")) {
            agreenJQProtocol();
        } else if (v.getId()==ResourceUtil.getId(getContext(),"txt_register_back_login")) {
            backLogin(false,false,null);
        } else if (v.getId()==ResourceUtil.getId(getContext(),"txt_register_jq_protocol")) {
            showNoticeDialog("yhxy");
        }else if (v.getId()==ResourceUtil.getId(getContext(),"txt_register_jq_private_protocol")) {
            showNoticeDialog("ysxy");
        }else if (v.getId()==ResourceUtil.getId(getContext(),"txt_register_fast_reg")) {
            EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                @Override
                public void hasLimited(boolean hasLimited) {
                    if(hasLimited){
                        Toast.makeText(getContext(),"暂不支持模拟器注册，请前往手机端注册",Toast.LENGTH_SHORT).show();
                    } else {
                        // Dismisses first so only one SDK dialog is on screen, then opens the
                        // username registration dialog with the same callback.
                        dismiss();
                        RegisterDialog registerDialog = new RegisterDialog(mContext);
                        registerDialog.setCallback(mCallback);
                        registerDialog.show();
                    }
                }
            });
        }else if (v.getId()==ResourceUtil.getId(getContext(),"iv_return")) {
            // The return arrow is only visible when OnekeyLoginSDKUtil.OPEN is true (see
            // findViewById), so this path leads back to the login chooser in that mode only.
            dismiss();
            ChooseLoginDialog chooseLoginDialog = new ChooseLoginDialog(getContext());
            chooseLoginDialog.setCallback(mCallback);
            chooseLoginDialog.show();
        }
    }
    /**
     * Opens the Agreement activity and passes the code from onClick ("yhxy" or "ysxy") as the
     * "type" extra.
     */
    private void showNoticeDialog(String yhxy) {
        Intent intent = new Intent();
        intent.setClass(getContext(),Agreement.class);
        intent.putExtra("type",yhxy);
        getContext().startActivity(intent);
    }

    /**
     * Replaces this dialog with LoginDialog and forwards the flags and account. The back link
     * passes (false, false, null), while a successful registration passes (true, true, the new
     * account) so the login dialog can sign in with it.
     */
    private void backLogin(boolean isRegister,boolean isAutoLogin,Account account){
        dismiss();
        LoginDialog loginDialog = new LoginDialog(getContext());
        loginDialog.setIsAutoLogin(isAutoLogin);
        loginDialog.setCallback(mCallback);
        loginDialog.setIsRegister(isRegister);
        loginDialog.setLastLoginAccount(account);
        loginDialog.show();
    }

    /**
     * Tapping the agreement text flips the checkbox, so the text acts like part of the box.
     */
    private void agreenJQProtocol(){
        mCbxJQProtocol.setChecked(!mCbxJQProtocol.isChecked());
    }



    /**
     * Phone number and password of the last successful registration, saved and handed to
     * LoginDialog.
     */
    private Account mLastRegisterAccount;
    /**
     * Checks run in this order: phone format, SMS code, password rule, agreement box. The first
     * failure returns before any network call, so a bad code never reaches the password check.
     */
    private void register(){
        String userName = mEtUserName.getText().toString().trim();

        if (!CommonUtil.isPhoneNumber(userName)) {
            CommonUtil.showMessage(getContext(),"手机号码格式不正确");
            return;
        }

        //校验验证码
        String validateCode = et_register_auth_code.getText().toString();
        if (!CommonUtil.checkAuthCode(mContext,validateCode)) {
            return;
        }

        String password = mEtPassword.getText().toString().trim();
        if(!CommonUtil.isPasswordCorrect(password)){
            CommonUtil.showMessage(getContext(),"密码6-32位字母 数字 下划线");
            return;
        }

        boolean JQProtocolIsChecked = mCbxJQProtocol.isChecked();
        if(!JQProtocolIsChecked){
            CommonUtil.showMessage(getContext(),"请勾选同意用户协议及隐私政策");
            return;
        }

        // Reads the same field again, giving the same trimmed value as the first read.
        userName  =  mEtUserName.getText().toString().trim();

        String  imei = DeviceManager.getInstance().getImei(getContext());
        if(TextUtils.isEmpty(imei)){//未获取到imei时，获取uuid 代替
            imei =  UniqueIDUtil.getUniqueId(getContext());
        }
        String model = Build.MODEL;
        String osVersion =  "Android " + Build.VERSION.RELEASE;
        String netName = NetWorkUtil.getNetworkType(getContext());
        String referer_ex= StatisticsManager.getReferer(getContext());
        String ad_param= StatisticsManager.getAdParam(getContext());
        final String appId = AppUtil.getMetaValue(getContext(), "app_id");
        // Later puts overwrite earlier ones. The public device data merged afterwards therefore
        // replaces any same-named keys set above, while referer and game_id are written last and
        // win. Those two are added only when mGameParams is set, with null getters sent as "".
        Map<String, Object> params = new HashMap();
        params.put("username",userName);
        params.put("password",password);
        params.put("return_json","1");
        params.put("platform", 3);
        params.put("referer_ex", referer_ex);
        params.put("ad_param", ad_param);
        params.put("app_id", appId);
        long timestamp = System.currentTimeMillis();
        params.put("timestamp", timestamp+"");
        params.put("cellphone", 1);
        params.put("reg_client_mode",2);
        params.put("captcha",validateCode);
        params.putAll(DevicesUtil.getpublicData(getContext()));
        if(mGameParams!=null){
            params.put("referer",mGameParams.getReferer()==null?"":mGameParams.getReferer());
            params.put("game_id",mGameParams.getGameId()!=null?mGameParams.getGameId():"");
        }
        // The whole form is serialised and RSA-encrypted into one "data" field. The outer map
        // carries the public device data in clear and "method" set to POST.
        String str = HttpUtil.prepareParam(params);

        Map<String, Object> map = new HashMap<>();
        map.putAll(DevicesUtil.getpublicData(getContext()));
        map.put("data", RsaTool.encrypt(str));
        map.put("method","POST");


        // userName is reassigned above, so it is not effectively final and cannot be captured by
        // the anonymous callback. This copy can. password is never reassigned and is captured
        // directly.
        final String finalUserName = userName;
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),"/user/encrypt_register", map, "正在注册...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String str) {
                try {
                    Response data = JSON.parseObject(str,Response.class);
                    Logger.e("tag", "data:" + data.getStatus() + "  "  + data.getMsg());
                    // Success needs both code 1 and the exact message text checked here. Code 1
                    // with any other message shows that message and calls processLogic, which puts
                    // a fresh random password in the field.
                    if(1==data.getCode()){
                        if(data.getMsg().equals("注册成功")){
                            CSMediaUtil.getInstance().regist(mContext, finalUserName,"mobile",null);


                            // The account is saved under the "csregister" key before the handover,
                            // so the login dialog opens with it already stored.
                            mLastRegisterAccount = new Account(finalUserName,password);
                            CommonUtil.saveAccount(mLastRegisterAccount,"csregister");
                            backLogin(true,true , mLastRegisterAccount);
                        }else{
                            if(!TextUtils.isEmpty(data.getMsg())){
                                Toast.makeText(mContext,data.getMsg(),Toast.LENGTH_LONG).show();
                            }
                            processLogic();
                        }
                    } else {
                        // Status "-13" gets a tips dialog whose button handler does nothing. Any
                        // other failure shows the server message as a toast.
                        if(data.getStatus().equals("-13")){//账号注销提示
                            CSShowTipsDialog tipsDialog = new CSShowTipsDialog(mContext);
                            tipsDialog.initData("账号注销提醒", data.getMsg(), "取消", "我知道了", 2, new CSShowTipsDialog.OnClickListenerCallBack() {
                                @Override
                                public void onClickListener(Boolean isConfirm) {

                                }
                            });
                            tipsDialog.show();
                        }else {
                            Toast.makeText(mContext,data.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // The network tip is shown only when the SDK's stored context is an Activity,
                // because checkNetworkTip needs one.
                if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                    NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                }
            }
        });
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_register_username");
        mEtPassword = (EditText) findViewById("et_register_password");
        mBtnRegister = (Button) findViewById("btn_register_register");
        iv_return = (ImageView) findViewById("iv_return");
        mTxtAgreenJQProtocol = (TextView) findViewById("txt_register_agree_jq_protocol");
        mTxtBackLogin = (TextView) findViewById("txt_register_back_login");
        txt_register_fast_reg = (TextView) findViewById("txt_register_fast_reg");


        mTxtJQProtocol = (TextView) findViewById("txt_register_jq_protocol");
        mCbxJQProtocol = (CheckBox) findViewById("cbx_register_jq_procotol");
        btn_mobilefindpwd_validatecode = (Button) findViewById("btn_mobilefindpwd_validatecode");
        et_register_auth_code = (EditText) findViewById("et_register_auth_code");
        txt_register_jq_private_protocol = (TextView) findViewById("txt_register_jq_private_protocol");
        mCbxJQProtocol.setChecked(SpConfig.getProtocolState(mContext));
        iv_return.setVisibility(OnekeyLoginSDKUtil.OPEN?View.VISIBLE:View.GONE);
        if(CommonUtil.getCloseUserNameRegisrUI(mContext)){
            txt_register_fast_reg.setVisibility(View.GONE);
        }else {
            txt_register_fast_reg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void processLogic() {
        // Copies the SDK's global game parameters. register reads them, and reqValidateCode calls
        // getReferer on them, so that path needs this value to be non-null.
        mGameParams = LanvoLorSDK.mGameParams;
        if(timer==null){
            timer = new AuthCodeTimer(60000L, 1000L, btn_mobilefindpwd_validatecode);
        }

        // default six-digit password
        int a = new SecureRandom().nextInt(900000) + 100000;
        mEtPassword.setText(a+"");
    }

    @Override
    protected void setListener() {
        mBtnRegister.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        mTxtAgreenJQProtocol.setOnClickListener(this);
        mTxtBackLogin.setOnClickListener(this);
        mTxtJQProtocol.setOnClickListener(this);
        txt_register_fast_reg.setOnClickListener(this);
        txt_register_jq_private_protocol.setOnClickListener(this);
        // Returning false lets the touch go on to the EditText, so it still takes focus and opens
        // the keyboard after being cleared.
        mEtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!isPassReseted){ //密码重置
                    mEtPassword.setText("");
                    isPassReseted = true;
                }
                return false;
            }
        });


        btn_mobilefindpwd_validatecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This phone value is not trimmed, unlike the one register reads.
                final String phone  = mEtUserName.getText().toString();
                if (!CommonUtil.isPhoneNumber(phone)) {
                    CommonUtil.showMessage(getContext(),"手机号码格式不正确");
                    return;
                }


                EmulatorDetector.isLoginLimited(mContext, new EmulatorDetector.DetectCallback() {
                    @Override
                    public void hasLimited(boolean hasLimited) {
                        // Type 0 sends the code with no captcha. Type 2 uses the word captcha and
                        // type 3 the arithmetic one. Any other value falls to the block puzzle.
                        // Each captcha dialog passes its result string to reqValidateCode.
                        int regCaptcha_type =  EmulatorDetector.getRegCaptcha_type();
                        if (regCaptcha_type==0){//普通发送验证码
                            reqValidateCode(phone,"");
                        }else if(regCaptcha_type==2){ //文字点选验证码
                            wordCaptchaDialog = new WordCaptchaDialog(mContext);
                            wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String data) {
                                    reqValidateCode(phone, data);
                                }
                            });
                            wordCaptchaDialog.show();
                        }else if(regCaptcha_type==3){//算术验证码
                            mathDialog = new MathDialog(mContext);
                            mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String data) {
                                    reqValidateCode(phone, data);
                                }
                            });
                            mathDialog.show();
                        }else {//滑动
                            blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                            blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String data) {
                                    reqValidateCode(phone, data);
                                }
                            });
                            blockPuzzleDialog.show();
                        }
                    }
                });


            }
        });
    }

    /**
     * Sends the phone number under three keys with send_type "4". A non-empty captcha result is
     * URL-encoded as UTF-8, and an empty one is sent as "". The server id comes from shared
     * preferences and defaults to "".
     */
    private void reqValidateCode(String phone,String verification) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", phone);
        params.put("phone", phone);
        params.put("mobile", phone);
        params.put("send_type", "4");
        if(!TextUtils.isEmpty(verification)){
            try {
                params.put("captcha_data", URLEncoder.encode(verification, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            params.put("captcha_data", "");
        }

        params.put("server",(String) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext,"cs__server_id",""));
        params.put("referer",mGameParams.getReferer());
        params.putAll(DevicesUtil.getpublicData(mContext));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext,"/v2/user/send_captcha", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject responseObject = new JSONObject(str);
                    // Only status 0 counts as sent and starts the countdown on the button. Any
                    // other status shows the server's "msg" field.
                    if (responseObject.getInt("status") == 0) {
                        CommonUtil.showMessage(mContext,"短信验证码已发送到您的手机");
                        timer.start();
                    } else {
                        CommonUtil.showMessage(getContext(), responseObject.getString("msg"));
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }

        });
    }


    @Override
    protected void loadLayout() {
        // The layout is found by resource name, matching the name-based view lookups in
        // findViewById.
        setContentView("cs_dialog_mobile_register");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the callback is told the login failed before default key handling runs. The
        // super call then still gets the event, so the dialog's normal back behaviour follows.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(mCallback!=null){
                LoginTools.loginFailureBackUser(mCallback);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

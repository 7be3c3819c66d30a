/*
 * Resets a forgotten password by one of two routes: an SMS code sent to the account's bound phone,
 * or a security question and answer, with a radio group switching between them. The phone route
 * runs in a fixed order: getValidateCode checks the typed name and shows the bound phone,
 * checkValidateCode picks a captcha challenge, sendValidateCodeToPhone requests the SMS and starts
 * the countdown, and submit_mobile posts the code with the new password. Both routes post to the
 * same forget-password path with a different method value. On success each saves the new
 * credentials, broadcasts them within the app package, closes this dialog and opens the login
 * dialog with the same callback. Fields and handlers are tied to layout ids through the ViewField
 * and Click annotations, and analytics events are reported on opening, on tab switches and on each
 * step's result.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.LoginAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.bean.CSCheckUserNameBean;
import com.cs.csgamesdk.http.bean.ResponseBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout named here must contain every id used in the ViewField and Click annotations below.
 */
@Content("cs_dialog_find_password")
public class FindPasswordDialog extends AbsDialog{

    private static final String TAG = FindPasswordDialog.class.getSimpleName();

    public FindPasswordDialog(Context context) {
        // The two floats go to the base dialog; mContext keeps the context so later steps can
        // start activities and build the login dialog from it.
        super(context, 1.0f, 0.9f);
        this.mContext = context;
    }


    /**
     * Filled by processLogic with at most five saved accounts; it keeps no adapter when there is
     * no account list.
     */
    @ViewField("lv_accountfind_account")
    private ListView lv_accountfind_account;

    @ViewField("mibao_account_rl")
    private RelativeLayout mibao_account_rl;

    @ViewField("iv_back")
    private ImageView img_back;

    @ViewField("iv_login_kefu")
    private ImageView kefu;

    /**
     * Child 0 shows the phone layout and child 1 the security question layout; see the listener in
     * initViews.
     */
    @ViewField("radiogrop")
    private RadioGroup radioGroup;

    @ViewField("btn_mobilefindpwd_validatecode")
    private Button btn_mobilefindpwd_validatecode;

    @ViewField("txt_register_back_login_mibao")
    private TextView txt_register_back_login_mibao;

    @ViewField("txt_register_fast_reg")
    private TextView txt_register_fast_reg;

    @ViewField("txt_register_fast_reg_mibao")
    private TextView txt_register_fast_reg_mibao;

    @ViewField("cs_btn_find_pass_mobile")
    private Button cs_btn_find_pass_mobile;
    @ViewField("cs_btn_find_pass_history")
    private Button cs_btn_find_pass_history;

    @ViewField("cs_find_pass_mibao")
    private Button cs_find_pass_mibao;

    @ViewField("layout_find_pass_history")
    private LinearLayout layout_find_pass_history;

    @ViewField("layout_find_pass_mobile")
    private LinearLayout layout_find_pass_mobile;

    @ViewField("layout_find_pass_mibao")
    private LinearLayout layout_find_pass_mibao;

    @ViewField("btn_register_register")
    private Button mBtnRegister;

    @ViewField("txt_register_back_login")
    private TextView mTxtBackLogin;

    @ViewField("et_register_username")
    private EditText mEtUserName;

    @ViewField("et_register_auth_code")
    private EditText et_register_auth_code;

    @ViewField("cs_tv_find_pass_kefu")
    private TextView cs_tv_find_pass_kefu;

    @ViewField("cs_tv_find_pass_shenshu")
    private TextView cs_tv_find_pass_shenshu;

    @ViewField("login_img_username_clear")
    private ImageView login_img_username_clear;

    @ViewField("check_box")
    private CheckBox check_box;

    @ViewField("check_box_mibao")
    private CheckBox check_box_mibao;
    /**
     * Each flag records which transformation the last click on its check box applied, and each
     * click flips it. Starting from false, the first click masks the password text and the second
     * shows it again.
     */
    private boolean isChecked = false;
    private boolean isChecked_mibao = false;


    @ViewField("et_register_password")
    private EditText mEtPassword;

    @ViewField("et_register_username_mibao")
    private EditText et_register_username_mibao;

    @ViewField("et_register_password_mibao")
    private EditText et_register_password_mibao;

    @ViewField("btn_register_register_mibao")
    private Button btn_register_register_mibao;

    @ViewField("et_register_answer_mibao")
    private EditText et_register_answer_mibao;
    @ViewField("img_questionfindpwd_questionoptions")
    private ImageView mImgSelectQuestion;
    @ViewField("img_questionfindpwd_accountoptions")
    private ImageView mImgLoginMore;
    @ViewField("txt_questionfindpwd_question")
    private TextView mTxtQuestion;
    @ViewField("login_rlayout_auth_code_mibao")
    private RelativeLayout login_rlayout_auth_code_mibao;
    @ViewField("tv_register_username")
    private TextView tv_register_username;
    /**
     * Handed to every LoginDialog opened when leaving this dialog, so the caller's login result
     * still arrives; setCallback must be called before the user leaves, or null is passed on.
     */
    private CSCallback<LoginResponse> mCallback;
    /**
     * Built once in processLogic on the send-code button with 60000 ms total and 1000 ms ticks; it
     * is started only when the SMS request succeeds.
     */
    private AuthCodeTimer timer;//验证码倒计时
    private GameParams mGameParams;
    private Context mContext;
    /**
     * Set in getValidateCode and used afterwards for the SMS request and in report texts. Until
     * the user asks for a code it is null, so reports made earlier contain the text "null".
     */
    private String mUserName;

    private String select_tab = "mobile";
    /**
     * Each field is replaced by a new dialog every time checkValidateCode picks that captcha type.
     */
    private BlockPuzzleDialog blockPuzzleDialog;
    private WordCaptchaDialog wordCaptchaDialog;
    private MathDialog mathDialog;

    /**
     * 客服中心
     *
     * @param v
     */
    @Click({"iv_login_kefu"})
    private void serviceClick(View v) {

        // Falls back to a generated unique id when the device returns an empty IMEI.
        String device_imei=DeviceManager.getInstance().getImei(getContext());
        if(TextUtils.isEmpty(device_imei)){
            device_imei= UniqueIDUtil.getUniqueId(getContext());
        }

        // The login account, referer and game id are read from the SDK's static state, so game
        // params must be set before this click or getReferer throws.
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("login_account",LanvoLorSDK.userName);
        params.put("referer",LanvoLorSDK.mGameParams.getReferer());
        params.put("platform","3");
        params.put("sdk_position","1");
        params.put("kefu_type","1");
        params.put("game_id",LanvoLorSDK.mGameParams.getGameId());
        params.put("sdk_version","3.0.0");
        ReportCenterManager.getInstance().reportEvent(new EventItem(1002, "kefu_consult", 0, "", "", true),params);



        // Opens the service activity in its kefu mode; submit2 repeats this same report and launch
        // for three more ids.
        Intent intent = new Intent(mContext, CSServerActivity.class);
        intent.putExtra("type", "kefu");
        mContext.startActivity(intent);
    }


    @Override
    protected void initViews() {
        // Filters go on both new-password fields before any input is handled.
        CommonUtil.getInstance().addPasswordFilters(mEtPassword);
        CommonUtil.getInstance().addPasswordFilters(et_register_password_mibao);
        // setListener runs before processLogic; the send-code button works at once, but the timer
        // its success path starts exists only after processLogic.
        setListener();
        processLogic();
        img_back.setVisibility(View.VISIBLE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is found by id, and its position among the group's children
                // picks the layout; a position other than 0 or 1 changes nothing.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                int index = group.indexOfChild(rb);
                Log.e(TAG, "index:" + index);
                if (index == 0) {
                    layout_find_pass_mibao.setVisibility(View.GONE);
                    layout_find_pass_mobile.setVisibility(View.VISIBLE);
                    // The event is reported only when switching to the phone route, not to the
                    // question route.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(245, "forget_account", 0, "", "", true), null);
                } else if (index == 1) {
                    layout_find_pass_mibao.setVisibility(View.VISIBLE);
                    layout_find_pass_mobile.setVisibility(View.GONE);

                }
            }
        });

        // Reported once each time the views are initialised.
        ReportCenterManager.getInstance().reportEvent(new EventItem(223, "forget_password", 0, "", "", true), null);
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        // matches() must cover the whole string, so "123" gives true and "12a" false; the star
        // allows zero digits, so an empty string gives true, and null makes matcher throw.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        this.mCallback = callback;
    }

    @Click("btn_register_register")
    private void submit1(View v) {
        // The report below fires whether or not submit_mobile passed its checks, since that method
        // returns nothing; type 1 marks the phone route, and the text uses the name captured when
        // the code was requested.
        submit_mobile();
        ReportCenterManager.getInstance().reportEvent(new EventItem(228, "forget_password_next", 0, "", "打开‘忘记密码’界面后，点击‘下一步’时上报"+mUserName+",type:1", true), null);
    }

    /**
     * Three ids share this handler: it reports the same service event and opens the same kefu
     * screen as serviceClick.
     */
    @Click({"txt_register_back_login", "txt_register_back_login_mibao", "cs_tv_find_pass_kefu"})
    private void submit2(View v) {

        String device_imei=DeviceManager.getInstance().getImei(getContext());
        if(TextUtils.isEmpty(device_imei)){
            device_imei= UniqueIDUtil.getUniqueId(getContext());
        }

        Map<String,Object> params=new HashMap<String, Object>();
        params.put("login_account",LanvoLorSDK.userName);
        params.put("referer",LanvoLorSDK.mGameParams.getReferer());
        params.put("platform","3");
        params.put("sdk_position","1");
        params.put("kefu_type","1");
        params.put("game_id",LanvoLorSDK.mGameParams.getGameId());
        params.put("sdk_version","3.0.0");
        ReportCenterManager.getInstance().reportEvent(new EventItem(1002, "kefu_consult", 0, "", "", true),params);


        Intent intent = new Intent(mContext, CSServerActivity.class);
        intent.putExtra("type", "kefu");
        mContext.startActivity(intent);
    }

    /**
     * Opens the service activity with the type value shensu instead of kefu.
     */
    @Click({"cs_tv_find_pass_shenshu", "txt_register_fast_reg", "txt_register_fast_reg_mibao"})
    private void submit3(View v) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        intent.putExtra("type", "shensu");
        mContext.startActivity(intent);
    }

    @Click("iv_back")
    private void submit4(View v) {
        // Closes this dialog first, then opens the login dialog with the callback passed on.
        dismiss();
        LoginDialog dialog = new LoginDialog(mContext);
        dialog.setCallback(mCallback);
        dialog.show();
    }

    @Click("img_questionfindpwd_questionoptions")
    private void submit5(View v) {
        selectQuestion();
    }

    @Click("img_questionfindpwd_accountoptions")
    private void submit8(View v) {
        selectAccount();
    }


    @Click("btn_register_register_mibao")
    private void submit6(View v) {
        modifyPasswordByMiBao();
        // type 0 marks the security question route in the report text.
        ReportCenterManager.getInstance().reportEvent(new EventItem(228, "forget_password_next", 0, "", "打开‘忘记密码’界面后，点击‘下一步’时上报"+mUserName+",type:0", true), null);
    }

    /**
     * 密保验证
     */
    private void modifyPasswordByMiBao() {
        final String username = et_register_username_mibao.getText().toString().trim();
        final String newPassword = et_register_password_mibao.getText().toString().trim();
        final String question = mTxtQuestion.getText().toString().trim();
        final String answer = et_register_answer_mibao.getText().toString().trim();

        // This stops when either the question or the answer is empty.
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            CommonUtil.showMessage(getContext(), "请选择一个问题");
            return;
        }
        // The new password is passed as both password and confirmation, so only the format of
        // username and password is checked here.
        if (!CommonUtil.checkModifyPassowrdFormat(getContext(), username, newPassword, newPassword)) {
            return;
        }

        // do=answer and method 2 select the security question route on the server (the phone route
        // sends method 1). putAll merges the device data last, so any key it shares replaces the
        // value set above.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("do", "answer");
        params.put("username", username);
        params.put("new_password", newPassword);
        params.put("auth_password", newPassword);
        params.put("auth_password", newPassword);
        params.put("question", question);
        params.put("answer", answer);
        params.put("method", 2);
        params.put("return_json","1");
        params.putAll(DevicesUtil.getpublicData(getContext()));
        // Posts with a loading message; the result comes back through onResponse, or through
        // onCancel when the request does not complete.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/forget_password", params, "正在修改...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A body that fastjson cannot parse, or that parses to null, throws here; the
                    // catch only prints it, so the user sees no message.
                    ResponseBean bean= JSON.parseObject(result,ResponseBean.class);
                    if (bean.getCode() == 1) {
                        CommonUtil.showMessage(getContext(), bean.getMsg());
                        // The saved account is updated before the broadcast, so the stored
                        // password and the broadcast match.
                        CommonUtil.updateLoginAccount(username, newPassword, "cslogin");

                        // setPackage limits the broadcast to receivers in this app, and the extras
                        // carry the username and new password in plain text.
                        Intent intent=new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                        intent.putExtra("userName",username);
                        intent.putExtra("password",newPassword);
                        intent.setPackage(getContext().getPackageName());
                        getContext().sendBroadcast(intent);

                        // Dismissal comes before the login dialog is built, so the two dialogs are
                        // never shown together.
                        dismiss();//关闭本页面,跳转到登录页面
                        // 跳到登录界面
                        LoginDialog dialog = new LoginDialog(mContext);
                        dialog.setCallback(mCallback);
                        dialog.show();

                    } else {
                        CommonUtil.showMessage(getContext(), bean.getMsg());
                        ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查绑定手机失败："+ mUserName + ":"+result, true), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // The network tip needs an Activity, so it is shown only when the SDK context is
                // one; the failure is reported either way.
                if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                    NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                }
                ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查绑定手机失败："+ mUserName, true), null);
            }
        });
    }

    /**
     * 选择问题
     */
    private void selectQuestion() {
        // The arrow icon points up while the popup is open, and the dismiss listener turns it back
        // down. The popup takes the width of the question row so that it lines up under it.
        mImgSelectQuestion.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moreup"));
        SelectQuestionPopupWindow pop = new SelectQuestionPopupWindow(getContext(), login_rlayout_auth_code_mibao.getWidth());
        pop.setOnItemClickListener(new SelectQuestionPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String question) {
                mTxtQuestion.setText(question);
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mImgSelectQuestion.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moredown"));
            }
        });
        pop.showAsDropDown(login_rlayout_auth_code_mibao);
    }

    private void selectAccount() {
        // A null account chosen from the popup leaves the username field unchanged.
        MultiAccountPopupWindow.showBelow(mibao_account_rl, mImgLoginMore, 1, new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    et_register_username_mibao.setText(account.getUserName());
                }
            }
        });
    }

    /**
     * 通过手机修改密码
     */
    private void submit_mobile() {
        // Checks run in order: code, then account, then password, and the first failure shows its
        // message and stops.
        String validateCode = et_register_auth_code.getText().toString().trim();
        final String username = mEtUserName.getText().toString().trim();
        final String newPass = mEtPassword.getText().toString().trim();


        if (TextUtils.isEmpty(validateCode) || validateCode.equals("")) {
            CommonUtil.showMessage(getContext(), "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            CommonUtil.showMessage(getContext(), "请输入账号");
            return;
        }

        boolean isPass = CommonUtil.isPasswordCorrect(newPass);
        if (!isPass) {
            CommonUtil.showMessage(getContext(), "新密码请输入6~32位数字、字母或特殊字符");
            return;
        }

        // Unlike the question route, no do or return_json key is sent; method 1 selects the SMS
        // code route.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("captcha", validateCode);
        params.put("new_password", newPass);
        params.put("auth_password", newPass);
        params.put("method", 1);
        params.putAll(DevicesUtil.getpublicData(getContext()));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/forget_password", params, "正在校验验证码...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseBean bean= JSON.parseObject(result,ResponseBean.class);
                    // Only code 1 counts as success; any other code shows the server message and
                    // reports a failure with it.
                    if (bean.getCode() == 1) {
                        CommonUtil.showMessage(getContext(), bean.getMsg());
                        // The saved account and the broadcast use the username sent in this
                        // request. The report uses mUserName, the name captured when the SMS code
                        // was requested.
                        CommonUtil.updateLoginAccount(username, newPass, "cslogin");
                        Intent intent=new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                        intent.putExtra("userName",username);
                        intent.putExtra("password",newPass);
                        intent.setPackage(getContext().getPackageName());
                        getContext().sendBroadcast(intent);


                        // The success report is made after the broadcast and before this dialog
                        // closes.
                        ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 0, "", "检查绑定手机成功："+ mUserName, true), null);
                        dismiss();//关闭本页面,跳转到登录页面


                        // 跳到登录界面
                        LoginDialog dialog = new LoginDialog(mContext);
                        dialog.setCallback(mCallback);
                        dialog.show();

                    } else {
                        CommonUtil.showMessage(getContext(), bean.getMsg());
                        ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查绑定手机失败："+ mUserName + ":"+bean.getMsg(), true), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // On cancel this route only reports; it shows no network tip, unlike the question
                // route.
                ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查绑定手机失败："+ mUserName, true), null);
            }
        });
    }


    /**
     * The timer is created only when null, so a repeat call keeps the running countdown. Saved
     * accounts are reversed and cut to five: eight stored a through h become h, g, f, e, d.
     * subList returns a view of the reversed list.
     */
    protected void processLogic() {
        mGameParams = LanvoLorSDK.mGameParams;
        if (timer == null) {
            timer = new AuthCodeTimer(60000L, 1000L, btn_mobilefindpwd_validatecode);
        }
        List<com.cs.csgamesdk.entity.Account> accounts = CommonUtil.getAllAccount("csloginhistory");
        if (accounts != null && accounts.size() > 1) {
            Collections.reverse(accounts);//倒序
        }

        if (accounts != null && accounts.size() > 5) {
            accounts = accounts.subList(0, 5);
        }
        if (accounts != null) {
            mAdapter = new LoginAccountAdapter(getContext(), accounts);
            lv_accountfind_account.setAdapter(mAdapter);
        }
    }

    /**
     * Stays null when getAllAccount returns null.
     */
    private LoginAccountAdapter mAdapter;

    private void setListener() {

        // Each check box toggles its own field between masked and plain text using its own flag.
        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChecked) {
                    //设置passwordTransformationMehod 单例对象
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isChecked = true;
                } else if (isChecked) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isChecked = false;
                }

            }
        });

        check_box_mibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChecked_mibao) {
                    //设置passwordTransformationMehod 单例对象
                    et_register_password_mibao.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isChecked_mibao = true;
                } else if (isChecked_mibao) {
                    et_register_password_mibao.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isChecked_mibao = false;
                }

            }
        });
        // The same button shows the countdown once the SMS has been sent.
        btn_mobilefindpwd_validatecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidateCode();
            }
        });
        // Clears only the phone route's account field; mUserName keeps the last name used to
        // request a code.
        login_img_username_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtUserName.setText("");
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        // The name is captured here, so a later edit of the field does not change where the SMS
        // goes.
        mUserName = mEtUserName.getText().toString().trim();
        boolean isok = CommonUtil.isUserNameAndPhoneCorrect(mUserName);
        if (!isok) {
            CommonUtil.showMessage(getContext(), "请输入6~20位数字、字母或者下划线");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", mUserName);
        params.put("verify_type", 1);
        params.putAll(DevicesUtil.getpublicData(getContext()));
        // verify_type 1 asks the server for the account's bound phone. On code 1 the phone is
        // shown and the captcha step starts; if data or mobile is null, the exception is caught
        // and no captcha appears.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/check_username", params, "正在获取绑定的手机号码..", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    CSCheckUserNameBean bean =  JSON.parseObject(result,CSCheckUserNameBean.class);

                    if (bean.getCode() == 1) {
                        tv_register_username.setText(bean.getData().getMobile().toString());
                        checkValidateCode();
                    } else {
                        CommonUtil.showMessage(getContext(), ""+bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A cancelled lookup does nothing and shows the user no message.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 验证验证码
     */
    private void checkValidateCode() {
        // The isLimited flag is not read; the captcha type is read after detection finishes. Any
        // value other than 0, 2 or 3, including 1, opens the block puzzle. Each dialog's result
        // string becomes captcha_data.
        EmulatorDetector.isLoginLimited(mContext, new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean isLimited) {
                //0:不用滑块，1：滑块，2：文字，3：数学
                int captcha_type = EmulatorDetector.getRegCaptcha_type();
                if (captcha_type == 0) {
                    sendValidateCodeToPhone("");
                } else if (captcha_type == 2) {
                    wordCaptchaDialog = new WordCaptchaDialog(mContext);
                    wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String words) {
                            sendValidateCodeToPhone(words);
                        }
                    });
                    wordCaptchaDialog.show();
                } else if (captcha_type == 3) {
                    mathDialog = new MathDialog(mContext);
                    mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String result) {
                            sendValidateCodeToPhone(result);
                        }
                    });
                    mathDialog.show();
                } else {
                    //先弹出滑块
                    blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                    blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String pointJson) {
                            sendValidateCodeToPhone(pointJson);
                        }
                    });
                    blockPuzzleDialog.show();
                }
            }
        });
    }


    /**
     * 下发短信
     */
    private void sendValidateCodeToPhone(String captcha_data) {
        // The SMS goes to mUserName, the name checked in getValidateCode.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", mUserName);
        params.put("send_type", "2"); //2：找回密码
        // Captcha data is URL-encoded as UTF-8, so {"x":1} is sent as %7B%22x%22%3A1%7D. If
        // encoding throws, the key is left out, and empty data is sent as an empty string.
        if (!TextUtils.isEmpty(captcha_data)) {
            try {
                params.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8")); //验证码
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            params.put("captcha_data","");
        }
        params.putAll(DevicesUtil.getpublicData(getContext()));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/user/send_captcha", params, "正在下发验证码...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Parsed with org.json: a missing code or msg key throws JSONException, which
                    // is caught and printed, so no message is shown.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if ((code == 1)) {
                        CommonUtil.showMessage(mContext, "短信验证码已发送到您的手机");
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the button ready to be pressed again.
                        timer.start();
                    } else {
                        CommonUtil.showMessage(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // A request that does not complete shows a network failure message; no report is
                // made.
                CommonUtil.showMessage(getContext(), "网络异常 下发短信失败");
            }
        });
    }
}

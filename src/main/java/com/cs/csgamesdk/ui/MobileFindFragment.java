/*
 * Resets an account password with an SMS code in three steps. The code request first asks the
 * server whether the typed username can receive a code, and only a reply code of 1 continues to
 * the captcha step. There, the captcha type reported by EmulatorDetector picks no captcha, a word
 * dialog, a math dialog or a block puzzle. The answer from the chosen path is URL-encoded and sent
 * with the username to request the code. Submitting sends the username, code and new password. On
 * success, the stored login is updated, the new credentials are broadcast within this app,
 * accounts are switched and the hosting activity closes. Submit taps and their outcomes are
 * reported as events 234 and 235.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.BindPhoneNumberResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MobileFindFragment extends BaseFragment {

    private EditText mEtUserName;
    private EditText mEtValidateCode;
    private Button mBtnValidateCode;
    private Button mBtnSubmit;
    private EditText mEtNewPassword;
    /**
     * Holds the username used by the code request and by the result reports: first the value from
     * the fragment arguments, then whatever getValidateCode last read from the field; submit reads
     * the field separately and does not update it.
     */
    private String mUserName;
    /**
     * Each captcha round builds a new dialog and overwrites the matching field; only the listener
     * set on it carries the answer on to sendValidateCodeToPhone.
     */
    private BlockPuzzleDialog blockPuzzleDialog;
    private MathDialog mathDialog;
    private WordCaptchaDialog wordCaptchaDialog;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "btn_mobilefindpwd_validatecode")) {
            getValidateCode();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "btn_mobilefindpwd_submit")) {
            submit();
        }
    }

    /**
     * 检查账号是否绑定过手机号码，没绑定不允许找回密码
     */
    private void getValidateCode() {

        // Stored in the field so that the later send step, reached through asynchronous callbacks,
        // sends this same username.
        mUserName = mEtUserName.getText().toString().trim();

        if (CommonUtil.isUserNameCorrect(mUserName)) {
            Map<String, Object> params = new HashMap<>();
            params.put("username", mUserName);
            // The public device data is merged last, so any key it shares with username or
            // verify_type replaces those values.
            params.put("verify_type",1);
            params.putAll(DevicesUtil.getpublicData(getContext()));

            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(
                    getContext(),
                    "/user/check_username", params,
                    "正在获取绑定的手机号码..",
                    false,
                    new CSMasterHttpCallBack() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                BindPhoneNumberResponse data = JSON.parseObject(response, BindPhoneNumberResponse.class);

                                // Code 1 lets the flow continue to the captcha; any other code
                                // shows the server message, and a null message displays as the
                                // text "null" because of the string concatenation.
                                if (data.getCode() == 1) {
                                    checkValidateCode();
                                } else {
                                    CommonUtil.showMessage(getContext(), data.getMsg() + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
        } else {
            CommonUtil.showMessage(getActivity(), "请输入6~20位数字、字母或者下划线");
        }
    }

    private void checkValidateCode() {
        EmulatorDetector.isLoginLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean limited) {
                // Type 0 skips the captcha and sends an empty answer; 2 and 3 pick the word and
                // math dialogs; every other value, including 1, falls to the block puzzle.
                int captcha_type = EmulatorDetector.getRegCaptcha_type();
                if (captcha_type == 0) {//不需要验证
                    sendValidateCodeToPhone("");
                } else if (captcha_type == 2) {
                    wordCaptchaDialog = new WordCaptchaDialog(getContext());
                    wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String result) {
                            sendValidateCodeToPhone(result);
                        }
                    });
                    wordCaptchaDialog.show();
                } else if (captcha_type == 3) {
                    mathDialog = new MathDialog(getContext());
                    mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String result) {
                            sendValidateCodeToPhone(result);
                        }
                    });
                    mathDialog.show();
                } else {
                    blockPuzzleDialog = new BlockPuzzleDialog(getContext());
                    blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String result) {
                            sendValidateCodeToPhone(result);
                        }
                    });
                    blockPuzzleDialog.show();
                }
            }
        });
    }

    /**
     * send telephone to validate
     */
    private void sendValidateCodeToPhone(String captchaData) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", mUserName);
        params.put("send_type", "2");
        // An empty answer is sent as an empty captcha_data; a non-empty one is URL-encoded first,
        // e.g. "a b" becomes "a+b".
        if (!TextUtils.isEmpty(captchaData)) {
            try {
                params.put("captcha_data", URLEncoder.encode(captchaData, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            params.put("captcha_data", "");
        }
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
                "/v2/user/send_captcha", params,
                "正在下发验证码...",
                false,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            BindPhoneNumberResponse data = JSON.parseObject(response, BindPhoneNumberResponse.class);
                            // A reply without a message counts as sent; any message, error or not,
                            // is shown as is.
                            if (data.getMsg() == null) {
                                CommonUtil.showMessage(getActivity(), "发送成功");
                            } else {
                                CommonUtil.showMessage(getActivity(), data.getMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    /**
     * 点击提交
     */
    private void submit() {
        // Read once into finals so that the request callback works with these snapshots even if
        // the fields change while the request runs.
        final String validateCode = mEtValidateCode.getText().toString().trim();
        final String username = mEtUserName.getText().toString().trim();
        final String newPass = mEtNewPassword.getText().toString().trim();
        // Reported before any validation, so empty or rejected input still produces this event.
        ReportCenterManager.getInstance().reportEvent(new EventItem(234, "forget_password_mobile_submit", 0, "", "", true), null);
        // Checks run in the order code, username, new password, and only the first missing one is
        // shown.
        if (!TextUtils.isEmpty(validateCode) && !validateCode.equals("")) {
            if (TextUtils.isEmpty(username)) {
                CommonUtil.showMessage(getActivity(), "请输入账号");
            } else if (TextUtils.isEmpty(newPass)) {
                CommonUtil.showMessage(getActivity(), "请输入新密码");
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("username", username);
                params.put("captcha", validateCode);
                params.put("new_password", newPass);
                // The same value fills both password fields, since the layout has a single
                // new-password input.
                params.put("auth_password", newPass);
                params.put("method", 1);
                params.putAll(DevicesUtil.getpublicData(getContext()));

                LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/forget_password",
                        params,
                        "正在校验验证码...",
                        false,
                        new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String response) {
                                // actionValue 0 marks success and 1 failure; together with reason
                                // it is sent once in event 235 after the try, whichever branch
                                // ran.
                                int actionValue = 0;
                                String reason = "打开‘手机找回密码’界面后，点击‘提交’的结果上报,mUserName:" + mUserName;
                                try {
                                    Response data = JSON.parseObject(response, Response.class);
                                    if (data.getCode() == 1) {
                                        //记录当前账号密码
                                        CommonUtil.updateLoginAccount(username, newPass, "cslogin");
                                        Intent receiverIntent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                                        // Setting the package limits delivery to receivers inside
                                        // this app, so the username and password extras are not
                                        // broadcast to other apps.
                                        receiverIntent.setPackage(getActivity().getPackageName());
                                        receiverIntent.putExtra("userName", username);
                                        receiverIntent.putExtra("password", newPass);
                                        getActivity().sendBroadcast(receiverIntent);
                                        // Runs only after the credentials are stored and
                                        // broadcast; the float-menu flag is reset and the activity
                                        // is finished last, which closes this screen.
                                        LoginTools.switchAccounts();
                                        SharedPreferenceUtil.savePreference(getContext(), "is_hide_float_menu", false);
                                        getActivity().finish();
                                        actionValue = 0;
                                    } else {
                                        CommonUtil.showMessage(getActivity(), data.getMsg());
                                        actionValue = 1;
                                        reason = "密码设置失败,mUserName:" + mUserName + ",data:" +  data.getMsg();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtil.showMessage(getActivity(), "密码设置失败，请稍后重试");
                                    actionValue = 1;
                                    reason = "密码设置失败,mUserName:" + mUserName;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ReportCenterManager.getInstance().reportEvent(new EventItem(235, "forget_password_mobile_submit_result", actionValue, "", reason, true), null);
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled request is reported as failure 1 with the username
                                // that mUserName holds at that moment.
                                ReportCenterManager.getInstance().reportEvent(new EventItem(235, "forget_password_mobile_submit_result", 1, "", "密码设置失败,mUserName:" + mUserName, true), null);
                            }
                        });
            }
        } else {
            CommonUtil.showMessage(getActivity(), "请输入验证码");
        }

    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_mobilefindpwd_username");
        mEtValidateCode = (EditText) findViewById("et_mobilefindpwd_validatacode");
        mBtnValidateCode = (Button) findViewById("btn_mobilefindpwd_validatecode");
        mBtnSubmit = (Button) findViewById("btn_mobilefindpwd_submit");
        mEtNewPassword = (EditText) findViewById("et_mobilefindpwd_newpwd");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_mobilefindpwd");
    }

    @Override
    protected void processLogic() {
        // Prefills the username from the arguments; when none were passed, mUserName is null and
        // the field is shown empty.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
        mBtnValidateCode.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // Arguments are optional; without them mUserName stays null until getValidateCode reads
        // the field.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserName = bundle.getString("userName");
        }
    }
}

/*
 * Full-screen dialog that binds a phone number to the current user in two server steps. Step one
 * sends an SMS code, optionally after a captcha, and step two submits the phone number with that
 * code. Clicks go through onClick, which compares the clicked view's id with ids resolved from
 * resource names. The popup's display and each request outcome are reported to ReportCenterManager
 * as EventItems. On a successful bind, a broadcast carries the number as returned by
 * CommonUtil.getNotCompletePhoneNumber before the dialog dismisses.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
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

/**
 * 手机绑定弹框
 */

public class BindPhoneDialog extends BaseDialog {

    private TextView mTxtUserName; // 用户名
    private EditText mEtValidate; // 验证码编辑框
    private EditText mEtphoneNumber; //手机号
    private Button mBtnBind;     // 绑定
    private Button mBtnValidateCode; //获取验证码
    private ImageView mImgBack;      // 返回图标
    /**
     * Kept for building the captcha dialogs and for the emulator-detector call, both of which
     * receive this context.
     */
    private Context mContext;
    /**
     * The captcha dialog fields are replaced by a new instance on every code request.
     */
    private WordCaptchaDialog wordCaptchaDialog;  //验证码
    private BlockPuzzleDialog blockPuzzleDialog;  //验证码
    private MathDialog mathDialog;  //验证码



    public BindPhoneDialog(Context context) {
        // Passing true sets full-screen sizing, so sizeWindow fills the screen metrics.
        super(context,  true);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, and a view matching none of the three names is
        // ignored.
        if (v.getId() == ResourceUtil.getId(getContext(),"btn_bindphone_bind")) {
            bindPhone();
        } else if (v.getId() == ResourceUtil.getId(getContext(),"btn_bindphone_validatecode")) {
            getValidateCode();
        } else if (v.getId() == ResourceUtil.getId(getContext(),"img_bindphone_back")) {
            dismiss();
        }
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        final String phoneNumber = mEtphoneNumber.getText().toString().trim();
        // Invalid numbers stop here, before any detector call, captcha or network request.
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }

        // The networkLimited flag is not read; only the captcha type decides the path: 0 sends at
        // once, 2 shows a word captcha, 3 shows a math captcha, and any other value shows a block
        // puzzle.
        EmulatorDetector.isLoginLimited(mContext, new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean networkLimited) {
                int captcha_type = EmulatorDetector.getRegCaptcha_type();
                if (captcha_type == 0) {
                    reqValidateCode(phoneNumber, "");
                } else if (captcha_type == 2) {
                    wordCaptchaDialog = new WordCaptchaDialog(mContext);
                    wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String captchaData) {
                            // The code request is sent only after the user completes the captcha,
                            // and it carries the captcha's result string.
                            reqValidateCode(phoneNumber, captchaData);
                        }
                    });
                    wordCaptchaDialog.show();
                } else if (captcha_type ==3) {
                    mathDialog = new MathDialog(mContext);
                    mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String captchaData) {
                            reqValidateCode(phoneNumber, captchaData);
                        }
                    });
                    mathDialog.show();
                } else {
                    blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                    blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String captchaData) {
                            reqValidateCode(phoneNumber, captchaData);
                        }
                    });
                    blockPuzzleDialog.show();
                }
            }
        });
    }

    /**
     * 获取验证码
     * @param phoneNumber 手机号
     * @param captchaData 验证码验证结果
     */
    private void reqValidateCode(final String phoneNumber,String captchaData){
        Map<String, Object> params = new HashMap<>();
        // Step 1 of bind_cellphone, with the same number sent under both cellphone and mobile.
        params.put("do", "bind_cellphone");
        params.put("step", "1");
        params.put("cellphone", phoneNumber);
        params.put("mobile", phoneNumber);
        params.put("send_type", "3");
        // The captcha result is URL-encoded as UTF-8. If encoding throws, no captcha_data key is
        // added at all, whereas an empty result is sent as an empty string.
        if (!TextUtils.isEmpty(captchaData)) {
            try {
                params.put("captcha_data", URLEncoder.encode(captchaData, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            params.put("captcha_data","");
        }
        params.put("username",LanvoLorSDK.userName);
        // Added last, so any device key that shares a name with an earlier key overwrites it.
        params.putAll(DevicesUtil.getpublicData(getContext()));

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/user/send_captcha", params, "正在下发验证码...",false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                // The reply code is not checked here: any reply that parses counts as 0 and its
                // message is shown. A parse failure reports 1 with an empty message.
                int actionValue = 0;
                String msg = "";
                try {
                    Response data = JSON.parseObject(result, Response.class);
                    msg = TextUtils.isEmpty(data.getMsg()) ? "验证码下发成功" : data.getMsg();
                    CommonUtil.showMessage(getContext(), msg);
                }catch (Exception e) {
                    e.printStackTrace();
                    actionValue = 1;
                }
                ReportCenterManager.getInstance().reportEvent(new EventItem(267,"mobile_bind_code_result",actionValue,"",actionValue == 0?phoneNumber:msg,true),null);
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported as failure, with the phone number in the detail
                // text.
                ReportCenterManager.getInstance().reportEvent(new EventItem(267,"mobile_bind_code_result",1,"","绑定失败，手机:"+phoneNumber,true),null);
            }
        });
    }

    /**
     * 手机绑定
     */
    private void bindPhone() {
        // The code is checked before the number, so with both fields empty the user is asked for
        // the code.
        String validate = mEtValidate.getText().toString().trim();
        if (TextUtils.isEmpty(validate)) {
            CommonUtil.showMessage(getContext(), "请输入验证码");
            return;
        }
        // 绑定手机号
        final String phoneNumber = mEtphoneNumber.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("do", "bind_cellphone");
        params.put("step", "2");
        params.put("cellphone", phoneNumber);
        params.put("mobile", phoneNumber);
        params.put("captcha", validate);
        // Step 2 of the same action, with unbind set to 0 and the user's code in captcha.
        params.put("unbind", "0");
        params.putAll(DevicesUtil.getpublicData(getContext()));

        // This event is reported as soon as both inputs pass validation, before the request is
        // sent.
        ReportCenterManager.getInstance().reportEvent(new EventItem(431,"phone_bind_bind",0,"","",true),null);

        // The token comes from the jwt_token preference, and an empty string is sent if none is
        // stored.
        params.put("access_token",SharedPreferenceUtil.getPreference(getContext(),"jwt_token",""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/bind_mobile", params, "正在请求绑定...",false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                int actionValue = 0;
                String msg = "";
                try {
                    Response data = JSON.parseObject(result, Response.class);
                    msg = TextUtils.isEmpty(data.getMsg()) ? "绑定成功" : data.getMsg();
                    // Only code 1 counts as success; any other code keeps the dialog open with the
                    // server's message or a default failure text.
                    if (1 == data.getCode()) {
                        // Receivers registered for this action get the masked number under the
                        // phoneNumber extra.
                        Intent intent = new Intent("com.cs.csgamesdk.bindphonereceiver");
                        String notCompletePhoneNumber = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
                        intent.putExtra("phoneNumber", notCompletePhoneNumber);
                        getContext().sendBroadcast(intent);
                        dismiss();
                    }else{
                        actionValue = 1;
                        msg = TextUtils.isEmpty(data.getMsg()) ? "绑定失败" : data.getMsg();
                    }
                    // The server message, or a default text when it is empty, is shown for both
                    // success and failure codes.
                    CommonUtil.showMessage(getContext(), msg);

                }catch (Exception e) {
                    // On a parse error, actionValue becomes 1 and no message is shown; msg may
                    // still be empty in the report.
                    e.printStackTrace();
                    actionValue = 1;
                }

                Map<String, Object> eventExts = new HashMap<>();
                eventExts.put("result", actionValue == 0 ? "手机绑定成功" : "手机绑定失败");
                eventExts.put("anomalous_cause", actionValue == 0 ? "" : msg);
                // The extras carry the result text and, on failure, the message. The failure
                // detail joins number, code and message with colons.
                ReportCenterManager.getInstance().reportEvent(new EventItem(432,"phone_bind_tip",actionValue,"",actionValue == 0?phoneNumber:phoneNumber+":"+validate+":"+msg,true),eventExts);
            }

            @Override
            public void onCancel() {
                Map<String, Object> eventExts = new HashMap<>();
                eventExts.put("result", "手机绑定失败");
                eventExts.put("anomalous_cause", "网络异常");
                // Cancellation is reported as failure with the cause 网络异常, and the detail includes
                // the entered code.
                ReportCenterManager.getInstance().reportEvent(new EventItem(432,"phone_bind_tip",1,"","手机绑定失败:phoneNumber："+phoneNumber+":"+validate,true),eventExts);
            }
        });



    }

    @Override
    protected void findViewById() {
        mTxtUserName = (TextView) findViewById("txt_bindphone_username");
        mEtValidate = (EditText) findViewById("et_bindphone_validate");
        mEtphoneNumber = (EditText) findViewById("et_bindphone_phonenumber");
        mBtnBind = (Button) findViewById("btn_bindphone_bind");
        mBtnValidateCode = (Button) findViewById("btn_bindphone_validatecode");
        mImgBack = (ImageView) findViewById("img_bindphone_back");
        // The popup event is reported whenever the views are looked up, which happens once per
        // onCreate.
        ReportCenterManager.getInstance().reportEvent(new EventItem(430,"phone_bind_popup",0,"","",true),null);

    }

    @Override
    protected void processLogic() {
        // The username label is left unchanged when no user name is set.
        if (null != LanvoLorSDK.userName) {
            mTxtUserName.setText(LanvoLorSDK.userName);
        }
    }

    @Override
    protected void setListener() {
        mBtnBind.setOnClickListener(this);
        mBtnValidateCode.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        // Name-based lookup through BaseDialog; the view ids used in findViewById must exist in
        // this layout.
        setContentView("cs_dialog_bind_mobile");
    }
}

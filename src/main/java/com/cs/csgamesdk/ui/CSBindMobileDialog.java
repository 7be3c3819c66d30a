/*
 * Lets a logged-in user bind a phone number in two server calls to the bind_cellphone action: step
 * 1 sends a code to the number and step 2 submits that code to bind it. initViews runs
 * processLogic, which creates the countdown timer, and then setListener, which wires the buttons.
 * The timer must exist before any send-code response arrives, because a successful response starts
 * it. Before a code is requested, EmulatorDetector's captcha type picks no captcha or a word, math
 * or block-puzzle dialog, and that dialog's result travels on as captcha_data. A successful bind
 * broadcasts the masked number, closes this dialog and opens CSAccountSecurity, and each outcome
 * is reported to ReportCenterManager.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.AbsDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Content("cs_dialog_mobile_bind")
public class CSBindMobileDialog extends AbsDialog {
    private Context mContext;
    //返回
    @ViewField("iv_back")
    private ImageView cs_imageview_close;
    //获取验证码
    @ViewField("tv_mobile_auth_code")
    private Button btn_mobilefindpwd_validatecode;
    //手机号
    @ViewField("et_mobile")
    private EditText et_register_username;
    //验证码
    @ViewField("et_code")
    private EditText et_register_auth_code;
    //提交
    @ViewField("btn_commit")
    private Button btn_bind_mobile_submit;

    /**
     * Caller-supplied origin tag. Only the value from_red_bag changes behaviour: it makes cancel
     * return before the float-menu state is restored.
     */
    private String mFlag;
    /**
     * Created once in processLogic with 60 * 1000 ms total and 1000 ms ticks, so it gives a
     * 60-second, one-second-step countdown on the get-code button. It is started only after the
     * server accepts a send-code request.
     */
    private AuthCodeTimer timer;
    /**
     * Each captcha field is replaced by a new dialog on every get-code click that selects that
     * type, so it only references the most recent one.
     */
    private WordCaptchaDialog wordCaptchaDialog;
    private MathDialog mathDialog;
    private BlockPuzzleDialog blockPuzzleDialog;

    public CSBindMobileDialog(Context ctx,String flag) {
        super(ctx, 1.2055556f, 1.2055556f);
        mContext = ctx;
        mFlag = flag;
    }

    protected void processLogic() {
        // The null check keeps a repeated processLogic call from replacing a timer that may
        // already be counting down.
        if (timer == null) {
            timer = new AuthCodeTimer(60 * 1000, 1000, btn_mobilefindpwd_validatecode);
        }

        if ("from_red_bag".equals(mFlag)) {
        }


    }

    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btn_mobilefindpwd_validatecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneNumber = et_register_username.getText().toString();
                // The number is validated before emulator detection or any captcha, so a malformed
                // number never opens a captcha dialog.
                if (!CommonUtil.isPhoneNumber(phoneNumber)) {
                    CommonUtil.showMessage(getContext(), "手机号码格式不正确");
                    return;
                }
                // The captcha choice is made inside this callback, after detection finishes, using
                // the type EmulatorDetector reports at that moment.
                EmulatorDetector.isLoginLimited(mContext, new EmulatorDetector.DetectCallback() {
                    @Override
                    public void hasLimited(boolean isLimited) {
                        // Any type other than 0, 2 or 3, including 1, falls to the final else and
                        // shows the block-puzzle dialog.
                        int captcha_type = EmulatorDetector.getRegCaptcha_type();
                        if (captcha_type == 0) {//无验证码
                            // An empty captcha string makes reqValidCode send captcha_data as an
                            // empty value instead of an encoded one.
                            reqValidCode(phoneNumber, "");
                        } else if (captcha_type == 2) { //图片验证码
                            // Each captcha dialog hands its result string to reqValidCode together
                            // with the phone number captured at the time of the click.
                            wordCaptchaDialog = new WordCaptchaDialog(mContext);
                            wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String data) {
                                    reqValidCode(phoneNumber, data);
                                }
                            });
                            wordCaptchaDialog.show();
                        } else if (captcha_type == 3) { // 算数验证码
                            mathDialog = new MathDialog(mContext);
                            mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String data) {
                                    reqValidCode(phoneNumber, data);
                                }
                            });
                            mathDialog.show();
                        } else {    //拼图验证码
                            blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                            blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String data) {
                                    reqValidCode(phoneNumber, data);
                                }
                            });
                            blockPuzzleDialog.show();
                        }
                    }

                });
            }
        });

        btn_bind_mobile_submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The code is checked before the number, so an empty code is reported first even when
            // the number is also wrong.
            String validateCode = et_register_auth_code.getText().toString().trim();
            if (TextUtils.isEmpty(validateCode)) {
                CommonUtil.showMessage(getContext(), "请输入验证码");
                return;
            }
            final String phoneNumber = et_register_username.getText().toString().trim();
            if (!CommonUtil.isPhoneNumber(phoneNumber)) {
                CommonUtil.showMessage(getContext(), "手机号码格式不正确");
                return;
            }

            // The bind attempt is reported before the request is sent, so it is logged even if the
            // request never completes.
            ReportCenterManager.getInstance().reportEvent(new EventItem(431,"phone_bind_bind",0,"","",true),null);
            Map<String, Object> params = new HashMap<>();
            // Step 2 of the same action that reqValidCode calls with step 1. The number goes under
            // both cellphone and mobile.
            params.put("do", "bind_cellphone");
            params.put("step","2");
            params.put("username", LanvoLorSDK.userName);
            params.put("cellphone", phoneNumber);
            params.put("mobile", phoneNumber);
            params.put("captcha", validateCode);
            params.put("unbind","0");
            // The token comes from the jwt_token preference and falls back to an empty string when
            // none is stored.
            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
            // putAll runs last, so any device field whose key matches one set above overwrites
            // that value.
            params.putAll(DevicesUtil.getpublicData(getContext()));
            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/bind_mobile", params, "正在请求绑定...", false, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    // Starts as failure (1) and becomes 0 only after the success branch has run
                    // completely. A parse error or an exception inside that branch leaves or
                    // resets it to 1.
                    int code = 1;
                    try {
                        Response data = JSON.parseObject(response, Response.class);
                        if (1 == data.getCode()) {//绑定手机成功广播通知
                            Intent intent=new Intent("com.cs.csgamesdk.bindphonereceiver");
                            // The broadcast carries the number after
                            // CommonUtil.getNotCompletePhoneNumber, not the raw input.
                            String bindPhone = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
                            intent.putExtra("phoneNumber",bindPhone);
                            CSBindMobileDialog.this.getContext().sendBroadcast(intent);
                            // dismiss is used rather than cancel, so the float-menu handling in
                            // cancel is skipped before CSAccountSecurity opens.
                            dismiss();
                            CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
                            csAccountSecurity.show();
                            code = 0;
                        }
                        // The server's msg is shown for both success and failure codes.
                        CommonUtil.showMessage(getContext(), data.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = 1;
                    }

                    // This is a fresh map for the report and is separate from the request
                    // parameters.
                    Map<String,Object> params=new HashMap<>();
                    params.put("result",code==0?"手机绑定成功":"手机绑定失败");
                    params.put("anomalous_cause",code==0?"":response);
                    // The detail field is just the number on success. On failure it is
                    // number:code:response, for example 13800000000:1234 followed by the raw
                    // server reply.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(432,"phone_bind_tip",code,"", code==0?phoneNumber:(phoneNumber+":"+validateCode+":"+response),true),params);
                }

                @Override
                public void onCancel() {
                    // A cancelled or failed request is always reported as a network failure, and
                    // the dialog stays open so the user can retry.
                    Map<String,Object> params=new HashMap<>();
                    params.put("result","手机绑定失败");
                    params.put("anomalous_cause","网络异常");
                    ReportCenterManager.getInstance().reportEvent(new EventItem(432,"phone_bind_tip",1,"","手机绑定失败:"+"phoneNumber："+phoneNumber+":"+validateCode,true),params);
                }
            });
        }
        });
    }

    /**
     * Step 1 of binding: asks the server to send a verification code to phoneNumber. captcha_data
     * is the captcha result, or empty when no captcha was shown. The countdown starts only when
     * the server answers with code 1.
     */
    private void reqValidCode(final String phoneNumber,String captcha_data) {
        Map<String, Object> params = new HashMap<>();
        params.put("do", "bind_cellphone");
        params.put("step", "1");
        params.put("cellphone", phoneNumber);
        params.put("mobile", phoneNumber);
        params.put("username", LanvoLorSDK.userName);
        params.put("send_type", "3");
        // A non-empty captcha result is URL-encoded as UTF-8. UTF-8 is a standard charset, so the
        // catch branch, which would leave the key out, is not reached in practice.
        if(!TextUtils.isEmpty(captcha_data)) {
            try {
                params.put("captcha_data", URLEncoder.encode(captcha_data,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            params.put("captcha_data", "");
        }
        // The server id is read through LanvoLorSDK.mContext rather than the dialog context and
        // defaults to an empty string.
        params.put("server", (String) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "cs__server_id", ""));
        params.put("referer", LanvoLorSDK.mGameParams.getReferer());
        params.putAll(DevicesUtil.getpublicData(getContext()));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/user/send_captcha", params, "正在下发验证码...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Unlike the bind callback, this starts at 0 (success). It becomes 1 for any
                // server code other than 1 or for a response that is not valid JSON.
                int code = 0;
                String msg="";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // msg is kept only for the failure report below. The toast reads the message
                    // again directly.
                    msg = TextUtils.isEmpty(jsonObject.optString("msg")) ? "" : jsonObject.optString("msg");
                    if (jsonObject.optInt("code") == 1) {
                        // Starting the timer only here means the button counts down only after the
                        // server has actually accepted the send.
                        timer.start();
                    }else{
                        code=1;
                    }
                    CommonUtil.showMessage(getContext(), jsonObject.optString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                    code=1;
                }
                // The report detail is the phone number on success and the server message on
                // failure.
                ReportCenterManager.getInstance().reportEvent(new EventItem(267,"mobile_bind_code_result",code,"",code==0?phoneNumber:msg,true),null);


            }

            @Override
            public void onCancel() {
                // The network tip needs an Activity, so it is shown only when the SDK context is
                // one. A null context fails the instanceof check.
                if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                    NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                }
                ReportCenterManager.getInstance().reportEvent(new EventItem(267,"mobile_bind_code_result",1,"","绑定失败，手机:"+phoneNumber,true),null);
            }
        });
    }

    @Override
    public void cancel() {
        dismiss();
        if ("from_red_bag".equals(mFlag)) {
            return;
        }
        LanvoLorSDK.isCSFloatDialogShowing = false;
        if ((Boolean) SharedPreferenceUtil.getPreference(getContext(),"is_open_float_menu", true)) {
            FloatMenuManager.getInstance().showFloatMenu(mContext);
        }
    }

    @Override
    protected void initViews() {
        processLogic();
        setListener();

        ReportCenterManager.getInstance().reportEvent(new EventItem(430,"phone_bind_popup",0,"","", true),null);
    }
}

/*
 * Runs a floating panel where the logged-in user binds a mobile number or replaces a bound one,
 * switching among four stacked layouts: an unbound form, a bound summary, old-number verification
 * and new-number entry. Code requests go through getValidateCode, which may first show a captcha
 * dialog; reqValidateCode then posts the send request and starts a 60-second countdown on the
 * button that asked. Submits go through bindPhone, which posts to the bind or change endpoint and
 * on success either moves on to the new-number layout or calls processLogic to re-read the profile
 * and pick the layout from it. A numeric type threads through these calls: code requests use 3 for
 * the unbound form, 4 for the old number and 5 for the new number, while submits use 1, 4 and 3
 * for the same three forms. goBack steps back one layout before it finally removes the panel.
 */
package com.cs.csgamesdk.widget.floatview.framelayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.bean.ResponseBean;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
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

public class CSBindMobileFrame extends CSFrameLayoutBase implements View.OnClickListener {
    /**
     * Also the key that goBack passes to frameLayoutManager.removeFrameLayout when the panel
     * finally closes.
     */
    public static final String TAG = CSBindMobileFrame.class.getSimpleName();
    /**
     * Each captcha request creates a fresh dialog and keeps only the latest one in its field; the
     * same holds for the word and block-puzzle dialogs below.
     */
    private MathDialog mathDialog;

    public CSBindMobileFrame(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor sets frameLayoutManager, which goBack needs on the last step out of
     * the panel.
     */
    public CSBindMobileFrame(Context context, FrameLayoutManager frameLayoutManager) {
        super(context);
        mContext = context;
        this.frameLayoutManager = frameLayoutManager;
    }


    private TextView tx_had_bang_phone;
    private Button btn_bind_mobile_change;
    private TextView tv_oldband_phome;
    private EditText et_change_auth_code;
    private Button btn_change_code;
    private Button btn_change_submit;
    private EditText et_new_phone;
    private EditText et_new_auth_code;
    private Button btn_new_validatecode;
    private Button btn_new_submit;
    private TextView tv_bang_phone_title;

    private Button btn_bind_mobile_submit;
    private EditText et_register_username;
    private Button btn_mobilefindpwd_validatecode;
    private EditText et_register_auth_code;
    private RelativeLayout relativeLayout_titlebar_back;
    private String newBandPhone = "";
    /**
     * The code shows one of these four layouts at a time, and goBack reads their visibility to
     * decide which step to return to.
     */
    private LinearLayout ll_tips_band_mobile, ll_had_band_mobile, ll_change_band_mobile, ll_new_band_mobile;
    /**
     * Set only from the server in processLogic and read by goBack when leaving the old-number
     * step; it stays false until a profile response reports a bound, non-empty number.
     */
    private boolean isBandPhone = false;
    /**
     * Countdowns for the three code buttons, built in findViewById and started only after the
     * server accepts a send request.
     */
    private AuthCodeTimer newband_code_timer;
    private AuthCodeTimer oldphone_code_time;
    private AuthCodeTimer changephone_code_time;
    private BlockPuzzleDialog blockPuzzleDialog;
    private WordCaptchaDialog wordCaptchaDialog;

    /**
     * Checks the number, then reads the captcha type from EmulatorDetector and either requests the
     * SMS at once or shows a captcha dialog and forwards its answer. Type 4 skips the format check
     * because that number comes from the bound-number label, not from user input.
     */
    private void getValidateCode(final String phoneNumber, final int type) {

        Log.e(TAG, "phoneNumber:" + phoneNumber + " , type:" + type);

        if (type != 4 && !CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }

        // The boolean passed to hasLimited is not read; only the captcha type fetched afterwards
        // chooses the path.
        EmulatorDetector.isLoginLimited(mContext, new EmulatorDetector.DetectCallback() {

            @Override
            public void hasLimited(boolean hasLimited) {

                // 0 means no captcha, 2 a word captcha and 3 a math captcha; every other value, 1
                // included, falls through to the block puzzle, so a type of 7 shows
                // BlockPuzzleDialog.
                int captcha_type = EmulatorDetector.getRegCaptcha_type();
                if (captcha_type == 0) {
                    // With an empty captcha string, reqValidateCode sends captcha_data as an empty
                    // value.
                    reqValidateCode(phoneNumber, "", type);
                } else if (captcha_type == 2) {
                    wordCaptchaDialog = new WordCaptchaDialog(mContext);
                    wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String values) {
                            reqValidateCode(phoneNumber, values, type);
                        }
                    });
                    wordCaptchaDialog.show();
                } else if (captcha_type == 3) {
                    mathDialog = new MathDialog(mContext);
                    mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String values) {
                            reqValidateCode(phoneNumber, values, type);
                        }
                    });
                    mathDialog.show();
                } else {
                    blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                    blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                        @Override
                        public void onResultsClick(String values) {
                            reqValidateCode(phoneNumber, values, type);
                        }
                    });
                    blockPuzzleDialog.show();
                }
            }
        });
    }

    /**
     * Builds the send-code form and posts it; the captcha answer travels in captcha_data,
     * URL-encoded as UTF-8.
     */
    private void reqValidateCode(final String phoneNumber, String captcha_data, final int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("send_type", String.valueOf(type));

        // Only type 4 keeps its own send_type and sends no mobile. Every other type sends the
        // number and overwrites send_type with 3, so a type 5 request for a new number posts
        // send_type=3, the same as type 3.
        if (type != 4) {
            map.put("mobile", phoneNumber);
            map.put("send_type", String.valueOf(3));
        }

        // If UTF-8 encoding throws, captcha_data is left out of the map instead of being sent
        // empty.
        if (!TextUtils.isEmpty(captcha_data)) {
            try {
                map.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            map.put("captcha_data", "");
        }
        map.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        map.put("username", LanvoLorSDK.userName);
        map.put("access_token", SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", ""));
        // Device fields are merged last, so any key they share with the entries above replaces
        // those values.
        map.putAll(DevicesUtil.getpublicData(getContext()));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/user/send_captcha", map, "正在下发验证码...",  false, new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {
                // A cancelled send counts as a failure: event 267 is used for type 1 and event 316
                // for every other type.
                if (type == 1) {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(267, "mobile_bind_code_result", 1, "", "绑定失败，手机:" + phoneNumber, true), null);
                } else {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(316, "float_set_mobile_bind_code_result", 1, "", "发送验证码失败:" + phoneNumber, true), null);
                }
            }

            @Override
            public void onResponse(String responseBody) {
                int result = 1;
                try {
                    ResponseBean responseBean = JSON.parseObject(responseBody, ResponseBean.class);
                    CommonUtil.showMessage(getContext(), responseBean.getMsg());
                    // Only a code of 1 starts a countdown, and only on the button of the step that
                    // asked: 3 the unbound form, 4 the old number, 5 the new number.
                    if (responseBean.getCode() == 1) {
                        if (type == 3) {
                            newband_code_timer.start();
                        } else if (type == 4) {
                            oldphone_code_time.start();
                        } else if (type == 5) {
                            changephone_code_time.start();
                        }

                    }
                    // result only marks that the body parsed, so a response whose code is not 1
                    // still reports 0.
                    result = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The report detail carries the number only when the body parsed.
                if (type == 1) {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(267, "mobile_bind_code_result", result, "", result == 0 ? phoneNumber : "", true), null);
                } else {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(316, "float_set_mobile_bind_code_result", result, "", result == 0 ? phoneNumber : "", true), null);
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(final String phoneNumber, final String verify_code, final int type) {
        // Picks the endpoint from type: 1 posts to bind_mobile, while 4 and 3 post to
        // change_mobile as step 1 and step 2. The code is checked first, so an empty code stops
        // the call before the number is looked at.
        String loginurl = "/user/bind_mobile";
        if (TextUtils.isEmpty(verify_code)) {
            CommonUtil.showMessage(getContext(), "请输入验证码");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phoneNumber);
        map.put("captcha", verify_code);
        map.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        map.put("username", LanvoLorSDK.userName);
        map.put("access_token", SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", ""));
        map.putAll(DevicesUtil.getpublicData(getContext()));

        // 换绑手机步骤：1、旧手机验证 2、新手机验证
        if (type == 4) {
            loginurl = "/user/change_mobile";
            // Type 4 skips the format check because the old number comes from the label that
            // processLogic filled.
            map.put("step", 1);
        } else if (type == 3) {
            loginurl = "/user/change_mobile";
            map.put("step", 2);
            if (!CommonUtil.isPhoneNumber(phoneNumber)) {
                CommonUtil.showMessage(getContext(), "手机号码格式不正确");
                return;
            }
        } else {
            if (!CommonUtil.isPhoneNumber(phoneNumber)) {
                CommonUtil.showMessage(getContext(), "手机号码格式不正确");
                return;
            }
        }

        //上报绑定手机
        EventItem eventItem = new EventItem(431, "phone_bind_bind", 0, "", "", true);
        // Event 431 is reported for every attempt that passed the checks, before any response
        // arrives.
        ReportCenterManager.getInstance().reportEvent(eventItem, null);

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), loginurl, map, "正在请求绑定...",  false, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String responseBody) {
                int result = 1;
                try {
                    ResponseBean responseBean = JSON.parseObject(responseBody, ResponseBean.class);
                    // Only a code of 1 changes the screen; on any other code the server message is
                    // shown and the layout stays.
                    if (responseBean.getCode() == 1) {
                        if (type == 1) {
                            newBandPhone = phoneNumber;
                            // Re-reading the profile lets processLogic switch to the bound summary
                            // instead of this callback doing it.
                            processLogic();
                        }
                        if (type == 3) {
                            // 绑定成功，发送广播通知手机号变更
                            Intent intent = new Intent("com.cs.csgamesdk.bindphonereceiver");
                            // The broadcast carries the value from getNotCompletePhoneNumber, not
                            // the number as typed.
                            String notCompletePhoneNumber = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
                            intent.putExtra("phoneNumber", notCompletePhoneNumber);
                            getContext().sendBroadcast(intent);
                            newBandPhone = phoneNumber;
                            processLogic();
                        }
                        if (type == 4) {
                            // 换绑手机 第一步操作
                            ll_tips_band_mobile.setVisibility(View.GONE);
                            ll_had_band_mobile.setVisibility(View.GONE);
                            ll_change_band_mobile.setVisibility(View.GONE);
                            ll_new_band_mobile.setVisibility(View.VISIBLE);
                        }
                    }
                    CommonUtil.showMessage(getContext(), responseBean.getMsg());
                    // As in reqValidateCode, 0 only means the body parsed. Event 432 then logs the
                    // number alone on 0, and the number with the entered code after a parse
                    // failure.
                    result = 0;
                } catch (JSONException e) {
                    result = 1;
                    e.printStackTrace();
                } catch (Exception e) {
                    result = 1;
                    e.printStackTrace();
                }
                Map<String, Object> singleMap = new HashMap<>();
                singleMap.put("result", result == 0 ? "手机绑定成功" : "手机绑定失败");
                singleMap.put("anomalous_cause", result == 0 ? "手机绑定成功" : responseBody);
                EventItem eventItem = new EventItem(432, "phone_bind_tip", result, "", result == 0 ? phoneNumber : phoneNumber + ":" + verify_code, true);
                ReportCenterManager.getInstance().reportEvent(eventItem, singleMap);
            }

            @Override
            public void onCancel() {
                Map<String, Object> singleMap = new HashMap<>();
                singleMap.put("result", "手机绑定失败");
                singleMap.put("anomalous_cause", "网络异常");
                // A cancelled request is logged as a network failure, with the number and code in
                // the detail.
                ReportCenterManager.getInstance().reportEvent(new EventItem(432, "phone_bind_tip", 1, "", "手机绑定失败:phoneNumber：" + phoneNumber + ":" + verify_code, true), singleMap);
            }
        });

    }

    /**
     * Looks up every view by its resource name, then sets the title and starts the profile query.
     * processLogic must come after the lookups because its callback writes to these views.
     */
    @Override
    protected void findViewById() {
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        ll_tips_band_mobile = (LinearLayout) findViewById("ll_tips_band_mobile");
        ll_had_band_mobile = (LinearLayout) findViewById("ll_had_band_mobile");
        ll_change_band_mobile = (LinearLayout) findViewById("ll_change_band_mobile");
        ll_new_band_mobile = (LinearLayout) findViewById("ll_new_band_mobile");

        et_register_username = (EditText) findViewById("et_register_username");
        et_register_auth_code = (EditText) findViewById("et_register_auth_code");
        btn_mobilefindpwd_validatecode = (Button) findViewById("btn_mobilefindpwd_validatecode");
        btn_bind_mobile_submit = (Button) findViewById("btn_bind_mobile_submit");

        tx_had_bang_phone = (TextView) findViewById("tx_had_bang_phone");
        btn_bind_mobile_change = (Button) findViewById("btn_bind_mobile_change");

        tv_oldband_phome = (TextView) findViewById("tv_oldband_phome");
        et_change_auth_code = (EditText) findViewById("et_change_auth_code");
        btn_change_code = (Button) findViewById("btn_change_code");
        btn_change_submit = (Button) findViewById("btn_change_submit");

        et_new_phone = (EditText) findViewById("et_new_phone");
        et_new_auth_code = (EditText) findViewById("et_new_auth_code");
        btn_new_validatecode = (Button) findViewById("btn_new_validatecode");
        btn_new_submit = (Button) findViewById("btn_new_submit");
        // The title uses the shared title-bar id, not one specific to binding.
        tv_bang_phone_title = (TextView) findViewById("cs_top_title_name");

        tv_bang_phone_title.setText("绑定手机");
        processLogic();

        //上报进入绑定手机弹窗
        EventItem eventItem = new EventItem(430, "phone_bind_popup", 0, "", "", true);
        ReportCenterManager.getInstance().reportEvent(eventItem, null);

        // 验证码计时器
        if (newband_code_timer == null) {
            // Each timer runs 60000 ms in 1000 ms ticks, about 60 ticks, on its own button; the
            // null checks keep existing timers if this method runs again.
            newband_code_timer = new AuthCodeTimer(60000, 1000, btn_mobilefindpwd_validatecode);
        }
        if (oldphone_code_time == null) {
            oldphone_code_time = new AuthCodeTimer(60000, 1000, btn_change_code);
        }
        if (changephone_code_time == null) {
            changephone_code_time = new AuthCodeTimer(60000, 1000, btn_new_validatecode);
        }
    }

    /**
     * 发送请求Is_bind_mobile
     */
    protected void processLogic() {
        // Fetches the profile with only the session token and chooses the layout from
        // is_bind_mobile. A value of 1 with a non-empty phone shows the bound summary and fills
        // both number labels; 1 with an empty phone changes nothing; any other value shows the
        // unbound form.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(LanvoLorSDK.mContext, "/user/info", params, "正在取得个人信息...",  false, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String responseBody) {
                try {
                    UserInfoResponse userInfoResponse = JSON.parseObject(responseBody, UserInfoResponse.class);
                    // A null parse result, or any code other than 1, leaves the layout and
                    // isBandPhone as they were.
                    if (userInfoResponse == null) return;
                    // 获取成功
                    if (1 == userInfoResponse.getCode()) {
                        if (userInfoResponse.getData().getIs_bind_mobile() == 1) {
                            String serverPhoneNumber = userInfoResponse.getData().getPhone();

                            if (!TextUtils.isEmpty(serverPhoneNumber)) {
                                isBandPhone = true;
                                // The old-number step later reads this label back as the number to
                                // verify.
                                tv_oldband_phome.setText("" + serverPhoneNumber);
                                tx_had_bang_phone.setText("绑定手机：" + serverPhoneNumber);
                                Log.e(TAG, "手机号码" + serverPhoneNumber);
                                ll_had_band_mobile.setVisibility(View.VISIBLE);
                                ll_tips_band_mobile.setVisibility(View.GONE);
                                ll_change_band_mobile.setVisibility(View.GONE);
                                ll_new_band_mobile.setVisibility(View.GONE);
                            }
                        } else {
                            // 未绑定
                            isBandPhone = false;
                            ll_tips_band_mobile.setVisibility(View.VISIBLE);
                            ll_had_band_mobile.setVisibility(View.GONE);
                            ll_change_band_mobile.setVisibility(View.GONE);
                            ll_new_band_mobile.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // A missing data object or an unparseable body ends here and is only logged.
                    Log.e(TAG, "查询是否绑定手机号异常：" + e.toString());
                    e.printStackTrace();
                }
            }

            // A cancelled profile request leaves the current layout unchanged.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void setListener() {
        // All eight buttons share onClick, which tells them apart by id.
        relativeLayout_titlebar_back.setOnClickListener(this);
        btn_mobilefindpwd_validatecode.setOnClickListener(this);
        btn_bind_mobile_submit.setOnClickListener(this);
        btn_bind_mobile_change.setOnClickListener(this);
        btn_change_code.setOnClickListener(this);
        btn_change_submit.setOnClickListener(this);
        btn_new_validatecode.setOnClickListener(this);
        btn_new_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id is looked up by name through ResourceUtil on every click and compared in order,
        // so the first match wins.
        if (v.getId() == ResourceUtil.getId(getContext(), "relativeLayout_titlebar_back")) {
            // dismiss goes through goBack, so the title-bar back button leaves the panel one step
            // at a time.
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode")) {
            //获取验证码
            getValidateCode(et_register_username.getText().toString(), 3);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_bind_mobile_submit")) {
            //绑定手机
            bindPhone(et_register_username.getText().toString(), et_register_auth_code.getText().toString(), 1);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_bind_mobile_change")) {
            //点击换绑手机
            ll_tips_band_mobile.setVisibility(View.GONE);
            ll_had_band_mobile.setVisibility(View.GONE);
            ll_change_band_mobile.setVisibility(View.VISIBLE);
            ll_new_band_mobile.setVisibility(View.GONE);
            // Switching to the old-number step is local only; no request is made until a code is
            // asked for.
            tv_bang_phone_title.setText("换绑手机");

            //上报点击换绑手机
            EventItem eventItem = new EventItem(307, "float_set_mobile_bind_reset", 0, "", "", true);
            ReportCenterManager.getInstance().reportEvent(eventItem, null);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_change_code")) {
            //换绑手机验证码
            getValidateCode(tv_oldband_phome.getText().toString(), 4);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_change_submit")) {
            //更换手机
            bindPhone(tv_oldband_phome.getText().toString(), et_change_auth_code.getText().toString(), 4);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_new_validatecode")) {
            // 新手机验证码
            getValidateCode(et_new_phone.getText().toString(), 5);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_new_submit")) {

            bindPhone(et_new_phone.getText().toString(), et_new_auth_code.getText().toString(), 3);

        }
    }

    @Override
    protected void loadLayout() {
        // The layout must contain every name that findViewById looks up.
        setContentView("cs_v3_bind_mobile");
    }

    /**
     * cancel and dismiss both route to goBack, so neither closes the panel outright while a change
     * step is showing.
     */
    public void cancel() {
        goBack();
    }

    public void dismiss() {
        goBack();
    }

    /**
     * Steps back one layout. New-number goes to old-number, and old-number goes to the bound
     * summary or the unbound form according to isBandPhone. From any other layout the panel
     * closes.
     */
    private void goBack() {
        if (ll_new_band_mobile.getVisibility() == View.VISIBLE) {
            ll_tips_band_mobile.setVisibility(View.GONE);
            ll_had_band_mobile.setVisibility(View.GONE);
            ll_change_band_mobile.setVisibility(View.VISIBLE);
            ll_new_band_mobile.setVisibility(View.GONE);
            return;
        }
        if (ll_change_band_mobile.getVisibility() == View.VISIBLE) {
            ll_tips_band_mobile.setVisibility(View.GONE);
            ll_change_band_mobile.setVisibility(View.GONE);
            ll_new_band_mobile.setVisibility(View.GONE);
            if (isBandPhone) {
                ll_had_band_mobile.setVisibility(View.VISIBLE);
                ll_tips_band_mobile.setVisibility(View.GONE);
            } else {
                ll_had_band_mobile.setVisibility(View.GONE);
                ll_tips_band_mobile.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The final close removes the frame under TAG and resets the soft-input mode on the host
        // window; mContext must be an Activity for the cast to succeed.
        close();
        frameLayoutManager.removeFrameLayout(TAG);
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }
}

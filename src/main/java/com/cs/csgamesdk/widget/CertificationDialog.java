/*
 * Collects a name and an ID card number, checks them locally, and posts them to /nppa/check for
 * real-name verification. On success it stores the user's age from /user/info and the
 * anti-addiction settings from /nppa/config in shared preferences. Views and click handlers are
 * bound by name through the @ViewField and @Click annotations. initViews reads isCertf and
 * forceOpen to choose the form or the already-verified panel and to lock the dialog open, so
 * setParams has to run before it. Tracking events go to ReportCenterManager when the popup
 * appears, on submit, on the result and on close.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.RealNameCheckResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CertificationNotAgeDialog;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 实名认证对话框
 */
@Content("cs_dialog_certf")
public class CertificationDialog extends AbsDialog {

    private Context mContext;
    /**
     * When true, the already-verified panel is shown instead of the input form.
     */
    private boolean isCertf;
    /**
     * The value 1 hides the close icon and ignores the back key; any other value leaves both
     * working.
     */
    private int forceOpen;

    @ViewField("et_name")
    private EditText et_name;
    @ViewField("et_idcard")
    private EditText et_idcard;
    @ViewField("bt_submit")
    private Button bt_submit;
    @ViewField("iv_close")
    private ImageView iv_close;
    @ViewField("tv_hint2")
    private TextView tv_hint2;

    @ViewField("ll_certf_details")
    private LinearLayout ll_certf_details;
    @ViewField("ll_certf_succ")
    private LinearLayout ll_certf_succ;

    /**
     * The scale value goes unchanged to AbsDialog; only the context is kept here.
     */
    public CertificationDialog(Context context, float scale) {
        super(context, scale);
        mContext = context;
    }

    @Override
    protected void initViews() {
        findViewById();
    }

    public void setParams(boolean isCertf,int forceOpen) {
        this.isCertf = isCertf;
        this.forceOpen = forceOpen;
    }

    @Click("iv_close")
    private void click1(View view) {
        // Closing dismisses the form without submitting anything, and also reports a "logout"
        // event.
        dismiss();
        ReportCenterManager.getInstance().reportEvent(new EventItem(159,"logout",0,"","" , true), null);
    }

    @Click("bt_submit")
    private void click2(View view) {
        checkCertf();
    }

    private void findViewById() {
        // Exactly one of the two panels is visible, chosen by the isCertf value passed in
        // setParams.
        if(isCertf) {
            ll_certf_details.setVisibility(View.GONE);
            ll_certf_succ.setVisibility(View.VISIBLE);
        }else{
            ll_certf_succ.setVisibility(View.GONE);
            ll_certf_details.setVisibility(View.VISIBLE);
        }
        if(forceOpen == 1){
            iv_close.setVisibility(View.GONE);
        }
        // A ScrollingMovementMethod lets the hint text scroll inside its fixed-size TextView.
        tv_hint2.setMovementMethod(new ScrollingMovementMethod());

        ReportCenterManager.getInstance().reportEvent(new EventItem(424,"rna_popup",0,"","",true), null);

    }

    private void checkCertf() {
        // Both inputs are trimmed, so values made only of spaces count as empty. Each failed check
        // shows a toast and returns before any network call.
        String mName = et_name.getText().toString().trim();
        String mIDCard = et_idcard.getText().toString().trim();

        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mIDCard)) {
            Toast.makeText(getContext(), "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isIDCard(mIDCard)) {
            Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        checkIdCard(mName, mIDCard);
    }


    /**
     * 验证身份证号码
     *
     * @param idCard 明文身份证号码
     */
    private boolean isIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // The first alternative matches 18 characters: a nonzero digit and five digits, a year
        // starting 18, 19 or 2x/3x, then two more year digits, a month from 01 to 12, a day, three
        // digits, and a final digit or X/x. The second matches 15 characters: six digits, a
        // two-digit year, month, day, two digits and a final digit or X/x. The day pattern accepts
        // 01–09, 11–19, 21–29, 10, 20, 30 and 31. Only the shape is tested; no check-digit
        // arithmetic is done.
        String regEx = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
        return idCard.matches(regEx);
    }

    private void checkIdCard(final String realName, final String idCord) {

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", "" + LanvoLorSDK.mGameParams.getGameId());
        params.put("username", LanvoLorSDK.userName);
        params.put("real_name", realName);
        params.put("id_card", idCord);
        params.put("token", LanvoLorSDK.UserToken);
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));

        // The millisecond clock currently has 13 digits, so its first ten digits are whole seconds
        // since the epoch.
        String time = (System.currentTimeMillis() + "").substring(0, 10);
        params.put("time", time);
        // The signature is the MD5 of game id, ID number, name, time and a fixed suffix, joined in
        // that order; reordering or changing any part changes the digest.
        String sing = LanvoLorSDK.mGameParams.getGameId() + idCord + realName + time + "#YOUR_SIGN_SECRET";
        String sing_md5 = MD5.getMD5(sing);
        params.put("sign", sing_md5);
        // The device fields are added last, so any key they share with the entries above replaces
        // that earlier value.
        params.putAll(DevicesUtil.getpublicData(getContext()));

        // A TreeMap keeps the report fields sorted by key; username and user_id are included only
        // when they are non-empty.
        final Map<String, Object> tMap = new TreeMap<>();
        if (!TextUtils.isEmpty(LanvoLorSDK.userName)) {
            tMap.put("username", LanvoLorSDK.userName);
        }
        if (!TextUtils.isEmpty(LanvoLorSDK.userId)) {
            tMap.put("user_id", LanvoLorSDK.userId);
        }
        tMap.put("real_name", realName);
        ReportCenterManager.getInstance().reportEvent(new EventItem(251,"real_name_submit",0,"","" , true), tMap);

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/nppa/check", params, "正在实名认证...", false,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any parse failure, or a null result or null data reached inside this
                            // block, is caught below and only printed, so the dialog stays open.
                            RealNameCheckResponse data = com.alibaba.fastjson.JSON.parseObject(response, RealNameCheckResponse.class);
                            String msg = TextUtils.isEmpty(data.getMsg()) ? "" : data.getMsg();
                            // Code 1 means the server accepted the identity. The next step depends
                            // on whether an age came back and whether it is under 18.
                            if (1 == data.getCode()) {

                                if (data.getData() != null) {
                                    // Under 18 with is_pop 1 shows the age dialog and calls
                                    // requestUserInfo only after it is dismissed. Under 18 with
                                    // any other is_pop value just toasts the tips, does not call
                                    // requestUserInfo, and leaves this dialog open.
                                    if (data.getData().getAge() < 18) {
                                        if (1 == data.getData().getIs_pop()) {  // 是否需要弹窗
                                            final CertificationNotAgeDialog ageDialog = new CertificationNotAgeDialog(
                                                    CertificationDialog.this.getContext(), "",
                                                    data.getData().getAntiaddict_tips()
                                                    );
                                            ageDialog.setOnDismissListener(new CertificationNotAgeDialog.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    ageDialog.dismiss();
                                                    requestUserInfo(tMap);
                                                }
                                            });
                                            ageDialog.show();
                                        } else {
                                            if (!TextUtils.isEmpty(data.getData().getAntiaddict_tips())) {
                                                Toast.makeText(CertificationDialog.this.getContext(),
                                                        data.getData().getAntiaddict_tips(),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } else {
                                        // An adult age, or a success with no data object, goes
                                        // straight to requestUserInfo and reports the success
                                        // result.
                                        requestUserInfo(tMap);
                                        ReportCenterManager.getInstance().reportEvent(new EventItem(252,"real_name_submit_result",0,"","实名认证成功，准备获取用户信息" , true), tMap);
                                    }
                                } else {
                                    requestUserInfo(tMap);
                                    ReportCenterManager.getInstance().reportEvent(new EventItem(252,"real_name_submit_result",0,"","实名认证成功，准备获取用户信息" , true), tMap);
                                }

                            } else if (2 == data.getCode()) {
                                // Code 2 closes the dialog without sending any result event.
                                dismiss();

                            } else {
                                // Any other code shows the server message; the reported message
                                // falls back to "" when the server sent none.
                                Toast.makeText(CertificationDialog.this.getContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                                //其他失败报错
                                ReportCenterManager.getInstance().reportEvent(new EventItem(252,"real_name_submit_result",1,"",msg , true), tMap);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled request is reported as a failed result.
                        ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", "未成年人身份证校验接口失败", true), tMap);

                    }
                }
        );


    }
    /**
     * Sends two requests, for user info and for the anti-addiction config, and each one saves its
     * own result when it answers. In this same call, right after the requests are issued, it shows
     * the success message and dismisses, so the callbacks may run after the dialog has closed.
     */
    private void requestUserInfo(final Map<String, Object> tMap) {
        //请求用户信息，保存年龄，身份证为空时记为0
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(getContext(), "/user/info", params, null,
                false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            UserInfoResponse data = com.alibaba.fastjson.JSON.parseObject(response, UserInfoResponse.class);
                            if (data == null) {
                                return;
                            }
                            if (1 == data.getCode()) {
                                // The age is saved only when the account has an ID card; otherwise
                                // cs_user_age is set to 0. A null data object throws, and the
                                // throw lands in the catch below.
                                if (!TextUtils.isEmpty(data.getData().getId_card())) {
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", data.getData().getAge());
                                } else {
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", 0);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // Any failure while handling the user-info response logs the user out.
                            // It dismisses, notifies the SDK listener, hides the float menu, stops
                            // the sensor helper, and asks the user to log in again.
                            dismiss();

                            if (LanvoLorSDK.listener != null) {
                                LanvoLorSDK.listener.onLogout();
                            }
                            // 隐藏
                            FloatMenuManager.getInstance().hideFloatMenu();

                            // getInstance is called with the context before the static stop().
                            SensorManagerHelper.getInstance(getContext());
                            SensorManagerHelper.stop();

                            CommonUtil.showMessage(getContext(), "请重新登录！");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        //请求防沉迷配置
        Map<String, Object> parmas1 = new HashMap<>();
        parmas1.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/nppa/config", parmas1, null,
                false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // A missing data object throws and is caught below. A missing
                                // gameTime is saved as 0, and a missing antiAddictionOpen is saved
                                // as an empty string.
                                int gameTime = jsonObject.optJSONObject("data").optInt("gameTime");
                                SharedPreferenceUtil.savePreference(getContext(), "cs_game_time", gameTime);

                                String antiAddictionOpen = jsonObject.optJSONObject("data").optString("antiAddictionOpen");
                                SharedPreferenceUtil.savePreference(getContext(), "antiAddictionOpen", antiAddictionOpen);
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        CommonUtil.showMessage(getContext(), "实名登记已成功认证");
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // With forceOpen set to 1 the back key is consumed, so the form can only close after a
        // submission.
        if(forceOpen == 1){
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Real-name verification panel: while it is being built, it fetches the user's profile and shows
 * either the entry form or the already-verified details. Submitting checks the name and the shape
 * of the ID number locally, reports a submit event, then posts a signed request to /nppa/check.
 * The response code then leads to an age dialog or tip, a follow-up profile and anti-addiction
 * config fetch, reopening the float dialog, or an error toast. All analytics events of one
 * submission share a single sorted map. Closing goes through the base class manager and resets the
 * host Activity's soft-input mode.
 */
package com.cs.csgamesdk.widget.floatview.framelayout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.RealNameCheckResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.ui.CertificationNotAgeDialog;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CSRealNameFrame extends CSFrameLayoutBase {

    public static final String TAG = CSRealNameFrame.class.getSimpleName();
    private TextView cs_top_title_name;
    private ImageView cs_imageview_close;
    private RelativeLayout relativeLayout_titlebar_back;
    private LinearLayout cs_linearlayout_not_realname;
    private LinearLayout cs_linearlayout_realname_succ;
    private EditText et_realname_name;
    private EditText et_realname_idcard;
    private TextView tv_realname_age_warring_tip;
    private TextView tv_realname_name;
    private TextView tv_realname_idcard;
    private TextView tv_realname_age_tip;
    private TextView tv_realname_age_child;
    private Button btn_realname_submit;
    private Button btn_realname_succ;
    /**
     * Shadows the base field and is assigned only after the base constructor returns, so it is
     * still null while loadLayout, findViewById and setListener run.
     */
    private Context mContext;

    public CSRealNameFrame(Context context) {
        super(context);
        mContext = context;
    }

    public CSRealNameFrame(Context context, FrameLayoutManager frameLayoutManager) {
        super(context);
        mContext = context;
        // Set after super(context) has already run the hooks, so the manager is null during layout
        // setup and serves only later close() calls.
        this.frameLayoutManager = frameLayoutManager;
    }

    /**
     * Runs from the base constructor, after loadLayout and before setListener; every widget is
     * looked up by its resource name.
     */
    @Override
    protected void findViewById() {

        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        cs_linearlayout_not_realname = (LinearLayout) findViewById("cs_linearlayout_not_realname");
        cs_linearlayout_realname_succ = (LinearLayout) findViewById("cs_linearlayout_realname_succ");
        btn_realname_submit = (Button) findViewById("btn_realname_submit");
        et_realname_name = (EditText) findViewById("et_realname_name");
        et_realname_idcard = (EditText) findViewById("et_realname_idcard");
        btn_realname_succ = (Button) findViewById("btn_realname_succ");
        tv_realname_name = (TextView) findViewById("tv_realname_name");
        tv_realname_idcard = (TextView) findViewById("tv_realname_idcard");
        tv_realname_age_tip = (TextView) findViewById("tv_realname_age_tip");
        tv_realname_age_warring_tip = (TextView)findViewById("tv_realname_age_warring_tip");
        tv_realname_age_child = (TextView)findViewById("tv_realname_age_child");
        cs_top_title_name = (TextView) findViewById("cs_top_title_name");
        cs_top_title_name.setText("实名认证");
        // Started here because this hook is the first point at which the views the callback
        // updates have been found.
        processLogic();
    }

    /**
     * The GET is asynchronous and its callback toggles the two panels. It uses
     * LanvoLorSDK.mContext because this class's mContext is not yet assigned when this runs during
     * construction.
     */
    protected void processLogic() {

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(LanvoLorSDK.mContext, "/user/info", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                    Log.e(TAG, "processLogic response received");
                    if (data == null) {
                        return;
                    }
                    // Any code other than 1 leaves both panels at their layout defaults.
                    if (data != null && 1 == data.getCode()) {
                        // A non-empty ID number means the account is already verified, so the
                        // success panel is shown; otherwise the entry form is shown.
                        if (!TextUtils.isEmpty(data.getData().getId_card())) {
                            tv_realname_name.setText("实名：" + data.getData().getRealname());
                            tv_realname_idcard.setText("身份证号：" + data.getData().getId_card());
                            // Age 18 or more shows the adult tip and the confirm button; for
                            // example, age 17 hides both and shows the minor warning and child
                            // notice instead.
                            if(data.getData().getAge()>=18){
                                tv_realname_age_tip.setVisibility(View.VISIBLE);
                                btn_realname_succ.setVisibility(View.VISIBLE);
                                tv_realname_age_warring_tip.setVisibility(View.GONE);
                                tv_realname_age_child.setVisibility(View.GONE);
                            }else{

                                tv_realname_age_tip.setVisibility(View.GONE);
                                btn_realname_succ.setVisibility(View.GONE);
                                tv_realname_age_warring_tip.setVisibility(View.VISIBLE);
                                tv_realname_age_child.setVisibility(View.VISIBLE);
                            }
                            cs_linearlayout_not_realname.setVisibility(View.GONE);
                            cs_linearlayout_realname_succ.setVisibility(View.VISIBLE);

                        } else {
                            cs_linearlayout_not_realname.setVisibility(View.VISIBLE);
                            cs_linearlayout_realname_succ.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "请求异常 processLogic：" + e.toString());
                    e.printStackTrace();
                }
            }
            // A cancelled request leaves the panels unchanged.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void setListener() {
        // The close icon, the back bar and the confirm button all end in close(), because cancel
        // and dismiss run the same steps.
        cs_imageview_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        relativeLayout_titlebar_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_realname_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                checkCertf();
            }
        });

        btn_realname_succ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    // 校验输入后提交实名认证
    private void checkCertf() {
        String name = et_realname_name.getText().toString().trim();
        String idcard = et_realname_idcard.getText().toString().trim();
        // Input is trimmed first, so a field holding only spaces counts as empty and is rejected
        // before the format check.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            Toast.makeText(getContext(), "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isIDCard(idcard)) {
            checkIdCard(name, idcard);
        } else {
            Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
        }
    }

    // 身份证号格式校验（18位或15位）
    private boolean isIDCard(String idCard) {
       // 先检查是否为null或空字符串
       if (TextUtils.isEmpty(idCard)) {
           return false;
       }
       // First branch, 18 characters: six digits not starting with 0, a year starting 18, 19, 2x
       // or 3x, month 01–12, day 01–31 (built from [0-2][1-9], 10, 20, 30, 31), three digits, then
       // a digit or X/x. Second branch, 15 characters: a two-digit year and two digits before the
       // last character. Only the shape is checked: day 32 or month 13 fail, but day 31 passes in
       // any month.
       final String regex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
       return idCard.matches(regex);
    }

    private void checkIdCard(final String name, final String idcard) {

        Map<String, Object> params = new HashMap<>();
        // game_id is sent as a string here, while the /nppa/config request below receives it
        // unconverted.
        params.put("game_id", "" + LanvoLorSDK.mGameParams.getGameId());
        params.put("username", LanvoLorSDK.userName);
        params.put("real_name", name);
        params.put("id_card", idcard);
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        // Keeps the first 10 digits of the millisecond clock, which are whole seconds while that
        // value has 13 digits; for example, 1234567890123 becomes 1234567890.
        String time =( System.currentTimeMillis() + "").substring(0, 10);
        params.put("time", time);
        // The signed content is game id, ID number, name and time in that order, plus a fixed
        // suffix; changing any field or the order changes the MD5 value.
        String content = LanvoLorSDK.mGameParams.getGameId() + idcard + name + time + "#SIGN_KEY_PLACEHOLDER";
        params.put("sign", MD5.getMD5(content));
        // Shared device fields are merged last, so any key they share with the entries above
        // overwrites that entry.
        params.putAll(DevicesUtil.getpublicData(getContext()));

        // The TreeMap keeps keys sorted. username and user_id are added only when non-empty, so a
        // report may carry just real_name. The same map serves every event of this submission and
        // is handed on to requestUserInfo.
        final Map<String, Object> tMap = new TreeMap<>();
        if(!TextUtils.isEmpty(LanvoLorSDK.userName))
            tMap.put("username", LanvoLorSDK.userName);
        if(!TextUtils.isEmpty(LanvoLorSDK.userId))
            tMap.put("user_id", LanvoLorSDK.userId);
        tMap.put("real_name", name);
        // Event 251 is reported before the request is sent, whatever the outcome.
        ReportCenterManager.getInstance().reportEvent(new EventItem(251, "real_name_submit", 0, "", "", true), tMap);

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/nppa/check", params, "正在实名认证...",false, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {

                try {
                    RealNameCheckResponse data = JSON.parseObject(response, RealNameCheckResponse.class);
                    // Code 1 means accepted; code 2 closes this frame and reopens the float
                    // dialog; any other code toasts the server message and reports a failure.
                    if (1 == data.getCode()) {
                        if(data.getData()!=null){

                            // Under 18 with is_pop 1, a dialog shows the tips, and only its
                            // dismissal goes on to requestUserInfo. With any other is_pop, the
                            // tips are toasted if present, and the frame stays open with no
                            // profile refresh and no result event.
                            if(data.getData().getAge()<18){
                                if (1 == data.getData().getIs_pop()) {
                                    final CertificationNotAgeDialog ageDialog = new CertificationNotAgeDialog(getContext(), "", data.getData().getAntiaddict_tips());
                                    ageDialog.setOnDismissListener(new CertificationNotAgeDialog.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            ageDialog.dismiss();
                                            requestUserInfo(tMap);
                                        }
                                    });
                                    ageDialog.show();
                                    return;
                                } else {
                                    if(!TextUtils.isEmpty(data.getData().getAntiaddict_tips()))
                                        Toast.makeText(getContext(), data.getData().getAntiaddict_tips(), Toast.LENGTH_LONG).show();
                                }
                            }else{
                                // An adult age counts as success: refresh the profile and config,
                                // then report event 252 with status 0.
                                requestUserInfo(tMap);
                                ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 0, "", "实名认证成功，准备获取用户信息", true), tMap);

                            }
                        }else{
                            // A reply with no data is handled the same way as an adult success.
                            requestUserInfo(tMap);
                            ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 0, "", "实名认证成功，准备获取用户信息", true), tMap);
                        }

                    }else if(2 == data.getCode()){

                        // Closes this frame first, then shows the float dialog using this class's
                        // mContext, which is assigned by the time any reply arrives.
                        dismiss();
                        CSFloatViewManage.showFloatDialog(mContext);
                    }else{
                            Toast.makeText(getContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                            // Failure events use status 1 and include the raw response text.
                            ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", "实名认证失败:" + response, true), tMap);
                    }

                } catch (JSONException e) {
                    // A reply that fails to parse is reported like a server-side failure.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "实名认证失败", Toast.LENGTH_SHORT).show();
                    ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", "实名认证失败:" + response, true), tMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "实名认证失败", Toast.LENGTH_SHORT).show();
                    ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", "实名认证失败:" + response, true), tMap);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported as a failure without a response body.
                ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", "实名认证失败", true), tMap);

            }
        });
    }
    /**
     * 获取用户信息
     */

    private void requestUserInfo(Map<String, Object> tMap){

        // Both requests below are fired without waiting for them. The success toast, dismiss and
        // float dialog at the end run at once, before either reply arrives.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        params.put("device_imei", DeviceManager.getInstance().getImei(getContext()));
        params.putAll(DevicesUtil.getpublicData(getContext()));

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(getContext(), "/user/info", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                    if (data == null) {
                        return;
                    }
                    // cs_user_age gets the server age when an ID number is on file, or 0
                    // otherwise; other codes leave the stored value untouched.
                    if (data != null && 1 == data.getCode() && data.getData() != null) {
                        if (!TextUtils.isEmpty(data.getData().getId_card())) {

                            SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", data.getData().getAge());
                        }else{
                            SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancel() {
            }
        });

        Map<String ,Object> parmas1 = new HashMap<>();
        parmas1.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        // Stores gameTime and antiAddictionOpen from the config reply; optInt and optString give 0
        // or an empty string when a key is missing.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/nppa/config", parmas1, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("code")) {
                        int gameTime= jsonObject.optJSONObject("data").optInt("gameTime");

                        SharedPreferenceUtil.savePreference(getContext(), "cs_game_time", gameTime);
                        String antiAddictionOpen =  jsonObject.optJSONObject("data").optString("antiAddictionOpen");
                        SharedPreferenceUtil.savePreference(getContext(), "antiAddictionOpen", antiAddictionOpen);
                    }

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });


        // Runs right after the two requests are queued, so the frame closes and reports success
        // even if they later fail.
        Toast.makeText(getContext(), "实名认证成功！", Toast.LENGTH_LONG).show();
        dismiss();
        CSFloatViewManage.showFloatDialog(mContext);
    }

    @Override
    protected void loadLayout() {

        // Inflates by layout name through the base class. This runs first in the hook order, so
        // every id that findViewById looks up must exist in this layout.
        setContentView("cs_v3_real_name_dialog");

    }


    /**
     * Removes the frame through the manager, then sets the host window's keyboard to hidden with
     * adjust-resize. The cast requires mContext to be an Activity.
     */
    public void cancel() {
        close();
        ((Activity)mContext).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    /**
     * Same steps as cancel; the listeners call one or the other.
     */
    public void dismiss() {
        close();
        ((Activity)mContext).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}

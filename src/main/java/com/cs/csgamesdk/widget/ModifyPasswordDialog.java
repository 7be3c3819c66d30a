/*
 * Lets the user change the password of the most recent saved "cslogin" account from a dialog.
 * processLogic loads that account and shows its user name. The modify button runs modifyPassword,
 * which checks the three inputs locally and then posts them, with the stored jwt_token, to
 * /user/modify_password. A status of "0" updates the saved password, closes the dialog and the
 * host activity, and ends the session with switchAccounts and a logout broadcast. Any other status
 * only shows the server's message.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordDialog extends BaseDialog {

    private TextView mTxtUserName;
    private EditText mEtNewPassword;
    private EditText mEtRepeatPassword;
    private EditText mEtOldPassword;
    private Button mBtnModify;
    private ImageView mImgBack;
    /**
     * Set in processLogic and null when no cslogin account is saved; each later use checks for
     * null first.
     */
    private Account mLastLoginAccount;
    /**
     * The host activity, kept so the success path can send the logout broadcast and finish it.
     */
    private Activity mActivity;

    public ModifyPasswordDialog(Activity activity) {
        super(activity, true);
        this.mActivity = activity;
    }

    @Override
    protected void findViewById() {
        mTxtUserName = (TextView) findViewById("txt_modifypwd_username");
        mEtNewPassword = (EditText) findViewById("et_modifypwd_newpassword");
        mEtRepeatPassword = (EditText) findViewById("et_modifypwd_repeatpassword");
        mEtOldPassword = (EditText) findViewById("et_modifypwd_oldpassword");
        mBtnModify = (Button) findViewById("btn_modifypwd_modify");
        mImgBack = (ImageView) findViewById("img_modifypwd_back");
    }

    @Override
    protected void processLogic() {
        // Writes to mTxtUserName, so findViewById must already have run when this is called.
        Account lastAccount = CommonUtil.getLastAccountFormGameid("cslogin");
        this.mLastLoginAccount = lastAccount;
        if (lastAccount != null) {
            mTxtUserName.setText(lastAccount.getUserName());
        }
    }

    @Override
    protected void setListener() {
        mBtnModify.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime, so these names must match the ones passed to
        // findViewById.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_modifypwd_modify")) {
            modifyPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_modifypwd_back")) {
            dismiss();
        }

    }


    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_modifypwd");
    }

    private void modifyPassword() {
        // Declared final because the response callback below reads it to update the saved account.
        final String newPwd = mEtNewPassword.getText().toString().trim();
        String repeat = mEtRepeatPassword.getText().toString().trim();
        String oldPwd = mEtOldPassword.getText().toString().trim();

        // If CommonUtil rejects the new and repeated entries as a pair, the method returns and
        // nothing is sent.
        if (!CommonUtil.checkPasswordSameFormat(getContext(), newPwd, repeat)) {
            return;
        }

        if (!CommonUtil.isPasswordCorrect(oldPwd)){
            Toast.makeText(getContext(), "原密码错误", Toast.LENGTH_LONG).show();
            return;
        }
        // QQ-type accounts add the cookie saved under qqCookie to JHttpClient's headers before the
        // post below.
        if (mLastLoginAccount != null && mLastLoginAccount.getType().equals("qq_login")){
            String qqCookie = (String) SharedPreferenceUtil.getPreference(getContext(), "qqCookie","");
            JHttpClient.addHeader("cookie",qqCookie);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("new_password", newPwd);
        // auth_password carries the repeated entry, so the server receives both copies of the new
        // password.
        params.put("auth_password", repeat);
        params.put("old_password", oldPwd);
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/modify_password", params, "正在修改密码...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String responseStr) {
                try {
                    Response response = JSON.parseObject(responseStr, Response.class);
                    // Only status "0" counts as success; any other value shows the server's msg
                    // instead.
                    if (response.getStatus().equals("0")) {
                        if (mLastLoginAccount != null) {
                            // Keeps the locally saved cslogin entry in step with the new password.
                            CommonUtil.updateLoginAccount(mLastLoginAccount.getUserName(), newPwd, "cslogin");
                        }
                        dismiss();
                        // Ends the session by switching accounts, broadcasting the logout action
                        // and finishing the host activity, so the user has to log in again.
                        LoginTools.switchAccounts();
                        Intent intent = new Intent("com.cs.csgamesdk.logout");
                        mActivity.sendBroadcast(intent);

                        mActivity.finish();
                        CommonUtil.showMessage(getContext(), "密码修改成功，请重新登录！");
                        //清空上报数据
                        ReportCenterManager.getInstance().clear();
                    } else {
                        CommonUtil.showMessage(getContext(), response.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // On cancel, a network hint is shown only when the SDK's stored context is an
                // Activity.
                if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity){
                    NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                }
            }
        });
    }
}

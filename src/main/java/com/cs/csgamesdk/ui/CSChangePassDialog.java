/*
 * Lets the logged-in user change their password from a floating dialog. The submit button runs
 * modifyPassword, which checks locally that the new password matches its repeat and that the old
 * password has a valid format. It then posts all three with the stored jwt_token to
 * /user/modify_password. On success it saves the new password into the stored login entry, closes
 * the dialog and calls LoginTools.switchAccounts so the user logs in again. The back bar returns
 * to CSAccountSecurity and the close icon runs cancel.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class CSChangePassDialog extends BaseFloatDialog {
    private Context mContext;
    private ImageView cs_imageview_close;
    private RelativeLayout relativeLayout_titlebar_back;
    private Button btn_change_pass_submit;
    private EditText et_change_pass_oldpass, et_change_pass_newpass, et_change_pass_newpass_repeat;

    public CSChangePassDialog(Context ctx) {
        super(ctx);
        mContext = ctx;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        btn_change_pass_submit = (Button) findViewById("btn_change_pass_submit");

        et_change_pass_oldpass = (EditText) findViewById("et_change_pass_oldpass");
        et_change_pass_newpass = (EditText) findViewById("et_change_pass_newpass");
        et_change_pass_newpass_repeat = (EditText) findViewById("et_change_pass_newpass_repeat");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon uses cancel, while the back bar dismisses and reopens the
                // account-security screen.
                cancel();
            }
        });

        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
                csAccountSecurity.show();
            }
        });

        btn_change_pass_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword() {
        final String newPassword = et_change_pass_newpass.getText().toString().trim();
        final String repeatPassword = et_change_pass_newpass_repeat.getText().toString().trim();
        final String oldPassword = et_change_pass_oldpass.getText().toString().trim();

        // The new and repeat passwords are checked first. If that check fails, the method returns
        // before the old password is examined.
        if (!CommonUtil.checkPasswordSameFormat(getContext(), newPassword, repeatPassword)) {
            return;
        }
        if (!CommonUtil.checkPwdValidate(oldPassword)) {
            // A local format check on the old password stops obviously invalid input before any
            // request is sent.
            Toast.makeText(getContext(),"原密码格式错误",Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, Object> params = new HashMap();
        params.put("new_password", newPassword);
        // auth_password carries the repeat entry, which has already been checked against
        // new_password above.
        params.put("auth_password", repeatPassword);
        params.put("old_password", oldPassword);
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/modify_password", params, "正在修改密码...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Response data = JSON.parseObject(response, Response.class);
                    if (1 == data.getCode()) {
                        // The account name comes from the userName preference and falls back to an
                        // empty string when it is absent.
                        String userName = (String) SharedPreferenceUtil.getPreference(getContext(), "userName", "");
                        // The stored login entry is updated before switchAccounts runs, so the
                        // saved credentials already hold the new password when the user logs in
                        // again.
                        CommonUtil.updateLoginAccount(userName, newPassword, "cslogin");
                        CSChangePassDialog.this.dismiss();
                        LoginTools.switchAccounts();
                        CommonUtil.showMessage(getContext(),"密码修改成功，请重新登录！");
                    }else {
                        CommonUtil.showMessage(getContext(),data.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.showMessage(getContext(),"修改密码失败，请稍后重试");
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showMessage(getContext(),"修改密码失败，请稍后重试");
                }

            }

            @Override
            public void onCancel() {
                // A cancelled request shows the network tip only when the SDK context is an
                // Activity, and the dialog stays open.
                if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                    NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_change_pass_dialog");
    }


}

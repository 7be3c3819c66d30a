/*
 * Account security dialog that shows binding, security-question and real-name status and links to
 * related dialogs and web pages. After the base class loads the layout and finds the views,
 * processLogic requests /user/info with the stored token. The callback fills the status labels and
 * sets the is_bind_mobile and is_set_question flags, which later gate the bind-mobile and question
 * rows. Other rows open the change-password or real-name dialog, or hand a URL to the browser,
 * preferring a URL stored in preferences over a built-in default. A response that fails to parse
 * ends the session and asks the user to log in again.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.Agreement;

import java.util.HashMap;
import java.util.Map;

public class CSAccountSecurity extends BaseFloatDialog {

    /**
     * Kept separately because the base class's context field is private; used to build follow-up
     * dialogs and start browser intents.
     */
    private Context mContext;
    private ImageView cs_imageview_close;
    private RelativeLayout relativeLayout_titlebar_back;
    private RelativeLayout cs_relativeLayout_change_pass;
    private RelativeLayout cs_relativeLayout_bind_mobile;
    private TextView tv_bind_mobile;
    private TextView tv_is_set_question;
    /**
     * Both flags start false and are only ever set to true by the user-info callback, so a tap
     * before the response arrives is treated as not bound or not set.
     */
    private boolean is_bind_mobile;
    private boolean is_set_question;
    private RelativeLayout cs_relativeLayout_set_question;
    private RelativeLayout cs_relativeLayout_set_realname;
    private RelativeLayout cs_relativeLayout_user_agreement;
    private ImageView csiv_user_agreement;
    private ImageView csiv_private_agreement;
    private TextView tv_is_set_realname;
    private ImageView cs_iv_account_cancellation;
    private RelativeLayout cs_relativeLayout_cancellation;
    private RelativeLayout cs_relativeLayout_private_agreement;
    private boolean is_set_realname;

    public CSAccountSecurity(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_account_security");
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        cs_relativeLayout_change_pass = (RelativeLayout) findViewById("cs_relativeLayout_change_pass");
        cs_relativeLayout_bind_mobile = (RelativeLayout) findViewById("cs_relativeLayout_bind_mobile");
        tv_bind_mobile = (TextView) findViewById("tv_bind_mobile");
        tv_is_set_question = (TextView) findViewById("tv_is_set_question");
        cs_relativeLayout_set_question = (RelativeLayout) findViewById("cs_relativeLayout_set_question");
        cs_relativeLayout_set_realname = (RelativeLayout) findViewById("cs_relativeLayout_set_realname");
        cs_relativeLayout_user_agreement = (RelativeLayout) findViewById("cs_relativeLayout_user_agreement");
        cs_relativeLayout_private_agreement = (RelativeLayout) findViewById("cs_relativeLayout_private_agreement");
        cs_relativeLayout_cancellation = (RelativeLayout) findViewById("cs_relativeLayout_cancellation");

        tv_is_set_realname = (TextView) findViewById("tv_is_set_realname");
        csiv_user_agreement = (ImageView) findViewById("csiv_user_agreement");
        csiv_private_agreement = (ImageView) findViewById("csiv_private_agreement");
        cs_iv_account_cancellation = (ImageView) findViewById("cs_iv_account_cancellation");
    }

    @Override
    protected void processLogic() {
        Map<String, Object> params = new HashMap<>();
        // The token comes from the jwt_token preference, defaulting to an empty string when
        // absent, and is sent as access_token.
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance()
                .doGet(getContext(), "/user/info", params, "正在取得个人信息...", false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                            // A null parse result leaves every label as the layout defines it.
                            if (data == null) {
                                return;
                            }
                            // Only code 1 updates the view; any other code returns silently with
                            // labels and flags unchanged.
                            if (1 == data.getCode()) {
                                // Any value other than 1 counts as unbound, e.g. 0 shows （未绑定）; a
                                // bound account with an empty phone keeps the flag true but leaves
                                // the label unchanged.
                                if (1 != data.getData().getIs_bind_mobile()) {
                                    tv_bind_mobile.setText("（未绑定）");
                                } else {
                                    is_bind_mobile = true;
                                    String phoneNumber = data.getData().getPhone();
                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                        tv_bind_mobile.setText("（" + phoneNumber + "）");
                                        Logger.e("手机号码", phoneNumber);
                                    }
                                }
                                if (!TextUtils.isEmpty(data.getData().getQuestion())) {
                                    tv_is_set_question.setText("（已设定）");
                                    is_set_question = true;
                                } else {
                                    tv_is_set_question.setText("（未设定）");
                                }
                                // Real-name status only changes the label; no flag is set, and the
                                // real-name row is not gated on it.
                                if(!TextUtils.isEmpty(data.getData().getId_card())){
                                    tv_is_set_realname.setText("（已实名）");
                                }else{
                                    tv_is_set_realname.setText("（未实名）");
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            dismiss();
                            LoginTools.switchAccounts();
                            CommonUtil.showMessage(CSAccountSecurity.this.getContext(), "请重新登录！");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // The network tip needs an Activity, so it is skipped when the SDK context
                        // is missing or is not one.
                        if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                            NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                        }
                    }
                });
    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close uses cancel(), so the base class restores the float menu; the other rows
                // use dismiss(), which skips that step before moving to another view.
                cancel();
            }
        });
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Back returns to the main floating dialog instead of the float menu.
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });
        cs_relativeLayout_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                CSChangePassDialog csChangePassDialog = new CSChangePassDialog(mContext);
                csChangePassDialog.show();
            }
        });
        cs_relativeLayout_bind_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An already bound account makes the row a no-op.
                if (!is_bind_mobile) {
                    dismiss();
                    CSBindMobileDialog csBindMobileDialog = new CSBindMobileDialog(mContext, "");
                    csBindMobileDialog.show();
                }
            }
        });
        cs_relativeLayout_set_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!is_set_question) {
                    dismiss();
                    CSSetQuestionDialog csSetQuestionDialog = new CSSetQuestionDialog(mContext);
                    csSetQuestionDialog.show();
                }
            }
        });

        cs_relativeLayout_set_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Not gated and no dismiss: the real-name dialog opens over this one even when
                    // the label shows the account as verified.
                    CSRealNameDialog csRealNameDialog=new CSRealNameDialog(mContext);
                    csRealNameDialog.show();
            }
        });

        cs_relativeLayout_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // The stored URL is read twice; an absent or empty value falls back to the
                // built-in agreement page. The same pattern serves the privacy and cancellation
                // rows.
                if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(mContext, "register_agreement_url", ""))) {
                    url = (String) SharedPreferenceUtil.getPreference(mContext, "register_agreement_url", "");
                } else {
                    url =  "https://www.gamesite.example/yhxy.html";
                }
                toSystemBrowser(mContext, url);
            }
        });
        cs_relativeLayout_private_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url;
                if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(mContext, "privacy_agreement_url", ""))) {
                    url = (String) SharedPreferenceUtil.getPreference(mContext, "privacy_agreement_url", "");
                } else {
                    url = "https://www.gamesite.example/ysxy.html";
                }
                toSystemBrowser(mContext, url);
            }
        });

        cs_relativeLayout_cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url;
                if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(mContext, "account_cancellation_url", ""))) {
                    url = (String) SharedPreferenceUtil.getPreference(mContext, "account_cancellation_url", "");
                } else {
                    // The default cancellation page is the users_index.php path under the first
                    // entry of Constant.BASE_ULRS.
                    url = Constant.BASE_ULRS[0]+"users/users_index.php";
                }
                toSystemBrowser(mContext, url);
            }
        });
    }

    /**
     * Opens the URL with an ACTION_VIEW intent, so whichever installed app handles that URI,
     * usually a browser, shows it; with no handler Android throws ActivityNotFoundException.
     */
    public void toSystemBrowser(Context mContext,String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }
    private void showNoticeDialog(Context mContext,String url) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type",url);
        getContext().startActivity(intent);
    }

}

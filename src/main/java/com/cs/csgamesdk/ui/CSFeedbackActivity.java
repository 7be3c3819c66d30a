/*
 * Collects a feedback type and text and posts them along with the logged-in user name, the game id
 * and the stored token. BaseActivity's onCreate finds the views, then setListener routes all three
 * to onClick. Tapping the type field opens a dropdown whose choice becomes the field's text. The
 * submit button checks both values before posting, and a reply with code 1 closes the page. The
 * request reads LanvoLorSDK.mGameParams, so that must already be set when the form is submitted.
 */
package com.cs.csgamesdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterAsyTask;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.SelectFeedbackTypePopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback form of the float menu: a type chosen from SelectFeedbackTypePopupWindow and a text,
 * sent to the feedback endpoint.
 */
public class CSFeedbackActivity extends BaseActivity {

    /**
     * The chosen type lives only as this view's text, and submit reads it back from there.
     */
    private TextView txtType;
    private EditText etContent;
    private Button btnSubmit;
    private View imgBack;

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_activity_feedback");
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name; onCreate runs this before setListener, which needs
        // all four to be set.
        txtType = (TextView) findViewById("txt_feedback_type");
        etContent = (EditText) findViewById("et_feedback_content");
        btnSubmit = (Button) findViewById("btn_feedback_submit");
        imgBack = findViewById("img_feedback_back");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        txtType.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == txtType) {
            // The popup is as wide as the type field, so the dropdown lines up beneath it.
            SelectFeedbackTypePopupWindow popupWindow = new SelectFeedbackTypePopupWindow(this, txtType.getWidth());
            popupWindow.setOnItemClickListener(new SelectFeedbackTypePopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(String question) {
                    txtType.setText(question);
                }
            });
            popupWindow.showAsDropDown(txtType);
        } else if (v == btnSubmit) {
            submit();
        } else if (v == imgBack) {
            finish();
        }
    }

    private void submit() {
        String type = txtType.getText().toString();
        // Content is trimmed and type is not, so a content of only spaces counts as empty.
        String content = etContent.getText().toString().trim();
        // For example, with a type chosen and content "   ", the trimmed text is "" and a prompt
        // is shown without sending any request.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
            CommonUtil.showMessage(this, "请选择问题类型并填写反馈内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", LanvoLorSDK.userName);
        params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        params.put("type", type);
        params.put("content", content);
        // The token is read under the key jwt_token and defaults to "" when it was never saved.
        params.put("access_token", SharedPreferenceUtil.getPreference(this, "jwt_token", ""));
        LanvoLorSDKMasterAsyTask.newInstance().doPost(this, Constant.FEEDBACK, params, "正在提交...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                CommonUtil.showMessage(CSFeedbackActivity.this, data.getMsg());
                // Any code other than 1 keeps the form open with its text, and the server's
                // message is shown so the player can retry.
                if (data.getCode() == 1) {
                    finish();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}

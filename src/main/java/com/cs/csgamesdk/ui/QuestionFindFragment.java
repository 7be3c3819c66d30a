/*
 * Lets a user reset a password by answering a security question. getExtraParams reads the
 * "userName" argument into mUserName and processLogic copies it into the username box, so the
 * prefill depends on that order. The arrow icon opens a dropdown whose pick fills the question
 * text view. Submit runs modifyPassword, which reads the four inputs, validates them and posts
 * them to "/user/forget_password". On a response code of 1 it saves the new credentials,
 * broadcasts them within this app's package and closes the host activity.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.SelectQuestionPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class QuestionFindFragment extends BaseFragment {

    private EditText mEtUserName;

    private EditText mEtNewPassword;

    private TextView mTxtQuestion;

    private EditText mEtAnswer;

    private Button mBtnFindPassword;

    private ImageView mImgSelectQuestion;

    private String mUserName;

    @Override
    public void onClick(View v) {

        // Both branches compare the clicked view's id with ids looked up by resource name at
        // runtime, so a click on any other view does nothing.
        if (v.getId() == ResourceUtil.getId(getActivity(), "btn_questionfindpwd_submit")) {

            modifyPassword();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "img_questionfindpwd_questionoptions")) {

            selectQuestion();
        }

    }

    private void selectQuestion() {

        // The popup is made as wide as the question text view and dropped below it, so it lines up
        // with the field it fills.
        SelectQuestionPopupWindow pop = new SelectQuestionPopupWindow(getActivity(), mTxtQuestion.getWidth());
        pop.setOnItemClickListener(new SelectQuestionPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String question) {
                // The picked text becomes the question that modifyPassword later reads back and
                // sends.
                mTxtQuestion.setText(question);
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        pop.showAsDropDown(mTxtQuestion);
    }

    private void modifyPassword() {

        // Replaces the argument-supplied name with what is typed now, so the success callback
        // saves and broadcasts the edited name.
        mUserName = mEtUserName.getText().toString().trim();
        final String newPassword = mEtNewPassword.getText().toString().trim();
        String question = mTxtQuestion.getText().toString().trim();
        String answer = mEtAnswer.getText().toString().trim();

        // Stops when either the question or the answer is blank; only when both are filled does the
        // request go ahead.
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            CommonUtil.showMessage(getActivity(), "请选择一个问题");
            return;
        }

        // newPassword is passed as both the password and its confirmation; a false result ends the
        // submit without sending anything.
        if (!CommonUtil.checkModifyPassowrdFormat(getActivity(), mUserName, newPassword, newPassword)) {

            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("do", "answer");
        params.put("username", mUserName);
        params.put("new_password", newPassword);
        params.put("auth_password", newPassword);
        params.put("question", question);
        params.put("answer", answer);
        params.put("method", 2);

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
                "/user/forget_password", params, "正在修改...", false,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final Response data = JSON.parseObject(response, Response.class);
                            // Only code 1 counts as success; any other code skips the save,
                            // broadcast and finish but still shows the server's message below.
                            if (1 == data.getCode()) {

                                CommonUtil.updateLoginAccount(mUserName, newPassword, "cslogin");

                                //发送广播
                                Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                                // Restricting the intent to this app's package keeps the
                                // broadcast, which carries the new password, from reaching
                                // receivers in other apps.
                                intent.setPackage(getActivity().getPackageName());
                                intent.putExtra("userName", mUserName);
                                intent.putExtra("password", newPassword);
                                getActivity().sendBroadcast(intent);

                                getActivity().finish();
                            }
                            // Runs for success and failure alike; if the body fails to parse, the
                            // exception is printed and no message appears.
                            CommonUtil.showMessage(getActivity(), data.getMsg());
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

    @Override
    protected void findViewById() {

        // Each cast must match the view type in the "cs_fragment_questionfind" layout, or a
        // ClassCastException is thrown here.
        mEtUserName = (EditText) findViewById("et_questionfindpwd_username");
        mEtNewPassword = (EditText) findViewById("et_questionfindpwd_newpassword");
        mTxtQuestion = (TextView) findViewById("txt_questionfindpwd_question");
        mEtAnswer = (EditText) findViewById("et_questionfindpwd_answer");
        mBtnFindPassword = (Button) findViewById("btn_questionfindpwd_submit");
        mImgSelectQuestion = (ImageView) findViewById("img_questionfindpwd_questionoptions");
    }

    @Override
    protected void loadViewLayout() {

        setContentView("cs_fragment_questionfind");
    }

    @Override
    protected void processLogic() {

        // With no "userName" argument, mUserName is null and the box is left empty.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {

        mBtnFindPassword.setOnClickListener(this);
        mImgSelectQuestion.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

        Bundle bundle = getArguments();
        if (bundle != null) {

            mUserName = bundle.getString("userName");
        }
    }
}

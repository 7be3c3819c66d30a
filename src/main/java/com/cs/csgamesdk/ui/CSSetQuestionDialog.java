/*
 * Lets the signed-in user set a security question and answer. The question is picked from a
 * drop-down list shown under its row, and the answer is typed in. Submit checks that neither is
 * empty, then posts both with the session token. Going back, or a successful save, closes this
 * dialog and opens a new CSAccountSecurity dialog, while the close icon only cancels.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.SelectQuestionPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class CSSetQuestionDialog extends BaseFloatDialog {

	private ImageView cs_imageview_close;
	private RelativeLayout relativeLayout_titlebar_back;
	private ImageView img_questionfindpwd_questionoptions;
	private RelativeLayout login_rlayout_auth_code_mibao;
	private TextView txt_questionfindpwd_question;
	private EditText et_register_answer_mibao;
	private Button btn_bind_mobile_submit;

	private Context mContext;

	public CSSetQuestionDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void findViewById() {
		cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
		relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
		img_questionfindpwd_questionoptions = (ImageView) findViewById("img_questionfindpwd_questionoptions");
		login_rlayout_auth_code_mibao = (RelativeLayout) findViewById("login_rlayout_auth_code_mibao");
		txt_questionfindpwd_question = (TextView) findViewById("txt_questionfindpwd_question");
		et_register_answer_mibao = (EditText) findViewById("et_register_answer_mibao");
		btn_bind_mobile_submit = (Button) findViewById("btn_bind_mobile_submit");
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_set_question");
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		cs_imageview_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
				// Going back builds a fresh CSAccountSecurity instance instead of reusing an
				// earlier one.
				CSAccountSecurity dialog0=new CSAccountSecurity(mContext);
				dialog0.show();
			}
		});

		img_questionfindpwd_questionoptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectQuestion();
			}
		});

		btn_bind_mobile_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The question text is filled only by the popup in selectQuestion, so empty here
				// means none was chosen.
				String question = txt_questionfindpwd_question.getText().toString().trim();
				String answer = et_register_answer_mibao.getText().toString().trim();
				if (TextUtils.isEmpty(question)) {
					CommonUtil.showMessage(getContext(), "请选择一个问题");
					return;
				}
				if (TextUtils.isEmpty(answer)) {
					CommonUtil.showMessage(getContext(), "请填写答案");
					return;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("do", "pwd_bh");
				params.put("question", question);
				params.put("answer", answer);
				// The token is read through LanvoLorSDK.mContext, not this dialog's context. An
				// empty string is sent when no token is stored.
				params.put("access_token", SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", ""));
				// Public device data is merged last, so a key with the same name would replace
				// question, answer or do.
				params.putAll(DevicesUtil.getpublicData(getContext()));
				LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/sec_question", params, "正在设置...", false, new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String response) {
						try {
							Response setpwd = JSON.parseObject(response, Response.class);
							// Code 1 shows a success message, closes this dialog and opens account
							// security.
							if (1 == setpwd.getCode()) {

								CommonUtil.showMessage(getContext(), "设置成功");
								dismiss();
								CSAccountSecurity dialog0=new CSAccountSecurity(mContext);
								dialog0.show();
							}
							// Runs for every response code, including after a successful save.
							CommonUtil.showMessage(getContext(), setpwd.getMsg());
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
		});
	}

	private void selectQuestion() {
		// The popup width is taken from the question row's width at click time, after layout, so
		// the list lines up with the row.
		SelectQuestionPopupWindow pop = new SelectQuestionPopupWindow(getContext(), login_rlayout_auth_code_mibao.getWidth());
		pop.setOnItemClickListener(new SelectQuestionPopupWindow.OnItemClickListener() {

			@Override
			public void onItemClick(String question) {
				// The chosen text goes into the TextView that submit reads, which is the only way
				// a question gets set.
				txt_questionfindpwd_question.setText(question);
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// Anchored directly below the question row.
		pop.showAsDropDown(login_rlayout_auth_code_mibao);
	}

}

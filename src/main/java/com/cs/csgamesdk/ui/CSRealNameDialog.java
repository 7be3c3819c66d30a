/*
 * Runs the real-name check for the signed-in user. When it opens, it asks the server for the
 * user's record. If an ID card number is already stored, it shows the saved name and number;
 * otherwise it shows an entry form. Submitting the form checks the input locally, then posts it
 * with a timestamp and an MD5 signature, and the response code picks the next step. A successful
 * check leads to requestUserInfo, which stores the age and the anti-addiction settings in shared
 * preferences and closes the dialog. Most steps report an analytics event, many of them with a
 * small sorted map of user fields.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Holds two panels that exclude each other: the entry form and the already-verified summary.
 * processLogic picks which one is visible once the user record arrives.
 */
public class CSRealNameDialog extends BaseFloatDialog {

	private ImageView cs_imageview_close;
	private RelativeLayout relativeLayout_titlebar_back;
	private LinearLayout cs_linearlayout_not_realname;// 未认证
	private LinearLayout cs_linearlayout_realname_succ;// 已认证
	private Button btn_realname_submit;
	private EditText et_realname_name;//姓名
	private EditText et_realname_idcard;//身份证号
	private Button btn_realname_succ;
	private TextView tv_realname_name;
	private TextView tv_realname_idcard;

	/**
	 * Kept apart from getContext() because it is what CSFloatViewManage and the first user-info
	 * request receive.
	 */
	private Context mContext;

	public CSRealNameDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void findViewById() {
		// Views are looked up by resource name strings, so each name must match an id in the
		// layout set by loadLayout.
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

		/**
		 * 弹窗事件上报
		 */
		EventItem eventitem = new EventItem(
				424,
				"rna_popup",
				0,
				"",
				"",
				true
		);
		// The popup event is sent with a null field map whenever the views are bound.
		ReportCenterManager.getInstance().reportEvent(eventitem, null);
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_real_name_dialog");
	}

	@Override
	protected void processLogic() {

		Map<String, Object> params = new HashMap<String, Object>();
		// The stored JWT token goes out as access_token, and an empty string is sent if none has
		// been saved.
		params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
		params.putAll(DevicesUtil.getpublicData(getContext()));
		// The answer only toggles the panels. Any code other than 1 leaves both panels at their
		// layout-defined visibility.
		LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(mContext, "/user/info", params, null, false, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					UserInfoResponse userInfoResponse = JSON.parseObject(response, UserInfoResponse.class);
					if (userInfoResponse == null) {
						return;
					}
					if (1 == userInfoResponse.getCode()) {
						// A non-empty id_card counts as already verified. A null data object would
						// throw here and land in the catch below.
						if (!TextUtils.isEmpty(userInfoResponse.getData().getId_card())) {
							tv_realname_name.setText("姓名：" + userInfoResponse.getData().getRealname());
							tv_realname_idcard.setText("身份证号：" + userInfoResponse.getData().getId_card());
							cs_linearlayout_not_realname.setVisibility(View.GONE);
							cs_linearlayout_realname_succ.setVisibility(View.VISIBLE);
						} else {
							cs_linearlayout_not_realname.setVisibility(View.VISIBLE);
							cs_linearlayout_realname_succ.setVisibility(View.GONE);
						}
					}
				} catch (Exception exception) {
					// Any failure while parsing or binding is treated as a lost session: the
					// dialog closes, the account is switched out and the user is asked to log in
					// again.
					exception.printStackTrace();
					dismiss();
					LoginTools.switchAccounts();
					CommonUtil.showMessage(getContext(), "请重新登录！");
				}
			}

			@Override
			public void onCancel() {

			}
		});

	}

	@Override
	protected void setListener() {
		cs_imageview_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses cancel() and does not reopen the float menu, unlike the back and done
				// buttons.
				cancel();
			}
		});

		relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// 返回悬浮窗
				CSFloatViewManage.showFloatDialog(mContext);
			}
		});

		btn_realname_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkCertf();
			}
		});

		btn_realname_succ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// 返回悬浮窗
				CSFloatViewManage.showFloatDialog(mContext);
			}
		});

	}

	/**
	 * 判断姓名和身份证号格式是否正确
	 */
	private void checkCertf() {
		// Both fields are trimmed, so input made only of whitespace counts as empty and gets the
		// first toast.
		String name = et_realname_name.getText().toString().trim();
		String idCard = et_realname_idcard.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
			Toast.makeText(getContext(), "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
		}else {
			boolean idcard = isIDCard(idCard);
			if (idcard) {
				checkIdCard(name, idCard);
			}else {
				Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	//判断身份证号格式是否正确
	private boolean isIDCard(String idCard) {
		if (TextUtils.isEmpty(idCard)) {
			return false;
		}

		// Has two alternatives. The first is 18 characters: six digits not starting with 0, a year
		// starting 18, 19, 2x or 3x, month 01–12, a day, three digits, then a digit or X/x. The
		// second is 15 characters: six digits, a two-digit year, month, day, two digits and a
		// digit or X/x. The day part accepts 01–09, 10–31 except 00, so day 00 is rejected. Only
		// the shape is checked, not a checksum.
		String regex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
		// String.matches needs the whole string to match, so extra characters before or after a
		// valid number fail.
		return idCard.matches(regex);
	}

	//调用实名认证接口
	private void checkIdCard(final String name, final String idCard) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The game id is turned into a string by concatenation, matching how it enters the
		// signature.
		params.put("game_id", ""+ LanvoLorSDK.mGameParams.getGameId());
		params.put("username", LanvoLorSDK.userName);
		params.put("real_name", name);
		params.put("id_card", idCard);
		params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
		// Gives whole seconds as text by keeping the first 10 digits of the 13-digit millisecond
		// count, e.g. 1234567890123 becomes "1234567890".
		String ts = (System.currentTimeMillis() + "").substring(0, 10);
		params.put("time", ts);

		// sign = MD5(game_id + id_card + real_name + time + 签名key)
		String subTopic = LanvoLorSDK.mGameParams.getGameId() + idCard + name + ts + "#YOUR_SIGN_KEY";
		// The same ts string that is sent as time must be used in the signed text, or the two
		// values would disagree.
		params.put("sign", MD5.getMD5(subTopic));

		// Added last, so any public-data key with the same name would replace a value set above.
		params.putAll(DevicesUtil.getpublicData(getContext()));

		// TreeMap keeps the event fields sorted by key. username and user_id are added only when
		// non-empty, and real_name is always added. This one map goes with every later event and
		// on to requestUserInfo.
		Map<String, Object> tMap = new TreeMap<>();
		if (!TextUtils.isEmpty(LanvoLorSDK.userName)) {
			tMap.put("username", LanvoLorSDK.userName);
		}
		if (!TextUtils.isEmpty(LanvoLorSDK.userId)) {
			tMap.put("user_id", LanvoLorSDK.userId);
		}
		tMap.put("real_name", name);

		/**
		 * 实名认证点击事件上报
		 */
		EventItem eventitem = new EventItem(
				425,
				"rna_click_auth",
				0,
				"",
				"",
				true
		);
		ReportCenterManager.getInstance().reportEvent(eventitem, tMap);

		// Posts with a loading message. Code 1 means verified now, 2 means already verified, and
		// any other code is a failure shown to the user.
		LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/nppa/check", params, "正在实名认证...", false, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					RealNameCheckResponse realNameCheckResponse = JSON.parseObject(response, RealNameCheckResponse.class);
					String msg;

					// msg is set to "" when the server sends none, so the failure event never
					// carries null.
					if (TextUtils.isEmpty(realNameCheckResponse.getMsg())) {
						msg = "";
					}else {
						msg = realNameCheckResponse.getMsg();
					}
					if (1 == realNameCheckResponse.getCode()) {//申请验证成功

						if (realNameCheckResponse.getData() != null) {
							// Under 18 with is_pop 1: the tips appear in a dialog, and user info
							// is refreshed only after that dialog is dismissed. Under 18
							// otherwise: any tips are toasted and the refresh starts at once. Age
							// 18 or over, or a missing data object, goes straight to
							// requestUserInfo.
							if (realNameCheckResponse.getData().getAge() < 18) {
								if (1 == realNameCheckResponse.getData().getIs_pop()) {
									//is_pop 为 1 时弹出未成年提示窗
									CertificationNotAgeDialog dialog = new CertificationNotAgeDialog(getContext(), "", realNameCheckResponse.getData().getAntiaddict_tips());
									dialog.setOnDismissListener(new CertificationNotAgeDialog.OnDismissListener() {
										@Override
										public void onDismiss() {
											dialog.dismiss();

											requestUserInfo(tMap);
										}
									});
									dialog.show();
								}else {
									if (!TextUtils.isEmpty(realNameCheckResponse.getData().getAntiaddict_tips())) {
										Toast.makeText(getContext(), realNameCheckResponse.getData().getAntiaddict_tips(), Toast.LENGTH_LONG).show();
									}
									requestUserInfo(tMap);
								}
								/**
								 * 实名认证成功事件上报
								 */
								EventItem eventitem2 = new EventItem(
										252,
										"real_name_submit_result",
										0,
										"",
										"实名认证成功，准备获取用户信息",
										true
								);
								// Each of the three code-1 branches reports this same success
								// event.
								ReportCenterManager.getInstance().reportEvent(eventitem2, tMap);
							}else {
								requestUserInfo(tMap);
								/**
								 * 实名认证成功事件上报
								 */
								EventItem eventitem2 = new EventItem(
										252,
										"real_name_submit_result",
										0,
										"",
										"实名认证成功，准备获取用户信息",
										true
								);
								ReportCenterManager.getInstance().reportEvent(eventitem2, tMap);
							}
						}else {
							requestUserInfo(tMap);
							/**
							 * 实名认证成功事件上报
							 */
							EventItem eventitem2 = new EventItem(
									252,
									"real_name_submit_result",
									0,
									"",
									"实名认证成功，准备获取用户信息",
									true
							);
							ReportCenterManager.getInstance().reportEvent(eventitem2, tMap);
						}
					}else if (2 == realNameCheckResponse.getCode()) {//已经认证过了
						// Code 2 only closes the dialog and returns to the float menu. It skips
						// requestUserInfo, so the stored age and settings are not refreshed.
						dismiss();
						// 返回悬浮窗
						CSFloatViewManage.showFloatDialog(mContext);
						/**
						 * 实名认证成功事件上报
						 */
						EventItem eventitem2 = new EventItem(
								252,
								"real_name_submit_result",
								0,
								"",
								"实名认证成功",
								true
						);
						ReportCenterManager.getInstance().reportEvent(eventitem2, tMap);
					}else {
						// The toast shows the raw server message, while the event below uses the
						// normalised msg.
						Toast.makeText(getContext(), realNameCheckResponse.getMsg(), Toast.LENGTH_SHORT).show();
						/**
						 * 实名认证失败事件上报
						 */
						EventItem eventitem2 = new EventItem(
								252,
								"real_name_submit_result",
								1,
								"",
								msg,
								true
						);
						ReportCenterManager.getInstance().reportEvent(eventitem2, tMap);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A cancelled request is reported as a failure with a fixed message, using the same
			// map.
			@Override
			public void onCancel() {
				/**
				 * 实名认证失败事件上报
				 */
				EventItem eventitem2 = new EventItem(
						252,
						"real_name_submit_result",
						1,
						"",
						"未成年人身份证校验接口失败",
						true
				);
				ReportCenterManager.getInstance().reportEvent(eventitem2, tMap);
			}
		});
	}

	/**
	 * Starts two separate requests, then at once toasts success, closes the dialog and reopens the
	 * float menu without waiting for either of them. Their callbacks only write shared
	 * preferences, apart from the logout path on error.
	 */
	private void requestUserInfo(Map<String, Object> tMap) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
		// Unlike the request in processLogic, this one also sends the device IMEI.
		params.put("device_imei", DeviceManager.getInstance().getImei(getContext()));
		params.putAll(DevicesUtil.getpublicData(getContext()));
		LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(getContext(), "/user/info", params, null, false, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					UserInfoResponse userInfoResponse = JSON.parseObject(response, UserInfoResponse.class);
					if (userInfoResponse == null) {
						return;
					}
					if (1 == userInfoResponse.getCode()) {
						if (!TextUtils.isEmpty(userInfoResponse.getData().getId_card())) {
							// cs_user_age gets the server's age when an ID card is on file, and 0
							// otherwise.
							SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", Integer.valueOf(userInfoResponse.getData().getAge()));
						} else {
							SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", Integer.valueOf(0));
						}
					}
				} catch (Exception exception) {
					// A failure here logs the user out: the game's listener is told if one is set,
					// the float menu is hidden and the sensor helper is stopped.
					exception.printStackTrace();
					dismiss();
					if (LanvoLorSDK.listener != null) {
						LanvoLorSDK.listener.onLogout();
					}
					//注销之后,悬浮球隐藏
					FloatMenuManager.getInstance().hideFloatMenu();
					//注销之后还有隐藏检测陀螺仪开关
					SensorManagerHelper.getInstance(getContext());
					SensorManagerHelper.stop();
					CommonUtil.showMessage(getContext(), "请重新登录！");
				}
			}

			@Override
			public void onCancel() {

			}
		});

		// 实名认证成功，获取防沉迷开关和游戏时间
		Map<String, Object> parmas1 = new HashMap<String, Object>();
		// The game id goes in as returned by getGameId, not turned into a string as in
		// checkIdCard.
		parmas1.put("game_id", LanvoLorSDK.mGameParams.getGameId());
		parmas1.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
		LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/nppa/config", parmas1, null, false, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.optInt("code");
					// Both settings are written only when code is 1, so any other code leaves the
					// earlier stored values in place.
					if (1 == code) {

						//游戏时间
						int gameTime = obj.optJSONObject("data").optInt("gameTime");
						SharedPreferenceUtil.savePreference(getContext(), "cs_game_time", Integer.valueOf(gameTime));
						//防沉迷开关
						String antiAddictionOpen = obj.optJSONObject("data").optString("antiAddictionOpen");
						// Stored as the exact string from the server, or an empty string when the
						// field is absent.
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

        // Reached as soon as both requests are queued, before either answer arrives.
        Toast.makeText(getContext(), "实名认证成功！", Toast.LENGTH_LONG).show();
        dismiss();
        // 返回悬浮窗
        CSFloatViewManage.showFloatDialog(mContext);
	}

}

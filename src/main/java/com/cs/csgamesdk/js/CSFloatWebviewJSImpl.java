/*
 * Bridges a web page's JavaScript to native SDK actions. The page can call the
 * @JavascriptInterface methods directly, or send a JSON request to passEvent, whose integer
 * "event" field picks one of those actions. A request that expects an answer gets it through
 * natiCallJS: the reply object is placed under "data" in the original request, and a page-global
 * natiCallJS function is evaluated with it on the web view's thread. Dialogs and much other UI
 * work are posted to the main looper, because bridge calls arrive on a background thread. State is
 * shared through LanvoLorSDK statics and SharedPreferenceUtil keys such as "LogoutTag",
 * "is_hide_float_menu" and "jwt_token", so a write by one event changes what another event later
 * reports.
 */
package com.cs.csgamesdk.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSBindMobileDialog;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ShareUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.cs.csgamesdk.widget.CSInviteCodeDialog;
import com.cs.csgamesdk.widget.CSShowTipsDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.WelfareActivityDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * passEvent also calls setReferer, closePayUI, jumpToServiceOnline, isWxInstalled,
 * isAliPayInstalled and reportCenterV3, which are not declared here and so come from CSJSImpl.
 */
public class CSFloatWebviewJSImpl extends CSJSImpl {

	private static final String TAG = "CSFloatWebviewJSImpl";
	/**
	 * Set only by the two Activity constructors. It is needed by the dialogs, by case 42's
	 * runOnUiThread and by toast, and it is the window that closeUI, bindWechat and switchAccounts
	 * finish.
	 */
	private Activity mActivity;
	/**
	 * Set only by the Dialog constructor. closeUI and bindWechat dismiss it instead of finishing
	 * an activity.
	 */
	private Dialog mDialog;
	/**
	 * Target of every natiCallJS reply and of the reloads after the bind and real-name dialogs.
	 * isPageHost also reads its current URL to decide whether user data may be appended to a link.
	 */
	private WebView webView;
	/**
	 * Only the three-argument constructor sets this. Without it, events 40, 43, 44 and 45 reach no
	 * callback.
	 */
	private CSFloatWebviewJSCallback jsCallback;

	/**
	 * Use this form when the host must also receive the raw requests for events 40, 43, 44 and 45.
	 */
	public CSFloatWebviewJSImpl(Activity activity,WebView webView, CSFloatWebviewJSCallback jsCallback) {
		super(activity, null);
		this.mActivity = activity;
		this.webView = webView;
		this.jsCallback = jsCallback;
	}
	public CSFloatWebviewJSImpl(Activity activity,WebView webView) {
		super(activity, null);
		this.mActivity = activity;
		this.webView = webView;
	}
	/**
	 * The superclass gets null for its activity. Methods that rely on mActivity, such as toast and
	 * the case 42 dialog, therefore do nothing or have no activity to use with this form.
	 */
	public CSFloatWebviewJSImpl(Dialog dialog,WebView webView) {
		super(null, null);
		this.mDialog = dialog;
		this.webView = webView;
	}
	
	/**
	 * 关闭界面 js回调接口就没有回调
	 */
	@JavascriptInterface
	public void closeUI() {
		// Both windows are checked independently, so when both fields are set, both are closed.
		Log.e(TAG, "closeUI ==");
		if(this.mDialog != null){
			this.mDialog.dismiss();
		}
		if(this.mActivity != null){
			this.mActivity.finish();
		}
	}
	
	/**
	 * 复制文本 js回调接口就没有回调
	 */
	@JavascriptInterface
	public void copyTextToClipboard(String text) {
		Log.e(TAG, "copyTextToClipboard text==" + text);
		DevicesUtil.copyTextToClipboard(LanvoLorSDK.mContext,text);
	}
	
	/**
	 * 邀请码界面 JS
	 */
	@JavascriptInterface
	public void fillInvitationCode() {
		// The dialog is built on the main looper because this bridge method runs on a background
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CSInviteCodeDialog csInviteCodeDialog = new CSInviteCodeDialog(LanvoLorSDK.mContext);
				csInviteCodeDialog.show();
			}
		});
	}
	
	/**
	 * 获取传参数 js回调接口 不接受H5 传参数，需要先通过json解析
	 */
	@JavascriptInterface
	public String getParam() {
		// The result is a flat JSON object of string values. Role fields come from the saved
		// Entrydata, and every field of that entry is blank when nothing has been stored under
		// "entrydata" yet.
		Log.e(TAG, "getParam ==");
		Map<String, String> data = new HashMap<String, String>();
		data.put("screens", "horizontal");//screens 横屏
		data.put("username", LanvoLorSDK.userName);
		data.put("userId", LanvoLorSDK.userId);
		Entrydata entry = (Entrydata) SharedPreferenceUtil.getPreference(
				LanvoLorSDK.mContext, "entrydata", new Entrydata("", "", "", "", "",
								"", "", "", "", "", "", "",""));
		data.put("role_id", entry.getRole_id());
		data.put("role_name", entry.getRole_name());
		data.put("role_level", entry.getRole_level());
		data.put("role_vip", entry.getRole_vip());
		data.put("role_power", entry.getRole_power());
		// The saved server id goes under "_server_id". The plain "server_id" key below is always
		// the fixed string "1".
		data.put("_server_id", entry.getServiceId());
		data.put("server_name", entry.getServer_name());
		data.put("game_id",LanvoLorSDK.mGameParams.getGameId());
		data.put("create_role_time", entry.getCreate_role_time());
		data.put("role_first_money", entry.getRole_first_money());  //role_first_money 首次充值金额
		data.put("role_total_money", entry.getRole_total_money()); //role_total_money 累计充值
		// The session id is read from preferences, so it is an empty string until a session has
		// been saved.
		data.put("session_id", (String)SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext,"session_id", ""));
		data.put("server_id", "1"); //server_id 区服id
		JSONObject jsonObject = new JSONObject(data);
		return jsonObject.toString();
	}

	
	@JavascriptInterface
	public String getUserParam() {
		Log.e(TAG, "getUserParam ==");
		// Shares username, userId, game_id and session_id with getParam, but adds channel, company
		// and token fields. It also merges device data from DevicesUtil.
		Map<String, String> data = new HashMap<String, String>();
		data.put("username",LanvoLorSDK.userName);
		data.put("userId",LanvoLorSDK.userId);
		data.put("game_id",LanvoLorSDK.mGameParams.getGameId());
		data.put("apk_channel",LanvoLorSDK.defaultSDK().getChannel(LanvoLorSDK.mContext));
		data.put("company_id", "14");
		data.put("session_id", (String)SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "session_id", ""));
		// This token is read with mActivity as the context, unlike the other reads here, which use
		// LanvoLorSDK.mContext.
		data.put("accessToken", (String)SharedPreferenceUtil.getPreference(this.mActivity, "jwt_token", ""));
		// putAll runs last, so any key also returned by DevicesUtil.getpublicData replaces the
		// value set above.
		data.putAll(DevicesUtil.getpublicData(LanvoLorSDK.mContext));
		JSONObject jsonObject = new JSONObject(data);
		return jsonObject.toString();
	}
	
	@JavascriptInterface
	public void bindMobile() {
		Log.e(TAG, "bindMobile ==");
		// The dialog's source tag is "from_red_bag".
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CSBindMobileDialog bindMobileDialog = new CSBindMobileDialog(mActivity,"from_red_bag");
				// The page is reloaded however the dialog closes, whether the bind was finished or
				// cancelled, so the page can read the new account state again.
				bindMobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(webView != null){
							// The reload is posted through the web view, so it runs on that view's
							// thread after the dismiss callback returns.
							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.reload();
								}
							});
						}
					}
				});
				bindMobileDialog.show();
			}
		});
	}

	@JavascriptInterface
	public void realNameAuth() {
		Log.e(TAG, "realNameAuth ==");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CertificationDialog certf = new CertificationDialog(mActivity, 1.0f);
				// The arguments false and 0 are passed through to CertificationDialog unchanged,
				// and their meaning lies in that class.
				certf.setParams(false, 0);
				// As in bindMobile, any dismissal reloads the page.
				certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						if(webView != null){
							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.reload();
								}
							});
						}
					}
				});
				certf.show();
			}
		});
	}
	

	/**
	 * 分享js,接受H5 参数,channel 分享方式，shareMsg 分享内容
	 *
	 * @param channel 分享方式
	 * @param shareMsg 分享内容
	 */
	@JavascriptInterface
	public void shareText(final String channel, final String shareMsg) {
		Log.e(TAG, "shareText ==");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Channel and message reach ShareUtils as given, so an empty channel is passed
				// along too.
				ShareUtils.shareText(LanvoLorSDK.mContext, channel, shareMsg);
			}
		});
	}

	@JavascriptInterface
	public void bindWechat() {
		// If the client is installed, WechatUtil.login starts first and the host window is then
		// closed. Only one window is closed: the dialog when present, otherwise the activity.
		if (CheckClientUtil.isWxInstall(LanvoLorSDK.mContext)) {
			WechatUtil.login();
			if(mDialog != null){
				this.mDialog.dismiss();
			}else if(mActivity != null){
				this.mActivity.finish();
			}
		} else {
			Toast.makeText(LanvoLorSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
		}
	}

	@JavascriptInterface
	public String getBindWechatMethod() {
		// Returns "0" while WechatUtil.OPEN is set and "1" otherwise. The page reads the value as
		// a string, not a number.
		if(WechatUtil.OPEN){
			return "0";
		}
		return "1";
	}
	
	@JavascriptInterface
	public void goWechat() {
		if (CheckClientUtil.isWxInstall(LanvoLorSDK.mContext)) {
			// Only the launch intent's component is reused. A fresh MAIN/LAUNCHER intent with
			// FLAG_ACTIVITY_NEW_TASK is built around it, so it can start from a context that is
			// not an activity.
			Intent lan = LanvoLorSDK.mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(lan.getComponent());
			LanvoLorSDK.mContext.startActivity(intent);
		} else {
			Toast.makeText(LanvoLorSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
		}
	}
	
	@JavascriptInterface
    public void jumpWechat(String url) {
		// A URL that already carries the scheme prefix is opened directly. Any other URL is
		// treated as an endpoint whose response holds the scheme link.
		if(url.startsWith("weixin:")){
			if (CheckClientUtil.isWxInstall(LanvoLorSDK.mContext)) {
				LanvoLorSDK.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				Toast.makeText(LanvoLorSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
			}
			return;
		}
		// The GET request carries no parameters of its own, so any query must already be in url.
		Map<String, Object> getParams = new HashMap<String, Object>();
		LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(LanvoLorSDK.mContext, url,getParams, null, false,new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String urlSchem = json.optString("url_scheme");
					// Only a non-empty "url_scheme" with the "://" form of the prefix launches
					// anything. Any other response is ignored, and a response that is not JSON is
					// only printed.
					if(!TextUtils.isEmpty(urlSchem) && urlSchem.startsWith("weixin://")){
						if (CheckClientUtil.isWxInstall(LanvoLorSDK.mContext)) {
							LanvoLorSDK.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchem)));
						} else {
							Toast.makeText(LanvoLorSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}	

	/**
	 * 跳转QQ 群界面
	 * @param QQGroupKey H5 传的值 跳转 QQ 群界面
	 */
	@JavascriptInterface
	public void jumpQQGroup(String QQGroupKey) {
		Log.e(TAG, "jumpQQGroup==" + QQGroupKey);
		// Only null is rejected. Case 31 passes an empty string when qqGroupKey is missing, and
		// that still builds and launches the intent.
		if (QQGroupKey != null) {
			Intent intent = new Intent();
			intent.setData(Uri
					.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
							+ QQGroupKey));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The catch covers the case where no installed app handles the scheme, which
			// startActivity reports as an exception. The user then sees a toast.
			try {
				LanvoLorSDK.mContext.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(LanvoLorSDK.mContext, "您未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
			}
		}else{
			Log.e(TAG, "qqGroup QQGroupKey==null");
		}
	}
	
    /**
     * This method is not a bridge method, so the page cannot call it. It reports whether the
     * intent started: true on success and false on any exception. Unlike jumpQQGroup, it sets no
     * NEW_TASK flag and starts from mActivity.
     */
    public boolean joinQQGroup(String key) {  
        Intent intent = new Intent();  
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));  
        try {  
        	mActivity.startActivity(intent);  
            return true;  
        } catch (Exception e) {  
            return false;  
        }  
    }  

	/**
	 * 跳转QQ 单独客服的QQ 界面
	 * @param qqNum H5 传的值 跳转 QQ 客服的QQ
	 */
	@JavascriptInterface
	public void jumpQQ(String qqNum) {
		Log.e(TAG, "jumpQQ==" + qqNum);
		try {
			// qqNum is appended to the URI as given, with no check or encoding.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
			LanvoLorSDK.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Toast.makeText(LanvoLorSDK.mContext, "您未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
		}
	}

	@JavascriptInterface
	public int appOrientation() {
		Log.e(TAG, "app横竖屏 ==");
		// A screen direction of 1 is logged as portrait. Case 1 of passEvent maps this method's 1
		// to "ori" 1 and its 2 to 0.
		int scr = CommonUtil.getScreenDirection(LanvoLorSDK.mContext);
		String fs = (scr == 1 ? "当前 竖屏" : "横屏");
		Log.e(TAG, fs);
		if(scr == 1){
			return 1;
		}
		return 2;
	}
	
	@JavascriptInterface
	public void hideFloatBall() {
		Log.e(TAG, "隐藏悬浮球 ==");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// FloatMenuManager is a singleton, so hiding here hides the same ball that every
				// other caller sees.
				FloatMenuManager.getInstance().hideFloatMenu();
			}
		});
	}

	@JavascriptInterface
	public void showFloatBall() {
		Log.e(TAG, "显示悬浮球 ==");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FloatMenuManager.getInstance().showFloatMenu(LanvoLorSDK.mContext);
			}
		});
	}
	

	@JavascriptInterface
	public void hideFloatview() {
		Log.e(TAG, "隐藏悬浮窗 ==");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Unlike case 16, hiding or showing the floating window here writes no preference
				// and sends no reply.
				CSFloatViewManage.closeFloatDialog();
			}
		});
	}

	@JavascriptInterface
	public void showFloatview() {
		Log.e(TAG, "显示悬浮窗 ==");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CSFloatViewManage.showFloatDialog(LanvoLorSDK.mContext);
			}
		});
	}
	

	@JavascriptInterface
	public void switchAccounts(){
		Log.e(TAG, "切换账号 ==");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Accounts are switched before the activity closes. A dialog host is not dismissed
				// here.
				LoginTools.switchAccounts();
				if(mActivity != null){
					mActivity.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public void jumpPhoneBrowser(final String type,final String url,final int hideBar) {
		Log.e(TAG, "跳浏览器类型 ==" + type + " ,  链接==" + url);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// Both arguments are required. A type that is not an integer makes
					// Integer.valueOf throw, which the catch below prints, and nothing opens.
					if(TextUtils.isEmpty(type) || TextUtils.isEmpty(url)){
						Log.e(TAG, "必要参数不能为空");
						return;
					}
					int typeIndex = Integer.valueOf(type);
					StringBuilder sb = new StringBuilder(url.trim());
					// The separator is chosen from the raw url. For example, "…/p?a=1" gets
					// "&username=…" and "…/p" gets "?username=…".
					if(url.contains("?")){
						sb.append("&");
					}else{
						sb.append("?");
					}
					sb.append("username=").append(LanvoLorSDK.userName);
					sb.append("&game_id=").append(LanvoLorSDK.mGameParams.getGameId());
					sb.append("&userid=").append(LanvoLorSDK.userId);
					// The token is read from preferences and is an empty string when no token has
					// been saved.
					sb.append("&access_token=").append(SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", ""));
					// The user's name, id and token go only to the host of the page now loaded.
					String url_new = isPageHost(url) ? sb.toString() : url.trim();
					/**
					 * 跳转应用内置浏览器
					 */
					if (typeIndex == 1 || typeIndex == 2) {
						Intent intent = new Intent(LanvoLorSDK.mContext,CSWebViewActivity.class);
						intent.putExtra("url", url_new);
						if(typeIndex == 1){
							intent.putExtra("forceLandscape", 1);
						}
						intent.putExtra("hideTitle", hideBar);
						LanvoLorSDK.mContext.startActivity(intent);
						return;
					} 
					Uri uri = Uri.parse(url_new);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					LanvoLorSDK.mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Whether url is on the host of the page now in the web view. Call it on the UI thread.
	 */
	private boolean isPageHost(String url) {
		// getUrl is read inside the main-looper runnables of jumpPhoneBrowser and case 42. With no
		// web view or no page loaded, the result is false and no user data is appended.
		String pageUrl = webView == null ? null : webView.getUrl();
		// Only hosts are compared. If the page and the target are on the same host, the result is
		// true, whatever their paths or schemes.
		return pageUrl != null && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url.trim()).getHost());
	}

	@JavascriptInterface
	public int appStatusHeight() {
		Log.e(TAG, "appStatusHeight ==");
		// The result stays -1 when the platform has no "status_bar_height" dimen. Otherwise it is
		// that dimen in pixels.
		int result = -1;
		int resourceId = LanvoLorSDK.mContext.getResources().getIdentifier("status_bar_height","dimen", "android");
		if (resourceId > 0) {
			result = LanvoLorSDK.mContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	@JavascriptInterface
	public int appHeight() {
		Log.e(TAG, "appStatusHeight ==");
		// This method reads the same system dimen as appStatusHeight, so both return the
		// status-bar height, or -1.
		int result = -1;
		int resourceId = LanvoLorSDK.mContext.getResources().getIdentifier("status_bar_height","dimen", "android");
		if (resourceId > 0) {
			result = LanvoLorSDK.mContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@JavascriptInterface
	public void setAutologin(boolean needAutologin) {
		Log.e(TAG, "setAutologin ==" + needAutologin);
		// "LogoutTag" stores the inverse of the flag. Case 20 reads it back with a default of
		// false, so auto login counts as on until this method first stores true.
		if(needAutologin){
			SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "LogoutTag", false);
		}else{
			SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "LogoutTag", true);
		}
	}
	
	@JavascriptInterface
	public void updateUserLoginInfo(String userInfo) {
		Log.e(TAG, "updateUserLoginInfo ==" + userInfo);
		try {
			JSONObject jsonObject = new JSONObject(userInfo);
			// A missing login_type falls back to "password". The other fields fall back to empty
			// strings.
			final String login_type = jsonObject.optString("login_type","password");
			final String username = jsonObject.optString("username");
			final String password = jsonObject.optString("password");
			final String jwt_token = jsonObject.optString("jwt_token");
			// Saving needs a username plus a password or a token. For example,
			// {"username":"u","jwt_token":"t"} is saved with an empty password, while
			// {"username":"u"} is dropped.
			if(!TextUtils.isEmpty(username) && (!TextUtils.isEmpty(password)|| !TextUtils.isEmpty(jwt_token))){
				// The writes run on a new thread, off the bridge thread. The same account is
				// stored under both the "cslogin" and the "csloginhistory" lists.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.e(TAG, "saveLoginAccount===");
						SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "login_type", login_type);
						CommonUtil.saveLoginAccount(LanvoLorSDK.mContext, username, password, jwt_token, "cslogin");
						CommonUtil.saveLoginAccount(LanvoLorSDK.mContext, username, password, jwt_token, "csloginhistory");
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public String requestSource() {
		return "cs_app";
	}
	
	@JavascriptInterface
	public String requestEnvironment() {
		return "cs_sdk";
	}

	@JavascriptInterface
	public void setHardwareAccelerated(boolean isOpen) {
		// The flag is only logged. It changes no setting.
		Log.e(TAG, "setHardwareAccelerated ==" + isOpen);
	}

	@JavascriptInterface
	public void passEvent(String data) {
		Log.e(TAG, "passEvent data:" + data);
		try {
			JSONObject send_json = new JSONObject();
			JSONObject receive_json = new JSONObject(data);
			// A missing or non-numeric "event" becomes 0, which matches no case and reaches the
			// default log.
			int event_id = receive_json.optInt("event", 0);
			// Every case shares one switch scope, so the jsonObject local declared under case 3 is
			// reassigned by several later cases.
			switch (event_id) {
			//打开链接
			case 6:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject jsonObject = receive_json.getJSONObject("data");
					String type =jsonObject.optString("type","");
					String url = jsonObject.optString("url","");
					int hideBar = jsonObject.optInt("hideBar",0);
					/**
					 * type: 1 应用内浏览器(强制横屏)，  2 应用内浏览器，  其他 外部浏览器
					 */
					if (!TextUtils.isEmpty(url) && url.contains("crm/chg.html")) {
						// Everything after the first "?" is kept, so "…/crm/chg.html?a=1&b=2"
						// gives "a=1&b=2". With no "?", indexOf returns -1 and the whole url is
						// kept.
						String subUrl = url.substring(url.indexOf("?")+1, url.length());
						String curl = "https://crm-api.game.example/api/user/v1/wx_mini/url_scheme?" + subUrl;
						jumpWechat(curl);
					}else {
						// type and hideBar default to "" and 0. An empty type makes
						// jumpPhoneBrowser log and return.
						jumpPhoneBrowser(type,url,hideBar);
					}
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			//悬浮球标志
			case 19:
				boolean isHideFloatMenu = (boolean) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "is_hide_float_menu", true);
				Log.e(TAG, "FloatMenuManager----------showFloatMenu isHideFloatMenu:" + isHideFloatMenu);
				Log.e(TAG, "shake is_open_float_menu:" + SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "is_open_float_menu", true));
				Log.e(TAG, "shake isCSFloatDialogShowing:" + !LanvoLorSDK.isCSFloatDialogShowing);
				// Case 16 stores true under this key when the ball is shown, so fv_state 1 means
				// shown. It is also 1 when nothing has been stored yet.
				send_json.put("fv_state", (boolean) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "is_hide_float_menu", true) ? 1 : 0);
				natiCallJS(receive_json,send_json);
				break;
			//是否显示悬浮球
			case 16:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject jsonObject = receive_json.getJSONObject("data");
					// sw_fb defaults to 1, so a missing field shows the ball. A value other than 0
					// or 1 changes neither the hide nor the show state, but still stores false.
					int sw_fb = jsonObject.optInt("sw_fb",1);
					if(sw_fb == 0){
						hideFloatBall();
					}
					if(sw_fb == 1){
						showFloatBall();
					}
					boolean open = (sw_fb == 1);
					SharedPreferenceUtil.savePreference(this.mActivity, "is_hide_float_menu",open);
					LanvoLorSDK.isCSFloatDialogShowing = open;
					// The same data object is put back under "data", so the page gets its own
					// request echoed.
					natiCallJS(receive_json,jsonObject);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
				//是否切换账号
			case 23:
				switchAccounts();
				break;
				//是否开启自动登录
			case 18:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject jsonObject = receive_json.getJSONObject("data");
					// A missing auto_sw counts as 1, which turns auto login on.
					int auto_sw = jsonObject.optInt("auto_sw",1);
					setAutologin(auto_sw == 1);
					natiCallJS(receive_json,jsonObject);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
				//是否显示悬浮窗
			case 25:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject jsonObject = receive_json.getJSONObject("data");
					// optInt without a default gives 0 when sw_fv is missing, so a request without
					// the field hides the floating window.
					int sw_fv = jsonObject.optInt("sw_fv");
					if(sw_fv == 0){
						hideFloatview();
					}
					if(sw_fv == 1){
						showFloatview();
					}
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
				//关闭界面
			case 29:
				closeUI();
				break;
				//获取客户端配置信息
			case 5:
				// The same fixed company id is returned by getUserParam.
				send_json.put("company_id", "14");
				natiCallJS(receive_json,send_json);
				break;
				//请求接口，拉起微信
			case 47:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject jsonObject = receive_json.getJSONObject("data");
					String url = jsonObject.optString("url","");
					jsonObject.optString("title","");
					jsonObject.optInt("scale",0);
					if(TextUtils.isEmpty(url)){
						Log.e(TAG, "请求接口，拉起微信 url 不能为空");
						// This return leaves passEvent entirely, but nothing follows the switch,
						// so the effect matches break.
						return;
					}
					jumpWechat(url);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
				//其他事件
			case 40:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject jsonObject = receive_json.getJSONObject("data");
					jsonObject.optString("url");;
					jsonObject.optString("title");
					jsonObject.optInt("scale",0);
					// The full request, not just its data, goes to the host callback. Nothing
					// happens here without data or without a callback.
					if (jsCallback != null) {
						jsCallback.onReceivedJsMsg(event_id, receive_json);
					}
				}
				break;
			case 2:
				send_json.put("status_bar_h", appStatusHeight());
				natiCallJS(receive_json,send_json);
				break;
			case 1:
				// Portrait gives 1 and any other orientation gives 0.
				send_json.put("ori", appOrientation() == 1 ? 1 : 0);
				natiCallJS(receive_json,send_json);
				break;
			case 3:
				// The string is reparsed into an object so natiCallJS can nest it under "data".
				JSONObject jsonObject = new JSONObject(getUserParam());
				natiCallJS(receive_json,jsonObject);
				break;
			case 4:
				jsonObject = new JSONObject(getParam());
				natiCallJS(receive_json,jsonObject);
				break;
			case 33:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject json_data = receive_json.getJSONObject("data");
					String referer_url = json_data.optString("url");
					setReferer(referer_url);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			case 39:
				send_json.put("rq_environment", requestEnvironment());
				natiCallJS(receive_json,send_json);
				break;
			case 38:
				send_json.put("rq_source", requestSource());
				natiCallJS(receive_json,send_json);
				break;
			//关闭支付框
			case 32:
				closePayUI("");
				break;
			case 24:
				jumpToServiceOnline();
				// The switch is ordered by neither number nor topic, so finding a case means
				// searching for its number.
				break;
			//打开微信客户端
			case 30:
				goWechat();
				break;
		   //绑定手机号
			case 26:
				bindMobile();
				break;
			case 20:
				// auto_login_state is the inverse of LogoutTag, so it matches the flag last passed
				// to setAutologin, with 1 when none has been stored.
				send_json.put("auto_login_state", (boolean) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "LogoutTag", false) ? 0 : 1);
				natiCallJS(receive_json,send_json);
				break;
			case 31:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					String qqGroupKey = jsonObject.optString("qqGroupKey");
					jumpQQGroup(qqGroupKey);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			case 41:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					// The request is passed as both arguments, so natiCallJS leaves it unchanged
					// and the page gets its own request back.
					natiCallJS(receive_json,receive_json);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				// 继续执行 case 42
			//打开福利活动弹窗
			case 42:
				// Reached directly for event 42 and also after case 41. Both events open the
				// welfare dialog when the url field is non-empty.
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					String urlAddress = jsonObject.optString("url");
					final int type = jsonObject.optInt("type",0);
					if (!TextUtils.isEmpty(urlAddress)) {
						final StringBuilder strb = new StringBuilder(urlAddress);
						// The query is built as in jumpPhoneBrowser, but adds sid from
						// "cs_zone_id" and leaves out userid.
						if (!urlAddress.contains("?")) {
							strb.append("?game_id=");
						} else {
							strb.append("&game_id=");
						}
						strb.append(LanvoLorSDK.mGameParams.getGameId());
						strb.append("&username=").append(LanvoLorSDK.userName);
						strb.append("&access_token=").append(SharedPreferenceUtil.getPreference(this.mActivity, "jwt_token", ""));
						strb.append("&sid=").append(SharedPreferenceUtil.getPreference(this.mActivity, "cs_zone_id", ""));
						// The dialog runs on mActivity's UI thread, where isPageHost may read the
						// web view's URL. A different host gets the bare urlAddress, without the
						// appended user data.
						this.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// type 1 is passed as true. Any other value, including the default
								// 0, is passed as false.
								WelfareActivityDialog welfareActivityDialog = new WelfareActivityDialog(mActivity, type == 1, isPageHost(urlAddress) ? strb.toString() : urlAddress);
								welfareActivityDialog.show();
								welfareActivityDialog.setCancelable(true);
								welfareActivityDialog.setCanceledOnTouchOutside(true);
							}
						});
					}
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			//实名认证
			case 27:
				realNameAuth();
				break;
			//toast 弹框
			case 43:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					String msg = jsonObject.optString("msg");
					// Case 43 falls through. After the toast, the same request is also forwarded
					// to the host callback by case 44.
					toast(msg);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				// 继续执行 case 44
			case 44:
				// Forwarding needs both data and a registered callback.
				if (receive_json.has("data") && !receive_json.isNull("data") && jsCallback != null) {
					jsCallback.onReceivedJsMsg(event_id, receive_json);
				}
				break;
			case 45:
				// As in case 40, the whole request goes to the callback, and the fields read here
				// are not used.
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					JSONObject json_data = receive_json.getJSONObject("data");
					json_data.optString("url");
					json_data.optString("title");
					json_data.optInt("scale",0);
					if (jsCallback != null) {
						jsCallback.onReceivedJsMsg(event_id, receive_json);
					}
				}
				break;
			//存储特定字段
			case 28:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					// The data object is turned back into a string because updateUserLoginInfo
					// parses its own JSON.
					updateUserLoginInfo(jsonObject.toString());
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			//判断是否安装某应用
			case 8:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					// type defaults to 1. Types 1 and 4 use different checks, isWxInstalled from
					// the superclass and CheckClientUtil.isWxInstall, and a type outside 1–5
					// reports "0".
					int install_type = jsonObject.optInt("type",1);
					String is_install = "0";
					if(install_type == 1){
						is_install = isWxInstalled() ? "1" : "0";
					}else if (install_type == 2) {
						is_install = isAliPayInstalled() ? "1" : "0";
					}else if (install_type == 3){
						is_install = CheckClientUtil.isQQInstall(this.mActivity) ? "1" : "0";
					}else if (install_type == 4) {
						is_install = CheckClientUtil.isWxInstall(this.mActivity) ? "1" : "0";
					}else if (install_type == 5) {
						String app_pkg = jsonObject.optString("package");
						is_install = CheckClientUtil.isAppInstalled(this.mActivity,app_pkg) ? "1" : "0";
					}
					// The answer goes under "package" as the string "1" or "0", not as a boolean.
					send_json.put("package", is_install);
					natiCallJS(receive_json,send_json);
				}else{
					Log.e(TAG, "data 数据字段无效或为空 或判断是否安装某软件异常");
				}
				break;
		   //弹框事件
			case 7:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					// Only type 2 gives the confirm button a further action, in
					// showInteractiveDialog.
					int  tips_type = jsonObject.optInt("type",1);
					String msg = jsonObject.optString("msg");
					showInteractiveDialog(tips_type,msg);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			//复制到粘贴板
			case 14:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					String msg = jsonObject.optString("msg");
					copyTextToClipboard(msg);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			//上报数据
			case 17:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					reportCenterV3(jsonObject.toString());
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			//分享
			case 15:
				if (receive_json.has("data") && !receive_json.isNull("data")) {
					jsonObject = receive_json.getJSONObject("data");
					String share_channel = jsonObject.optString("channel", "");
					String share_msg = jsonObject.optString("shareMsg","");
					shareText(share_channel, share_msg);
				}else{
					Log.e(TAG, "data 数据字段无效或为空");
				}
				break;
			default:
				// Unknown ids are logged with the "handleLogic" tag, not TAG, and get no reply.
				Log.w("handleLogic", "Unknown caseId: " + event_id);
				break;
			}
		} catch (Exception e) {
			// Any JSON error, such as "data" that is not an object, ends the event here with no
			// reply to the page.
			e.printStackTrace();
		}

	}
	
	
	@JavascriptInterface
	public void showInteractiveDialog(int tips_type,String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Both button labels are the same text. The numeric 3 is passed through to
				// CSShowTipsDialog.
				CSShowTipsDialog dialog =  new  CSShowTipsDialog(mActivity);
				dialog.initData("温馨提示", ""+msg, "确定", "确定", 3, new CSShowTipsDialog.OnClickListenerCallBack() {
					@Override
					public void onClickListener(Boolean isConfig) {
						Log.w(TAG, "showInteractiveDialog 点击了按钮: " + isConfig);
						// On confirm with type 2, the floating dialog is closed, its shared
						// showing flag is cleared and the account is switched. Every other type
						// just closes the dialog.
						if(isConfig){
							if(tips_type == 2){
								CSFloatViewManage.closeFloatDialog();
								LanvoLorSDK.isCSFloatDialogShowing = false;
								LoginTools.switchAccounts();
							}
						}
					}
				});
				dialog.show();
			}
		});
	}
	
	
	@JavascriptInterface
	public void toast(final String message) {
		// With only a dialog host, no toast is shown.
		if (this.mActivity != null) {
			this.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A duration of 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(LanvoLorSDK.mContext,message, 0).show();
				}
			});
		}
	}

	/**
	 * The host receives the event id together with the whole request object, including its "data".
	 */
	public static interface CSFloatWebviewJSCallback {
		 void onReceivedJsMsg(int key, JSONObject value);
	}

	public void natiCallJS(final JSONObject h5_json , final JSONObject data_json) {
    	try {
    		// A null data_json, or data_json being the request itself, leaves the request as is.
    		// Otherwise any existing "data" is replaced by the reply.
    		if(data_json != null && h5_json != data_json){
    			h5_json.put("data", data_json);
    		}
    		if(webView != null){
    		// The request's other fields, such as "event", return unchanged, so the page can match
    		// the reply to its request.
    		webView.post(new Runnable() {
				@Override
				public void run() {
					String escapedJson = h5_json.toString();
					Log.e(TAG, "---natiCallJS:" + escapedJson);
					// JSON text is a valid JavaScript literal, so the object is spliced in as the
					// argument. The script's result is ignored.
					webView.evaluateJavascript("natiCallJS(" + escapedJson + ");", null);
				}
			});
    		}
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}

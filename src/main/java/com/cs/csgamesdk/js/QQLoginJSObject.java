/*
 * Receives the login result posted by the page in QQLoginDialog's web view. It parses the JSON
 * into a LoginResponse and forwards success or failure to the CSCallback. On success it also
 * resets the float menu, saves the account on a background thread, stores the page cookie, and
 * dismisses the dialog.
 */
package com.cs.csgamesdk.js;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.QQLoginDialog;

public class QQLoginJSObject {
	private QQLoginDialog mQqLoginDialog;

	private CSCallback<LoginResponse> mCallback;

	private String mUrl;

	public QQLoginJSObject(QQLoginDialog qqLoginDialog, CSCallback<LoginResponse> callback,
			String url) {
		mCallback = callback;
		mQqLoginDialog = qqLoginDialog;
		mUrl = url;
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void qqCallback(String msg) {
		try {
			// Any parse error, or a null status, throws and ends in onFailure through the catch
			// below.
			final LoginResponse response = JSON.parseObject(msg, LoginResponse.class);
			// Status "0" is the only success value.
			if (response != null && response.getStatus().equals("0")) {
				// With a null callback the success steps are skipped too, so the dialog stays open
				// and no cookie is saved.
				if(mCallback != null ) {
					mCallback.onSuccess(200,response);
                    // Hides and re-shows the float menu with the register flag cleared so it
                    // reflects the new login.
                    FloatMenuManager floatMenuManager = FloatMenuManager.getInstance();
                    floatMenuManager.hideFloatMenu();
                    floatMenuManager.setRegister(false);
                    floatMenuManager.showFloatMenu(mQqLoginDialog.getContext());

                    // 保存qq登录记录
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            CommonUtil.saveQQLoginAccount(mQqLoginDialog.getContext(), response.getUsername(), "", "cslogin");
                        }
                    }).start();
					CookieManager cookieManager = CookieManager.getInstance();
					// Reads the web view cookie for the login page URL and saves it under qqCookie
					// for later requests.
					String cookie = cookieManager.getCookie(mUrl);
					SharedPreferenceUtil.savePreference(mQqLoginDialog.getContext(),"qqCookie",cookie);
					mQqLoginDialog.dismiss();
				}
			}else {
				if(mCallback != null ) {
					mCallback.onFailure();
				}
			}
		}catch (Exception e) {
			if(mCallback != null ) {
				mCallback.onFailure();
			}
		}
	}
}

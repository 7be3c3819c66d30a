/*
 * Bridges JavaScript in SDK web pages to native code. Pages call these methods to close the
 * payment or float UI, read tokens stored in shared preferences, check for installed client apps,
 * open customer service, and send report events. Bridge methods run off the main thread, so UI
 * changes are posted to the main looper. Payment outcomes pass through static SDK fields:
 * payCallback is failed on close, and PaymentDialog.h5_sdk_order_id records the order id.
 */
package com.cs.csgamesdk.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cs.csgamesdk.dialog.PaymentDialog;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.ui.LanvoLorWebviewActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.floatview.CSFloatViewActivity;
import com.cs.csgamesdk.widget.floatview.CSFloatViewLandscapeActivity;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSJSImpl {

  private String TAG = CSJSImpl.class.getSimpleName();

  private Activity mActivity;
  private Dialog dialog;

  /**
   * Null arguments leave the fields null; every method that uses them checks for null first.
   */
  public CSJSImpl(Activity mActivity, Dialog dialog) {
    if (mActivity != null) {
      this.mActivity = mActivity;
    }
    if (dialog != null) {
      this.dialog = dialog;
    }
  }

  @JavascriptInterface
  public void closeUI(final String json) {
    Log.e(TAG, "closeUI--" + (json != null ? json : ""));

    // 关闭 Dialog
    if (dialog != null) {
      dialog.dismiss();
    }

    if (mActivity != null) {
      // Posted to the main looper because JavaScript interface calls arrive on a background
      // thread.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          // Closing from the page is reported to the pay callback as a failure before the window
          // is closed.
          if (LanvoLorSDK.payCallback != null) {
            LanvoLorSDK.payCallback.onFailure();
          }

          // The close action depends on the host: float screens close through CSFloatViewManage,
          // the web view activity finishes, and any other host is only logged.
          if (mActivity instanceof CSFloatViewActivity || mActivity instanceof CSFloatViewLandscapeActivity) {
            CSFloatViewManage.closeFloatDialog();
          } else if (mActivity instanceof LanvoLorWebviewActivity) {
            mActivity.finish();
          } else {
            Log.e(TAG, "mActivity 不是 CSFloatViewActivity 的实例: " + mActivity.getClass().getSimpleName());
          }
        }
      });
    }
  }

  @JavascriptInterface
  public void closePayUI(final String json) {
    Log.e(TAG, "close closePayUI " + (json != null ? json : ""));

    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (LanvoLorSDK.payCallback != null) {
          LanvoLorSDK.payCallback.onFailure();
        }

        // 关闭 Dialog
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
  }

  @JavascriptInterface
  public void miniAppPay() {
    Log.e(TAG, "miniAppPay--");
    if (mActivity != null && mActivity instanceof LanvoLorWebviewActivity) {
        ((LanvoLorWebviewActivity) mActivity).miniAppPay();
    }
  }

  @JavascriptInterface
  public void setReferer(String referer) {
    Log.e(TAG, "服务器回传--setReferer:" + referer);
    // Empty or null values are ignored, so a stored referer is never overwritten with nothing.
    if (!TextUtils.isEmpty(referer)) {
      SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "cs_pay_referer", referer);
    }
  }

  @JavascriptInterface
  public String getAccessToken() {
    Log.e(TAG, "getAccessToken--");
    // Returns the stored token, or an empty string when none has been saved.
    return (String) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", "");
  }
  
  @JavascriptInterface
  public String getSession() {
    Log.e(TAG, "getSession--");
    return (String) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "session_id", "");
  }

  @JavascriptInterface
  public boolean isWxInstalled() {
    Log.e(TAG, "isWxInstalled--");
    return CheckClientUtil.isWxInstall(LanvoLorSDK.mContext);
  }

  @JavascriptInterface
  public boolean isAliPayInstalled() {
    Log.e(TAG, "isAliPayInstalled--");
    return CheckClientUtil.isAliPayInstalled(LanvoLorSDK.mContext);
  }

  @JavascriptInterface
  public void jumpToServiceOnline() {
    Log.e(TAG, "jumpToServiceOnline--");

    Map<String, Object> mapParams = new HashMap<>();
    mapParams.put("login_account", LanvoLorSDK.userName);
    mapParams.put("referer", LanvoLorSDK.mGameParams.getReferer());
    mapParams.put("platform", "3");
    mapParams.put("sdk_position", "2");
    mapParams.put("kefu_type", "1");
    mapParams.put("game_id", LanvoLorSDK.mGameParams.getGameId());
    mapParams.put("sdk_version", "3.0.0");

    // Logs the customer-service event with these fields before opening CSServerActivity in kefu
    // mode.
    ReportCenterManager.getInstance().reportEvent(new EventItem(1002, "kefu_consult", 0, "", "", true), mapParams);
    Intent intent = new Intent(LanvoLorSDK.mContext, CSServerActivity.class);
    intent.putExtra("type", "kefu");
    LanvoLorSDK.mContext.startActivity(intent);

  }

  @JavascriptInterface
  public void reportTracking(String json) {

  }

  @JavascriptInterface
  public void reportCenter(String json) {
    TreeMap<String, Object> mrepParams = new TreeMap<>();
    try {
      JSONObject jsonObject = new JSONObject(json);
      Iterator<String> iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        // Keys already in tag[...] or field[...] form are kept; others are wrapped, so {"a":1}
        // becomes field[a]="1".
        if (key.contains("tag[") || key.contains("field[")) {
          mrepParams.put(key, jsonObject.optString(key));
        } else {
          mrepParams.put("field[" + key + "]", jsonObject.optString(key));
        }
      }
      // Accepts three spellings of the action id; optInt returns 0 when a key is missing, so 0
      // means none was found.
      int actionId = jsonObject.optInt("tag[actionId]");
      if (actionId == 0) {
        actionId = jsonObject.optInt("tag[actionid]");
      }
      if (actionId == 0) {
        actionId = jsonObject.optInt("tag[action_id]");
      }
      if (actionId == 0) {
        Log.d(CSJSImpl.class.getSimpleName(), "action_id不正确");
        return;
      }
    } catch (JSONException e) {
      // Malformed JSON becomes an unchecked exception thrown on the bridge thread.
      throw new RuntimeException(e);
    }
  }

  @JavascriptInterface
  public void reportCenterV3(String json) {
    Log.e(TAG, "reportCenterV3--" + json);

    TreeMap<String, Object> mrepParams = new TreeMap<>();
    try {
      JSONObject jo = new JSONObject(json);
      Iterator<String> iterator = jo.keys(); // 获取所有的 key
      while (iterator.hasNext()) {
        String key = iterator.next();
        // Every value is copied as a string; the control fields are removed below so only payload
        // fields are sent as event parameters.
        mrepParams.put(key, jo.optString(key)); // 将每个字段添加到 TreeMap 中
      }
      // Missing numbers default to 0 and a missing event_type to an empty string; for example
      // {"action_id":5,"event_type":"x","a":"b"} reports action 5, type "x", value 0 with
      // parameters {a=b}.
      int action_id = jo.optInt("action_id");
      String event_type = jo.optString("event_type");
      int action_value = jo.optInt("action_value");
      jo.optString("reason");
      if (mrepParams.containsKey("action_id")) {
        mrepParams.remove("action_id");
      }
      if (mrepParams.containsKey("event_type")) {
        mrepParams.remove("event_type");
      }
      if (mrepParams.containsKey("action_value")) {
        mrepParams.remove("action_value");
      }
      if (mrepParams.containsKey("reason")) {
        mrepParams.remove("reason");
      }
      String pay_id = jo.optString("pay_id"); // pay 的 sdk_order_id
      // Only a non-empty pay_id replaces the order id that PaymentDialog reads.
      if (!TextUtils.isEmpty(pay_id)) {
        PaymentDialog.h5_sdk_order_id = pay_id;
      }
      ReportCenterManager.getInstance().reportEvent(new EventItem(action_id, event_type, action_value, "", "", true), mrepParams);

    } catch (JSONException e) {
      // On bad JSON nothing is reported.
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void payFinish(String sdk_order_id) {
    Log.e(TAG, "finish--" + sdk_order_id);
    // Overwrites the shared order id without checks, so a null from the page clears it.
    PaymentDialog.h5_sdk_order_id = sdk_order_id;
  }
}

/*
 * Posts the game id and SDK version to the permission endpoint and reduces the reply to one
 * boolean for the caller. The callback is called from onResponse or onCancel. A bad status, an
 * unparseable body or a missing field falls back to the locally saved setting rather than failing.
 */
package com.cs.master.utils;

import android.app.Activity;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.contacts.Constant;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server (KEY_PERMISSION_URL) whether a player who refused the permissions once is asked
 * again on a later launch. The answer's data.need_permission.content "1" (or "true") means ask
 * again; when the server gives no usable answer, the need_permission value that CSProtocolRequest
 * saved from the init config decides.
 */
public class CSPermissionlRequest {

    public static void getPermission(final Activity activity, final IPermissionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", ConfigUtil.getAppgameAppId(activity));
        params.put("sdk_version", Constant.SDK_VERSION);
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.KEY_PERMISSION_URL, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Null means the reply gave no verdict; it stays null on a bad status, missing
                // data or missing content, and then the saved setting decides.
                Boolean open = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // Either field may carry success: {"code":"1"} and {"status":"1"} both pass,
                    // but {"code":"0"} alone does not.
                    if ("1".equals(json.optString("code")) || "1".equals(json.optString("status"))) {
                        JSONObject data = json.optJSONObject("data");
                        JSONObject needPermission = data == null ? null : data.optJSONObject("need_permission");
                        if (needPermission != null && needPermission.has("content")) {
                            open = isOn(needPermission.optString("content"));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("libMaster", "getPermission: " + e);
                }
                callback.isOpenPermission(open != null ? open : savedSetting(activity));
            }

            @Override
            public void onCancel() {
                callback.isOpenPermission(savedSetting(activity));
            }
        });
    }

    private static boolean savedSetting(Activity activity) {
        // With the default "", a setting that was never saved reads as false.
        return isOn(String.valueOf(SharedPreferenceUtil.getPreference(activity, "need_permission", "")));
    }

    /**
     * Only the exact strings "1" and "true" count as on; "0", "TRUE" and "" all give false.
     */
    private static boolean isOn(String value) {
        return "1".equals(value) || "true".equals(value);
    }

    public interface IPermissionCallback {
        void isOpenPermission(boolean isOpenPermission);
    }
}

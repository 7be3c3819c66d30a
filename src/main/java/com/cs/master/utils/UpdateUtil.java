package com.cs.master.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterTypeCallBack;
import com.cs.master.contacts.Constant;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server (URL_UPDATE_GAME, do=check_update) whether this version of the game has an
 * update. Answer {"status":"0","data":{"update":1|2,"url":"..."}}, the shape of the platform's
 * /v2/sdk/upgrade answer: update 1 offers the update, 2 requires it. The callback gets
 * (update, url) when there is one, (0, null) when there is none, and onCancel when the server
 * can't be reached.
 */
public class UpdateUtil {

    public static final int UPDATE_NONE = 0;
    public static final int UPDATE_OPTIONAL = 1;
    public static final int UPDATE_FORCE = 2;

    public static void checkUpdate(Activity activity, String gameId, final CSMasterTypeCallBack<String> callBack) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            callBack.onCancel();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("do", "check_update");
        params.put("game_id", gameId);
        params.put("package_name", activity.getPackageName());
        params.put("version_code", String.valueOf(ConfigUtil.getVersionCode(activity)));
        params.put("version_name", ConfigUtil.getVersionName(activity));
        params.put("sdk_version", Constant.SDK_VERSION);
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_UPDATE_GAME, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                parse(response, callBack);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }

    static void parse(String response, CSMasterTypeCallBack<String> callBack) {
        int type = UPDATE_NONE;
        String url = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if ("0".equals(json.optString("status")) && data != null) {
                type = data.optInt("update", UPDATE_NONE);
                url = data.optString("url", "");
            }
        } catch (Exception e) {
            LogUtil.e("libMaster", "checkUpdate: " + e);
        }
        if ((type == UPDATE_OPTIONAL || type == UPDATE_FORCE) && !TextUtils.isEmpty(url)) {
            callBack.onSuccess(type, url);
        } else {
            callBack.onSuccess(UPDATE_NONE, null);
        }
    }
}

/*
 * Converts login responses from the server into a CSMasterGotUserInfo, stores the result and
 * reports it through a CSMasterCallBack. It also writes a user back out as JSON, checks that a pay
 * response parses as JSON and builds a JSON string from a map. parseLoginResponse picks the
 * response shape and hands the user fields to loginData2UserBean. That method fills the bean,
 * saves the token and the raw user object with SharedPreferenceUtil, sets
 * CSMasterUtil.currentLoginUser and only then calls onSuccess.
 */
package com.cs.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
    /**
     * Resolves to "JSONObject", the simple name of the org.json class, not of this class.
     */
    private static final String TAG = JSONObject.class.getSimpleName();

    /**
     * Empty input throws. Otherwise two success shapes are accepted: {"code":1,"data":{...}} with
     * the user fields nested, and {"status":0,...} with them at the top level. The code check
     * comes first, so a body that matches both takes the nested path. Any other body calls
     * onFailed with code and msg joined, e.g. code 2 and msg "expired" give "2expired". The bean
     * is returned on every path that does not throw, even after onFailed; null comes back only
     * when something in the block throws, such as on malformed JSON.
     */
    public static CSMasterGotUserInfo parseLoginResponse(Context activity, String jsonString, CSMasterCallBack<CSMasterGotUserInfo> callBack) throws JSONException {
        if (TextUtils.isEmpty(jsonString))
            throw new JSONException("");

        try {
            Log.e("libMaster", "parseLoginResponse jsonString length:" + jsonString.length());
            CSMasterGotUserInfo userBean = new CSMasterGotUserInfo();
            JSONObject object = new JSONObject(jsonString);
            if (object.has("code") && object.optInt("code") == 1) {
                userBean.setStatus(object.getString("code"));
                // A missing or empty data field counts as a login failure.
                if (object.has("data") && !TextUtils.isEmpty(object.getString("data"))) {
                    object = object.optJSONObject("data");
                    loginData2UserBean(activity, callBack, userBean, object);
                } else {
                    callBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
                }
            } else if (object.has("status") && object.optInt("status") == 0) {
                userBean.setStatus(object.getString("status"));
                loginData2UserBean(activity, callBack, userBean, object);
            } else {
                String errorString = object.optString("code") + object.optString("msg");
                // The fixed message is used only when both code and msg are absent or empty.
                callBack.onFailed(new CSMasterErrorInfo(-100103, TextUtils.isEmpty(errorString) ? "登录失败" : errorString));
            }
            return userBean;
        } catch (Exception e) {
            Log.e("libMaster", "parseLoginResponse:" + e.toString());
        }
        return null;
    }


    /**
     * @description 登录返回
     */
    private static void loginData2UserBean(Context activity, CSMasterCallBack<CSMasterGotUserInfo> callBack, CSMasterGotUserInfo userBean, JSONObject object) throws JSONException {
        try {
            userBean.setToken(object.optString("token"));
            userBean.setAge(object.optInt("age"));
            userBean.setUserName(object.optString("username"));
            userBean.setMonney(object.optInt("money"));
            userBean.setTimestamp(object.optString("timestamp"));
            if (object.has("channel_uid")) {
                userBean.setChanenelUid(object.optString("channel_uid"));
            }
            // Checked after channel_uid, so the camelCase key wins when both are present.
            if (object.has("channelUid")) {
                userBean.setChanenelUid(object.optString("channelUid"));
            }
            if (object.has("pay_times")) {
                userBean.setPay_times(object.optInt("pay_times"));
            } else {
                userBean.setPay_times(0);
            }
            if (object.has("register")) {
                // Only a true value is applied; false or a non-boolean value leaves the bean's
                // default.
                boolean register = object.optBoolean("register");
                if (register) userBean.setRegister(register);
            }

            if (object.has("user_id") && object.get("user_id") != null) {
                userBean.setUser_id(object.optString("user_id"));
            } else {
                userBean.setUser_id("");
            }
            if (object.has("jwt_token") && object.get("jwt_token") != null) {
                Log.e("jwt_token==", "received");
                // The token is saved under cs9_jwt_token before the remaining fields are read, so
                // it stays saved even if a later step throws.
                SharedPreferenceUtil.savePreference(activity, "cs9_jwt_token", object.optString("jwt_token"));
                userBean.setJwt_token(object.optString("jwt_token"));
            } else {
                userBean.setJwt_token("");
            }
            if (object.has("session_id")) {
                userBean.setSession_id(object.optString("session_id"));
            } else {
                userBean.setSession_id("");
            }

            if (object.has("referer") && object.get("referer") != null) {
                userBean.setReferer(object.optString("referer"));
            } else {
                userBean.setReferer("");
            }

            if (object.has("referer") && object.get("referer") != null) {
                userBean.setReferer(object.optString("referer"));
            } else {
                userBean.setReferer("");
            }
            if (object.has("extra") && object.get("extra") != null) {
                userBean.setExtra(object.optString("extra"));
            } else {
                userBean.setExtra("");
            }
            if (object.has("channel_data") && object.get("channel_data") != null) {
                userBean.setChannel_data(object.optString("channel_data"));
            } else {
                userBean.setChannel_data("");
            }
            if (object.has("platform")) {
                userBean.setPlatform(object.getInt("platform"));
            } else {
                userBean.setPlatform(0);
            }
            if (object.has("is_ad_user")) {
                userBean.setIs_ad_user(object.getInt("is_ad_user"));
            } else {
                userBean.setIs_ad_user(0);
            }
            if (object.has("is_bind_mobile")) {
                userBean.setIs_bind_mobile(object.optInt("is_bind_mobile"));
            } else {
                userBean.setIs_bind_mobile(0);
            }
            if (object.has("is_register")) {
                userBean.setIs_register(object.optInt("is_register"));
            } else {
                userBean.setIs_register(0);
            }
            if (object.has("user_id_token")) {
                userBean.setUser_id_token(object.optString("user_id_token"));
            } else {
                userBean.setUser_id_token("");
            }
            // Both times are turned from yyyy-MM-dd HH:mm:ss text into epoch seconds;
            // register_time becomes an empty string when it is absent or empty.
            userBean.setRegister_time(date2TimeStamp(object.optString("register_time"), "yyyy-MM-dd HH:mm:ss"));
            if (object.has("last_login_time")) {
                userBean.setLast_login_time(date2TimeStamp(object.optString("last_login_time"), "yyyy-MM-dd HH:mm:ss"));
            } else {
                userBean.setLast_login_time("");
            }
            // The global user and the stored raw object are set before onSuccess, so the callback
            // can already read them back.
            CSMasterUtil.currentLoginUser = userBean;
            SharedPreferenceUtil.savePreference(activity, "cs_current_login_user", object.toString());
            callBack.onSuccess(userBean);
        } catch (Exception e) {
            Log.e(TAG, "登录返回 e:" + e.toString());
        }
    }

    /**
     * Shared formatter whose pattern is applied again on every date2TimeStamp call.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat();

    /**
     * Parses date_str in the default time zone and returns whole seconds since the epoch as text;
     * with a UTC default, "1970-01-01 00:01:40" gives "100". Empty input or a parse failure gives
     * an empty string, and an empty format falls back to yyyy-MM-dd HH:mm:ss.
     */
    private static String date2TimeStamp(String date_str, String format) {
        if (TextUtils.isEmpty(date_str)) return "";
        if (TextUtils.isEmpty(format)) format = "yyyy-MM-dd HH:mm:ss";
        sdf.applyPattern(format);
        try {
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the JSON by joining strings: string fields are wrapped in quotes, numbers and
     * booleans are written bare, and a null user gives "{}". Its keys are the bean's property
     * names, such as userName, not the server keys that loginData2UserBean reads.
     */
    public static String toJson(CSMasterGotUserInfo userBean) {
        if (userBean == null) return "{}";
        String json = "{\"userName\":\"" + userBean.getUserName() + "\",\"token\":\"" + userBean.getToken() + "\",\"monney\":" + userBean.getMonney() + ",\"timestamp\":\"" + userBean.getTimestamp() + "\",\"register_time\":\"" + userBean.getRegister_time() + "\",\"extra\":\"" + userBean.getExtra() + "\",\"register\":" + userBean.isRegister() + ",\"session_id\":\"" + userBean.getSession_id() + "\",\"pay_times\":" + userBean.getPay_times() + ",\"chanenelUid\":\"" + userBean.getChanenelUid() + "\",\"platform\":" + userBean.getPlatform() + ",\"channel_data\":\"" + userBean.getChannel_data() + "\",\"jwt_token\":\"" + userBean.getJwt_token() + "\",\"referer\":\"" + userBean.getReferer() + "\",\"last_login_time\":\"" + userBean.getLast_login_time() + "\",\"age\":" + userBean.getAge() + ",\"is_bind_mobile\":" + userBean.getIs_bind_mobile() + ",\"is_register\":" + userBean.getIs_register() + ",\"is_ad_user\":" + userBean.getIs_ad_user() + ",\"user_id\":\"" + userBean.getUser_id() + "\"}";
        return json;
    }


    public static CSMasterGotPayInfo parsePayResponse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString))
            throw new JSONException("");

        // The returned object carries no values from the response; only the parse below decides
        // whether the call succeeds or throws.
        CSMasterGotPayInfo payInfo = new CSMasterGotPayInfo();
        // parsed only to reject malformed JSON
        new JSONObject(jsonString);
        return payInfo;
    }

    /***
     *
     * @description 获取提交的json串
     */
    public static String getJsonToken(Map<String, Object> map) {
        // Each map entry is put as it is; an entry that put rejects with a JSONException, such as
        // a non-finite double, is dropped silently and the rest are kept.
        JSONObject obj = new JSONObject();
        for (String key : map.keySet()) {
            try {
                obj.put(key, map.get(key));
            } catch (org.json.JSONException e) {
            }
        }
        String tokenJson = obj.toString();
        return tokenJson;
    }
}

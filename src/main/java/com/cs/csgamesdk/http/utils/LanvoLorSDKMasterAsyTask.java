/*
 * Runs one HTTP GET or POST off the main thread with AsyncTask and hands the response body to a
 * CSMasterHttpCallBack on the main thread. doPost or doGet store the context and callback, may
 * show a progress dialog, and call execute with the URL, parameter map, method name and a flag for
 * prefixing a base URL. doInBackground makes up to four attempts; on a retry it moves to another
 * base URL from Constant.BASE_ULRS, and it saves the base URL that answered 200 in shared
 * preferences. onPostExecute or onCancelled then dismisses the dialog and calls the callback at
 * most once: onResponse for a body, onCancel otherwise.
 */
package com.cs.csgamesdk.http.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.ReportCenterManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 聚合网络请求异步类
 */
public class LanvoLorSDKMasterAsyTask extends AsyncTask<Object, Void, String> {

    /**
     * Created only when a loading message is given, so both completion paths check it for null
     * before dismissing.
     */
    private ProgressDialog progressDialog;

    private static final String TAG = "Network_Request";

    /**
     * Cleared after its first use so that onPostExecute and onCancelled together report at most
     * one outcome.
     */
    private CSMasterHttpCallBack callBack;

    /**
     * Counts attempts made by this instance; it starts at 0 and is never reset, and an AsyncTask
     * runs only once, so each request needs a fresh instance.
     */
    private int retryCount;

    private static final int MAX_RETRY_TIME = 4;

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIME_OUT = 30000;

    private Context mContext;

    private LanvoLorSDKMasterAsyTask() {

    }

    /**
     * The constructor is private, so callers get a new task for every request through this method.
     */
    public static LanvoLorSDKMasterAsyTask newInstance() {
        return new LanvoLorSDKMasterAsyTask();
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes the input; the caller
     * decodes the bytes as UTF-8.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The isJoinBaseUrl argument is not read here: POST always passes true, so the URL is treated
     * as a path appended to a base URL.
     */
    public void doPost(Context context, String url, Map<String, Object> params, String showLoadingMsg, boolean isJoinBaseUrl, CSMasterHttpCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        if (showLoadingMsg != null) {
            progressDialog = ProgressDialog.show(context, null, showLoadingMsg);
        }
        if (params == null) params = new HashMap<String, Object>();
        execute(url, params, "POST", true);
    }

    public void doGet(Context context, String url, Map<String, Object> params, String showLoadingMsg, boolean isJoinBaseUrl, CSMasterHttpCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        if (showLoadingMsg != null) {
            progressDialog = ProgressDialog.show(context, null, showLoadingMsg);
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // GET prefixes a base URL unless the map has a "recordflag" key, in which case the URL is
        // used exactly as given; the isJoinBaseUrl argument is ignored here too.
        execute(url, params, "GET", !params.containsKey("recordflag"));
    }

    @Override
    protected String doInBackground(Object... params) {
        // The execute arguments arrive by position: 0 URL or path, 1 parameter map, 2 method name,
        // 3 the base URL flag.
        boolean isJoinBaseUrl = (Boolean) params[3];
        String result = null;
        String baseUrl=null;
        //是否拼接baseURL及相关功能
        List<String> copyBaseUlrs = new LinkedList<String>();
        // Builds a mutable copy of the candidate base URLs, so removing tried entries leaves
        // Constant.BASE_ULRS unchanged.
        if (isJoinBaseUrl) {
            copyBaseUlrs = new LinkedList<String>(Arrays.asList(Constant.BASE_ULRS));
        }
        //重试机制:结果为null且重试次数<MAX_RETRY_TIME时继续请求
        while (result == null && retryCount < MAX_RETRY_TIME) {
            // Checked before each attempt; returning null here lets AsyncTask route the result to
            // onCancelled rather than onPostExecute.
            if (this.isCancelled()) return null;
            HttpURLConnection connection = null;
            try {
                String url;
                if (isJoinBaseUrl) {
                    String urlScheme = (String) params[0];
                    Logger.e(TAG, "urlScheme:" + urlScheme);
                    // The first attempt prefers the base URL saved after an earlier success and
                    // falls back to the first candidate when none is saved or it is empty.
                    if (retryCount == 0) {
                        if (SharedPreferenceUtil.contains(mContext, "cs_gamesdk_base_url")) {
                            baseUrl = (String) SharedPreferenceUtil.getPreference(mContext, "cs_gamesdk_base_url", "");
                            if (TextUtils.isEmpty(baseUrl)) {
                                baseUrl = Constant.BASE_ULRS[0];
                            }
                        } else {
                            baseUrl = Constant.BASE_ULRS[0];
                        }
                    } else {
                        baseUrl = copyBaseUlrs.get(0);
                    }
                    // The chosen base URL is then removed from the candidates, so each retry takes
                    // a different one. With candidates [A, B, C] and B saved, the attempts use B,
                    // then A, then C; a saved URL that is not a candidate removes nothing.
                    url = baseUrl + urlScheme;
                    //从候选列表中移除当前baseUrl
                    copyBaseUlrs.remove(baseUrl);
                } else {
                    url = (String) params[0];
                }

                //替换baseHost
                String baseHost = CommonUtil.getProperties("baseHost");
                // Rewrites the fixed default host to the "baseHost" property when that property is
                // set and differs from it.
                if (!TextUtils.isEmpty(baseHost)&&!baseHost.equals("https://www.game-sdk.example/")) {
                    if (url.contains("https://www.game-sdk.example/")) {
                        url = url.replace("https://www.game-sdk.example/", baseHost);
                    }
                }

                StringBuilder msgstr = new StringBuilder();
                msgstr.append("第").append(retryCount).append("次请求")
                        .append("\n").append("请求URL：").append(url);
                Logger.e(TAG, msgstr.toString());

                //encrypt_api 接口使用JSON参数,其他照常使用map拼接参数
                HashMap<String, Object> requestHashMap = (HashMap<String, Object>) params[1];
                String p;
                // URLs containing "encrypt_api" send parameters as JSON; all others use the
                // map-based form.
                if (url.contains("encrypt_api")) {
                    p = HttpUtil.JSONParams(requestHashMap);
                } else {
                    p = HttpUtil.prepareParam(requestHashMap);
                }
                String mRequestType = (String) params[2];

                if ("POST".equals(mRequestType)) {
                    Logger.e(TAG, "POST 请求参数：" + p);
                    URL uri = new URL(url);
                    connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                } else if ("GET".equals(mRequestType)) {
                    // GET rebuilds p URL-encoded and appends it after "?" (or "&" when the path
                    // already has a query), so the string built above is used only for POST.
                    if (!url.contains("encrypt_api")) {
                        p = HttpUtil.prepareParamAddUrlEncoder(requestHashMap, true);
                    } else {
                        p = HttpUtil.JSONParamsAddUrlEncoder(requestHashMap, true);
                    }
                    Logger.e(TAG, "GET请求参数：" + p);
                    // For example, the URL ".../api.php?m=x" with parameters "a=1" becomes
                    // ".../api.php?m=x&a=1"; an empty parameter string leaves the URL unchanged.
                    String requestUrl = TextUtils.isEmpty(p) ? url : url + (url.contains("?") ? "&" : "?") + p;
                    URL uri = new URL(requestUrl);
                    connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestMethod("GET");
                }
                connection.setConnectTimeout(TIME_OUT);
                connection.setReadTimeout(TIME_OUT);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Session-Id", ReportCenterManager.getInstance().getSession_id());
                // The CSRFAUTH value hashes the stored session id with the current time and a
                // random number, so it differs on every request.
                if (url.contains("api.php?m=game&c=ReportRole&a=push")) {
                    Logger.e("CSRFAUTH", "contains-------------CSRFAUTH---");
                    connection.setRequestProperty("CSRFAUTH", MD5.getMD5((String) SharedPreferenceUtil.getPreference(mContext, "session_id", "") + System.currentTimeMillis() + Math.random() * 100));
                }
                // The JSON content type is set only for "encrypt_api" URLs, which matches the JSON
                // body built above.
                if (url.contains("encrypt_api")) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                //每次请求前发送Cookie
                HttpUtil.sendLastCookie(TAG, url, connection);
                // The stored cookie must be attached before connect, since request headers cannot
                // be changed once the connection opens.
                connection.connect();
                // For POST the parameter string is the body, written as UTF-8 bytes after the
                // connection opens.
                if (mRequestType.equals("POST")) {
                    OutputStream out = connection.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(out);
                    byte[] msg = p.getBytes(StandardCharsets.UTF_8);
                    dos.write(msg);
                    dos.flush();
                    dos.close();
                }
                // The cookie is saved before the status check, so it is also kept from a response
                // that is not 200.
                HttpUtil.saveLastCookie(TAG, connection);

                // Only status 200 counts as success; any other status or any exception leaves
                // result null and starts another attempt.
                if (connection.getResponseCode() == 200) {
                    //请求成功,成为首选url,然后跳出循环
                    if (isJoinBaseUrl) {
                        // A base URL that succeeds becomes the first choice for the next request
                        // of any new task.
                        SharedPreferenceUtil.savePreference(mContext, "cs_gamesdk_base_url", baseUrl);
                    }
                    InputStream input = connection.getInputStream();
                    byte[] inputData = readStream(input);
                    result = new String(inputData, StandardCharsets.UTF_8);
                    msgstr = new StringBuilder();
                    msgstr.append("请求成功，返回数据如下：")
                            .append(result);
                    Logger.e(TAG, msgstr.toString());
                } else {
                    result = null;
                    Logger.e(TAG, "请求失败");
                }
            } catch (ProtocolException e) {
                Logger.e(TAG, "LanvoLorSDKMasterAsyTask-ProtocolException");
                e.printStackTrace();
                result = null;
            } catch (IOException e) {
                Logger.e(TAG, "LanvoLorSDKMasterAsyTask-IOException");
                e.printStackTrace();
                result = null;
            } catch (Exception e) {
                result = null;
                Logger.e(TAG, "LanvoLorSDKMasterAsyTask-Exception" + e.toString());
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The count advances after failures and after the success alike; a success ends the
            // loop because result is no longer null.
            retryCount++;
        }
        // Null here means that all four attempts failed or that the task was cancelled.
        return result;
    }

    /**
     * 程序执行：
     * 1.对话框消失
     * 2.callback不为空,并且当前任务没有被取消
     * 3.是否成功
     * callback是否为空
     *
     * @param result 检索出来的字符串(或者说JSON)
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.e("tag", "返回 5-1 result:" + result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The dialog is dismissed before this check, so a cancelled task or a missing callback
        // still clears the loading screen.
        if (callBack == null || this.isCancelled()) return;
        Logger.i(TAG, "网络请求:onPostExecute：" + result);
        // A null result, such as when every retry failed, is reported through onCancel, because
        // the callback has no separate error method.
        if (result != null) callBack.onResponse(result);
        else callBack.onCancel();
        callBack = null;
    }

    /**
     * 当前任务被取消并且callback不为空
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Runs instead of onPostExecute once the task is cancelled, so the caller still receives
        // exactly one onCancel.
        if (callBack != null) {
            Logger.e(TAG, "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }
}

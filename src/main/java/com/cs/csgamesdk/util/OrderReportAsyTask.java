/*
 * Runs a single HTTP request on an `AsyncTask` background thread and reports the outcome through
 * `OrderHttpCallBack`. The entry point decides the mode by how many arguments it passes to
 * `execute`: `doPost` passes two, for a POST with the map as a JSON body, and `doGET` adds a
 * third, so the map goes into the URL query string. A 200 response body becomes the task result
 * and reaches `onResponse` on the main thread. A failure calls `onError` from the background
 * thread, and because the result stays null, `onCancel` follows in `onPostExecute`. `AsyncTask`
 * runs an instance only once, so each request needs a fresh `newInstance()`.
 */
package com.cs.csgamesdk.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReportAsyTask extends AsyncTask<Object, Void, String> {
    private static final String TAG = "OrderReportUtil";
    private static final String SERVLET_POST = "POST";
    private static final int BUFFER_SIZE = 0x2000;
    private static final int TIME_OUT = 15 * 1000;

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_TIME = 1;

    private int retryCount = 0;

    /**
     * Set by `doPost` or `doGET` and cleared after the first delivery, so at most one of
     * `onResponse` and `onCancel` fires from the result handlers.
     */
    private OrderHttpCallBack callBack;

    public static OrderReportAsyTask newInstance() {
        return new OrderReportAsyTask();
    }


    public void doPost(String url, Map<String, Object> paramMap, OrderHttpCallBack callBack) {
        this.callBack = callBack;

        // A null map becomes an empty one, so the JSON body is then "".
        this.execute(url, paramMap == null ? new HashMap<String, Object>() : paramMap);
    }

    public void doGET(String url, Map<String, Object> paramMap, OrderHttpCallBack callBack) {
        this.callBack = callBack;

        // The extra "GET" argument only raises the argument count above two; its value is never
        // read.
        this.execute(url, paramMap == null ? new HashMap<String, Object>() : paramMap, "GET");

    }

    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        }
        for (String key : paramMap.keySet()) {
            Object value = paramMap.get(key);
            if (sb.length() < 1) {
                sb.append(key).append("=").append(value);
            } else {
                sb.append("&").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }


    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        int urlCode = 0;
        // Stops on a result, on a 200 response, or once `retryCount` reaches `MAX_RETRY_TIME`.
        while (result == null && urlCode != 200 && retryCount < MAX_RETRY_TIME) {
            if (this.isCancelled()) {
                return null;
            }
            HttpURLConnection urlConn = null;
            try {
                // Installs a new accept-all `CookieManager` as the process-wide default on each
                // attempt, which affects other `HttpURLConnection` users in the app.
                CookieManager manager = new CookieManager();
                manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(manager);
                URL url;
                if (params.length <= 2) {
                    url = new URL((String) params[0]);
                } else {
                    // With an empty map, `paramsGet` returns null, so building the URL fails and
                    // the error reaches `onError` through the catch blocks.
                    String sb = paramsGet((HashMap<String, Object>) params[1], (String) params[0]);

                    url = new URL(sb);
                }
                urlConn = (HttpURLConnection) url.openConnection();
                setCookie(urlConn);
                // The connect and read phases are each bounded by TIME_OUT (15 000 ms).
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);

                if (params.length <= 2) {
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod(SERVLET_POST);
                    urlConn.setInstanceFollowRedirects(true);
                    urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    // The connection is opened before the body is written; `getOutputStream` then
                    // sends the JSON as the request body.
                    urlConn.connect();

                    // 设置参数值
                    String paramStr = JSONParams((HashMap<String, Object>) params[1]);
                    Log.e(TAG, "第" + retryCount + "次请求");
                    Log.e(TAG, "请求URL：" + url);
                    Log.e(TAG, "请求参数：" + paramStr);
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(paramStr.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                } else {
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod("GET");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();

                    prepareParam((HashMap<String, Object>) params[1]);
                }
                // 读取内容
                urlCode = urlConn.getResponseCode();
                // Any status other than 200 leaves `result` null and reports the code and message
                // through `onError`.
                if (urlCode == HttpURLConnection.HTTP_OK) {
                    CookieStore store = manager.getCookieStore();
                    responseUpdateCookieHttpURL(store, (String) params[0]);

                    byte[] data = readStream(urlConn.getInputStream());
                    result = new String(data, "UTF-8");
                    Log.e(TAG, "请求成功，返回数据如下：" + result);
                } else {
                    Logger.e("请求失败:" + urlCode);
                    callBack.onError("请求失败:" + urlCode + ";msg=" + urlConn.getResponseMessage());
                }
            } catch (ProtocolException e) {
                Logger.e("JSMasterAsyTask-ProtocolException");
                result = null;
                callBack.onError(e.getMessage());
            } catch (IOException e) {
                Logger.e("JSMasterAsyTask-IOException:" + e.toString());
                result = null;
                callBack.onError(e.getMessage());
            } catch (Exception e) {
                result = null;
                callBack.onError(e.getMessage());
                Logger.e("JSMasterAsyTask-Exception" + e.toString());
            } finally {
                // Runs on both success and failure, so each attempt releases its connection.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }

            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Skipped if the task was cancelled, because `onCancelled` then delivers `onCancel`
        // instead.
        if (callBack != null && !isCancelled()) {
            Logger.i("Execute：" + result);
            if (result != null) {
                callBack.onResponse(result);

            } else {

                callBack.onCancel();
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            Logger.e("网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    private void setCookie(HttpURLConnection urlConn) {
    }

    private void responseUpdateCookieHttpURL(CookieStore store, String urlpath) {
        store.getCookies(); // 获取响应时传过来的cookie
    }

    /**
     * Copies the stream in 1024-byte chunks until `read` returns -1, then closes it.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte buffer[] = new byte[1024];
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }

    /**
     * For example, a URL `u` with the map {a=1, b=x y} gives "u?a=1&b=" followed by the encoded
     * form of "x y", in the map's iteration order. The trailing "&" is removed. Returns null for
     * an empty map or an empty URL.
     */
    public static String paramsGet(Map<String, Object> params, String url) {
        if (params != null && params.size() > 0 && !TextUtils.isEmpty(url)) {
            StringBuilder buf = new StringBuilder(url);
            buf.append("?");
            Iterator<String> iterators = params.keySet().iterator();

            while (iterators.hasNext()) {
                String key = iterators.next();
                buf.append(key);
                buf.append("=");
                buf.append(CommonUtil.encodeValue(params.get(key).toString()));
                buf.append("&");
            }
            buf.deleteCharAt(buf.length() - 1);
            Log.e(TAG, "URL=" + buf.toString());
            return buf.toString();
        } else {
            return null;
        }
    }

    /**
     * Each entry goes into a `JSONObject`. An entry that throws a `JSONException` is printed and
     * left out, and the rest still serialize.
     */
    public static String JSONParams(Map<String, Object> paramMap) {
        if (paramMap.isEmpty()) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : paramMap.keySet()) {
            Object value = paramMap.get(key);
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public interface OrderHttpCallBack {


        void onResponse(String response);

        void onError(String message);

        void onCancel();
    }

}

/*
 * Sends one JSON POST in the background with the given headers and body, retrying up to three
 * times, and passes the body text or a failure to a callback on the main thread. doPost stores the
 * callback and starts the task, doInBackground runs the attempts, and onPostExecute or onCancelled
 * delivers the outcome once and clears the callback. An AsyncTask instance can run only once, so
 * each request needs a fresh instance from newInstance.
 */
package com.midevio.sensitive.http;

import android.os.AsyncTask;
import android.util.Log;

import com.midevio.sensitive.callback.JSSensitiveHttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterAsyTask extends AsyncTask<Object, Void, String> {
    public static String BASE_URL = "http://wordfilter.example/";
    private static final String SENSITIVE_URL = "http://wordfilter.example/sensitiveword/v1/replace";
    private static final String TAG = "Network_Request";
    /**
     * Counts the attempts made so far and belongs to this instance only.
     */
    private int retryCount;
    private static final int MAX_RETRY_TIME = 3;
    /**
     * 15 seconds, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 15 * 1000;// 设置超时
    private static final int BUFFER_SIZE = 8192;
    private JSSensitiveHttpCallBack callBack;

    public static JSMasterAsyTask newInstance() {
        JSMasterAsyTask task = new JSMasterAsyTask();
        return task;
    }

    /**
     * The params go in a fixed order of URL, headers, body map, and doInBackground reads them by
     * position. A null body becomes an empty map, which is sent as "{}".
     */
    public void doPost(Map<String, Object> headers, Map<String, Object> maps, JSSensitiveHttpCallBack back) {
        this.callBack = back;
        if (maps == null) {
            maps = new HashMap<>();
        }
        execute(SENSITIVE_URL, headers, maps);
    }

    @Override
    protected String doInBackground(Object... params) {
        String response = null;
        int resultCode = 0;
        // The loop stops when a body was read, when the last code was 200, or after three
        // attempts. E.g. a 500 then a 200 ends after the second try, and a 200 whose body fails to
        // read also ends the loop, returning null.
        while (response == null && resultCode != HttpURLConnection.HTTP_OK && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
                return null;
            }
            HttpURLConnection conn = null;
            try {
                // A new accept-all cookie manager is installed as the process-wide default on
                // every attempt.
                CookieManager cm = new CookieManager();
                cm.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cm);

                // This form-style string only appears in the log; the body actually sent is the
                // JSON built below.
                String param = prepareParam((HashMap) params[2]);
                URL url = new URL((String) params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setInstanceFollowRedirects(true);
                Map headers = (Map) params[1];
                // Only whether the header exists is logged, not its value.
                String authorization = (String) headers.get("Authorization");
                Log.e("sensitive", "Authorization set: " + (authorization != null));
                conn.setDoOutput(true);
                conn.setDoInput(true);//允许输入流，即允许下载
                conn.setUseCaches(false);//是否使用缓冲
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept-Charset", "utf-8");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("contentType", "utf-8");
                // Caller headers are set after the fixed ones, so a key with the same name
                // replaces the fixed value; each value must be a String.
                for (Object key : headers.keySet()) {
                    conn.setRequestProperty((String) key, (String) headers.get(key));// 附带请求头信息
                }
                conn.connect();
                Log.e(TAG, "第" + retryCount + "次请求");
                Log.e(TAG, "请求URL：" + url);
                Log.e(TAG, "请求参数：" + param);
                // DataOutputStream流
                JSONObject json = new JSONObject();
                // Each body entry becomes a JSON field, e.g. sentence and mask give {"sentence":…,
                // "mask":"2"} in map order.
                Map<String, Object> map = (Map) params[2];
                for (String key : map.keySet()) {
                    json.put(key, map.get(key));
                }
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());//获取URLConnection对象对应的输出流
                try {
                    out.write(json.toString().getBytes("UTF-8"));//写入请求的字符串
                    out.flush();//刷新对象输出流
                } finally {
                    out.close();//关闭输出流
                }
                // getResponseCode blocks until the server answers or the read timeout runs out.
                resultCode = conn.getResponseCode();
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    cm.getCookieStore();
                    byte[] result = readStream(conn.getInputStream());
                    response = new String(result, "UTF-8");
                    Log.e(TAG, "请求成功，返回数据如下：" + response);
                } else {
                    Log.d("sensitive", "请求失败:" + resultCode);
                    Log.d("sensitive", "请求失败msg:" + conn.getResponseMessage());
                    // The error body is not read; the stream is only closed so the connection can
                    // be released.
                    InputStream err = conn.getErrorStream();
                    if (err != null) {
                        err.close();
                    }
                }

            } catch (ProtocolException e) {
                // Any failure in an attempt is logged and counted as one try, and the loop
                // condition decides whether to try again.
                Log.d("sensitive", "JSMasterAsyTask-ProtocolException");
                response = null;
            } catch (IOException e) {
                Log.d("sensitive", "JSMasterAsyTask-IOException:" + e.toString());
            } catch (Exception e) {
                Log.d("sensitive", "JSMasterAsyTask-Exception" + e.toString());
                response = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Every attempt is counted here, whether it succeeded or failed.
            retryCount++;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null result, meaning every attempt failed, goes to onCancel just like a real cancel;
        // clearing the callback keeps it from firing twice.
        if (callBack != null && !isCancelled()) {
            Log.d("sensitive", "Execute：" + s);
            if (s != null) {
                callBack.onResponse(s);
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
            Log.d("sensitive", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * Joins the entries as key=value with & between them, e.g. {a=1, b=2} gives "a=1&b=2" in map
     * order; an empty map gives "".
     */
    private static String prepareParam(Map<String, String> paramMap) throws JSONException {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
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
    }

    /**
     * Copies the stream 1024 bytes at a time until it ends, then closes it; the whole body is held
     * in memory.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        byte[] data = outstream.toByteArray();
        is.close();
        outstream.close();
        return data;
    }
}

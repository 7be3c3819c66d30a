/*
 * Each call starts its own thread, which POSTs params as a UTF-8 JSON body, reads the full reply
 * and parses it as a JSONObject. The listener is called on that worker thread, so any UI work
 * there must be posted to the main thread. Non-200 codes and any exception go to callbackError,
 * including timeouts and replies that are not JSON.
 */
package com.cs.csgamesdk.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 归因上报用的简单 POST：参数以 JSON 发送，应答按 JSON 解析；在后台线程执行，结果回调也在该线程
 */
public class HttpUtil {

    /**
     * The listener must not be null, since every outcome is delivered through it.
     */
    public static void sendPostRequest(final String address, final Map<String, Object> params, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setRequestMethod("POST");
                    // 8-second limits for connecting and for each read. Hitting one throws, and
                    // the exception's toString is passed to callbackError.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    // new JSONObject(Map) turns the map into an object, e.g. {gid=1} becomes
                    // {"gid":1}.
                    out.write(new JSONObject(params).toString().getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // Only 200 counts as success. For example, 204 is reported as 'HTTP 204' and
                    // the body is not read.
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.callbackError("HTTP " + code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // A body that is not a JSON object throws JSONException and ends in
                    // callbackError. An exception thrown inside callbackSuccess is reported the
                    // same way.
                    listener.callbackSuccess(new JSONObject(body.toString("UTF-8")));
                } catch (Exception e) {
                    listener.callbackError(e.toString());
                } finally {
                    if (connection != null) {
                        // Runs on every path, including the early return for non-200 codes.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}

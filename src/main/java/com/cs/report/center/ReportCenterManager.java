package com.cs.report.center;

import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's event reports. Each event is sent once, off the calling thread, as a JSON POST to the
 * event endpoint of the platform's report service (the host whose /api/.../v1/ routes
 * OrderReportUtil also calls): the event's own values under "tag[...]" keys and the caller's extra
 * values under "field[...]" keys (the key style the H5 pages use for the same reports).
 * Every event carries the report session id, which the HTTP tasks also send as the "Session-Id"
 * header, so that the server can join the events to the login; clear() starts a new session after
 * a logout or an account switch.
 */
public class ReportCenterManager {

    private static final String TAG = "ReportCenter";

    public static final String REPORT_URL = "https://ms.report-api.example/api/event/v1/report";

    private static final int TIME_OUT = 15000;

    private static ReportCenterManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private String session_id;

    private ReportCenterManager() {
    }

    public static synchronized ReportCenterManager getInstance() {
        if (instance == null) {
            instance = new ReportCenterManager();
        }
        return instance;
    }

    /**
     * The id of the current report session, made on first use.
     */
    public synchronized String getSession_id() {
        if (session_id == null) {
            session_id = UUID.randomUUID().toString().replace("-", "");
        }
        return session_id;
    }

    /**
     * Ends the current report session; the next event or request starts a new one.
     */
    public synchronized void clear() {
        session_id = null;
    }

    /**
     * Sends one event with its extra values (ext may be null).
     */
    public void reportEvent(EventItem item, Map<String, Object> ext) {
        if (item == null) return;
        final Map<String, String> params = buildParams(item, ext);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(REPORT_URL, params);
            }
        });
    }

    /**
     * The form fields of one event.
     */
    Map<String, String> buildParams(EventItem item, Map<String, Object> ext) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("tag[action_id]", String.valueOf(item.getActionId()));
        params.put("tag[event_type]", item.getEventType() == null ? "" : item.getEventType());
        params.put("tag[action_value]", String.valueOf(item.getActionValue()));
        params.put("tag[channel]", item.getChannel() == null ? "" : item.getChannel());
        params.put("tag[reason]", item.getReason() == null ? "" : item.getReason());
        params.put("tag[session_id]", getSession_id());
        params.put("tag[time]", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("tag[platform]", "android");
        if (item.isWithDeviceInfo()) {
            params.put("tag[device_model]", Build.MODEL == null ? "" : Build.MODEL);
            params.put("tag[device_os]", "Android " + Build.VERSION.RELEASE);
        }
        if (ext != null) {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                String key = entry.getKey();
                if (key == null) continue;
                String name = (key.startsWith("tag[") || key.startsWith("field[")) ? key : "field[" + key + "]";
                params.put(name, entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return params;
    }

    private void post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String body = new JSONObject(params).toString();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Session-Id", params.get("tag[session_id]"));
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                is.close();
                Log.i(TAG, "report " + params.get("tag[event_type]") + ": " + baos.toString("UTF-8"));
            } else {
                Log.e(TAG, "report " + params.get("tag[event_type]") + " failed: " + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "report " + params.get("tag[event_type]") + " failed: " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}

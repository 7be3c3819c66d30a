package com.cs.csgamesdk.http.utils;

import com.cs.csgamesdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameter encoders of the platform tasks and the cookie each host last set, replayed on
 * the next request to that host.
 */
public class HttpUtil {

    /** Cookie header value per host, from the host's last Set-Cookie answer. */
    private static final Map<String, String> lastCookies = new HashMap<String, String>();

    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order, with each
     * value in its string form. An empty map gives "".
     */
    public static String prepareParam(Map<String, ?> map) {
        return prepareParamAddUrlEncoder(map, false);
    }

    /**
     * As prepareParam, with each value URL-encoded (UTF-8) when encode is true. A null value is
     * sent as "".
     */
    public static String prepareParamAddUrlEncoder(Map<String, ?> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey()).append("=").append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    /**
     * The map as one JSON object, for the JSON body of the encrypt_api and api-v2 routes. An empty
     * map gives "{}".
     */
    public static String JSONParams(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Query string of a GET to a JSON route: key=value pairs whose values are URL-encoded (when
     * encode is true), a map or list value written as JSON text.
     */
    public static String JSONParamsAddUrlEncoder(Map<String, ?> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = toJsonValue(entry.getValue());
            sb.append(entry.getKey()).append("=").append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    /**
     * Sends the cookie the url's host last set, if any. Must be called before connect().
     */
    public static void sendLastCookie(String tag, String url, HttpURLConnection connection) {
        String cookie;
        synchronized (lastCookies) {
            cookie = lastCookies.get(connection.getURL().getHost());
        }
        if (cookie != null) {
            Logger.e(tag, "send cookie to " + url + " : " + cookie);
            connection.setRequestProperty("Cookie", cookie);
        }
    }

    /**
     * Keeps the cookies of the answer's Set-Cookie headers (name=value parts only) for the
     * connection's host. An answer without Set-Cookie keeps the last ones.
     */
    public static void saveLastCookie(String tag, HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String setCookie : header.getValue()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(setCookie.split(";", 2)[0].trim());
            }
        }
        if (sb.length() == 0) {
            return;
        }
        Logger.e(tag, "save cookie : " + sb);
        synchronized (lastCookies) {
            lastCookies.put(connection.getURL().getHost(), sb.toString());
        }
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            return new JSONObject((Map) value);
        }
        if (value instanceof List) {
            return new org.json.JSONArray((List) value);
        }
        return value == null ? JSONObject.NULL : value;
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(value == null || value == JSONObject.NULL ? "" : String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}

/*
 * Wraps one process-wide AsyncHttpClient in static helpers. Requests either take a raw response
 * handler or are routed through getServerData, which wraps a parser and a DataCallback in a
 * JAsyncHttpResponseHandler. Because the client is shared, any cookie store or header set here
 * applies to every later request.
 */
package com.cs.csgamesdk.http.work;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cs.csgamesdk.http.httplibrary.JAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cs.csgamesdk.http.parserinterface.BaseParser;
import com.cs.csgamesdk.http.utils.NetWorkUtil;

import cz.msebera.android.httpclient.client.CookieStore;

public class JHttpClient {

    public static final Long NOT_EXPIRED = Long.MAX_VALUE;
    /**
     * Single static client, so added headers pile up and stay for the life of the process.
     */
    private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    public static final String POST = "post";
    public static final String GET = "get";

    public static void post(String apiUrl, RequestParams requestParams,
            AsyncHttpResponseHandler responseHandler) {
        mAsyncHttpClient.post(apiUrl, requestParams, responseHandler);
    }

    public static void get(String apiUrl, RequestParams requestParams,
            AsyncHttpResponseHandler responseHandler) {
        mAsyncHttpClient.get(apiUrl, requestParams, responseHandler);
    }

    public static void setCookieStore(CookieStore cookieStore) {
        mAsyncHttpClient.setCookieStore(cookieStore);
    }

    public static void addHeader(String name, String value) {
        mAsyncHttpClient.addHeader(name, value);
    }

    public static String getUrlWithQueryString(String url, RequestParams params) {
        // true asks the library to encode the URL while it appends the params as a query string.
        return AsyncHttpClient.getUrlWithQueryString(true, url, params);
    }

    private static <T> void getServerData(Context context, String url, RequestParams refData,
            BaseParser<T> parser, String method, DataCallback<T> callback) {
        // A missing parser is a programming error and fails at once rather than at response time.
        if (parser == null) {
            throw new RuntimeException("BaseParse equals to null ,Please send a data parser");
        }
        // When offline, no request is sent; the user sees a toast and the callback gets onFailure
        // with code 0.
        if(!NetWorkUtil.isConnected(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure(0, "网络不可用");
            }
            return;
        }
        // Any method value other than GET or POST sends nothing and never calls the callback; the
        // public overloads pass only these two constants.
        if (method != null && method.equals(GET)) {
            get(url, refData, new JAsyncHttpResponseHandler(parser, callback));
        } else if (method != null && method.equals(POST)) {
            post(url, refData, new JAsyncHttpResponseHandler(parser, callback));
        }
    }

    public static <T> void post(Context context, String url, RequestParams refData, BaseParser<T> parser,
            DataCallback<T> callback) {
        getServerData(context, url, refData, parser, POST, callback);
    }

    public static <T> void get(Context context, String url, RequestParams refData, BaseParser<T> parser,
            DataCallback<T> callback) {
        getServerData(context, url, refData, parser, GET, callback);
    }

    /**
     * Overload that builds a FastJsonParser for clazz, so the callback receives the body converted
     * to that type.
     */
    public static <T> void post(Context context, String url, RequestParams refData, Class<T> clazz,
            DataCallback<T> callback) {
        getServerData(context, url, refData, new FastJsonParser<T>(clazz), POST, callback);
    }

    public static <T> void get(Context context, String url, RequestParams refData, Class<T> clazz,
            DataCallback<T> callback) {
        getServerData(context, url, refData, new FastJsonParser<T>(clazz), GET, callback);
    }

}

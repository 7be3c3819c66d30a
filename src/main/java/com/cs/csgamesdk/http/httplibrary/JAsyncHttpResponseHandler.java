package com.cs.csgamesdk.http.httplibrary;

import com.cs.csgamesdk.http.parserinterface.BaseParser;
import com.cs.csgamesdk.http.work.DataCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

/**
 * Hands a reply body to the parser and the parsed object to the callback; a failed request or a
 * body that does not parse goes to onFailure.
 */
public class JAsyncHttpResponseHandler<T> extends AsyncHttpResponseHandler {

    private final BaseParser<T> parser;
    private final DataCallback<T> callback;

    public JAsyncHttpResponseHandler(BaseParser<T> parser, DataCallback<T> callback) {
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (callback == null) {
            return;
        }
        T data;
        try {
            data = parser.parse(responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8));
        } catch (Exception e) {
            callback.onFailure(0, e.toString());
            return;
        }
        callback.onSuccess(data);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (callback != null) {
            callback.onFailure(statusCode, error == null ? "" : error.toString());
        }
    }
}

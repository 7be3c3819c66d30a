package com.cs.csgamesdk.http.httplibrary;

/**
 * The SDK's request parameters: loopj's, with the encoded query string open to the pay page.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    @Override
    public String getParamString() {
        return super.getParamString();
    }
}

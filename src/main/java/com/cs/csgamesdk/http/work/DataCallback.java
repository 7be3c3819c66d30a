package com.cs.csgamesdk.http.work;

/**
 * Result of a JHttpClient request: the parsed reply, or the HTTP status (0 when there was no
 * answer or it did not parse) with the reason.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    void onFailure(int statusCode, String msg);
}

package com.midevio.sensitive.callback;

/**
 * Result callback: T is the success payload; onFailed carries a message (empty when the word
 * filter gave no answer).
 */
public interface JSSensitiveCallBack<T> {
    void onSuccess(T result);

    void onFailed(String msg);
}

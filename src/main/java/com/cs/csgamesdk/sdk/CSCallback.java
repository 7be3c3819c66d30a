package com.cs.csgamesdk.sdk;

/**
 * Result of a platform job (login, pay, quit...): onSuccess with a status and the job's data, or
 * onFailure when the job did not complete.
 */
public interface CSCallback<T> {

    void onSuccess(int status, T data);

    void onFailure();
}

package com.cs.csgamesdk.util;

/**
 * Progress of DownUtils.MultiThreadDownload: the bytes done so far as a decimal string, then the
 * downloaded file's path.
 */
public interface DownCallback {

    void onSuccess(String result);
}

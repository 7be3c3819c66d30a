/*
 * Web chrome client that shows page-load progress on an optional bar and answers web file-input
 * requests by opening a system picker for images. Each entry point stores the page's callback in
 * one of two fields, a single Uri for the openFileChooser forms and a Uri array for
 * onShowFileChooser, clears the other, then starts the picker with REQUEST_CODE. The hosting
 * activity must pass its result for that code to uploadImgFromSysPhotos, which delivers the chosen
 * Uri or null to whichever callback is stored and clears it.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView上传文件的辅助类
 */
public class WebViewUpload extends WebChromeClient {

    public final static int REQUEST_CODE = 10001;

    private ValueCallback<Uri> mUploadMessage;
    private ProgressBar bar;
    private Activity mActivity;

    public WebViewUpload(ProgressBar progressBar, Activity activity) {
        this.bar = progressBar;
        this.mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        //设置进度条显示进度
        if (bar != null) {
            if (newProgress == 100) {
                //加载到100%就不显示
                bar.setVisibility(View.GONE);
            } else {
                //其他情况正常显示
                bar.setVisibility(View.VISIBLE);
                //设置进度
                bar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    public void openFileChooser(ValueCallback valueCallback) {
        mUploadMessage = valueCallback;
        mValueCallback = null;
        goToPhotos();
    }


    /**
     * Android 3.0+调用
     */
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        Logger.e("tag", "openFileChooser3.0--版本");
        mUploadMessage = valueCallback;
        mValueCallback = null;
        goToPhotos();
    }

    /**
     * Android 4.1+调用
     */
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        Logger.e("tag", "openFileChooser4.1");
        mUploadMessage = valueCallback;
        mValueCallback = null;
        goToPhotos();
    }

    private ValueCallback<Uri[]> mValueCallback;

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Logger.e("tag", "openFileChoose5.0");
        mValueCallback = filePathCallback;
        mUploadMessage = null;
        goToPhotos();
        // Returning true tells the WebView the request was taken, so the page waits for the value
        // sent later through mValueCallback.
        return true;
    }

    /**
     * 进入相册
     */
    public void goToPhotos() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Started from mActivity, so the result comes back to that activity's onActivityResult
        // rather than to this class.
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择操作"), REQUEST_CODE);
    }

    /**
     * 兼容Android Web上传至系统相册并获取路径
     */
    public void uploadImgFromSysPhotos(int resultCode, Intent intent) {
        if (mUploadMessage != null) {
            // A cancelled pick or a missing intent still sends null, so the page's pending file
            // request is answered.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            onActivityResultAboveL(resultCode, intent);
        }
    }

    private void onActivityResultAboveL(int resultCode, Intent intent) {
        Uri[] results = null;
        // For example, a clip of three items and no data string gives three Uris; a data string,
        // when present, replaces the clip results with one Uri; a cancelled pick delivers null.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mValueCallback.onReceiveValue(results);
        mValueCallback = null;
    }

}

/*
 * Turns an RxJava observer into two callbacks and handles an optional ProgressDialog around the
 * request. onSubscribe opens the dialog. The first of onNext, onError or onComplete closes it, and
 * hideLoading clears the reference so later calls do nothing. Subclasses implement only onSuccess
 * and onFailure.
 */
package com.cs.verificationcode.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps a BaseResponse: code 0 hands data to onSuccess, any other code or a failed request goes
 * to onFailure with a message to show. With showLoading a loading dialog stays up while the
 * request runs.
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    private Context mContext;
    private boolean showLoading;
    private ProgressDialog loading;

    public BaseObserver(Context context, boolean showLoading) {
        this.mContext = context;
        this.showLoading = showLoading;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e, String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
        // The dialog is shown only for an activity that is not finishing. With any other context
        // the request runs with no dialog.
        if (showLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            loading = new ProgressDialog(mContext);
            loading.setMessage("加载中...");
            loading.setCancelable(false);
            loading.show();
        }
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        hideLoading();
        if (response != null && response.isSuccess()) {
            onSuccess(response.getData());
        } else {
            // A null response or an empty message falls back to a general text. onFailure gets a
            // null Throwable here, which marks a server refusal apart from the request failures
            // passed on from onError.
            String msg = response == null ? null : response.getMsg();
            onFailure(null, TextUtils.isEmpty(msg) ? "请求失败" : msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        Log.e("captcha", "request failed: " + e);
        onFailure(e, "网络异常，请稍后重试");
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    private void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so the next call finds
        // nothing to dismiss.
        loading = null;
    }
}

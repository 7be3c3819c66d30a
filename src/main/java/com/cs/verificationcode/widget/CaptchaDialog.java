/*
 * Base dialog for the picture captchas: a subclass passes its captcha_type and implements
 * initCaptchaViews, reset and showCaptcha. initViews wires the close and refresh buttons, then
 * calls initCaptchaViews before the first loadCaptcha. A fetch stores the captcha's token and
 * secret_key and then hands the data to showCaptcha. checkCaptcha sends the encrypted answer with
 * that token. A true check gives the listener the request parameters as JSON and closes the dialog
 * after one second; any other outcome shows a failure and fetches a new captcha after one second.
 */
package com.cs.verificationcode.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.widget.AbsDialog;
import com.cs.verificationcode.model.CaptchaGetIt;
import com.cs.verificationcode.network.BaseObserver;
import com.cs.verificationcode.network.RetrofitUtils;
import com.cs.verificationcode.network.RxHelper;
import com.cs.verificationcode.utils.AESUtil;
import com.cs.verificationcode.utils.ResourceUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * What the picture captchas share: the close and refresh buttons, fetching a captcha of their
 * captcha_type, and checking an answer, sent as AESUtil.encode(answer, secret_key). A passed check
 * hands the check's data to the listener and closes; a failed one fetches a new captcha.
 */
public abstract class CaptchaDialog extends AbsDialog {
    protected Context mContext;
    /**
     * Assigned by the subclass in initCaptchaViews; loadCaptcha and checkCaptcha write status text
     * and colour to it, so it must be set before the first load.
     */
    protected TextView tvResult;
    private final int captchaType;
    /**
     * Null while no captcha waits for an answer: it is cleared at the start of every load and set
     * from the create answer.
     */
    private String token;
    /**
     * The secret_key of the latest create answer; it is not cleared on reload, so until a new
     * answer arrives it keeps the previous value, and it is null before the first.
     */
    private String key;
    /**
     * Bound to the looper of the thread that builds the dialog; it runs the one-second delayed
     * close and the one-second delayed reload.
     */
    private Handler handler = new Handler();
    private OnResultsListener mOnResultsListener;

    /**
     * captchaType is sent with every request; the subclasses pass 1 for the block puzzle and 2 for
     * the word tap.
     */
    CaptchaDialog(Context context, int captchaType) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        mContext = context;
        this.captchaType = captchaType;
        // Centres the window and sizes it to its content; a touch outside does not close it, so an
        // answer in progress is kept.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        findViewById("tv_delete").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById("tv_refresh").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        // The order matters: loadCaptcha writes to tvResult and calls reset, and both rely on
        // views that initCaptchaViews looks up.
        initCaptchaViews();
        loadCaptcha();
    }

    /** Looks up this captcha's own views, tvResult among them. */
    protected abstract void initCaptchaViews();

    /** Clears the answer in progress before a new captcha is fetched. */
    protected abstract void reset();

    /** Shows a fetched captcha. */
    protected abstract void showCaptcha(CaptchaGetIt data);

    /**
     * Resolves a view by its resource name through ResourceUtil rather than by a compiled id.
     */
    protected View findViewById(String resName) {
        return findViewById(ResourceUtil.getId(mContext, resName));
    }

    /** Whether a fetched captcha waits for its answer. */
    protected boolean hasCaptcha() {
        return token != null;
    }

    /**
     * Clearing token first makes hasCaptcha false while the request runs, so the subclasses ignore
     * answers until the new captcha arrives. For captcha_type 2 the body is {"captcha_type":2}.
     */
    private void loadCaptcha() {
        token = null;
        tvResult.setTextColor(Color.DKGRAY);
        reset();
        Map<String, Object> params = new HashMap<>();
        params.put("captcha_type", captchaType);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().getAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaGetIt>(mContext, true) {
                    @Override
                    public void onSuccess(CaptchaGetIt data) {
                        // token and key are stored before showCaptcha, so an answer given right
                        // after the captcha is displayed can already be checked.
                        token = data.getToken();
                        key = data.getSecret_key();
                        showCaptcha(data);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // After a failed fetch token stays null, and no answer is sent until a
                        // refresh succeeds.
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends captcha_type, the stored token and the answer encrypted with key. For example, a
     * block-puzzle release at 87 sends AESUtil.encode("87", key) as answer.
     */
    protected void checkCaptcha(String answer) {
        final Map<String, Object> params = new HashMap<>();
        params.put("captcha_type", captchaType);
        params.put("token", token);
        params.put("answer", AESUtil.encode(answer, key));
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().checkAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<Boolean>(mContext, false) {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Anything other than TRUE, including null, takes the same path as a
                        // failed check.
                        if (!Boolean.TRUE.equals(data)) {
                            onFailure(null, null);
                            return;
                        }
                        tvResult.setText("验证成功");
                        tvResult.setTextColor(Color.GREEN);
                        // The success text stays on screen for one second before the dialog
                        // closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                        // The listener gets the sent parameters with captcha_type turned into a
                        // string, e.g. {"captcha_type":"1","token":…,"answer":…}. Key order
                        // follows the HashMap.
                        if (mOnResultsListener != null) {
                            params.put("captcha_type", String.valueOf(captchaType));
                            mOnResultsListener.onResultsClick(new Gson().toJson(params));
                        }
                    }

                    // Reached both by request errors and by a false check; one second later a new
                    // captcha replaces the failed one.
                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        tvResult.setText("验证失败");
                        tvResult.setTextColor(Color.RED);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCaptcha();
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Optional: when none is set, a passed check still shows success and closes the dialog.
     */
    public void setOnResultsListener(OnResultsListener listener) {
        this.mOnResultsListener = listener;
    }

    /**
     * Receives the JSON of the passed check's parameters.
     */
    public interface OnResultsListener {
        void onResultsClick(String text);
    }
}

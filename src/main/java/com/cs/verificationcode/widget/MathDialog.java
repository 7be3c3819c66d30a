/*
 * Shows a math captcha in a dialog. It asks the server for a captcha image, lets the user type an
 * answer, and sends that answer, encrypted with the server-issued key, back with the server's
 * token for checking. loadCaptcha fills the shared fields token and key (and the image string),
 * which checkCaptcha then reads, so a check is meaningful only after a load has succeeded. A
 * passed check reports the sent parameters as JSON to the registered OnResultsListener and closes
 * the dialog after one second. A failed check resets the button and loads a fresh captcha.
 */
package com.cs.verificationcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.util.DialogAdjust;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.widget.AbsDialog;
import com.cs.verificationcode.model.CaptchaGetIt;
import com.cs.verificationcode.network.BaseObserver;
import com.cs.verificationcode.network.RetrofitUtils;
import com.cs.verificationcode.network.RxHelper;
import com.cs.verificationcode.utils.AESUtil;
import com.cs.verificationcode.utils.ImageUtil;
import com.cs.verificationcode.utils.ResourceUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

@Content("dialog_math")
public class MathDialog extends AbsDialog {
    private Context mContext;
    private TextView tvDelete;
    private ImageView tvRefresh;
    private EditText editResult;
    private TextView check;
    private String baseImageBase64;
    /**
     * Token of the captcha currently shown, sent back on check; null until the first load succeeds
     * and replaced by every reload.
     */
    private String token;
    private ImageView imageView;
    /**
     * Made with the no-arg constructor, so delayed callbacks run on the Looper of the thread that
     * constructs the dialog.
     */
    private Handler handler = new Handler();
    /**
     * Secret from the last successful load, used by checkCaptcha to encrypt the answer.
     */
    private String key;
    private OnResultsListener mOnResultsListener;

    /**
     * Looks up the dialog style by resource name, centres the window at wrap-content size and
     * keeps outside taps from closing it.
     */
    public MathDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        mContext = context;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void initViews() {
        DialogAdjust.adjust(this, 575, 578);
        // Views must be bound here, before the listeners below are attached to them.
        initView();
        loadCaptcha();
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    private void initView() {
        tvDelete = (TextView) findViewById("tv_delete");
        tvRefresh = (ImageView) findViewById("tv_refresh");
        editResult = (EditText) findViewById("edit_result");
        check = (TextView) findViewById("check");
        imageView = (ImageView) findViewById("imageView");
        // Shows a bundled placeholder image until the server image arrives.
        Bitmap bitmap = ImageUtil.getBitmap(getContext(), ResourceUtil.getDrawableId(mContext, "bg_default"));
        imageView.setImageBitmap(bitmap);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = editResult.getText().toString();
                // Only an exactly empty string is rejected; input made only of spaces is still
                // sent to the server.
                if (answer.equals("")) {
                    Toast.makeText(mContext, "请输入答案", Toast.LENGTH_SHORT).show();
                } else {
                    checkCaptcha(answer);
                }
            }
        });

    }


    /**
     * Finds views by resource name rather than by generated id constants: ResourceUtil turns the
     * name into a numeric id, then the platform lookup runs.
     */
    private View findViewById(String resName) {
        return findViewById(ResourceUtil.getId(mContext, resName));
    }

    private void loadCaptcha() {
        Map<String, Object> params = new HashMap<>();
        // The same captcha_type value 3 is sent again on check and appears in the listener's
        // result.
        params.put("captcha_type", 3);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().getAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaGetIt>(mContext, true) {
                    @Override
                    public void onSuccess(CaptchaGetIt data) {
                        // Overwrites the previous captcha's state, so an answer typed for the old
                        // image is then checked against the new token and key.
                        baseImageBase64 = data.getOriginal_image();
                        token = data.getToken();
                        key = data.getSecret_key();
                        imageView.setImageBitmap(ImageUtil.base64ToBitmap(baseImageBase64));
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Takes the raw answer as typed; it is encrypted here with the current key before sending.
     */
    private void checkCaptcha(String cryptedStr) {
        Map<String, Object> params = new HashMap<>();
        params.put("captcha_type", 3);
        params.put("token", token);
        // If no captcha has loaded yet, key and token are still null at this point.
        params.put("answer", AESUtil.encode(cryptedStr, key));
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().checkAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<Boolean>(mContext, false) {
                    @Override
                    public void onSuccess(Boolean data) {
                        // A null or false result is handled like a rejected answer: the failure
                        // path shows the error text and reloads.
                        if (!Boolean.TRUE.equals(data)) {
                            onFailure(null, null);
                            return;
                        }
                        check.setText("验证成功");
                        check.setTextColor(Color.GREEN);
                        // Dismissal waits 1000 ms so the success text stays visible; the listener
                        // below is called at once, before the dialog closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);

                        if (mOnResultsListener != null) {
                            // Changes the number 3 to the string "3" in the captured request map,
                            // so the listener gets JSON holding captcha_type "3" plus the token
                            // and the encrypted answer.
                            params.put("captcha_type", "3");
                            mOnResultsListener.onResultsClick(new Gson().toJson(params));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Also reached from onSuccess with both arguments null, so e and errorMsg
                        // are not used here.
                        check.setText("验证失败");
                        check.setTextColor(Color.RED);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After one second the button text and colour are restored and a
                                // new captcha is loaded, so the next attempt uses a new image and
                                // token.
                                check.setText("验证");
                                check.setTextColor(Color.BLACK);
                                loadCaptcha();
                            };
                        }, 1000);
                    }
                });
    }
    /**
     * The listener is read only when a check passes; if it is null, the result is simply not
     * reported.
     */
    public void setOnResultsListener(OnResultsListener listener) {
        this.mOnResultsListener = listener;
    }

    public interface OnResultsListener {
        void onResultsClick(String text);
    }
}

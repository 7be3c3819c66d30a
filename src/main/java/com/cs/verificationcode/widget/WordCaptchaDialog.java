package com.cs.verificationcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Word-tap captcha (captcha_type 2). The create answer holds a picture with words on it
 * (original_image) and the words to tap in order (word_list). Each tap on the picture is kept in
 * pixels of the picture; after as many taps as words the answer is
 * AESUtil.encode("[{\"x\":..,\"y\":..},...]", secret_key).
 */
@Content("dialog_word_captcha")
public class WordCaptchaDialog extends AbsDialog {
    private Context mContext;
    private TextView tvDelete;
    private ImageView tvRefresh;
    private ImageView ivWordImage;
    private TextView tvWordTips;
    private TextView tvResult;
    private String token;
    private String key;
    private Bitmap picture;
    private List<String> words = new ArrayList<>();
    private JSONArray points = new JSONArray();
    private Handler handler = new Handler();
    private OnResultsListener mOnResultsListener;

    public WordCaptchaDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        mContext = context;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        tvDelete = (TextView) findViewById("tv_delete");
        tvRefresh = (ImageView) findViewById("tv_refresh");
        ivWordImage = (ImageView) findViewById("iv_word_image");
        tvWordTips = (TextView) findViewById("tv_word_tips");
        tvResult = (TextView) findViewById("tv_result");
        ivWordImage.setImageBitmap(ImageUtil.getBitmap(getContext(), ResourceUtil.getDrawableId(mContext, "bg_default")));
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
        ivWordImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            }
        });
        loadCaptcha();
    }

    private View findViewById(String resName) {
        return findViewById(ResourceUtil.getId(mContext, resName));
    }

    /**
     * A tap in view pixels becomes a point in picture pixels; the last word's tap sends the check.
     */
    private void onTap(float viewX, float viewY) {
        if (token == null || points.length() >= words.size()) {
            return;
        }
        float scaleX = 1f, scaleY = 1f;
        if (picture != null && ivWordImage.getWidth() > 0 && ivWordImage.getHeight() > 0) {
            scaleX = (float) picture.getWidth() / ivWordImage.getWidth();
            scaleY = (float) picture.getHeight() / ivWordImage.getHeight();
        }
        try {
            JSONObject point = new JSONObject();
            point.put("x", Math.round(viewX * scaleX));
            point.put("y", Math.round(viewY * scaleY));
            points.put(point);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvResult.setText(points.length() + "/" + words.size());
        if (points.length() == words.size()) {
            checkCaptcha(points.toString());
        }
    }

    private void loadCaptcha() {
        token = null;
        points = new JSONArray();
        tvResult.setText("");
        tvResult.setTextColor(Color.DKGRAY);
        Map<String, Object> params = new HashMap<>();
        params.put("captcha_type", 2);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().getAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaGetIt>(mContext, true) {
                    @Override
                    public void onSuccess(CaptchaGetIt data) {
                        token = data.getToken();
                        key = data.getSecret_key();
                        words = data.getWord_list() == null ? new ArrayList<String>() : data.getWord_list();
                        picture = ImageUtil.base64ToBitmap(data.getOriginal_image());
                        ivWordImage.setImageBitmap(picture);
                        tvWordTips.setText("请依次点击【" + TextUtils.join(",", words) + "】");
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void checkCaptcha(String pointJson) {
        final Map<String, Object> params = new HashMap<>();
        params.put("captcha_type", 2);
        params.put("token", token);
        params.put("answer", AESUtil.encode(pointJson, key));
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().checkAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<Boolean>(mContext, false) {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (!Boolean.TRUE.equals(data)) {
                            onFailure(null, null);
                            return;
                        }
                        tvResult.setText("验证成功");
                        tvResult.setTextColor(Color.GREEN);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                        if (mOnResultsListener != null) {
                            params.put("captcha_type", "2");
                            mOnResultsListener.onResultsClick(new Gson().toJson(params));
                        }
                    }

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

    public void setOnResultsListener(OnResultsListener listener) {
        this.mOnResultsListener = listener;
    }

    public interface OnResultsListener {
        void onResultsClick(String text);
    }
}

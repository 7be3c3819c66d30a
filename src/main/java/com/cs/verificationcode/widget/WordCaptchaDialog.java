package com.cs.verificationcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.util.annotations.Content;
import com.cs.verificationcode.model.CaptchaGetIt;
import com.cs.verificationcode.utils.ImageUtil;
import com.cs.verificationcode.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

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
public class WordCaptchaDialog extends CaptchaDialog {
    private ImageView ivWordImage;
    private TextView tvWordTips;
    private Bitmap picture;
    private List<String> words = new ArrayList<>();
    private JSONArray points = new JSONArray();

    public WordCaptchaDialog(Context context) {
        super(context, 2);
    }

    @Override
    protected void initCaptchaViews() {
        ivWordImage = (ImageView) findViewById("iv_word_image");
        tvWordTips = (TextView) findViewById("tv_word_tips");
        tvResult = (TextView) findViewById("tv_result");
        ivWordImage.setImageBitmap(ImageUtil.getBitmap(getContext(), ResourceUtil.getDrawableId(mContext, "bg_default")));
        ivWordImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    /**
     * A tap in view pixels becomes a point in picture pixels; the last word's tap sends the check.
     */
    private void onTap(float viewX, float viewY) {
        if (!hasCaptcha() || points.length() >= words.size()) {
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

    @Override
    protected void reset() {
        points = new JSONArray();
        tvResult.setText("");
    }

    @Override
    protected void showCaptcha(CaptchaGetIt data) {
        words = data.getWord_list() == null ? new ArrayList<String>() : data.getWord_list();
        picture = ImageUtil.base64ToBitmap(data.getOriginal_image());
        ivWordImage.setImageBitmap(picture);
        tvWordTips.setText("请依次点击【" + TextUtils.join(",", words) + "】");
    }
}

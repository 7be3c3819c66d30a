package com.cs.verificationcode.widget;

import static com.cs.csgamesdk.TestDialogs.field;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WordCaptchaDialogTest {

    @Test
    public void wordsTappedInOrderHandCaptchaData() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WordCaptchaDialog dialog = new WordCaptchaDialog(activity);
        final String[] data = new String[1];
        dialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String text) {
                data[0] = text;
            }
        });
        dialog.show();
        waitFor("captcha", () -> field(dialog, "token") != null);
        String token = (String) field(dialog, "token");
        ImageView picture = (ImageView) field(dialog, "ivWordImage");
        Bitmap bitmap = (Bitmap) field(dialog, "picture");
        float sx = picture.getWidth() > 0 ? (float) picture.getWidth() / bitmap.getWidth() : 1f;
        float sy = picture.getHeight() > 0 ? (float) picture.getHeight() / bitmap.getHeight() : 1f;
        JSONArray centres = JSON.parseArray(StubServer.captcha(token));
        for (int i = 0; i < centres.size(); i++) {
            float x = centres.getJSONObject(i).getIntValue("x") * sx;
            float y = centres.getJSONObject(i).getIntValue("y") * sy;
            picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        waitFor("captcha data", () -> data[0] != null);
        assertEquals("2", JSON.parseObject(data[0]).getString("captcha_type"));
        assertEquals(token, JSON.parseObject(data[0]).getString("token"));
    }
}

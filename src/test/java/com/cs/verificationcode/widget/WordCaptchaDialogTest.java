/*
 * Sets the test server to captcha type 2 and asks for a phone login code. It solves the word
 * captcha by tapping, in order, the points the server lists for the dialog's token. It then checks
 * that an SMS code was sent and that the send request's captcha data carries type 2 and the same
 * token.
 */
package com.cs.verificationcode.widget;

import static com.cs.csgamesdk.TestDialogs.askPhoneCode;
import static com.cs.csgamesdk.TestDialogs.field;
import static com.cs.csgamesdk.TestDialogs.gameActivity;
import static com.cs.csgamesdk.TestDialogs.shown;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WordCaptchaDialogTest {

    /** The server's captcha type 2: a phone login's code asks the word captcha; the words tapped in order send the code. */
    @Test
    public void wordsTappedInOrderSendThePhoneCode() throws Exception {
        StubServer.start();
        StubServer.captchaType(2);
        try {
            String phone = "138" + (10000000 + new Random().nextInt(89999999));
            askPhoneCode(gameActivity(), null, phone);
            waitFor("word captcha", () -> shown(WordCaptchaDialog.class) != null);
            WordCaptchaDialog dialog = shown(WordCaptchaDialog.class);
            waitFor("captcha", () -> field(dialog, "token") != null);
            String token = (String) field(dialog, "token");
            ImageView picture = (ImageView) field(dialog, "ivWordImage");
            Bitmap bitmap = (Bitmap) field(dialog, "picture");
            // Scales bitmap coordinates to the view's size, so a 620-pixel-wide view over a
            // 310-pixel bitmap gives 2; a view with no width yet falls back to 1.
            float sx = picture.getWidth() > 0 ? (float) picture.getWidth() / bitmap.getWidth() : 1f;
            float sy = picture.getHeight() > 0 ? (float) picture.getHeight() / bitmap.getHeight() : 1f;
            // The server returns the expected centres as a JSON array of objects with x and y, in
            // the order they must be tapped.
            JSONArray centres = JSON.parseArray(StubServer.captcha(token));
            for (int i = 0; i < centres.size(); i++) {
                float x = centres.getJSONObject(i).getIntValue("x") * sx;
                float y = centres.getJSONObject(i).getIntValue("y") * sy;
                // A down followed by an up at the same point makes one tap on the picture.
                picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
            waitFor("SMS code", () -> StubServer.sms(phone) != null);
            JSONObject data = JSON.parseObject(URLDecoder.decode(StubServer.last("/v2/user/send_captcha").get("captcha_data"), "UTF-8"));
            assertEquals("2", data.getString("captcha_type"));
            assertEquals(token, data.getString("token"));
        } finally {
            // Runs even on failure, so later tests in this process do not get the word captcha.
            StubServer.captchaType(3);
        }
    }
}

/*
 * Shows the math captcha dialog on a plain activity, reads the picture the dialog received, and
 * answers first wrongly and then rightly. A wrong answer shows the failure text, returns to the
 * normal label after a second, and loads a new captcha with a new token. The right answer shows
 * the success text and hands the listener JSON with type 3, the current token and an answer.
 */
package com.cs.verificationcode.widget;

import static com.cs.csgamesdk.TestDialogs.field;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MathDialogTest {

    /** Reads "a+b" off the stand-in server's picture (two seven-segment digits) and adds them. */
    private static int solve(String base64) throws Exception {
        // Decodes the picture, then samples one pixel at the centre of each of the seven
        // rectangles for two digit positions, at x offsets 8 and 58 and y offset 8; for example,
        // the first rectangle at offset 8 samples (8+2+6, 8+0+1) = (16, 9).
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        int[][] rect = {{2, 0, 12, 2}, {12, 0, 2, 12}, {12, 12, 2, 12}, {2, 22, 12, 2}, {0, 12, 2, 12}, {0, 0, 2, 12}, {2, 11, 12, 2}};
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int sum = 0;
        for (int x0 : new int[]{8, 58}) {
            int bits = 0;
            for (int s = 0; s < 7; s++) {
                // Masking off alpha lets a pure black pixel compare equal to 0.
                int rgb = img.getRGB(x0 + rect[s][0] + rect[s][2] / 2, 8 + rect[s][1] + rect[s][3] / 2) & 0xffffff;
                // A black sample sets bit s, so each digit position yields a seven-bit mask.
                bits |= (rgb == 0 ? 1 : 0) << s;
            }
            // Adds the index whose table entry equals the mask; a mask that matches no entry adds
            // nothing.
            for (int d = 0; d < 10; d++) {
                sum += seg[d] == bits ? d : 0;
            }
        }
        return sum;
    }

    @Test
    public void wrongAnswerReloadsAndRightAnswerHandsCaptchaData() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MathDialog dialog = new MathDialog(activity);
        final String[] data = new String[1];
        dialog.setOnResultsListener(new MathDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String text) {
                data[0] = text;
            }
        });
        dialog.show();
        waitFor("captcha", () -> field(dialog, "token") != null);
        final String firstToken = (String) field(dialog, "token");
        int answer = solve((String) field(dialog, "baseImageBase64"));
        EditText edit = dialog.findViewById(activity.getResources().getIdentifier("edit_result", "id", activity.getPackageName()));
        final TextView check = dialog.findViewById(activity.getResources().getIdentifier("check", "id", activity.getPackageName()));

        // One more than the real sum is always a wrong answer.
        edit.setText(String.valueOf(answer + 1));
        check.performClick();
        waitFor("failed check", () -> "验证失败".equals(check.getText().toString()));
        // Moves the looper clock on one second so the timed reset of the button label runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("验证", check.getText().toString());
        // The failed check fetches a new captcha, so the old token and picture no longer apply.
        waitFor("new captcha", () -> !firstToken.equals(field(dialog, "token")));

        String token = (String) field(dialog, "token");
        // The answer must be read from the new picture, not reused from the first one.
        edit.setText(String.valueOf(solve((String) field(dialog, "baseImageBase64"))));
        check.performClick();
        waitFor("captcha data", () -> data[0] != null);
        assertEquals("验证成功", check.getText().toString());
        JSONObject json = JSON.parseObject(data[0]);
        assertEquals("3", json.getString("captcha_type"));
        assertEquals(token, json.getString("token"));
        assertNotNull(json.getString("answer"));
    }
}

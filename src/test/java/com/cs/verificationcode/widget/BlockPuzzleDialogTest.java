/*
 * Sets the test server to captcha type 1 and asks for a phone login code. It then solves the block
 * puzzle the SDK shows by moving the slider to the answer the server holds for the dialog's token.
 * Finally it checks that an SMS code went out and that the send request's captcha data carries
 * type 1 and the same token.
 */
package com.cs.verificationcode.widget;

import static com.cs.csgamesdk.TestDialogs.askPhoneCode;
import static com.cs.csgamesdk.TestDialogs.field;
import static com.cs.csgamesdk.TestDialogs.gameActivity;
import static com.cs.csgamesdk.TestDialogs.shown;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BlockPuzzleDialogTest {

    /** The server's captcha type 1: a phone login's code asks the block puzzle; the piece released on the gap sends the code. */
    @Test
    public void pieceReleasedOnTheGapSendsThePhoneCode() throws Exception {
        StubServer.start();
        StubServer.captchaType(1);
        try {
            // A random eight-digit tail, from 10000000 to 99999998, keeps each run's phone number
            // distinct so the SMS lookup finds this run's code.
            String phone = "138" + (10000000 + new Random().nextInt(89999999));
            askPhoneCode(gameActivity(), null, phone);
            waitFor("block puzzle", () -> shown(BlockPuzzleDialog.class) != null);
            BlockPuzzleDialog dialog = shown(BlockPuzzleDialog.class);
            waitFor("captcha", () -> field(dialog, "token") != null);
            String token = (String) field(dialog, "token");
            SeekBar slider = (SeekBar) field(dialog, "sbSlider");
            // The server's answer for this token is a slider position; setting the progress alone
            // does not submit it.
            slider.setProgress(Integer.parseInt(StubServer.captcha(token)));
            // Calling the listener's stop-tracking hook directly plays the finger's release, which
            // is what triggers the check.
            shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
            waitFor("SMS code", () -> StubServer.sms(phone) != null);
            JSONObject data = JSON.parseObject(URLDecoder.decode(StubServer.last("/v2/user/send_captcha").get("captcha_data"), "UTF-8"));
            assertEquals("1", data.getString("captcha_type"));
            assertEquals(token, data.getString("token"));
        } finally {
            // Runs even when an assertion fails, so later tests in this process do not get the
            // block puzzle.
            StubServer.captchaType(3);
        }
    }
}

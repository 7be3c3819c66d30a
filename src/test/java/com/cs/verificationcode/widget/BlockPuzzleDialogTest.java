package com.cs.verificationcode.widget;

import static com.cs.csgamesdk.TestDialogs.field;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BlockPuzzleDialogTest {

    @Test
    public void pieceReleasedOnTheGapHandsCaptchaData() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BlockPuzzleDialog dialog = new BlockPuzzleDialog(activity);
        final String[] data = new String[1];
        dialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String text) {
                data[0] = text;
            }
        });
        dialog.show();
        waitFor("captcha", () -> field(dialog, "token") != null);
        String token = (String) field(dialog, "token");
        SeekBar slider = (SeekBar) field(dialog, "sbSlider");
        slider.setProgress(Integer.parseInt(StubServer.captcha(token)));
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor("captcha data", () -> data[0] != null);
        assertEquals("1", JSON.parseObject(data[0]).getString("captcha_type"));
        assertEquals(token, JSON.parseObject(data[0]).getString("token"));
    }
}

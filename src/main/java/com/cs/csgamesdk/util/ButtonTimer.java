/*
 * Counts down on a button by appending the seconds left to its captured text. At the end it
 * restores the text and clicks the button.
 */
package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 公告按钮倒计时：按钮文字后显示剩余秒数，结束时点击该按钮 (自动关闭)
 */
public class ButtonTimer extends CountDownTimer {

    private final Button mButton;
    private final CharSequence mText;

    public ButtonTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setText(mText + "(" + (millisUntilFinished / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        // performClick runs the button's own listener, so the end of the countdown acts as if the
        // player had tapped it.
        mButton.performClick();
    }
}

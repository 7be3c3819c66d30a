/*
 * A CountDownTimer bound to one button; the button's text is captured in the constructor and put
 * back when the count ends.
 */
package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取短信验证码的倒计时：计时期间按钮不可点并显示剩余秒数，结束后恢复
 */
public class AuthCodeTimer extends CountDownTimer {

    private final Button mButton;
    private final CharSequence mText;

    public AuthCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Seconds are rounded down, so with 59500 ms left the label shows 59.
        mButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mText);
    }
}

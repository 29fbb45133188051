/*
 * Counts down on a verification-code button: the button is disabled from construction, shows the
 * remaining seconds each tick, and is re-enabled with retry text when the timer finishes.
 */
package com.common.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 描述:验证码按钮倒计时，倒计时结束前按钮不可点击
 */
public class TimeCountUtil extends CountDownTimer {
    private final Activity mActivity;
    private final Button mButton;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mButton = button;
        // Disabling here covers the gap before the first tick after start().
        mButton.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Integer division floors the seconds: 59500 ms left shows 59.
        mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // When the activity is already finishing, the button is left as it is.
        if (!mActivity.isFinishing()) {
            mButton.setText("重新获取验证码");
            mButton.setEnabled(true);
        }
    }
}

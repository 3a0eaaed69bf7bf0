/*
 * Drives a retry button's label through a countdown. While running, each tick shows the whole
 * seconds left and keeps the view unclickable; when it ends, the restore text is shown and
 * clicking is enabled again.
 */
package com.quaralia.workarea.project.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MCountDownTimer extends CountDownTimer {

    private TextView btnDjs;

    public MCountDownTimer(long millisInFuture, long countDownInterval,
                           TextView btnDjs) {
        // Both durations are in milliseconds; countDownInterval sets how often onTick updates the
        // label.
        super(millisInFuture, countDownInterval);
        this.btnDjs = btnDjs;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //倒计时期间，显示剩余时间
        btnDjs.setClickable(false);
        // Integer division drops the fraction, so 59,999 ms left shows 59 seconds.
        btnDjs.setText((millisUntilFinished / 1000L) + "秒后重试");
    }

    @Override
    public void onFinish() {
        //倒计时结束
        btnDjs.setText("重新获取");
        btnDjs.setClickable(true);
    }
}

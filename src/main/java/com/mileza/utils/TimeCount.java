/*
 * Counts a TextView down from a number of seconds, showing hours:minutes:seconds, with a day count
 * in front once a day or more is left, then the finished text.
 */
package com.mileza.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down the time left (in seconds) on a TextView, e.g. "1天02:03:04", then shows "已结束".
 */
public class TimeCount extends CountDownTimer {

    private TextView textView;

    public TimeCount(TextView textView, long seconds, long countDownInterval) {
        super(seconds * 1000, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long s = millisUntilFinished / 1000;
        long day = s / 86400;
        // Millis are truncated to whole seconds; 93784 s gives day 1 and 7384 s left, so
        // "1天02:03:04".
        String time = String.format("%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
        textView.setText(day > 0 ? day + "天" + time : time);
    }

    @Override
    public void onFinish() {
        textView.setText("已结束");
    }
}

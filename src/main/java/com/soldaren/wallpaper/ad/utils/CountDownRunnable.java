/*
 * Counts whole seconds down on the main thread by posting itself again every 1000 ms. Each tick
 * writes the remaining count as "Ns". The listener is called when the count reaches zero, and no
 * further tick is posted after that. reset only loads new values and does not cancel a pending
 * tick; start cancels any pending tick before it posts.
 */
package com.soldaren.wallpaper.ad.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 按秒倒计时，把剩余秒数显示在TextView上，结束时通知监听
 */
public class CountDownRunnable implements Runnable {
    /**
     * Bound to the main looper, so every tick and every TextView update runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remainSeconds;
    private TextView countDownView;
    private CountDownListener countDownListener;

    public interface CountDownListener {
        void onFinish();
    }

    public void setCountDownListener(CountDownListener listener) {
        countDownListener = listener;
    }

    /**
     * 重新设置倒计时秒数和显示的View，需再调用start
     */
    public void reset(int seconds, TextView view) {
        remainSeconds = seconds;
        countDownView = view;
    }

    public void start() {
        // Removing first means calling start twice does not post two ticks at once.
        handler.removeCallbacks(this);
        // Shows the starting value right away, before the first delay.
        show();
        handler.postDelayed(this, 1000);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Example: reset(3, v) then start shows "3s", then "2s" and "1s" one second apart, and
        // onFinish is called one second after that.
        remainSeconds--;
        // A start value of 0 or less finishes on the first tick.
        if (remainSeconds <= 0) {
            if (countDownListener != null) {
                countDownListener.onFinish();
            }
            return;
        }
        show();
        handler.postDelayed(this, 1000);
    }

    private void show() {
        if (countDownView != null) {
            // With no view set, the countdown still runs and still finishes.
            countDownView.setText(remainSeconds + "s");
        }
    }
}

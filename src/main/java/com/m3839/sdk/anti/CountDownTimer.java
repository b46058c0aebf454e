/*
 * A single shared countdown. setDuration and setListener prepare it, start schedules the first
 * tick one second later, and each tick lowers the remaining seconds and reports them.
 */
package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

/**
 * A ban's countdown: once a second on the main thread it tells its listener the seconds left,
 * and at zero that it has finished.
 */
public class CountDownTimer {

    public interface CountDownListener {
        void onCountDown(boolean finished, int remainTime);
    }

    private static final class SingletonHolder {
        private static final CountDownTimer instance = new CountDownTimer();
    }

    public static CountDownTimer getInstance() {
        return SingletonHolder.instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int duration;
    private int remain;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain--;
            // Reschedules only while time is left, so the last tick reports finished with 0:
            // duration 2 gives (false, 1) and then (true, 0). With a duration of 0 or less, the
            // first tick already reports (true, 0).
            if (remain > 0) handler.postDelayed(this, 1000);
            if (listener != null) listener.onCountDown(remain <= 0, Math.max(remain, 0));
        }
    };

    public void setDuration(int seconds) {
        duration = seconds;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing a pending tick first makes a second start restart the count instead of running
        // two chains of ticks.
        handler.removeCallbacks(tick);
        remain = duration;
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}

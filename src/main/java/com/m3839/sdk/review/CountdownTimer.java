package com.m3839.sdk.review;

import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.common.util.LogUtils;

import java.util.ArrayList;

/**
 * A process-wide 1 Hz countdown on the main looper that drives the anti-addiction pops and the
 * periodic callbacks.
 */
public final class CountdownTimer {
    public final Handler handler;
    public final Runnable ticker;
    public int intervalSeconds;

    public CountdownListener listener;
    public final ArrayList popList;

    public boolean paused;
    public int elapsedSeconds;
    public int remainingSeconds;
    public boolean running;

    public static CountdownTimer getInstance() {
        return InstanceHolder.instance;
    }

    public CountdownTimer() {
        this.handler = new Handler(Looper.getMainLooper());
        this.popList = new ArrayList();
        // ticks once a second on the main thread until paused or the time runs out
        this.ticker = new Runnable() {
            @Override
            public final void run() {
                // With no interval configured, a single tick stops the timer for good, until
                // setPaused(false) posts it again.
                if (intervalSeconds <= 0) {
                    handler.removeCallbacks(ticker);
                    paused = true;
                    return;
                }

                elapsedSeconds++;

                // A value of -1 means no remaining-time limit; it is never decremented, so the
                // end-of-time branch cannot fire.
                if (remainingSeconds != -1) {
                    remainingSeconds--;
                }

                // Fires on every multiple of intervalSeconds, for example at 60, 120 and 180 when it
                // is 60, but skips the tick where the time runs out, because the block below
                // reports that tick.
                if (elapsedSeconds >= intervalSeconds && elapsedSeconds % intervalSeconds == 0 && remainingSeconds != 0 && listener != null) {
                    ((UserSessionManager) listener).onSecondsElapsed(elapsedSeconds);
                }

                for (int i = 0; i < popList.size(); i++) {
                    DialogInfo pop = (DialogInfo) popList.get(i);
                    // At most one pop fires per tick, and only on the exact second its moment
                    // equals the remaining time.
                    if (pop != null && pop.moment == remainingSeconds && listener != null) {
                        LogUtils.i("m3839", "倒计时 -->" + remainingSeconds);
                        ((UserSessionManager) listener).showPopupConfig(pop);
                        break;
                    }
                }

                // With no listener set, the timer keeps running past zero, counting
                // remainingSeconds down into negative values.
                if (remainingSeconds == 0 && listener != null) {
                    ((UserSessionManager) listener).onSecondsElapsed(elapsedSeconds);
                    handler.removeCallbacks(ticker);
                    paused = true;
                }
                LogUtils.i("m3839", "currentSecond = " + elapsedSeconds + ",remainingTime = "
                    + remainingSeconds + ", isPause = " + paused);
                if (!paused) {
                    handler.postDelayed(CountdownTimer.this.ticker, 1000);
                }
            }
        };
        this.remainingSeconds = -1;
        this.elapsedSeconds = 0;
        this.paused = false;
        this.running = false;
    }

    /**
     * Calling this with false drops any pending tick before posting one, so a running timer keeps
     * a single chain.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public final void setListener(CountdownListener countdownListener) {
        this.listener = countdownListener;
    }

    public interface CountdownListener {}

    public static final class InstanceHolder {
        public static final CountdownTimer instance = new CountdownTimer();
    }
}

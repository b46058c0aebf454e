/*
 * A global click debounce that every caller shares through one static timestamp.
 */
package com.m3839.sdk.common.util;

import android.os.SystemClock;

/**
 * 防止连续点击。
 */
public final class ConditionUtils {
    public static final long FAST_CLICK_WINDOW_MS = 500;
    /**
     * Starting at minus the window makes the first call return false, even if elapsedRealtime is
     * still under 500 ms.
     */
    private static long lastClickTime = -FAST_CLICK_WINDOW_MS;

    /**
     * 距上一次被接受的点击不到 FAST_CLICK_WINDOW_MS 时为 true（这次点击不算数）。
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: a click is accepted at 1000. A call at 1400 returns true and lastClickTime
        // stays 1000. A call at 1500 returns false and sets it to 1500. Rejected clicks do not
        // extend the window.
        if (now - lastClickTime < FAST_CLICK_WINDOW_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

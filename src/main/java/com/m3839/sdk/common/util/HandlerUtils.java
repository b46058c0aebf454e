/*
 * Runs a Runnable on the main thread: at once when the caller is already there, and otherwise
 * posted to the main looper.
 */
package com.m3839.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtils {

    /**
     * 在主线程上直接运行，否则投递到主线程。
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from other threads
        // it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

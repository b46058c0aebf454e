/*
 * Info logging behind a static flag, which stays off until setDebug(true) is called.
 */
package com.m3839.sdk.common.util;

import android.util.Log;

/**
 * 只在调试模式下输出日志。
 */
public final class LogUtils {
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}

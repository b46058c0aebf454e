/*
 * Writes a User-Agent header, built from the OS release and the device model, into the given map.
 * This replaces any earlier User-Agent entry in that map.
 */
package com.m3839.sdk.common.util;

import android.os.Build;

import java.util.HashMap;

/**
 * 防沉迷接口要求的 User-Agent：系统版本与机型。
 */
public final class AntiEnvUserAgentUtils {

    public static void setAntiEnvUA(HashMap<String, String> headers) {
        headers.put("User-Agent", "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ") m3839-anti");
    }
}

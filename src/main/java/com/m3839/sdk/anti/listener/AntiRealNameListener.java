package com.m3839.sdk.anti.listener;

/**
 * The server's answer to a real-name submit: its code and message.
 */
public interface AntiRealNameListener {
    void onAntiRealNameListener(int code, String msg);
}

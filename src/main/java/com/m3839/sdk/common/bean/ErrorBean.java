/*
 * Immutable status-code holder: get() gives the local network-bad code 1009, and get(int) wraps
 * any other code, such as a server result code, for the network-bad dialog.
 */
package com.m3839.sdk.common.bean;

/**
 * 网络或服务异常的状态码，由网络异常弹窗显示。
 */
public final class ErrorBean {
    /** 本地检测到的网络异常（未连网、返回内容无法解析） */
    public static final int CODE_NETWORK_BAD = 1009;

    private final int statusCode;

    private ErrorBean(int statusCode) {
        this.statusCode = statusCode;
    }

    public static ErrorBean get() {
        return new ErrorBean(CODE_NETWORK_BAD);
    }

    public static ErrorBean get(int statusCode) {
        return new ErrorBean(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }
}

/*
 * Receives the outcome of one HttpLoader request. If onResponseSuccess throws, HttpLoader rethrows
 * it on the main thread.
 */
package com.m3839.sdk.common.http.listener;

/**
 * HttpLoader 的回调，在主线程调用：HTTP 200 时给出响应体，其他状态码或连接失败时给出错误。
 */
public interface OnHttpRequestListener {
    void onResponseSuccess(String result) throws Exception;

    void onResponseError(int code, String message);
}

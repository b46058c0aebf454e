/*
 * A request callback that also receives the request tag and the parameter map, along with the
 * status code or the result.
 */
package com.m3839.sdk.common.http.listener;

import java.util.Map;

/**
 * 带请求标记和参数的回调，便于记录日志。
 */
public interface OnLogHttpRequestListener {
    void onResponseError(String requestTag, Map params, int code, String message);

    void onResponseSuccess(String requestTag, Map params, String result) throws Exception;
}

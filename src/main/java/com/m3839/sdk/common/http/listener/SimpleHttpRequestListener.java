/*
 * An adapter that forwards both callbacks to no-op hooks. Its success method declares no checked
 * exception, so an onResult override cannot throw one.
 */
package com.m3839.sdk.common.http.listener;

/**
 * 把成功交给 onResult、把错误交给 onError，子类只重写需要的一个。
 */
public class SimpleHttpRequestListener implements OnHttpRequestListener {

    @Override
    public void onResponseSuccess(String result) {
        onResult(result);
    }

    @Override
    public void onResponseError(int code, String message) {
        onError(code, message);
    }

    public void onResult(String result) {
    }

    public void onError(int code, String message) {
    }
}

/*
 * Adapts HTTP results for login and registration: a response body is handed to
 * LoginModel.parseLoginResponse, and a transport error goes straight to the failure callback with
 * its code and message.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;

/**
 * Description: 登录响应监听器
 */
public final class LoginRequestListener extends SimpleHttpRequestListener {
    public final OnRequestListener listener;

    public LoginRequestListener(OnRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String body) {
        LoginModel.parseLoginResponse(body, listener);
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.loadFailure(code, message);
        }
    }
}

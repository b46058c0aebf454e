/*
 * Single-method callback that carries the user, a result code and a message.
 */
package com.m3839.sdk.review.listener;

import com.m3839.sdk.review.bean.User;

/**
 * Description: 登录结果回调（1000 登录成功，其余为错误码或会话事件）
 */
public interface LoginListener {
    void onLoginFinished(User user, int code, String message);
}

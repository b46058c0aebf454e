package com.m3839.sdk.review.listener;

/**
 * Description: 敏感词检测结果回调，true 表示文本可用
 */
public interface SensitiveListener {
    void onResult(boolean isValid);
}

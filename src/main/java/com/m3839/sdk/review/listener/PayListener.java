/*
 * Single-method callback that reports a payment's code, message and order id.
 */
package com.m3839.sdk.review.listener;

/**
 * Description: 支付结果回调
 */
public interface PayListener {
    void onPayFinish(int code, String message, String orderId);
}

/*
 * Reads the JSON reply to a recharge request. Code 1000 reports success with the stored order ID;
 * any other code is sent through onError as a failure carrying the reply's msg.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;

import org.json.JSONObject;

public final class RechargeResultListener extends SimpleHttpRequestListener {

    public final OnRequestListener listener;
    public final String orderId;

    public RechargeResultListener(PayResultListener listener, String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject data = new JSONObject(result);
            // optInt gives 0 when code is missing, so such a reply is reported as failure code 0.
            int code = data.optInt("code");
            String msg = data.optString("msg");
            if (code == 1000) { // 支付请求成功
                if (listener != null) {
                    listener.loadSuccess(orderId);
                }
            } else {
                // The failure path is shared with transport errors, so PayResultListener sees
                // server-side and network failures the same way.
                onError(code, msg);
            }
        } catch (Throwable throwable) {
            // A malformed reply makes JSONObject throw a checked JSONException; rethrow lets it
            // escape onResult unwrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.loadFailure(code, msg);
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as is and no
        // return value is ever produced.
        throw (T) thrown;
    }
}

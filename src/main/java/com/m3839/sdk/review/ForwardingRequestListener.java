/*
 * Adapts the HTTP layer's callbacks to an OnRequestListener. A raw response string goes to
 * loadSuccess unchanged, and an error code and message go to loadFailure.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;

public final class ForwardingRequestListener extends SimpleHttpRequestListener {

    public final OnRequestListener listener;

    public ForwardingRequestListener(ReviewResponseListener reviewResponseListener) {
        this.listener = reviewResponseListener;
    }

    @Override
    public void onResult(String response) {
        // With a null listener, both results are dropped without notice.
        if (listener != null) {
            listener.loadSuccess(response);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.loadFailure(code, msg);
        }
    }
}

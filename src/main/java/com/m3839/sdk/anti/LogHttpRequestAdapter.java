/*
 * Adapts a plain OnHttpRequestListener into an OnLogHttpRequestListener by adding the request tag
 * and params given at construction to each success or error call. A null listener turns both
 * callbacks into no-ops.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.http.listener.OnLogHttpRequestListener;

import java.util.HashMap;
import java.util.Map;

public final class LogHttpRequestAdapter implements OnHttpRequestListener {

    /**
     * The map passed to the constructor is stored by reference and handed to every callback.
     */
    public final Map params;
    public final String requestTag;
    public final OnLogHttpRequestListener listener;

    public LogHttpRequestAdapter(HttpLogListener httpListener, String requestTag, HashMap hashParams) {
        this.listener = httpListener;
        this.requestTag = requestTag;
        this.params = hashParams;
    }

    @Override
    public final void onResponseError(int errorCode, String errorMsg) {
        if (listener != null)
            listener.onResponseError(requestTag, params, errorCode, errorMsg);
    }

    @Override
    public final void onResponseSuccess(String result) throws Exception {
        if (listener != null)
            listener.onResponseSuccess(requestTag, params, result);
    }
}

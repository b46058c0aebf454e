package com.m3839.sdk.anti;

import com.m3839.sdk.common.http.listener.OnLogHttpRequestListener;

/**
 * A listener that gets each answer together with the request's tag and params, for the log.
 */
public interface HttpLogListener extends OnLogHttpRequestListener {
}

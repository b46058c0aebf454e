/*
 * Builds the header map sent with recharge requests: the host app's package name and a fixed SDK
 * version string. The same map is then passed to GlobalManager.handlerApiHeader before being
 * returned.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;

import java.util.HashMap;

public final class RequestHeaders {
 public static HashMap buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Requires CommonMananger to already hold a Context.
        String packageName = CommonMananger.getInstance().getContext().getPackageName();
        headers.put("packageName", packageName);
        headers.put("sdkVersion", "1.1.0.4");
        GlobalManager.getInstance().handlerApiHeader(headers);
        return headers;
    }
}

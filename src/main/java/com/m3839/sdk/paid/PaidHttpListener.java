package com.m3839.sdk.paid;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;

/**
 * Answer of devsdk.php: the body is the server's reply, RSA-encrypted with its private key and
 * Base64-encoded; it is decrypted and parsed into a PaidResult. A reply that cannot be decrypted
 * throws, and HttpLoader lets the exception propagate on the main thread.
 */
public final class PaidHttpListener implements OnHttpRequestListener {
    private final OnRequestListener listener;

    public PaidHttpListener(OnRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponseSuccess(String result) throws Exception {
        listener.loadSuccess(PaidModel.parsePaidResult(result));
    }

    @Override
    public void onResponseError(int code, String message) {
        listener.loadFailure(code, message);
    }
}

/*
 * Turns a raw HTTP response body into success or failure calls on a request listener. The body is
 * parsed as JSON; code 1000 calls loadSuccess with null, any other code goes to onError with the
 * body's msg, and a body that is not valid JSON is reported as a network error. onError forwards
 * to loadFailure only when a listener is set.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseCallback extends SimpleHttpRequestListener {
    public final OnRequestListener listener;

    public ResponseCallback(VoidCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String body) {
        try {
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            if (code == 1000) {
                if (listener != null) {
                    listener.loadSuccess(null);
                    return;
                }
                return;
            }
            onError(code, msg);
        } catch (JSONException e) {
            onError(ErrorBean.CODE_NETWORK_BAD, "网络异常，请检查网络");
        } catch (Throwable t) {
            // other errors propagate unchanged to the caller
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onError(int code, String msg) {
        if (listener != null) {
            listener.loadFailure(code, msg);
        }
    }

    /**
     * Rethrows the throwable without wrapping; the generic cast lets a checked exception leave a
     * method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package com.m3839.sdk.review;

import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseCallback extends SimpleHttpRequestListener {
    public final OnRequestListener listener;

    public ResponseCallback(VoidCallback onRequestListener) {
        this.listener = onRequestListener;
    }

    @Override
    public final void onResult(String str) {
        try {
            JSONObject json = new JSONObject(str);
            int intValue = json.optInt("code");
            String stringValue = json.optString("msg");
            if (intValue == 1000) {
                OnRequestListener onRequestListener = this.listener;
                if (onRequestListener != null) {
                    onRequestListener.loadSuccess(null);
                    return;
                }
                return;
            }
            onError(intValue, stringValue);
        } catch (JSONException e) {
            onError(ErrorBean.CODE_NETWORK_BAD, "网络异常，请检查网络");
        } catch (Throwable t) {
            // other errors propagate unchanged to the caller
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onError(int i, String str) {
        OnRequestListener onRequestListener = this.listener;
        if (onRequestListener != null) {
            onRequestListener.loadFailure(i, str);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

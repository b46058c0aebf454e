/*
 * Parses the real-name reply: on code 1000 it publishes a BirthdayInfo on the bus key LoginManager
 * observes, then reports the server message as success; other codes go to onResponseError, and
 * malformed JSON goes to onError with the network-bad code.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.event.SubjectBus;
import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 实名响应监听器
 */
public final class RealNameResponseListener extends SimpleHttpRequestListener {
    public final OnRequestListener listener;

    public RealNameResponseListener(OnRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String body) {
        try {
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            // With no listener even a code-1000 reply takes the error branch, and nothing is
            // published.
            if (code == 1000 && listener != null) {
                // A missing data object on code 1000 throws NullPointerException, which the
                // Throwable branch rethrows unchanged.
                JSONObject data = json.optJSONObject("data");
                String birthday = data.optString("birthday");
                int age = data.optInt("age");
                BirthdayInfo info = new BirthdayInfo(age, birthday);
                // 发布认证信息
                SubjectBus.get().setValue("review_real_name_birthday", info);
                listener.loadSuccess(msg);
            } else {
                // 处理其他错误
                onResponseError(code, msg);
            }
        } catch (JSONException e) {
            onError(ErrorBean.CODE_NETWORK_BAD, "网络异常，请检查网络");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            // 通知失败的回调
            listener.loadFailure(code, message);
        }
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Asks the server whether text passes the sensitive-word check and reports a single boolean: true
 * only when the reply's code is 1000, false for any other code, an unparseable body or an HTTP
 * error. Each call builds its own HttpLoader and sends the text as the keywords query parameter.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.review.listener.SensitiveListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 敏感词 API 工具类
 */
public final class SensitiveWordApi {

    /**
     * 检测敏感词
     */
    public static void checkSensitive(String content, SensitiveListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keywords", content);
        new HttpLoader(GlobalManager.getInstance().getApiConfig().apiSDK3839Host())
                .requestGet("/approvalSdk/index/sensitive", params, new OnHttpRequestListener() {
                    @Override
                    public void onResponseSuccess(String body) {
                        try {
                            JSONObject json = new JSONObject(body);
                            int code = json.optInt("code");
                            json.optString("msg");
                            // The verdict rests on the code alone, so any non-1000 code, including
                            // a missing one read as 0, counts as rejected.
                            final boolean isValid = code == 1000;
                            if (listener != null) {
                                // The listener may be null, and it is called before the body is
                                // logged.
                                listener.onResult(isValid);
                            }
                            LogUtils.i("SensitiveApiHelper", "response:" + body);
                        } catch (JSONException e) {
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        } catch (Throwable e) {
                            // Anything other than a JSON error, such as an exception thrown from
                            // the listener, is rethrown unchanged.
                            throw sneakyThrow(e);
                        }
                    }

                    @Override
                    public void onResponseError(int code, String desc) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                        LogUtils.i("SensitiveApiHelper", "code:" + code + ",msg:" + desc);
                    }
                });
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same unchecked rethrow helper as in LoginModel: the cast hides the checked type so the
        // original exception propagates.
        throw (T) thrown;
    }
}

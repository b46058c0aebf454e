/*
 * Sends login, registration and login-check posts to the host from the API configuration, with
 * RequestParams and RequestHeaders building body and headers. Login replies go through
 * LoginRequestListener into parseLoginResponse, which turns a code-1000 reply into a User and
 * anything else into a failure callback.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.review.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 登录请求模型
 */
public final class LoginModel implements IBaseModel {
    public HttpLoader loader;

    public LoginModel() {
        loader = new HttpLoader(GlobalManager.getInstance().getApiConfig().apiSDK3839Host());
    }

    /**
     * 请求登录
     */
    public void requestLogin(String api, String username, String password, OnRequestListener<User> listener) {
        loader.requestPost(api, RequestParams.buildLoginParams(username, password), RequestHeaders.buildHeaders(),
                new LoginRequestListener(listener));
    }

    public static void parseLoginResponse(String body, OnRequestListener listener) {
        try {
            JSONObject json = new JSONObject(body);
            // optInt yields 0 when code is absent, so a reply without a code is reported as
            // failure code 0.
            int code = json.optInt("code");
            String msg = json.optString("msg");

            JSONObject data = json.optJSONObject("data");
            if (code == 1000) {
                // Missing fields in data fall back to empty strings and 0; a missing data object
                // on code 1000 throws NullPointerException, which the Throwable branch rethrows
                // unchanged.
                String userId = data.optString("user_id");
                String userName = data.optString("user_name");
                int isAuth = data.optInt("is_auth");
                String token = data.optString("token");
                String birthday = data.optString("birthday");
                int age = data.optInt("age");
                User user = new User(userId, userName, isAuth, token, birthday, age);
                if (listener != null) {
                    listener.loadSuccess(user);
                }
            } else {
                if (listener != null) {
                    listener.loadFailure(code, msg);
                }
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is reported as the network-bad error.
            if (listener != null) {
                listener.loadFailure(ErrorBean.CODE_NETWORK_BAD, "网络异常，请检查网络");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 检测登录状态
     */
    public void checkLogin(String userId, String token, VoidCallback listener) {
        // Login checks are answered through ResponseCallback, not through the login parser.
        loader.requestPost("approvalSdk/index/loginCheck",
                RequestParams.buildLoginCheckParams(userId, token),
                RequestHeaders.buildHeaders(), new ResponseCallback(listener));
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast makes the compiler treat any Throwable as unchecked, so it propagates
        // as-is; the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

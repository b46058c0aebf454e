/*
 * Builds raw HashMap bodies for login and login-check posts, each adding the game id that
 * LoginManager.init stored in CommonMananger.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.CommonMananger;

import java.util.HashMap;

/**
 * Description: 请求参数构建工具
 */
public final class RequestParams {

    /**
     * 构建登录参数
     */
    public static HashMap buildLoginParams(String username, String password) {
        // Login and registration both send these account, password and gameId keys.
        HashMap params = new HashMap();
        params.put("account", username);
        params.put("password", password);
        // 添加游戏ID
        params.put("gameId", CommonMananger.getInstance().getGameId());
        return params;
    }

    /**
     * 构建登录状态检查参数
     */
    public static HashMap buildLoginCheckParams(String userId, String token) {
        HashMap params = new HashMap();
        params.put("userId", userId);
        params.put("token", token);
        // 添加游戏ID
        params.put("gameId", CommonMananger.getInstance().getGameId());
        return params;
    }
}

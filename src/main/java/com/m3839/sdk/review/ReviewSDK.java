package com.m3839.sdk.review;

import android.app.Activity;

import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.review.bean.User;
import com.m3839.sdk.review.listener.LoginListener;
import com.m3839.sdk.review.listener.PayListener;
import com.m3839.sdk.review.listener.SensitiveListener;

/**
 * SDK 对外接口
 *
 */
public class ReviewSDK {
    /**
     * 初始化接口
     *
     * @param activity 上下文必须是Activity
     * @param gameId      游戏 ID
     * @param orientation 屏幕方向
     */
    public static void init(Activity activity, String gameId, int orientation) {
        // Must run before login, pay or getUser, since those all go through the LoginManager and
        // PayManager singletons that this call sets up.
        LoginManager.init(activity, gameId, orientation);
    }

    /**
     * 登录接口
     *
     * @param activity 上下文必须是Activity
     */
    public static void login(Activity activity, LoginListener listener) {
        LoginManager.InstanceHolder.instance.login(activity, listener);
    }

    /**
     * 获取用户信息
     *
     * @return User
     */
    public static User getUser() {
        // Returns whatever user the login singleton holds right now, which may be null before a
        // login succeeds or after a logout.
        return LoginManager.InstanceHolder.instance.user;
    }

    /**
     * 登出接口
     */
    public static void logout(Activity activity) {
        // Logout only clears the cached login state for this activity; it does not touch the
        // countdown or any open dialogs.
        LoginManager.InstanceHolder.instance.clearCache(activity);
    }

    /**
     * 切换账号
     *
     * @param activity 上下文必须是Activity
     */
    public static void switchAccount(Activity activity, LoginListener listener) {
        // Switching account goes through exactly the same login flow as login(), so both report
        // through the same listener.
        LoginManager.InstanceHolder.instance.login(activity, listener);
    }

    /**
     * 支付
     *
     * @param activity 必须是activity
     * @param money    金额
     * @param orderId  订单ID
     * @param listener [PayListener]
     */
    public static void pay(Activity activity, int money, String orderId, PayListener listener) {
        PayManager.InstanceHolder.instance.pay(activity, money, orderId, listener);
    }

    /**
     * 释放资源接口
     */
    public static void releaseSDK() {
        // Releasing the SDK logs the singleton out rather than clearing the per-activity cache.
        LoginManager.InstanceHolder.instance.logout();
    }

    /**
     * 调试模式设置接口
     *
     * @param debug 是否调试模式
     */
    public static void setDebug(boolean debug) {
        LogUtils.setDebug(debug);
    }

    /**
     * 敏感词汇检测接口
     * @param checkSensitiveWord 需要检测的文本
     * @param sensitiveListener 检测结果回调
     */
    public static void checkSensitive(final String checkSensitiveWord, SensitiveListener sensitiveListener) {
        SensitiveWordApi.checkSensitive(checkSensitiveWord, sensitiveListener);
    }
}

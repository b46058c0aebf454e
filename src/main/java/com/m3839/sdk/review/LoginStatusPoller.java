/*
 * Repeats a login check every seven seconds on the main thread: pollTask sends the stored user's
 * id and token to checkLogin, then reposts itself until stop sets stopped. LoginManager sets the
 * listener and starts the loop; polling guards against starting a second loop, and stopped ends
 * the current one.
 */
package com.m3839.sdk.review;

import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.review.bean.User;

/**
 * Description: 登录状态轮询工具类 - 使用Handler实现7秒轮询
 */
public final class LoginStatusPoller {
    private static final long POLL_INTERVAL = 7 * 1000; // 7秒轮询间隔

    public final Handler handler = new Handler(Looper.getMainLooper());
    public PollListener listener;
    public boolean stopped = false;
    public boolean polling = false;

    public LoginStatusPoller() {
    }

    public static LoginStatusPoller getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 实际的轮询任务
     */
    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // 执行登录检查
            if (listener != null) {
                // The listener must be a LoginManager or the cast throws; with no user the check
                // is skipped but the loop still continues.
                LoginManager manager = (LoginManager) listener;
                User user = manager.user;
                if (user != null) {
                    ReviewPresenter presenter = manager.presenter;
                    String userId = user.getUserId();
                    String token = user.getToken();
                    presenter.repository.checkLogin(userId, token, new VoidCallback(presenter));
                }
            }

            // 如果未停止，继续安排下一次轮询
            if (!stopped) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    /**
     * 停止轮询
     */
    public void stop() {
        // Removing callbacks drops a pending run, and stopped keeps a run already in progress from
        // rescheduling.
        handler.removeCallbacks(pollTask);
        this.polling = false;
        this.stopped = true;
    }

    /**
     * 轮询监听器接口
     */
    public interface PollListener {
    }

    public static final class InstanceHolder {
        public static final LoginStatusPoller instance = new LoginStatusPoller();
    }
}

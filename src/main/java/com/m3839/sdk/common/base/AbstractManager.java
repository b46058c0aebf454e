/*
 * Base for managers that share one lazily created network-bad dialog on the current activity.
 * showNetworkBadDialog moves to the main thread, does nothing when no activity is set, and shows
 * the dialog with the error's status code. Confirming calls handleExitGameCallback and then kills
 * the app's processes.
 */
package com.m3839.sdk.common.base;

import android.app.Activity;
import android.view.View;

import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.dialog.NetworkBadDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.HandlerUtils;

/**
 * 各管理类的基类：持有当前 activity，网络异常时弹窗，确认后通知退出并结束应用。
 */
public abstract class AbstractManager {
    public Activity activity;
    public String TAG = getClass().getSimpleName();
    private NetworkBadDialog badDialog;

    public void showNetworkBadDialog(final ErrorBean errorBean) {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 还没有 activity（如首次登录前就检测到断网）时无处显示
                if (activity == null) {
                    return;
                }
                // Created once and reused; NetworkBadDialog.show itself dismisses a copy that is
                // still showing before showing again.
                if (badDialog == null) {
                    badDialog = new NetworkBadDialog();
                    badDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleExitGameCallback(errorBean.getStatusCode(), "网络异常，退出游戏");
                            // Runs after the subclass has been told, so its callback gets the code
                            // before the processes end.
                            AppUtils.killAllProcess(activity);
                        }
                    });
                }
                badDialog.show(activity, errorBean.getStatusCode());
            }
        });
    }

    /**
     * 网络异常弹窗确认退出时调用，子类按需通知游戏。
     */
    public void handleExitGameCallback(int code, String msg) {
    }
}

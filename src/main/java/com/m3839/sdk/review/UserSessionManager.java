/*
 * Drives the anti-addiction flow for one logged-in user. start() resets state, sends a first
 * heartbeat and registers activity lifecycle callbacks. Each heartbeat reply comes back through
 * ReviewResponseListener, which calls applyConfig, applyConfigAndList, applyConfigAndDismiss,
 * showListAndReset or reset to configure the shared CountdownTimer and show popups.
 * onSecondsElapsed sends later heartbeats with an elapsed-second count. The lifecycle callbacks
 * pause the timer while the app is in the background and resume it when an activity starts. The
 * dialog, floating tip, current activity and timer state are all shared fields on the single
 * instance.
 */
package com.m3839.sdk.review;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.ScreenUtils;
import com.m3839.sdk.common.view.floatview.HykbFloatView;
import com.m3839.sdk.common.view.floatview.OnClickListener;
import com.m3839.sdk.review.ui.AntiDialog;
import com.m3839.sdk.review.ui.RealNameDialog;

import java.util.ArrayList;

/**
 * 防沉迷管理类
 */
public final class UserSessionManager extends AbstractManager implements BaseReviewView, CountdownTimer.CountdownListener {
    public static final int defaultCode = 0;
    public HeartbeatPresenter presenter;
    /**
     * Non-null while a dialog is held; every dismiss in this class also sets it back to null, so
     * later calls do not dismiss it again.
     */
    public AntiDialog antiDialog;
    /**
     * showFloatTip reuses this view while it is non-null; the close button sets it to null so the
     * next tip builds a fresh view.
     */
    public HykbFloatView floatView;
    public LinkBean floatLink; // 悬浮提示当前的链接，复用的悬浮框也打开它
    /**
     * Set together with pausing the timer when the app goes to the background. onActivityStarted
     * unpauses only when this is true, so an ordinary activity start leaves the timer as it is.
     */
    public boolean pendingResume;
    public RealNameDialog realNameDialog;
    /**
     * Sent with every heartbeat, both from start() and from onSecondsElapsed.
     */
    public String userId;
    public ReviewCallback callback;
    public String loginName; // 传给实名认证弹窗的登录名
    /**
     * Registered in start() and unregistered by reset(), clearAll() and showListAndReset(), so
     * background pausing only happens while a session is active.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // 恢复挂起，重新启动计时
                    if (pendingResume) {
                        CountdownTimer.InstanceHolder.instance.setPaused(false);
                        pendingResume = false;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Keeps activity pointing at the most recently resumed screen, so dialogs,
                    // float views and intents use that screen.
                    if (getCurrentActivity(getInstance()).equals(activity)) {
                        return;
                    }
                    updateActivity(getInstance(), activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Pausing and setting pendingResume happen together so that onActivityStarted
                    // can tell a return from the background apart from an ordinary start.
                    if (AppUtils.isAppIsInBackground(activity)) {// 退到后台时暂停计时器
                        pendingResume = true;
                        CountdownTimer.getInstance().setPaused(true);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };

    /**
     * Creating the presenter also creates the heartbeat model and the shared ReviewConfig.
     * Registering as the CountdownTimer listener routes the timer's callbacks to this instance.
     */
    public UserSessionManager() {
        presenter = new HeartbeatPresenter(this);
        CountdownTimer.getInstance().setListener(this); // 自身成為監聽者
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance() call, once and
     * thread-safely.
     */
    public static final class InstanceHolder {
        public static final UserSessionManager instance = new UserSessionManager();
    }

    public static UserSessionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Lets code outside this class drop the floatView reference so the next showFloatTip creates a
     * new view.
     */
    public static void clearFloatView(UserSessionManager manager) {
        manager.floatView = null;
    }

    public static Activity getCurrentActivity(UserSessionManager manager) {
        return manager.activity;
    }

    public static AntiDialog getAntiDialog(UserSessionManager manager) {
        return manager.antiDialog;
    }

    /**
     * getTag and getLogTag both return the same TAG inherited from AbstractManager.
     */
    public static String getTag(UserSessionManager manager) {
        return manager.TAG;
    }

    public static String getLogTag(UserSessionManager manager) {
        return manager.TAG;
    }

    /**
     * 未实名认证
     */
    public static void showRealNameDialog(UserSessionManager manager) {
        // The dialog and its RealNameTask listener are built once and reused. The login name is
        // set again on every show because start() may have changed loginName.
        if (manager.realNameDialog == null) {
            RealNameDialog dialog = new RealNameDialog();
            manager.realNameDialog = dialog;
            dialog.loginName = manager.loginName;
            dialog.realNameListener = new RealNameTask(manager);
        }
        RealNameDialog dialog = manager.realNameDialog;
        dialog.loginName = manager.loginName;
        dialog.show(manager.activity);
    }

    /**
     * getCurrentActivity, getDialogActivity and getHostActivity all return the same activity
     * field.
     */
    public static Activity getDialogActivity(UserSessionManager manager) {
        return manager.activity;
    }

    public static Activity getHostActivity(UserSessionManager manager) {
        return manager.activity;
    }

    public static void setPendingResume(UserSessionManager manager, boolean pendingResume) {
        manager.pendingResume = pendingResume;
    }

    /**
     * Called on each resume of a different activity, so the field tracks the foreground screen.
     */
    public static void updateActivity(UserSessionManager manager, Activity activity) {
        manager.activity = activity;
    }

    public static void setAntiDialog(UserSessionManager manager, AntiDialog antiDialog) {
        manager.antiDialog = antiDialog;
    }

    /**
     * 开始防沉迷计时
     *
     * @param activity Activity对象
     * @param userId    用户 ID
     * @param loginName 登录名（用于实名认证弹窗）
     * @param callback 结果回调
     */
    public void start(Activity activity, String userId, String loginName, ReviewCallback callback) {
        // The fields are stored before clearAll(), so its unregister reaches the new activity's
        // Application. Android keeps one Application per process, so this also removes any
        // registration left by an earlier start().
        this.callback = callback;
        this.activity = activity;
        this.userId = userId;
        this.loginName = loginName;
        // clearAll() sets the token to null, so the first heartbeat of a session is sent with a
        // null token and a diffTime of 0.
        clearAll();
        presenter.model.requestHeartbeat(userId, presenter.reviewData.token, 0L, new ReviewResponseListener(presenter));

        // Registration comes after clearAll(), which would otherwise remove it again. With a null
        // activity the session runs without background pausing.
        if (this.activity != null) {
            this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);  // 注册Activity生命周期回调
        }
    }

    /**
     * 停止计时、移除生命周期监听并关闭弹窗
     */
    public void reset() {
        // Stops the timer the same way clearAll() does but keeps the token. It then unregisters
        // the lifecycle callbacks and closes any anti-addiction dialog.
        CountdownTimer timer = CountdownTimer.InstanceHolder.instance;
        // Removing the pending ticker stops it firing again, and running = false lets a later
        // apply call post it anew.
        timer.handler.removeCallbacks(timer.ticker);
        timer.elapsedSeconds = 0;
        timer.running = false;
        timer.paused = true;
        if (activity != null) {// 取消监听退到后台事件活动
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if (antiDialog != null) {
            antiDialog.dismiss();
            antiDialog = null;
        }
    }

    /**
     * 清空所有数据
     */
    public void clearAll() {
        // Only clearAll() nulls the token; reset() and showListAndReset() leave it for later
        // heartbeats.
        presenter.reviewData.token = null;
        CountdownTimer timer = CountdownTimer.InstanceHolder.instance;
        timer.handler.removeCallbacks(timer.ticker);
        timer.elapsedSeconds = 0;
        timer.running = false;
        timer.paused = true;
        if (activity != null) {// 取消监听退到后台事件活动
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if (antiDialog != null) {
            antiDialog.dismiss();
            antiDialog = null;
        }
    }

    /**
     * 展示悬浮提示
     */
    public void showFloatTip(final DialogInfo dialogInfo) {
        // A null DialogInfo shows nothing and leaves floatLink unchanged.
        if (dialogInfo == null) {
            return;
        }
        final String content = dialogInfo.content;
        final LinkBean link = dialogInfo.linkBean;
        // floatLink is updated before either branch, so a reused view's detail click opens the
        // newest link: that listener reads this field, not the local link.
        floatLink = link;
        if (floatView != null) {
            // Html.fromHtml renders any markup in the content, and a missing link shows an empty
            // detail text.
            floatView.setText(R.id.tv_tip, Html.fromHtml(content));
            floatView.setText(R.id.tv_detail, link != null ? link.name : "");
            floatView.show();
        } else {
            floatView = new HykbFloatView(activity)
                    .setDuration(5 * 1000) // 5s后自动消失
                    .setView(R.layout.review_anti_float_pop)
                    .setGravity(Gravity.START | Gravity.TOP)
                    .setYOffset(ScreenUtils.dip2px(activity, 8.0F))
                    .setText(R.id.tv_tip, Html.fromHtml(content))
                    .setText(R.id.tv_detail, link != null ? link.name : "")
                    .setOnClickListener(R.id.iv_close, new OnClickListener() {
                        @Override
                        public void onClick(HykbFloatView dialogView, View view) {
                            // Clearing floatView after cancel makes the next tip build a new view
                            // instead of updating a cancelled one.
                            dialogView.cancel();
                            floatView = null;
                        }
                    })
                    .setOnClickListener(R.id.tv_detail, new OnClickListener() {
                        @Override
                        public void onClick(HykbFloatView dialogView, View view) {
                            // A missing link or an empty url makes the detail text do nothing.
                            if (floatLink == null || TextUtils.isEmpty(floatLink.url)) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(floatLink.url));
                            activity.startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    /**
     * 展示多个悬浮框
     */
    public void showPopups(final ArrayList<DialogInfo> popConfigList) {
        // Only two shapes of list are shown: a single entry, or exactly two entries where at least
        // one has type 1. Any other list, such as three entries or two type 2 tips, shows nothing.
        if (popConfigList == null || popConfigList.size() <= 0) {
            return;
        }

        // 只有一个
        if (popConfigList.size() == 1) {
            DialogInfo dialogInfo = popConfigList.get(0);
            // A single entry of type 1 opens the anti-addiction dialog, type 2 shows a floating
            // tip, and any other type is ignored.
            switch (dialogInfo.type) {
                // 显示防沉迷弹窗
                case 1:
                    // The dialog needs a live activity, so a missing or finishing one cancels the
                    // whole request.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The floating tip is cancelled but floatView is not set to null, so a later
                    // showFloatTip updates and shows this same view again.
                    if(floatView!=null){
                        floatView.cancel();
                    }

                    if (popConfigList.size() > 0) {
                        // The dialog work is posted to the main thread through HandlerUtils, and
                        // the task receives the whole list.
                        HandlerUtils.runOnMainThread(new AntiDialogTask(this,popConfigList));
                    }
                    break;
                // 显示悬浮提示
                case 2:
                    showFloatTip(dialogInfo);
                    break;
            }
        } else if (popConfigList.size() == 2 && (popConfigList.get(0).type == 1 || popConfigList.get(1).type == 1)) { // 弹窗优先显示
                if (activity == null || activity.isFinishing()) {
                    return;
                }
            if(floatView!=null){
                floatView.cancel();
            }

            if (popConfigList.size() > 0) {
                HandlerUtils.runOnMainThread(new AntiDialogTask(this,popConfigList));
            }
        }
    }

    /**
     * 报告游戏时间
     *
     * @param elapsedSeconds
     */
    public void onSecondsElapsed(int elapsedSeconds) {
        // elapsedSeconds becomes the diffTime of the heartbeat, while start() always sends 0.
        presenter.model.requestHeartbeat(userId, presenter.reviewData.token, elapsedSeconds, new ReviewResponseListener(presenter));
    }

    /**
     * 显示悬浮提示
     *
     * @param dialogInfo
     */
    public void showPopupConfig(final DialogInfo dialogInfo) {
        // Calls showFloatTip directly; unlike showPopups, it does not check the entry's type.
        showFloatTip(dialogInfo);
    }

    /**
     * 启动计时并显示弹窗列表
     *
     * @param config
     */
    public void applyConfigAndList(ReviewConfig config) {
        // Loads remaining time, interval and countdown entries into the shared timer, unpauses it,
        // then passes config.popList to showPopups.
        CountdownTimer timer = CountdownTimer.InstanceHolder.instance;
        timer.remainingSeconds = config.remainingTime;
        if (config.countdownList != null) {
            // countdownList entries are appended to the timer's popList rather than replacing it,
            // and neither reset() nor clearAll() empties that list.
            timer.popList.addAll(config.countdownList);
        }
        timer.intervalSeconds = config.interval;
        timer.paused = false;
        // The ticker is posted only when the timer is not already running, so repeated heartbeat
        // replies never start a second tick chain.
        if (!timer.running) {
            timer.handler.post(timer.ticker);
            timer.running = true;
        }
        showPopups(config.popList);
    }

    /**
     * 启动计时，按配置显示弹窗或关闭弹窗
     *
     * @param config
     */
    public void applyConfig(ReviewConfig config) {
        CountdownTimer timer = CountdownTimer.InstanceHolder.instance;
        timer.remainingSeconds = config.remainingTime;
        if (config.countdownList != null) {
            timer.popList.addAll(config.countdownList);
        }
        timer.intervalSeconds = config.interval;
        timer.paused = false;
        if (!timer.running) {
            timer.handler.post(timer.ticker);
            timer.running = true;
        }
        // There are three outcomes. When both lists are empty, config.offlinePop is shown alone.
        // When popList is empty but countdown entries exist, any open dialog is closed. Otherwise
        // popList is shown; for example, a popList of size 0 with a countdownList of size 2 takes
        // the middle branch.
        if (config.popList.size() == 0 && config.countdownList.size() == 0) {
            ArrayList<DialogInfo> list = new ArrayList<>();
            DialogInfo dialogInfo = config.offlinePop;
            list.add(dialogInfo);
            showPopups(list);
        } else if (config.popList.size() == 0) {
            if (antiDialog != null) {
                antiDialog.dismiss();
                antiDialog = null;
            }
        } else {
            showPopups(config.popList);
        }
    }

    /**
     * 显示弹窗列表并停止计时
     */
    public void showListAndReset(ReviewConfig config) {
        // Popups are scheduled first and the timer stops afterwards. Unlike reset(), the
        // anti-addiction dialog field is left untouched.
        showPopups(config.popList);
        CountdownTimer timer = CountdownTimer.InstanceHolder.instance;
        timer.handler.removeCallbacks(timer.ticker);
        timer.elapsedSeconds = 0;
        timer.running = false;
        timer.paused = true;
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * 启动计时并关闭弹窗
     */
    public void applyConfigAndDismiss(ReviewConfig config) {
        // Sets up and runs the timer exactly as applyConfig does, then closes any open dialog
        // without showing anything new.
        CountdownTimer timer = CountdownTimer.InstanceHolder.instance;
        timer.remainingSeconds = config.remainingTime;
        if (config.countdownList != null) {
            timer.popList.addAll(config.countdownList);
        }
        timer.intervalSeconds = config.interval;
        timer.paused = false;
        if (!timer.running) {
            timer.handler.post(timer.ticker);
            timer.running = true;
        }
        if (antiDialog != null) {
            antiDialog.dismiss();
            antiDialog = null;
        }
    }

    @Override
    public void handleExitGameCallback(int code, String msg) {
        // code and msg are ignored. When a callback is set, it is cast to LoginManager and
        // receives 2005 with the exit-game message.
        if(callback != null) {
            ((LoginManager) callback).notifyLoginResult(2005,"退出游戏");
        }
    }
}

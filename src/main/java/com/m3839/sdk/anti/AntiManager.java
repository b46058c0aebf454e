/*
 * Drives the alive-check cycle against the activity set by start, which sends a first check with
 * token 0 and registers lifecycle callbacks. The manager is AntiPresenterImpl's callback, and the
 * AntiCallback methods react to results by starting the heartbeat, starting a ban countdown, or
 * showing tips as a dialog or a float. HeartManager's listener feeds later tips and alive checks
 * back in, and the countdown listener sends a fresh check when a ban ends. The dialogs, float
 * view, last AntiData and network retry counter are shared by all these paths.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.anti.listener.AntiRealNameListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.dialog.NetworkBadDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.ScreenUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.view.floatview.HykbFloatView;
import com.m3839.sdk.common.view.floatview.OnClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AntiManager extends BaseAntiManager<AntiPresenter> implements AntiCallback {

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call; JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static final class SingletonHolder {
        public static final AntiManager instance = new AntiManager();
    }

    public static AntiManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set by start and cleared by release, which is why every callback below checks it for null
     * before use.
     */
    AntiListener listener;
    public AntiDialog antiDialog;
    /**
     * Last result passed to a play or ban callback; showNetworkBadDialog reads its countdown as
     * the heartbeat interval when restarting after an error.
     */
    private AntiData antiData;
    public RealNameDialog realNameDialog;
    public NetworkBadDialog networkBadDialog;
    public HykbFloatView hykbFloatView;
    private PopLinkInfo floatLinkInfo; // the current tip's link, which a reused float opens too
    /**
     * Counts silent re-checks after network errors for users whose id-card status is above 0; two
     * are allowed before the network dialog appears, and onAntiLoadSuccess or release sets it back
     * to 0.
     */
    private int retryCount = 0;
    /**
     * Set by setPaidBiz and never cleared in this class, so it stays true for the singleton's
     * lifetime.
     */
    private boolean paidBiz = false;

    private AntiDialog.AntiDialogListener onAntiDialogListener = new AntiDialog.AntiDialogListener() {
        @Override
        public void onShowFloat(AntiInfo antiInfo) {
            // Collapsing the dialog into a float also tells the game the dialog closed.
            showAntiFloat(antiInfo);
            if (listener != null) {
                listener.onAntiCloseDialogListener();
            }
        }

        @Override
        public void onExitGame() {
            if (listener != null) {
                listener.onAntiExitGameListener();
            }
        }

        @Override
        public void onContinue() {
            // The presenter is reset after the dialog goes and before the check, so the check with
            // the current heartbeat token runs on a reset presenter.
            dismissAntiDialog();
            presenter.reset();
            presenter.checkAlive(HeartManager.getInstance().token);
        }
    };

    private HeartManager.HeartListener heartListener = new HeartManager.HeartListener() {
        @Override
        public void onAntiInfo(AntiInfo antiInfo) {
            // Type 2 tips go straight to the float; anything else is wrapped in a one-item list so
            // showAntiDialogOrFloat applies its type rules, which show a dialog for type 1 and
            // nothing for other types.
            if (antiInfo.displayType == 2) {
                showAntiFloat(antiInfo);
            } else {
                showAntiDialogOrFloat(Arrays.asList(antiInfo));
            }
        }

        @Override
        public void onCheckAlive(int token) {
            presenter.checkAlive(token);
        }
    };

    private CountDownTimer.CountDownListener countDownListener = new CountDownTimer.CountDownListener() {
        @Override
        public void onCountDown(boolean finished, int remainTime) {
            // When the ban countdown ends, the token is cleared and a fresh check runs with token
            // 0. Until then each tick updates the dialog, when there is one.
            if (finished) {
                resetAntiToken();
                presenter.checkAlive(0L);
            } else if (antiDialog != null) {
                antiDialog.setCountDown(remainTime);
            }
        }
    };

    private AntiManager() {
        // The base constructor has already built the presenter when this runs; as there is one
        // instance, the heartbeat listener is added exactly once.
        HeartManager.getInstance().addListener(heartListener);
    }

    public void start(Activity activity, AntiListener listener) {
        // Listener and activity must be set before the check and the registration, since
        // registerActivityLifecycleCallbacks does nothing while activity is null and the result
        // callbacks show their UI on it.
        this.listener = listener;
        this.activity = activity;
        LogUtils.i(TAG, "anti start ...");
        presenter.checkAlive(0L);
        registerActivityLifecycleCallbacks();
    }

    public void doRealName() {
        doRealName(null);
    }

    public void doRealName(AntiRealNameListener listener) {
        // The dialog and its realNameListener are built only on the first call, so the
        // AntiRealNameListener passed then stays the one reported to; later calls just show the
        // same dialog again on the current activity.
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog();
            realNameDialog.realNameListener = new RealNameDialog.RealNameListener() {
                @Override
                public void onClose() {
                    // Closing without a result re-checks with the current heartbeat token and
                    // tells the game the dialog closed.
                    realNameDialog.dismiss();
                    presenter.checkAlive(HeartManager.getInstance().token);
                    if (AntiManager.this.listener != null) {
                        AntiManager.this.listener.onAntiCloseDialogListener();
                    }
                }

                @Override
                public void onRealNameResult(int resultCode, String msg) {
                    dismissAntiDialog();
                    realNameDialog.dismiss();
                    // Here listener is the method parameter, which is null when doRealName() was
                    // used; the game's AntiListener is reached as AntiManager.this.listener.
                    if (listener != null) {
                        listener.onAntiRealNameListener(resultCode, msg);
                    }
                    // As in onContinue, the presenter is reset before the re-check with the
                    // current heartbeat token.
                    presenter.reset();
                    presenter.checkAlive(HeartManager.getInstance().token);
                }
            };
        }
        realNameDialog.show(activity);
    }

    public void resetAntiToken() {
        if (presenter == null) return;
        // Zeroing the shared token makes later checkAlive calls that pass HeartManager's token
        // send 0, the same value start uses.
        HeartManager.getInstance().token = 0;
        presenter.reset();
    }

    public void setPaidBiz(){
        this.paidBiz = true;
    }

    public boolean isPaidBiz(){
        return paidBiz;
    }

    public void dismissRealNameDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }
    }

    private void showAntiDialog(List<AntiInfo> antiInfos) {
        LogUtils.i(TAG, "showAntiDialog ");
        // No dialog is built when the activity is gone or finishing; the float is cancelled before
        // the empty-list check, so even an empty list hides it.
        if (activity == null || activity.isFinishing()) return;

        // 关闭提示框
        if (hykbFloatView != null) {
            hykbFloatView.cancel();
        }

        if (antiInfos == null || antiInfos.size() <= 0) return;

        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A dialog already on screen is refreshed in place, so repeated tips don't stack
                // dialogs.
                if (antiDialog != null && antiDialog.isShowing()) {
                    LogUtils.i(TAG, "showAntiDialog update");
                    antiDialog.updateAntiInfos(antiInfos);
                    return;
                }

                LogUtils.i(TAG, "showAntiDialog show");
                // Otherwise any old, hidden dialog is dismissed and replaced by a new one wired to
                // onAntiDialogListener.
                if (antiDialog != null) {
                    antiDialog.dismiss();
                }
                antiDialog = new AntiDialog();
                antiDialog.setListener(onAntiDialogListener);
                if (!antiDialog.isShowing()) {
                    antiDialog.show(activity, antiInfos);
                }
            }
        });
    }

    /**
     * 根据提示类型显示提示框或浮动提示框
     */
    private void showAntiDialogOrFloat(List<AntiInfo> antiInfos) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        if (antiInfos == null || antiInfos.size() <= 0) return;
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown size:" + antiInfos.size());
        // One tip: type 1 opens the dialog, type 2 the float, other types show nothing. Two tips:
        // the dialog gets both when either is type 1, so types 2 and 2 show nothing; lists of
        // three or more are ignored.
        if (antiInfos.size() == 1) {
            AntiInfo info = antiInfos.get(0);
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown type:" + info.getDisplayType());
            switch (info.getDisplayType()) {
                case 1:  // 弹出弹框
                    showAntiDialog(antiInfos);
                    break;
                case 2: // 只显示浮动层
                    showAntiFloat(info);
                    break;
            }
        } else if (antiInfos.size() == 2) {
            if (antiInfos.get(0).getDisplayType() == 1 ||
                    antiInfos.get(1).getDisplayType() == 1) {  //至少有一个弹提示框
                showAntiDialog(antiInfos);
            }
        }
    }

    /**
     * 防沉迷相关操作回调
     */
    @Override
    public void onAntiPlayGame() {
        // Play is unrestricted: countdown and heartbeat stop, lifecycle callbacks are dropped and
        // every dialog and float closes.
        LogUtils.i(TAG, "onAntiPlayGame");
        // 取消倒计时
        CountDownTimer.getInstance().cancel();
        // 取消心跳
        HeartManager.getInstance().stop();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeart(AntiData antiData) {
        LogUtils.i(TAG, "onAntiPlayGameByHeart");
        // 启动心跳
        this.antiData = antiData;
        // startHeart replaces any running heartbeat and countdown with the intervals from this
        // result.
        startHeart(antiData);
        //关闭弹窗提示
        dismissAntiDialog();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeartAndLocalCountDown(AntiData antiData) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown");
        // 启动心跳
        this.antiData = antiData;
        startHeart(antiData);
        // With no tips the heartbeat keeps running and only the dialogs close; with tips a dialog
        // already showing is updated rather than closed first.
        if (antiData.getAntiInfos().size() == 0) {
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 222");
            //关闭弹窗提示
            dismissAntiDialog();
            dismissRealNameDialog();
            return;
        }
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 333");
        // 显示提示框和浮动框
        showAntiDialogOrFloat(antiData.getAntiInfos());

    }

    @Override
    public void onAntiPlayGameByHeartAndRemoteCountDown(AntiData antiData) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        // 启动心跳
        this.antiData = antiData;
        startHeart(antiData);
        // Unlike the local variant, open dialogs are always dismissed first, so showAntiDialog
        // builds a new dialog instead of updating the old one.
        dismissAntiDialog();
        dismissRealNameDialog();
        // 显示提示框和浮动框
        showAntiDialogOrFloat(antiData.getAntiInfos());
    }

    private void startHeart(AntiData antiData) {
        // The ban countdown and old heartbeat stop before the new timeout, tips and interval are
        // applied; tips are appended with addAll onto HeartManager's list rather than assigned.
        CountDownTimer.getInstance().cancel();
        HeartManager heartManager = HeartManager.getInstance();
        heartManager.stop();
        ArrayList tips = antiData.tips;
        heartManager.heartTimeout = antiData.heartTimeout;
        if (tips != null) {
            heartManager.tips.addAll(tips);
        }
        heartManager.start(antiData.heartInterval);
    }

    @Override
    public void onAntiBanGame(AntiData antiData) {
        LogUtils.i(TAG, "onAntiBanGame");
        this.antiData = antiData;
        // The ban dialog is shown, and the heartbeat and background tracking stop, before the
        // countdown starts.
        showAntiDialog(antiData.getAntiInfos());
        unregisterActivityLifecycleCallbacks();
        HeartManager.getInstance().stop();
        if (antiData.getAntiInfos().size() > 0) {
            // The countdown length comes from the first tip only; cancelling first restarts it
            // from that duration, and when it finishes countDownListener clears the token and
            // checks again.
            AntiInfo info = antiData.getAntiInfos().get(0);
            CountDownTimer.getInstance().cancel();
            CountDownTimer.getInstance().setDuration(info.getDuration());
            CountDownTimer.getInstance().setListener(countDownListener);
            CountDownTimer.getInstance().start();
        }
    }   

    @Override
    public void onAntiLoadSuccess() {
        retryCount = 0;
    }

    @Override
    public void showNetworkBadDialog(ErrorBean errorBean) {
        // Status 1: users with id-card status 0 or below see the network dialog at once. Others
        // get silent retries: with retryCount 0 and then 1 the error triggers a fresh check with
        // token 0 and stops the timers, bringing the count to 2; the third error before a
        // successful load shows the dialog.
        if (CommonMananger.getInstance().getAntiStatus() == 1) {
            // 先关闭防沉迷弹框
            dismissAntiDialog();
            LogUtils.i(TAG, "getUserIdcardStatus:" + SharedDataUtil.getUserIdcardStatus() +
                    ",retryCount:" + retryCount);
            if (SharedDataUtil.getUserIdcardStatus() <= 0) { // 未实名制
                showNetworkBadDialogInner(errorBean.getStatusCode());
            } else {
                if (retryCount < 2) {
                     presenter.checkAlive(0L);
                    CountDownTimer.getInstance().cancel();
                    HeartManager.getInstance().stop();
                    retryCount++;
                } else {
                    showNetworkBadDialogInner(errorBean.getStatusCode());
                }
            }
        } else {
            // Any other status treats the error as non-blocking: HeartManager's status is forced
            // to 200 and the heartbeat restarts with the last AntiData countdown, or 60 when none
            // has arrived yet.
            HeartManager.getInstance().setStatus(200);
            // 重新添加心跳
            HeartManager.getInstance().stop();
            int duration = 60;
            if (antiData != null) {
                duration = antiData.getCountDown();
            }
            HeartManager.getInstance().start(duration);
        }
    }

    private void showNetworkBadDialogInner(int status) {
        // Built on the main thread and created once; confirming tells the game to exit, marks
        // initialization as not done, then calls AppUtils.killAllProcess.
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (networkBadDialog == null) {
                    networkBadDialog = new NetworkBadDialog();
                    networkBadDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAntiExitGameListener();
                            }
                            CommonMananger.getInstance().setInitOk(false);
                            AppUtils.killAllProcess(activity);
                        }
                    });
                }
                networkBadDialog.show(activity, status);
            }
        });
    }

    public void stopAnti() {
        // 清理心跳、定时器等
        resetAntiToken();
        CountDownTimer.getInstance().cancel();
        HeartManager.getInstance().stop();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
        dismissAntiFloat();
    }

    private void dismissAntiDialogOrFloat() {
        dismissAntiFloat();
        dismissAntiDialog();
    }

    private void dismissAntiDialog() {
        if (antiDialog != null) {
            antiDialog.dismiss();
        }
    }

    private void dismissAntiFloat() {
        if (hykbFloatView != null) {
            hykbFloatView.cancel();
        }
    }

    public void release() {
        // Only drops the activity, listener and retry count; heartbeat, countdown and dialogs are
        // left as they are, which stopAnti handles.
        activity = null;
        listener = null;
        retryCount = 0;
    }

    @Override
    public AntiPresenter initPresenter() {
        // Called from BaseAntiManager's constructor, before this class's field initializers have
        // run.
        return new AntiPresenterImpl(this);
    }

    private void showAntiFloat(final AntiInfo antiInfo) {
        LogUtils.i(TAG, "showAntiFloat ");
        if (antiInfo == null) return;
        final String tip = antiInfo.getTip();
        final PopLinkInfo linkInfo = antiInfo.getLinkInfo();
        // Updated on every call because the detail click handler reads floatLinkInfo, not this
        // call's linkInfo, so a reused float opens the newest link.
        floatLinkInfo = linkInfo;
        // A float is reused only when it was built for the current activity; after start switches
        // activities a new one is created.
        if (hykbFloatView != null && hykbFloatView.getContext() == activity) {
            LogUtils.i(TAG, "showAntiFloat 22222");
            hykbFloatView.setText(ResourcesUtils.getId(activity, "tv_tip"), Html.fromHtml(tip));
            hykbFloatView.setText(ResourcesUtils.getId(activity, "tv_detail"), (linkInfo != null ? linkInfo.getName() : ""));
            hykbFloatView.show();
            return;
        }
        LogUtils.i(TAG, "showAntiFloat 3333");

        // New float anchored top-start, 8 dp below the top edge, with a duration of 5000 passed to
        // the float view.
        hykbFloatView = new HykbFloatView(activity)
                .setDuration(5000)
                .setView(ResourcesUtils.getLayoutId(activity, "hykb_anti_float_pop"))
                .setGravity(Gravity.TOP | Gravity.START)
                .setYOffset(ScreenUtils.dip2px(activity, 8.0F))
                .setText(ResourcesUtils.getId(activity, "tv_tip"), Html.fromHtml(tip))
                .setText(ResourcesUtils.getId(activity, "tv_detail"), (linkInfo != null ? linkInfo.getName() : ""))
                .setOnClickListener(ResourcesUtils.getId(activity, "iv_close"), new OnClickListener() {
                    @Override
                    public void onClick(HykbFloatView floatView, View clickView) {
                        floatView.cancel();
                        // Clearing the field after closing makes the next tip build a fresh float.
                        AntiManager.this.hykbFloatView = null;
                    }
                })
                .setOnClickListener(ResourcesUtils.getId(activity, "tv_detail"), new OnClickListener() {
                    @Override
                    public void onClick(HykbFloatView floatView, View clickView) {
                        // The link opens only when a URL is present, through an ACTION_VIEW intent
                        // started from the current activity.
                        if (floatLinkInfo != null && !TextUtils.isEmpty(floatLinkInfo.getUrl())) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(floatLinkInfo.getUrl()));
                            activity.startActivity(intent);
                        }

                    }
                })
                .show();
    }
}

/*
 * Drives the review login flow: login shows a reusable dialog whose callbacks come back to this
 * object, requests go through the presenter's repository, and a successful login stores the user,
 * saves or clears remembered credentials, starts the user session and starts the shared status
 * poller. The poller's checks can end in handleError, where code 2308 tears the session down and
 * shows an exit dialog. Real-name results arrive on the bus key "review_real_name_birthday" and
 * update the stored user. The activity and listener set by login are shared state that later
 * callbacks read.
 */
package com.m3839.sdk.review;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.common.event.SubjectBus;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.common.util.NetworkUtils;
import com.m3839.sdk.common.util.PreferencesUtils;
import com.m3839.sdk.review.bean.User;
import com.m3839.sdk.review.listener.LoginListener;
import com.m3839.sdk.review.ui.LoginDialog;

import java.util.Observable;
import java.util.Observer;

/**
 * Description: 审核登录逻辑管理类
 */
public final class LoginManager extends AbstractManager implements
        LoginView, LoginDialog.LoginSubmitListener, LoginDialog.RegisterListener, LoginDialog.CancelListener,
        LoginStatusPoller.PollListener, ReviewCallback {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    /**
     * Dialog reused across login calls until a successful login dismisses it and clears this
     * reference.
     */
    public LoginDialog loginDialog;
    public ReviewPresenter presenter;
    /**
     * Set by onLoginSuccess and cleared by logout or clearCache; the poller and the birthday
     * observer do nothing while it is null.
     */
    public User user;
    public LoginListener loginListener;
    public TipDialog tipDialog;

    /**
     * The birthday observer is registered here, once per instance, so it stays active for the
     * singleton's lifetime; logout calls release on that bus key.
     */
    public LoginManager() {
        presenter = new ReviewPresenter(this);

        observeBirthdayUpdates();
    }

    /**
     * Static accessor letting ExitClickListener reach the activity field inherited from
     * AbstractManager.
     */
    public static Activity getActivity(LoginManager manager) {
        return manager.activity;
    }

    /**
     * 退出登录
     */
    public void logout() {
        user = null;
        UserSessionManager.getInstance().clearAll();
        SubjectBus.get().release("review_real_name_birthday");
    }

    /**
     * Reports the exit result together with whatever user is currently stored, which may be null.
     */
    @Override
    public void handleExitGameCallback(int code, String message) {
        if (loginListener != null)
            loginListener.onLoginFinished(user, code, message);
    }

    /**
     * 更新用户生日年龄信息
     */
    public void observeBirthdayUpdates() {
        SubjectBus.get().observe("review_real_name_birthday", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Events that arrive with no logged-in user or no payload are ignored, so an
                // update after logout changes nothing.
                if (user == null || arg == null)
                    return;
                BirthdayInfo info = (BirthdayInfo) arg;
                user.setBirthday(info.birthday);
                user.setAge(info.age);
                // The listener hears code 2009 only after the user's birthday and age have been
                // copied from the real-name result.
                notifyLoginResult(2009, "实名认证弹窗的关闭");
            }
        });
    }

    /**
     * Must run before login: it stores the game id that RequestParams and ReviewPreferences read,
     * plus the context, orientation and network-error texts.
     */
    public static void init(Activity activity, String gameId, int orientation) {
        CommonMananger.getInstance().setContext(activity);
        CommonMananger.getInstance().setGameId(gameId);
        CommonMananger.getInstance().setOrientation(orientation);
        CommonMananger.getInstance().setNetworkBadContent(
                "检测到当前网络异常，为了保证您的游戏体验，请检查后重新进入游戏。");
        CommonMananger.getInstance().setNetworkBadTips(
                "温馨提示：未成年人（未满18周岁）账号，可在周五、周六、周日及法定节假日晚上20点至21点正常进行游戏体验，其他时间无法进入游戏。");
    }

    /**
     * 注册账号方法
     */
    public void register(String username, String password) {
        // Registration posts to the register endpoint through the same requestLogin call as login,
        // differing only in path and callback.
        presenter.repository.requestLogin("approvalSdk/index/register", username, password,
                new UserInfoCallback(presenter));
    }

    /**
     * 登录账号
     */
    public void login(Activity activity, LoginListener listener) {
        // Activity and listener are stored before the network check so that the failure reported
        // below reaches the listener.
        this.activity = activity;
        this.loginListener = listener;
        if (!NetworkUtils.isConnected(activity)) {
            showNetworkBadDialog(ErrorBean.get());
            notifyLoginResult(ErrorBean.CODE_NETWORK_BAD, "网络异常，请检查网络");
            return;
        }

        // A second tap inside the fast-double-click window is dropped without notifying the
        // listener.
        if (ConditionUtils.isFastDoubleClick()) {
            return;
        }

        // Callbacks are wired once when the dialog is built; a reused dialog keeps them.
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
            loginDialog.setLoginListener(this);
            loginDialog.setRegisterListener(this);
            loginDialog.setCancelListener(this);
        }
        loginDialog.show(activity);
    }

    /**
     * 登录成功后的处理
     */
    public void onLoginSuccess(User user) {
        this.user = user;
        // The listener is told of success before credentials are saved and the dialog is closed.
        notifyLoginResult(1000, "登录成功");

        if (loginDialog != null) {
            // 按“记住密码”选项保存（密码加密）或清空账号密码
            if (loginDialog.rememberCheckBox.getVisibility() != View.GONE
                    && loginDialog.accountInput != null && loginDialog.passwordInput != null) {
                CompoundButton rememberCheckBox = loginDialog.rememberCheckBox;
                if (rememberCheckBox != null) {
                    boolean checked = rememberCheckBox.isChecked();
                    SharedPreferences.Editor editor =
                            ReviewPreferences.getPreferences(loginDialog.getContext()).edit();
                    editor.putBoolean("remember_flag", checked);
                    // commit writes synchronously on the calling thread; each key below is
                    // committed through its own editor.
                    editor.commit();
                    if (checked) {
                        String account = loginDialog.accountInput.getText().toString();
                        String password = loginDialog.passwordInput.getText().toString();
                        SharedPreferences.Editor nameEditor =
                                ReviewPreferences.getPreferences(loginDialog.getContext()).edit();
                        nameEditor.putString("user_name", account);
                        nameEditor.commit();
                        SharedPreferences.Editor passwordEditor =
                                ReviewPreferences.getPreferences(loginDialog.getContext()).edit();
                        // encryptPassword returns an empty string when encryption fails, so a
                        // failure leaves no usable saved password instead of throwing here.
                        passwordEditor.putString("password", ReviewPreferences.encryptPassword(password));
                        passwordEditor.commit();
                    } else {
                        SharedPreferences.Editor nameEditor =
                                ReviewPreferences.getPreferences(loginDialog.getContext()).edit();
                        nameEditor.putString("user_name", "");
                        nameEditor.commit();
                        SharedPreferences.Editor passwordEditor =
                                ReviewPreferences.getPreferences(loginDialog.getContext()).edit();
                        passwordEditor.putString("password", "");
                        passwordEditor.commit();
                    }
                }
            }
            loginDialog.dismiss();
            loginDialog = null;
        }

        // 启动用户会话
        UserSessionManager.InstanceHolder.instance.start(activity,
                user.getUserId(),
                user.getUserName(),
                this);
        // 开启轮询
        LoginStatusPoller poller = LoginStatusPoller.InstanceHolder.instance;
        // The listener is always replaced, but the task is posted only when no loop is running, so
        // a second login while polling does not start a second loop; stopped is reset so the task
        // keeps rescheduling itself.
        poller.listener = this;
        if (!poller.polling) {
            poller.handler.post(poller.pollTask);
            poller.polling = true;
            poller.stopped = false;
        }
    }

    /**
     * 处理登录错误
     */
    public void handleError(int code) {
        // For 2308 the session, poller and cached data are torn down before the dialog is shown,
        // so no further checks run behind it.
        if (code == 2308) {
            UserSessionManager.getInstance().clearAll();
            LoginStatusPoller.getInstance().stop();
            clearCache(activity);
            // The tip dialog is built once and reshown only when hidden, so repeated 2308 results
            // do not stack dialogs.
            if (tipDialog == null) {
                tipDialog = new TipDialog();
                tipDialog.setTitle("提示")
                        .setContent("你的账号已经在另外一台设备登录，非本人操作请注意账号安全")
                        .setConfirm("确定")
                        .setOnConfirmClickListener(new ExitClickListener(this))
                        .show(activity);
            } else {
                if (!tipDialog.isVisible())
                    tipDialog.show(activity);
            }
        } else {
            // Any other code shows the shared network-error dialog for that code and does not
            // notify the listener.
            showNetworkBadDialog(ErrorBean.get(code));
        }
    }

    /**
     * 通知登录结果给监听器
     */
    public void notifyLoginResult(int code, String message) {
        // The user passed on is null before a login succeeds and after logout or clearCache.
        if (loginListener != null) {
            loginListener.onLoginFinished(user, code, message);
        }
    }

    /**
     * 清除缓存数据
     */
    public void clearCache(Activity activity) {
        // The session is cleared only when a user is stored, while the preference cache is cleared
        // in every case.
        if (user != null) {
            UserSessionManager.getInstance().clearAll();
            user = null;
        }
        PreferencesUtils.clearCache(activity);
    }


    @Override
    public void loginWithAccount(String account, String password) {
        // Submitting the dialog posts to the login endpoint; UserLoginCallback receives the result
        // through the presenter.
        presenter.repository.requestLogin("approvalSdk/index/login", account, password,
                new UserLoginCallback(presenter));
    }

    /**
     * Holder idiom: the singleton is created when InstanceHolder is first used, and class
     * initialization guarantees that happens once.
     */
    public static final class InstanceHolder {
        public static final LoginManager instance = new LoginManager();
    }
}

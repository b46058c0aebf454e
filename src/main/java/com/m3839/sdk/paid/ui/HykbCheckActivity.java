/*
 * Runs the paid-game check screen, which relies on the com.xmcy.hykb app. onCreate starts the
 * bad-network fetch, registers a receiver for connectivity and system-dialog broadcasts, and calls
 * runCheck. runCheck checks the network and the installed version, then opens that app's verify
 * activity. The login result arrives in onActivityResult, is cached in preferences and sent to the
 * server through the presenter, and handleCheckResult then either admits the user or shows the
 * failure. checkState records the stage reached so a network change can resume from it, and
 * closing the screen by key or Home reports a rejection.
 */
package com.m3839.sdk.paid.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.NetworkUtils;
import com.m3839.sdk.common.util.PreferencesUtils;
import com.m3839.sdk.paid.R;
import com.m3839.sdk.paid.CheckActivityViews;
import com.m3839.sdk.paid.PaidView;
import com.m3839.sdk.paid.PaidConfig;
import com.m3839.sdk.paid.PaidLauncher;
import com.m3839.sdk.paid.PaidPresenter;
import com.m3839.sdk.paid.PaidResult;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public class HykbCheckActivity extends Activity implements View.OnClickListener, PaidView {
    /**
     * These codes tell the login screen's result apart from the one opened by the purchase button
     * in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1001;
    private static final int REQUEST_REFRESH = 1002;

    public CheckActivityViews checkViews;

    public String userId, userType, userToken, userNick, timeStamp;

    public NetworkAndHomeChangedReceiver networkReceiver;

    public PaidPresenter presenter;
    
    // 0 未开始检查
    // 1 正在检测有无快爆
    // 2 正在检测代码或快爆版本尝试登录
    // 3 正在登陆服务器开始验证
    public int checkState = 0;
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The download path reports rejection 20002 and closes the screen right after starting the
        // download.
        if (id == R.id.btn_check_download) {
            AppUtils.openDownloadHykbApp(this);
            PaidConfig.listener.onReject(20002, "not install hykb app");
            finish();

        } else if (id == R.id.btn_check_login) {
            startLoginActivity(true);

        } else if (id == R.id.btn_check_purchase) {
            // The companion app is opened only when the version check passes, but the screen
            // finishes and rejection 20003 is reported either way.
            if (AppUtils.checkHykbVersionCode(this)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.xmcy.hykb",
                        "com.xmcy.hykb.app.ui.splash.SplashActivity"));
                String pkgName = getApplication().getPackageName();
                intent.putExtra("packagename_paysdk", pkgName);
                intent.putExtra("gamedetail_sdk_quest", "gamedetail_from_paysdk");
                startActivityForResult(intent, REQUEST_REFRESH);
            }
            finish();
            PaidConfig.listener.onReject(20003, "not purchase this game");
        }
    }

    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pins the font scale to 1.0 so the system font size does not change this layout. On API
        // 17 and up, a configuration context supplies the resources and scaledDensity is reset to
        // density times 1.0; older versions update the configuration in place.
        if (configuration.fontScale != 1.0F) {
            configuration.fontScale = 1.0F;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                metrics.scaledDensity = metrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, metrics);
            }
        }
        return resources;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Code 100 with data counts as success, but id, type, token and timestamp must all be
            // non-empty, else the login state shows failure (2). The nickname may be empty.
            if (resultCode == 100 && null != data) {
                userId = data.getStringExtra("user_info_sdk_id");
                userToken = data.getStringExtra("user_info_sdk_token");
                userType = data.getStringExtra("user_info_sdk_type");
                timeStamp = data.getStringExtra("time_stamp");
                userNick = data.getStringExtra("user_info_sdk_nick");
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userType)
                        || TextUtils.isEmpty(userToken) || TextUtils.isEmpty(timeStamp)) {
                    checkViews.setLoginState(2);
                    return;
                }
                // Preferences are cleared before saving so no earlier user's data remains; the
                // state is stored as Base64 of id|type|token, for example of "7|1|abc".
                PreferencesUtils.clearCache(getApplicationContext());
                PreferencesUtils.saveFlag(getApplicationContext());
                PreferencesUtils.saveUserNick(getApplicationContext(), userNick);
                String state = userId + "|" + userType + "|" + userToken;
                PreferencesUtils.saveUserState(getApplicationContext(), EncryptHelper.b64Encode(state));

                Log.i("paidcheck", "nick = " + userNick);
                checkViews.setLoginState(1);
                verifyWithServer(userId, userType, userToken, timeStamp);

            } else if (resultCode == 2002) {
                String errorMsg = data.getStringExtra("user_info_sdk_failmsg");
                checkViews.setLoginState(2);
                checkViews.showMessage(errorMsg);
            }

        } else if (requestCode == REQUEST_REFRESH) {
            // Only 2002 from the purchase screen is handled, and it marks verification as failed
            // (2) and shows the message.
            if (resultCode == 2002) {
                String errorMsg = data.getStringExtra("user_info_sdk_failmsg");
                checkViews.setVerifyState(2);
                checkViews.showMessage(errorMsg);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(PaidConfig.orientation);
        setContentView(R.layout.paid_activity_check);
        checkViews = new CheckActivityViews(this);
        checkViews.downloadButton.setOnClickListener(this);
        checkViews.loginButton.setOnClickListener(this);
        checkViews.purchaseButton.setOnClickListener(this);

        presenter = new PaidPresenter(this);
        // The fetched text only updates the common manager; nothing here waits for it.
        presenter.model.fetchBadNetworkConfig();

        //注册广播,监听网络变化和Home键(关闭系统对话框)广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        networkReceiver = new NetworkAndHomeChangedReceiver();
        // Registered here and unregistered in onDestroy, so the receiver stays registered for the
        // activity's lifetime.
        registerReceiver(networkReceiver, filter);

        runCheck();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    /**
     * The Home, Menu and Back keys all end the check: the closure is reported as rejected, then the
     * host app's processes are killed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any other key returns false, so default handling still applies.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                finish();
                PaidConfig.listener.onReject(20001, "illegal close check");
                AppUtils.killAllProcess(PaidConfig.getActivity());
                return true;

            default:
        }
        return false;
    }

    public final void handleCheckResult(PaidResult result) {
        // Success needs code "100" and a server userId equal to the one from login. A missing or
        // different id only shows verification failed, and no rejection is reported.
        if ("100".equals(result.code)) {
            if (TextUtils.isEmpty(userId) || !userId.equals(result.userId)) {
                checkViews.setVerifyState(2);
                return;
            }
            checkViews.setVerifyState(1);
            String hykbGameId = result.gameId;
            // The host is told first, then the screen finishes, and the game id and paid mode are
            // set on the managers before AntiManager is started; a status of "0" also starts
            // PaidLauncher.
            PaidConfig.getListener().onAllowEnter();
            finish();
            CommonMananger.getInstance().setHykbGameId(hykbGameId);
            AntiManager.getInstance().setPaidBiz();
            AntiManager.getInstance().start(PaidConfig.getActivity(), null);
            if ("0".equals(result.getStatus()))
                PaidLauncher.start();

        } else {
            String resultCode = result.code;
            // 103 only marks verification failed. 1001 (timestamp expired) and 2002 (signature
            // error) go to the host as rejections, with the code parsed to an int. 5001 resets
            // verification and asks the user to log in again in the companion app. Other codes
            // change nothing.
            if ("103".equals(resultCode)) {
                checkViews.setVerifyState(2);

            } else if ("1001".equals(resultCode)) {
                int errorCode = Integer.parseInt(resultCode);
                PaidConfig.listener.onReject(errorCode, "时间戳过期");
            } else if ("2002".equals(resultCode)) {
                int errorCode = Integer.parseInt(resultCode);
                PaidConfig.listener.onReject(errorCode, "签名错误");

            } else if ("5001".equals(resultCode)) {
                checkViews.setVerifyState(0);
                checkViews.showMessage("登录过期，请到快爆重新登录");
            }
        }
    }

    //检测进度显示
    public final void runCheck() {
        // Each call restarts at stage 0; when offline it stops there with network state 2, so the
        // next connectivity broadcast runs it again.
        checkState = 0;
        //检测网络
        if (NetworkUtils.isConnected(this)) {
            checkViews.setNetworkState(1);
        } else {
            checkViews.setNetworkState(2);
            return;
        }

        checkState = 1;
        //获取到本机已安装快爆版本号
        String hykbVersionName = AppUtils.getHykbVersionName(this);
        if (!TextUtils.isEmpty(hykbVersionName)) {
            // Paid type 1 from preferences uses checkHykbPopcornVersionCode instead. Otherwise
            // both branches act the same: a pass sets install state 1 and stage 2 and opens login
            // without auto login, and a fail shows an upgrade message.
            int paidType = PreferencesUtils.getPaidType(this);
            if (paidType == 1) {
                if (AppUtils.checkHykbPopcornVersionCode(this)) {
                    checkViews.setInstallState(1);
                    checkState = 2;
                    startLoginActivity(false);
                } else {
                    checkViews.setInstallState(2);
                    checkViews.showMessage("当前快爆版本过低，请安装最新版");
                }
            } else {
                if (AppUtils.checkHykbVersionCode(this)) {
                    checkViews.setInstallState(1);
                    checkState = 2;
                    startLoginActivity(false);
                } else {
                    checkViews.setInstallState(2);
                    checkViews.showMessage("当前快爆版本过低，请安装最新版");
                }
            }
        } else {
            // An empty version name only shows install state 2; the stage stays at 1.
            checkViews.setInstallState(2);
        }
    }

    public final void startLoginActivity(boolean isNeedAutoIntentLogin) {
        // This check applies even after runCheck passed the other, popcorn version check, and when
        // it fails nothing is shown.
        if (!AppUtils.checkHykbVersionCode(this))
            return;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.mine.PaySdkVerifyActivity"));
        intent.putExtra("app_id", PaidConfig.getAppId());
        LogUtils.i("m3839","appid = " + PaidConfig.getAppId());
        intent.putExtra("app_orientation", PaidConfig.getOrientation());
        String sha = (AppUtils.getSignInfo(this));
        LogUtils.i("m3839","sha1 = " + sha);
        // The value sent is the MD5 of a fixed Base64-decoded prefix joined to the app's signing
        // SHA-1, while verifyWithServer sends the raw SHA-1.
        String md5 = EncryptHelper.md5(EncryptHelper.b64Decode("anJLek1HRkpEMjdt") + sha);
        intent.putExtra("sign_info", md5);

        intent.putExtra("user_info_sdk_quest", "login_from_paysdk");

        intent.putExtra("need_auto_intent_login", isNeedAutoIntentLogin);

        startActivityForResult(intent, REQUEST_LOGIN);
    }

    //登录快爆校验参数,开始验证
    public final void verifyWithServer(String userId,String userType,String userToken,String timeStamp) {
        // Stage 3 is set before the network check, so when offline the next connectivity broadcast
        // retries with the stored login fields.
        checkState = 3;
        if (!NetworkUtils.isConnected(this)) {
            checkViews.showMessage("请检测网络");
            return;
        }
        checkViews.showMessage("");
        try {
            String sha1 = AppUtils.getSignInfo(this);

            presenter.requestPaid(PaidConfig.getAppId(), userId, userType, userToken, sha1, timeStamp);
        } catch (Exception e) {
            // Crypto and JSON exceptions get a generic "exit and re-enter" message; any other
            // exception shows its own message, which may be null.
            if (e instanceof NoSuchAlgorithmException || e instanceof InvalidKeySpecException
                    || e instanceof NoSuchPaddingException || e instanceof InvalidKeyException
                    || e instanceof JSONException) {
                checkViews.showMessage("未知异常，请退出重新进入");
            } else {
                checkViews.showMessage(e.getMessage());
            }
        }
    }

    @Override
    public final void showNetworkBadDialog(ErrorBean errorBean) {
    }

    public class NetworkAndHomeChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            //网络广播
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // Connectivity changes resume only stages 0 and 3, and stages 1 and 2 are left
                // alone. The broadcast also fires when the network is lost, so runCheck may just
                // show the network failure again.
                if (checkState == 0) {
                    runCheck();
                } else if (checkState == 3) {
                    verifyWithServer(userId, userType, userToken, timeStamp);
                }

            //关闭系统对话框广播(Home键)
            } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                // Closing system dialogs, as the Home key does, is handled the same as the keys in
                // onKeyDown.
                finish();
                PaidConfig.listener.onReject(20001, "illegal close check");
                AppUtils.killAllProcess(PaidConfig.getActivity());
            }
        }
    }
}

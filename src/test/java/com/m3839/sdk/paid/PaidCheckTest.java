/*
 * Drives the paid-game check end to end: PaidLauncher starts HykbCheckActivity from the game
 * activity, which shows four check rows (network, install, login, verify) and reports to the
 * PaidConfig listener, whose calls collect in heard. Helpers fake the network through the shadow
 * ConnectivityManager, install the client app at a chosen version code, feed login answers to
 * onActivityResult and read each row's state as a digit. Server replies come from ApiStubServer
 * with PaidRoutes' key, and pending requests are awaited before the server stops, so no answer
 * lands in the next test.
 */
package com.m3839.sdk.paid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.HttpLoaderTest;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.paid.ui.HykbCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import apistub.ApiStubServer;
import apistub.PaidRoutes;

@RunWith(RobolectricTestRunner.class)
public class PaidCheckTest {
    ApiStubServer server;
    Activity game;
    ConnectivityManager cm;
    NetworkInfo online;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = ApiStubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network as Robolectric sets it up is kept, so net(true) can restore it later.
        online = cm.getActiveNetworkInfo();
        // Each test starts from app id app1, orientation 1 and the stub's public key; the listener
        // records "allow" or "reject" plus the code.
        PaidConfig.init(game, "app1", 1, PaidRoutes.publicKey(), new PaidConfig.Listener() {
            public void onAllowEnter() { heard.add("allow"); }
            public void onReject(int code, String message) { heard.add("reject " + code); }
        });
    }

    @After
    public void tearDown() throws Exception {
        HttpLoaderTest.awaitRequests();
        server.stop();
    }

    HykbCheckActivity open() {
        // The intent is taken from the game's shadow and the activity built from it, as
        // Robolectric does not launch started activities by itself.
        PaidLauncher.start();
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(HykbCheckActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(HykbCheckActivity.class, i).setup().get();
    }

    void hykb(int versionCode) {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.xmcy.hykb";
        p.versionName = "v" + versionCode;
        p.versionCode = versionCode;
        // Installing the same package name again replaces the earlier version, which is how one
        // test moves from version 100 to 200.
        shadowOf(game.getPackageManager()).installPackage(p);
    }

    void net(boolean on) {
        // A null active network stands for being offline.
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    static int st(TextView t) {
        String s = t.getText().toString();
        // "未通过" itself ends with "通过", so it has to be tested first or a failed row would read as
        // 1; any other text gives 0.
        return s.endsWith("未通过") ? 2 : s.endsWith("通过") ? 1 : 0;
    }

    /** network, install, login, verify state digits. */
    static String states(HykbCheckActivity a) {
        CheckActivityViews v = a.checkViews;
        // Example: "1120" is network 1, install 1, login 2 and verify 0.
        return "" + st(v.networkText) + st(v.installText) + st(v.loginText) + st(v.verifyText);
    }

    static String msg(HykbCheckActivity a) {
        return a.checkViews.messageText.getText().toString();
    }

    static Intent login(String token) {
        // A null token, as in login(null), leaves the login row at 2 and shows the login button.
        return new Intent().putExtra("user_info_sdk_id", "u1").putExtra("user_info_sdk_type", "1")
                .putExtra("user_info_sdk_token", token).putExtra("time_stamp", "1700000000")
                .putExtra("user_info_sdk_nick", "nick");
    }

    static Intent loginRequest(HykbCheckActivity a) {
        // Takes the next start-for-result and checks it targets the client app's verify screen.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.xmcy.hykb.app.ui.mine.PaySdkVerifyActivity", i.getComponent().getClassName());
        return i;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeps before pumping so a background request has time to post its answer; after about 5
        // s the assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs r, which must end the app's process. */
    static void exits(Runnable r) {
        // Kills recorded earlier are cleared, so the assert sees only what r did.
        ShadowProcess.clearKilledProcesses();
        r.run();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void screenShowsNetworkAndInstallStates() {
        // Offline, only the network row shows 2; online without the app, the install row shows 2
        // with the download button.
        net(false);
        assertEquals("2000", states(open()));
        net(true);
        HykbCheckActivity a = open();
        assertEquals("1200", states(a));
        assertEquals(View.VISIBLE, a.checkViews.downloadButton.getVisibility());
        // Version 100 still counts as not installed, with an upgrade message, while version 200
        // passes and the screen asks the app to log in at once.
        hykb(100);
        a = open();
        assertEquals("1200", states(a));
        assertEquals("当前快爆版本过低，请安装最新版", msg(a));
        hykb(200);
        a = open();
        assertEquals("1100", states(a));
        assertEquals(View.GONE, a.checkViews.downloadButton.getVisibility());
        Intent req = loginRequest(a);
        assertEquals("app1", req.getStringExtra("app_id"));
        assertEquals(1, req.getIntExtra("app_orientation", 0));
        assertEquals("login_from_paysdk", req.getStringExtra("user_info_sdk_quest"));
        // Only the signature's length, 32, is checked, not its value.
        assertEquals(32, req.getStringExtra("sign_info").length());
        assertFalse(req.getBooleanExtra("need_auto_intent_login", true));
        // Nothing reaches the listener while checks are still open.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void notInstalledDownloadOpensMarketAndRejects() {
        HykbCheckActivity a = open();
        // The download button opens the store page, rejects with 20002 and finishes the screen.
        a.checkViews.downloadButton.performClick();
        assertEquals("market://details?id=com.xmcy.hykb", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals("[reject 20002]", heard.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginSavedThenServerRefuses() throws Exception {
        hykb(200);
        HykbCheckActivity a = open();
        loginRequest(a);
        // Request code 1001 with result 100 but no token sets login to 2; result 2002 shows the
        // fail message from the extras.
        a.onActivityResult(1001, 100, login(null));
        assertEquals("1120", states(a));
        assertEquals(View.VISIBLE, a.checkViews.loginButton.getVisibility());
        a.onActivityResult(1001, 2002, new Intent().putExtra("user_info_sdk_failmsg", "账号异常"));
        assertEquals("账号异常", msg(a));

        a.checkViews.loginButton.performClick();
        // The retry from the login button asks for auto login, unlike the first request.
        assertTrue(loginRequest(a).getBooleanExtra("need_auto_intent_login", false));
        a.onActivityResult(1001, 100, login("tk"));
        assertEquals("1110", states(a));
        // A successful login is saved where SharedDataUtil reads it back.
        assertEquals("u1|1|tk", SharedDataUtil.getUserId() + "|" + SharedDataUtil.getType() + "|" + SharedDataUtil.getToken());
        // The verify request runs against the stub, whose answer sets verify to 2; the listener
        // hears nothing until the purchase button rejects with 20003.
        await(() -> states(a).equals("1112"));
        assertTrue(heard.isEmpty());
        a.checkViews.purchaseButton.performClick();
        assertEquals("[reject 20003]", heard.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void connectivityResumesAndCloseRejects() throws Exception {
        // Offline at open; the connectivity broadcast reruns the checks once the network is back
        // and the app is installed.
        net(false);
        HykbCheckActivity a = open();
        net(true);
        hykb(200);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1100", states(a));
        loginRequest(a);
        net(false);
        // A login arriving offline shows the network message, and the next connectivity broadcast
        // lets the verify go through.
        a.onActivityResult(1001, 100, login("tk"));
        assertEquals("请检测网络", msg(a));
        net(true);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> states(a).equals("1112"));

        // The back key and the close-system-dialogs broadcast each reject with 20001 and end the
        // process.
        exits(() -> a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
        exits(() -> {
            a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals("[reject 20001, reject 20001]", heard.toString());
    }

    @Test
    public void handleCheckResultBranches() {
        HykbCheckActivity a = open();
        // userId is set by hand, so the reply for u2 is a mismatch and marks verify 2.
        a.userId = "u1";
        a.handleCheckResult(new PaidResult("100", "u2", "g9", "0"));
        assertEquals('2', states(a).charAt(3));
        // 5001 resets verify to 0 with the expiry message, 103 fails it, and 1001 and 2002 go to
        // the listener as rejects without finishing the screen.
        a.handleCheckResult(new PaidResult("5001"));
        assertEquals('0', states(a).charAt(3));
        assertEquals("登录过期，请到快爆重新登录", msg(a));
        a.handleCheckResult(new PaidResult("103"));
        assertEquals('2', states(a).charAt(3));
        a.handleCheckResult(new PaidResult("1001"));
        a.handleCheckResult(new PaidResult("2002"));
        assertEquals("[reject 1001, reject 2002]", heard.toString());
        assertFalse(a.isFinishing());

        // A matching user with code 100 sets verify to 1, calls allow, finishes the screen and
        // leaves one more start of HykbCheckActivity on the game activity.
        a.handleCheckResult(new PaidResult("100", "u1", "g9", "0"));
        // AntiManager is stopped and released so nothing it holds carries into later tests.
        AntiManager.getInstance().stopAnti();
        AntiManager.getInstance().release();
        assertEquals('1', states(a).charAt(3));
        assertEquals("[reject 1001, reject 2002, allow]", heard.toString());
        assertTrue(a.isFinishing());
        assertEquals(HykbCheckActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parsePaidResultSplitsDecryptedReply() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair keys = g.generateKeyPair();
        // The static public key is replaced, so parsePaidResult decrypts with this pair;
        // java.util.Base64 output has no line breaks.
        PaidConfig.publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        Base64.Encoder b64 = Base64.getEncoder();

        // Fields split at the bars: code, user and game are the 1st, 2nd and 5th, status the 7th,
        // and the 6th (2) goes to CommonMananger's anti status.
        PaidResult r = PaidModel.parsePaidResult(b64.encodeToString(c.doFinal("100|u1|x|y|g9|2|0".getBytes())));
        assertEquals("100 u1 g9 0", r.code + " " + r.userId + " " + r.gameId + " " + r.getStatus());
        assertEquals(2, CommonMananger.getInstance().getAntiStatus());
        // A short reply keeps its code and leaves userId null; an empty reply gives an empty code.
        r = PaidModel.parsePaidResult(b64.encodeToString(c.doFinal("103|u1".getBytes())));
        assertEquals("103 null", r.code + " " + r.userId);
        assertEquals("", PaidModel.parsePaidResult(b64.encodeToString(c.doFinal(new byte[0]))).code);
        // Anti status is reset so later tests do not start at 2.
        CommonMananger.getInstance().setAntiStatus(0);
    }
}

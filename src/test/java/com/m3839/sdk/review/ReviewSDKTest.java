/*
 * Drives ReviewSDK end to end as a game would, against the local API server that ReviewTestBase
 * starts. Each test logs in through the SDK's dialog and then follows several things: the result
 * codes the shared listener gathers, the dialogs and float tip on screen, and the countdown timer.
 * Server-driven steps such as heartbeats and countdowns are reached by advancing the main looper's
 * clock with idle(). Results that come back on other threads are polled for with await until the
 * expected code or text shows. Account names come from System.nanoTime, so each test registers a
 * user nobody has registered before.
 */
package com.m3839.sdk.review;

import org.robolectric.shadows.ShadowProcess;
import android.os.Process;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import apistub.ApiStubServer;
import apistub.ReviewRoutes;

import com.m3839.sdk.review.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/** ReviewSDK as a game calls it, against the local API server. */
public class ReviewSDKTest extends ReviewTestBase {

    @Test
    public void registerThenLoginRememberingThePassword() throws Exception {
        String name = "u" + System.nanoTime();
        // register=true registers the account, and remember=true ticks the box, so the next login
        // dialog should come prefilled.
        Dialog d = login(name, "pw1", true, true);
        // 1000 arrives together with the logged-in user; the assertions below check that user and
        // that the dialog closed.
        awaitCode(1000);
        assertEquals(name, ReviewSDK.getUser().getUserName());
        assertFalse(d.isShowing());

        ReviewSDK.logout(activity);
        assertNull(ReviewSDK.getUser());
        // nextClick resets the double-click guard, otherwise this second login() in the same test
        // would be ignored.
        nextClick();
        ReviewSDK.login(activity, listener);
        d = dialog();
        // The remembered password is not stored in plain text under the preferences key, yet the
        // dialog below still fills it in.
        assertFalse(ReviewPreferences.getPreferences(activity).getString("password", "").contains("pw1"));
        assertEquals(name, text(d, R.id.hykb_edit_user_name));
        assertEquals("pw1", text(d, R.id.hykb_edit_password));
        fill(d, name, "wrong", false);
        d.findViewById(R.id.hykb_tv_login).performClick();
        // A wrong password keeps the dialog open and reports 2103.
        awaitCode(2103);
        assertTrue(d.isShowing());
        fill(d, name, "pw1", false);
        // codes still holds 1000 from the first login, so it must be emptied or awaitCode(1000)
        // would return at once.
        codes.clear();
        d.findViewById(R.id.hykb_tv_login).performClick();
        awaitCode(1000);
        // With remember off, the stored password becomes an empty string; the null default would
        // show if the key were gone instead.
        assertEquals("", ReviewPreferences.getPreferences(activity).getString("password", null));
    }

    @Test
    public void noNetworkThenTheDialogsClose() throws Exception {
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        // The connected NetworkInfo is kept so it can be put back; setting null leaves the SDK
        // with no active network.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        nextClick();
        ReviewSDK.login(activity, listener);
        // With no network the code is already there without await: 1009, which the dialog shown
        // also carries in its title.
        assertEquals(Integer.valueOf(1009), codes.get(0));
        assertTrue(text(dialog(), R.id.title_txt).contains("1009"));

        shadowOf(network).setActiveNetworkInfo(connected);
        nextClick();
        ReviewSDK.login(activity, listener);
        Dialog d = dialog();
        d.findViewById(R.id.hykb_iv_close).performClick();
        assertFalse(d.isShowing());
        // Closing the login dialog with its close icon reports 2001, the second code in the list.
        assertEquals(Integer.valueOf(2001), codes.get(1));
    }

    @Test
    public void sessionOfAMinor() throws Exception {
        // MINOR_SECONDS is a static on the server routes that sets the play time left to a minor.
        // It is set to 130, so after the first heartbeat following verification 130 - 60 = 70 s
        // remain.
        ReviewRoutes.MINOR_SECONDS = 130;
        Dialog anti = newPlayer();
        anti.findViewById(R.id.iv_close).performClick();
        assertTrue(codes.contains(2008));
        // Closing the anti dialog without verifying reports 2008 and leaves a float tip asking for
        // real-name verification.
        assertEquals("您尚未实名认证，请尽快完成认证", floatTip());

        idle(ReviewRoutes.INTERVAL); // the heartbeat at the interval brings the dialog back
        // The check needs a new dialog object, not the closed one reshown.
        await(() -> dialog() != anti && dialog().isShowing());
        Dialog again = dialog();
        press(again, "去实名认证");
        // idCard(10) describes a ten-year-old, so the account stays under the countdown.
        realName(dialog(), "张三", idCard(10));
        awaitCode(2009);
        await(() -> !again.isShowing()); // the heartbeat after the real name: 130 - 60 s left
        assertTrue(CountdownTimer.getInstance().running);

        // 70 s minus 10 leaves 60 s, which the float tip shows as one minute.
        idle(10);
        assertEquals("距离下线还有1分钟", floatTip());
        idle(50);
        // 50 more seconds leave 10. The real sleep gives work off the main looper time to finish
        // before the last 10 s run the time out.
        Thread.sleep(300);
        idle(10);
        await(() -> "您今日的游戏时间已用完".equals(text(dialog(), R.id.content_txt)));
        assertFalse(CountdownTimer.getInstance().running);
        press(dialog(), "退出游戏");
        // Quitting from the time-up dialog reports 2005.
        assertTrue(codes.contains(2005));
    }

    /**
     * Moves the main looper's clock forward and runs every delayed task due in that span; no real
     * time passes.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void realNameOfAnAdult() throws Exception {
        Dialog anti = newPlayer();
        press(anti, "去实名认证");
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.hykb_edit_real_name)).setText("李四");
        // With only the name filled in, submit stays disabled.
        assertFalse(d.findViewById(R.id.hykb_btn_submit).isEnabled());
        String id = idCard(30);
        // Replaces the 18th character, the check code, so the number fails its check: a final '0'
        // becomes '1' and anything else becomes '0'.
        realName(d, "李四", id.substring(0, 17) + (id.endsWith("0") ? "1" : "0"));
        assertEquals("身份证号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // After a rejected number, submit is enabled again so the user can retry.
        assertTrue(d.findViewById(R.id.hykb_btn_submit).isEnabled());
        realName(d, "李四", id);
        awaitCode(2009);
        User user = ReviewSDK.getUser();
        // idCard puts the birth on 1 January, thirty years back, so the birthday is that year
        // followed by -01-01 and the age is exactly 30.
        assertEquals(LocalDate.now().getYear() - 30 + "-01-01", user.getBirthday());
        assertEquals(30, user.getAge());
        assertFalse(d.isShowing());
        await(() -> !anti.isShowing()); // the next heartbeat answers 1000
        // An adult gets no countdown.
        assertFalse(CountdownTimer.getInstance().running);
    }

    @Test
    public void anotherLoginOfTheAccountEndsTheSession() throws Exception {
        String name = "u" + System.nanoTime();
        login(name, "pw", true, false);
        awaitCode(1000);
        // Logs the same account in again outside this SDK session, the way a second device would.
        new LoginModel().requestLogin("approvalSdk/index/login", name, "pw", null); // on another device
        Thread.sleep(500);
        // The sleep lets that request finish; the 7 s of looper time let the SDK's status check
        // run and notice the other login.
        idle(7);
        await(() -> text(dialog(), R.id.content_txt).contains("另外一台设备"));
        assertNull(ReviewSDK.getUser());
        dialog().findViewById(R.id.confirm_txt).performClick();
        // Confirming kills the process; ShadowProcess only records this, so the test JVM keeps
        // running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        List<Integer> paid = new ArrayList<>();
        ReviewSDK.logout(activity);
        ReviewSDK.pay(activity, 600, "o1", (code, msg, order) -> paid.add(code));
        // Paying while logged out answers 60001 at once, without await.
        assertEquals(Integer.valueOf(60001), paid.get(0));

        newPlayer();
        ReviewSDK.pay(activity, 600, "o2", (code, msg, order) -> paid.add(code));
        await(() -> text(dialog(), R.id.content_txt).contains("未实名认证的用户无法充值"));
        // An unverified player only sees a dialog saying unverified users cannot pay; the pay
        // callback is not called a second time.
        assertEquals(1, paid.size());
    }

    @Test
    public void checkSensitive() throws Exception {
        List<Boolean> results = new ArrayList<>();
        ReviewSDK.checkSensitive("今天天气不错", results::add);
        // Each check completes asynchronously, so the test waits for its result before sending the
        // next one, which fixes the order of results.
        await(() -> results.size() == 1);
        ReviewSDK.checkSensitive("出售外挂", results::add);
        await(() -> results.size() == 2);
        // Port 1 has no server, so the request fails and the check answers false. startGame
        // restores the host property before the next test.
        System.setProperty(ApiStubServer.PROP_SDK3839_HOST, "http://127.0.0.1:1/");
        ReviewSDK.checkSensitive("今天天气不错", results::add);
        await(() -> results.size() == 3);
        assertEquals(Arrays.asList(true, false, false), results);
    }

    @Test
    public void userSwitchReleaseAndDebug() throws Exception {
        ReviewSDK.setDebug(true);
        newPlayer();
        // With debug on, the SDK logs under the tag m3839.
        assertFalse(ShadowLog.getLogsForTag("m3839").isEmpty());
        String name = "u" + System.nanoTime();
        nextClick();
        codes.clear();
        // Switching account opens the login dialog again; registering there replaces the current
        // user.
        ReviewSDK.switchAccount(activity, listener);
        fill(dialog(), name, "pw", false);
        dialog().findViewById(R.id.hykb_tv_register).performClick();
        awaitCode(1000);
        assertEquals(name, ReviewSDK.getUser().getUserName());
        ReviewSDK.releaseSDK();
        // observeBirthdayUpdates is called again at once, so the assertions below see only what
        // releaseSDK left behind.
        LoginManager.InstanceHolder.instance.observeBirthdayUpdates(); // releaseSDK drops it for good: restore for other tests
        assertNull(ReviewSDK.getUser());
        assertFalse(CountdownTimer.getInstance().running);
        ReviewSDK.setDebug(false);
        ShadowLog.clear();
        ReviewSDK.checkSensitive("x", ok -> codes.add(0));
        awaitCode(0);
        // With debug off, the sensitive-word check logs nothing under its helper's tag; the
        // callback adds 0 only to mark that it finished.
        assertTrue(ShadowLog.getLogsForTag("SensitiveApiHelper").isEmpty());
    }
}

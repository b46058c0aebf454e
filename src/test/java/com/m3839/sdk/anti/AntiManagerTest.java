/*
 * Robolectric tests that drive AntiManager against a local ApiStubServer. Its AntiRoutes tables
 * set each user's age and remaining play seconds, and record every check request. Each test starts
 * from a fresh activity and a saved HYKB login, then advances the main looper with idle or polls
 * with await while background requests finish. tearDown stops and releases the singleton manager,
 * waits for pending HTTP requests and resets the shared status flags, because AntiManager,
 * HeartManager and the stored user state outlive a single test. Helpers read the latest showing
 * dialog and parse JSON into AntiData so the callbacks can be called directly.
 */
package com.m3839.sdk.anti;

import org.robolectric.shadows.ShadowProcess;
import android.os.Process;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.HttpLoaderTest;
import com.m3839.sdk.common.util.PreferencesUtils;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.review.IdCardUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.AntiRoutes;
import apistub.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class AntiManagerTest {
    static final String UID = "u1";
    ApiStubServer server;
    ActivityController<Activity> controller;
    Activity activity;
    /**
     * The singleton shared by every test, so tearDown must undo whatever state a test leaves on
     * it.
     */
    AntiManager anti = AntiManager.getInstance();
    /**
     * Records listener calls in order as close or exit; the synchronized wrapper lets them be
     * added from any thread.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    AntiListener listener = new AntiListener() {
        public void onAntiCloseDialogListener() { heard.add("close"); }
        public void onAntiExitGameListener() { heard.add("exit"); }
    };

    @Before
    public void setUp() {
        server = ApiStubServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        CommonMananger.getInstance().setContext(activity);
        CommonMananger.getInstance().setGameId("g1");
        // Every test starts logged in as u1 unless it overwrites the login itself.
        login(activity, UID);
    }

    @After
    public void tearDown() throws Exception {
        // The manager is stopped first, then pending requests are awaited, and only then is the
        // server stopped, so requests still running can reach it.
        anti.stopAnti();
        anti.release();
        HttpLoaderTest.awaitRequests();
        // Cleared by hand so that the next test's null checks on the float view start from null.
        anti.hykbFloatView = null;
        server.stop();
        // Both status values persist across tests, and the real-name and anti-status tests change
        // them.
        SharedDataUtil.setUserIdcardStatus(0);
        CommonMananger.getInstance().setAntiStatus(0);
    }

    /** What the paid check saves after the HYKB login. */
    public static void login(Context c, String uid) {
        // Clearing first drops any earlier user. The saved state is the base64 of uid|1|tk, so u1
        // gives u1|1|tk and an empty uid gives |1|tk.
        PreferencesUtils.clearCache(c);
        PreferencesUtils.saveFlag(c);
        PreferencesUtils.saveUserState(c, EncryptHelper.b64Encode(uid + "|1|tk"));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds in all, running queued
        // main-looper tasks on each round. It then fails if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(int seconds) {
        // Advances the main looper's clock and fires the timers due within that many seconds,
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog was dismissed, so tests can assert that no dialog is
        // on screen.
        return d != null && d.isShowing() ? d : null;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static AntiData data(String json) throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, and the test JSON below relies
        // on that.
        return AntiData.parse(new JSONObject(json));
    }

    @Test
    public void adultPlaysFreely() throws Exception {
        // Age 30 makes u1 an adult. After 300 idle seconds there is still one check and no dialog.
        AntiRoutes.ages.put(UID, 30);
        anti.start(activity, listener);
        await(() -> SharedDataUtil.getUserIdcardStatus() == 1);
        idle(300);
        assertEquals(1, AntiRoutes.checks.size());
        assertNull(dialog());
    }

    @Test
    public void minorPlaysWithHeartbeatTipsAndPauses() throws Exception {
        AntiRoutes.ages.put(UID, 12);
        // 65 seconds left: 5 seconds of play reach the 60-second mark that shows the one-minute
        // tip, and 55 more use up the time.
        AntiRoutes.minorSeconds = 65;
        anti.start(activity, listener);
        await(() -> anti.hykbFloatView != null);
        int token = HeartManager.getInstance().token;
        // A token above zero shows that the heartbeat has started.
        assertTrue(token > 0);
        idle(5); // the tip at 60 seconds left asks for the dialog
        assertTrue(text(dialog(), R.id.tv_tip).contains("1 分钟"));
        idle(55);
        // Once the time is used up, a second check goes out and the dialog is gone.
        await(() -> AntiRoutes.checks.size() == 2 && dialog() == null);
        assertEquals(String.valueOf(token), AntiRoutes.checks.get(1).get("token"));

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> background = am.getRunningAppProcesses();
        // Marking the process as cached and then stopping the activity puts the app in the
        // background; 200 idle seconds then bring no new check.
        background.get(0).importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(background);
        controller.pause().stop();
        idle(200);
        assertEquals(2, AntiRoutes.checks.size());
        // After the activity comes back, one heartbeat interval brings the third check.
        controller.start();
        idle(AntiRoutes.HEART_INTERVAL);
        await(() -> AntiRoutes.checks.size() == 3);
    }

    @Test
    public void dialogOrFloatRules() throws Exception {
        // The activity is set directly so the callbacks can show UI without start being called.
        anti.activity = activity;
        // A remote countdown with two type 2 items, or with one type 3 item, shows neither a float
        // nor a dialog.
        anti.onAntiPlayGameByHeartAndRemoteCountDown(data("{infos:[{type:2,tip:a},{type:2,tip:b}]}"));
        anti.onAntiPlayGameByHeartAndRemoteCountDown(data("{infos:[{type:3,tip:a}]}"));
        assertNull(anti.hykbFloatView);
        assertNull(dialog());
        // A local countdown with a type 2 item shows the float.
        anti.onAntiPlayGameByHeartAndLocalCountDown(data("{infos:[{type:2,tip:a}]}"));
        assertNotNull(anti.hykbFloatView);
        anti.onAntiPlayGameByHeartAndLocalCountDown(data("{infos:[{type:2,tip:a,link:{name:n,url:'http://b'}}]}"));
        // Clicking tv_detail under every window's root view reaches the float's link view.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) { // the float, reused, opens the new link
            View detail = root.findViewById(ResourcesUtils.getId(activity, "tv_detail"));
            if (detail != null) detail.performClick();
        }
        assertEquals("http://b", shadowOf(activity).getNextStartedActivity().getDataString());
        // With a type 1 item among the infos a dialog shows, and the tips of both items are joined
        // with a newline, a then b.
        anti.onAntiPlayGameByHeartAndRemoteCountDown(data("{infos:[{type:2,tip:a},{type:1,tip:b}]}"));
        assertEquals("a\nb", text(dialog(), R.id.tv_tip));
        // An empty info list on the local countdown closes the dialog.
        anti.onAntiPlayGameByHeartAndLocalCountDown(data("{infos:[]}"));
        assertNull(dialog());
    }

    @Test
    public void banCountsDownInTheDialogAndRechecks() throws Exception {
        AntiRoutes.ages.put(UID, 12);
        AntiRoutes.minorSeconds = 0;
        anti.antiDialog = null; // a ban before any dialog, with no activity to show one on
        // The ban arrives before start; the later start, with minorSeconds at 0, shows the ban
        // dialog.
        anti.onAntiBanGame(data("{infos:[{type:1,tip:x,duration:100}]}"));
        idle(1);
        anti.start(activity, listener);
        await(() -> dialog() != null);
        String first = text(dialog(), R.id.tip_txt);
        idle(1);
        // One second later the tip text has changed, which shows the dialog counting the ban down.
        assertNotEquals(first, text(dialog(), R.id.tip_txt));
        // Idling a full day passes the 100-second ban. The recheck that follows is sent with token
        // 0, not a heartbeat token.
        idle(24 * 3600);
        await(() -> AntiRoutes.checks.size() >= 2);
        assertEquals("0", AntiRoutes.checks.get(1).get("token"));
    }

    @Test
    public void failedCheckWithAntiStatus1() throws Exception {
        // With antiStatus 1, a failed check shows an error dialog whose title contains the server
        // code.
        CommonMananger.getInstance().setAntiStatus(1);
        login(activity, ""); // the server answers 2001
        anti.start(activity, listener);
        await(() -> dialog() != null);
        assertTrue(text(dialog(), R.id.title_txt).contains("2001"));
        assertEquals(1, AntiRoutes.checks.size());
        dialog().dismiss();
        // After dismissing, setting the id-card status to 1 and starting again gives 4 checks in
        // total by the time the next dialog shows.
        SharedDataUtil.setUserIdcardStatus(1);
        anti.start(activity, listener);
        await(() -> dialog() != null);
        assertEquals(4, AntiRoutes.checks.size());
        // The confirm button reports exit to the listener and kills the process.
        dialog().findViewById(R.id.confirm_txt).performClick();
        assertTrue(heard.contains("exit"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedCheckWithOtherAntiStatusKeepsTheHeartbeat() throws Exception {
        // 90 guest seconds. After the first dialog, the login is cleared, yet the heartbeat still
        // reaches status 200.
        AntiRoutes.guestSeconds = 90;
        anti.start(activity, listener);
        await(() -> dialog() != null);
        login(activity, "");
        idle(AntiRoutes.HEART_INTERVAL);
        await(() -> HeartManager.getInstance().status == 200);
        // Once the 90 seconds run out, a third check is made.
        idle(90);
        await(() -> AntiRoutes.checks.size() == 3);
    }

    @Test
    public void dialogButtonsAndRealName() throws Exception {
        anti.start(activity, listener);
        await(() -> dialog() != null);
        Dialog d = dialog();
        // Closing the first dialog reports close once and leaves the float view in its place.
        d.findViewById(R.id.iv_close).performClick();
        assertFalse(d.isShowing());
        assertNotNull(anti.hykbFloatView);
        assertEquals("[close]", heard.toString());

        // doRealName reports code plus message, so 100 and 实名认证成功 are recorded as 100实名认证成功.
        anti.doRealName((code, msg) -> heard.add(code + msg));
        dialog().findViewById(R.id.iv_close).performClick();
        await(() -> AntiRoutes.checks.size() == 2 && dialog() != null);
        dialog().findViewById(R.id.confirm_txt).performClick(); // no real name yet: the real-name dialog
        Dialog realNameDialog = dialog();
        // 17 digits; calculateCheckCode appends the 18th, so the full number passes validation.
        String id = "11010519900307123";
        ((TextView) realNameDialog.findViewById(ResourcesUtils.getId(activity, "edit_name"))).setText("张三");
        ((TextView) realNameDialog.findViewById(R.id.edit_input)).setText(id + IdCardUtils.calculateCheckCode(id));
        realNameDialog.findViewById(R.id.confirm_txt).performClick();
        // Submitting sets the id-card status to 1 and closes the dialog.
        await(() -> SharedDataUtil.getUserIdcardStatus() == 1 && dialog() == null);
        assertEquals("[close, close, 100实名认证成功]", heard.toString());

        // In a ban dialog, cancel reports exit; confirm then closes it, and a fourth check
        // follows.
        anti.onAntiBanGame(data("{infos:[{type:1,tip:x,duration:100}]}"));
        dialog().findViewById(R.id.cancel_txt).performClick();
        assertEquals("exit", heard.get(3));
        dialog().findViewById(R.id.confirm_txt).performClick();
        assertNull(dialog());
        await(() -> AntiRoutes.checks.size() == 4);
    }

    @Test
    public void stopResetAndRelease() throws Exception {
        AntiRoutes.ages.put(UID, 12);
        anti.start(activity, listener);
        anti.resetAntiToken(); // the answer on its way is dropped
        await(() -> AntiRoutes.checks.size() == 1);
        // A real sleep lets the dropped answer arrive, then idle(0) runs its queued task, and no
        // float must appear.
        Thread.sleep(300);
        idle(0);
        assertNull(anti.hykbFloatView);
        anti.start(activity, listener);
        await(() -> HeartManager.getInstance().token > 0);
        // stopAnti zeroes the token, and 300 idle seconds afterwards bring no further check.
        anti.stopAnti();
        assertEquals(0, HeartManager.getInstance().token);
        idle(300);
        assertEquals(2, AntiRoutes.checks.size());
        // release clears the stored activity.
        anti.release();
        assertNull(anti.activity);
    }
}

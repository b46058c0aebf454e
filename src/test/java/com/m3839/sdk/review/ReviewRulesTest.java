/*
 * Exercises rules of the review module on top of ReviewTestBase, which provides the activity,
 * listener, codes and helpers such as dialog, text, floatTip, await and nextClick. Heartbeat
 * answers are fed straight to ReviewResponseListener, and their effect is read from the session's
 * dialog and the CountdownTimer singleton. Config JSON goes through ReviewConfig and id numbers
 * through IdCardUtils, while unreadable answers and pay codes are pushed through their listeners
 * to see which codes and dialogs come out.
 */
package com.m3839.sdk.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import apistub.ApiStubServer;

import com.m3839.sdk.common.interfaces.OnRequestListener;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Heartbeat codes, countdowns, config parsing, id numbers and answer codes of the review module. */
public class ReviewRulesTest extends ReviewTestBase {
    /**
     * A type-1 pop with title and content, written in lenient JSON with unquoted keys and single
     * quotes, which org.json accepts.
     */
    static final String DIALOG = "{type:1,title:'t',content:'c'}";

    /**
     * Builds a heartbeat answer with a 60 s interval and 100 s remaining; extra data fields must
     * begin with a comma.
     */
    static String body(int code, String data) {
        return "{code:" + code + ",data:{interval:60,time_remaining:100" + data + "}}";
    }

    @Test
    public void heartbeatCodesDriveTimerAndDialogs() {
        UserSessionManager session = UserSessionManager.getInstance();
        UserSessionManager.updateActivity(session, activity);
        CountdownTimer timer = CountdownTimer.getInstance();
        ReviewResponseListener heartbeat = new ReviewResponseListener(session.presenter);

        // 2201 with a pop shows it and starts the timer; 1000 then dismisses it and stops the
        // timer.
        heartbeat.loadSuccess(body(2201, ",pop_config:[" + DIALOG + "]"));
        assertTrue(session.antiDialog.isShowing() && timer.running);
        heartbeat.loadSuccess(body(1000, ""));
        assertTrue(session.antiDialog == null && !timer.running);
        heartbeat.loadSuccess(body(2202, ",offline:" + DIALOG)); // no pops, no countdown: the offline dialog
        assertTrue(session.antiDialog.isShowing() && timer.running);
        // 2200 dismisses the dialog.
        heartbeat.loadSuccess(body(2200, ""));
        assertNull(session.antiDialog);
        heartbeat.loadSuccess(body(2201, ",pop_config:[" + DIALOG + "]"));
        heartbeat.loadSuccess(body(2202, ",countdown:[{type:2,moment:5}]")); // no pops, a countdown: dismiss
        assertNull(session.antiDialog);
        // A type-2 pop is shown as a float tip, not a dialog.
        heartbeat.loadSuccess(body(2202, ",pop_config:[{type:2,content:'f'}]"));
        assertEquals("f", floatTip());
        // 2203 shows the dialog while the timer stays stopped, and an unknown code leaves it up.
        heartbeat.loadSuccess(body(2203, ",pop_config:[" + DIALOG + "]"));
        assertTrue(session.antiDialog.isShowing() && !timer.running);
        heartbeat.loadSuccess(body(2999, ""));
        assertTrue(session.antiDialog.isShowing());
        // An answer without data shows the network dialog with code 1009.
        heartbeat.loadSuccess("{code:1000}");
        assertTrue(text(dialog(), R.id.title_txt).contains("1009"));
    }

    @Test
    public void countdownWithoutLimitKeepsTicking() throws Exception {
        CountdownTimer timer = CountdownTimer.getInstance();
        UserSessionManager.getInstance().userId = "0"; // its last heartbeat: an unknown user, answered 2100
        UserSessionManager.getInstance().applyConfigAndDismiss(parse("{interval:60,time_remaining:-1}"));
        // With no limit (-1), three seconds later the timer is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(timer.paused);
        int elapsed = timer.elapsedSeconds;
        timer.setPaused(false); // as when the app comes back: still one tick a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(elapsed + 2, timer.elapsedSeconds);
        timer.remainingSeconds = 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(timer.paused); // the time ran out: one last heartbeat, then it stops
    }

    /**
     * Parses into a fresh config, so no earlier state carries over.
     */
    static ReviewConfig parse(String json) throws Exception {
        ReviewConfig c = new ReviewConfig();
        c.parse(new JSONObject(json));
        return c;
    }

    @Test
    public void configParsing() throws Exception {
        // Every nested pop field is filled, so link, buttons, final action and close button are
        // all read.
        ReviewConfig c = parse("{interval:60,token:'k',time_remaining:99,pop_config:[{type:1,moment:5,tips:['x'],"
                + "link:{name:'n',url_info:{url:'u'}},buttons:[{name:'b',func:'exit'}],final:{time:3,func:'f'},"
                + "close_button:{show:true,func:'close'}}],offline:{type:1,title:'o'}}");
        assertEquals(60, c.interval);
        assertEquals("k", c.token);
        assertEquals(99, c.remainingTime);
        DialogInfo d = (DialogInfo) c.popList.get(0);
        assertEquals(5, d.moment);
        assertEquals(Arrays.asList("x"), d.tips);
        assertEquals("u", d.linkBean.url);
        assertEquals("exit", d.buttonBeanList.get(0).func);
        // A button without a url gets an empty string, not null.
        assertEquals("", d.buttonBeanList.get(0).url);
        assertEquals(3, d.finalBean.time);
        assertTrue(d.closeButtonBean.enabled);
        // No countdown in the JSON gives an empty list, and an offline pop without tips keeps tips
        // null.
        assertTrue(c.countdownList.isEmpty());
        assertNull(c.offlinePop.tips);
        // A second parse on the same object empties the pop list.
        c.parse(new JSONObject("{}"));
        assertEquals("o", c.offlinePop.title); // kept when the answer has none
        assertTrue(c.popList.isEmpty());
    }

    @Test
    public void idCardCheckDigit() {
        // 18-digit ids with an X check digit and 15-digit ids pass; 16 digits or a letter in the
        // body fail.
        assertTrue(IdCardUtils.isValidIdCard("11010119800101007X"));
        assertTrue(IdCardUtils.isValidIdCard("110101800101123"));
        assertFalse(IdCardUtils.isValidIdCard("1101011980010100"));
        assertFalse(IdCardUtils.isValidIdCard("11010119800101A07X"));
    }

    @Test
    public void reusedFloatTipOpensItsOwnLink() throws Exception {
        UserSessionManager session = UserSessionManager.getInstance();
        UserSessionManager.updateActivity(session, activity);
        // Two float tips are shown in turn with different links; the tv_detail click must open the
        // second link, so a reused view follows its newest pop.
        for (String url : new String[]{"http://a", "http://b"}) {
            session.showFloatTip((DialogInfo) parse("{pop_config:[{type:2,content:'f',link:{name:'n',url_info:{url:'"
                    + url + "'}}}]}").popList.get(0));
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.tv_detail) != null) {
                root.findViewById(R.id.tv_detail).performClick();
            }
        }
        assertEquals("http://b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreadableAnswersAreFailures() throws Exception {
        ApiStubServer errorPageServer = ApiStubServer.start(); // answers with an error page in place of the JSON
        errorPageServer.route("approvalSdk/index/sensitive", r -> "<html>");
        List<Boolean> results = new ArrayList<>();
        // The sensitive-word check reports false for an answer it cannot parse.
        ReviewSDK.checkSensitive("x", results::add);
        await(() -> results.size() == 1);
        assertEquals(Arrays.asList(false), results);
        errorPageServer.stop();
        nextClick();
        ReviewSDK.login(activity, listener);
        // The login and real-name listeners get the same error page, and each reports 1009 to its
        // callback.
        new LoginRequestListener(new UserInfoCallback(LoginManager.InstanceHolder.instance.presenter)).onResult("<html>");
        new RealNameResponseListener(new OnRequestListener() {
            public void loadSuccess(Object o) {}
            public void loadFailure(int code, String msg) { codes.add(code); }
        }).onResult("<html>");
        assertEquals(Arrays.asList(1009, 1009), codes);
        new ResponseCallback(new VoidCallback(LoginManager.InstanceHolder.instance.presenter)).onResult("<html>");
        assertTrue(text(dialog(), R.id.title_txt).contains("1009")); // the login check's network dialog
        dialog().dismiss(); // the manager keeps it for the next test
    }

    @Test
    public void payCodes() {
        List<Object> got = new ArrayList<>();
        PayManager pay = PayManager.InstanceHolder.instance;
        // Fields are set directly, without a pay call, so handlePayResult can be driven code by
        // code.
        pay.activity = activity;
        pay.payExtra = "o1";
        pay.payListener = (code, msg, order) -> got.add(code + order);
        // 2308 and 2313 reach the listener with order o1, 2309 and 2312 do not, and the last
        // dialog shown carries m2312.
        for (int code : new int[]{2308, 2309, 2312, 2313}) {
            pay.handlePayResult(code, "m" + code);
        }
        assertEquals("m2312", text(dialog(), R.id.content_txt));
        // A success from the pay result request reports 9000 with the order it returns.
        new PayResultListener(pay.presenter).loadSuccess("o2");
        assertEquals(Arrays.asList("2308o1", "2313o1", "9000o2"), got);
    }
}

package com.m3839.sdk.review;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import apistub.ApiStubServer;

import com.m3839.sdk.common.HttpLoaderTest;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.review.listener.LoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game's side: one stand-in server for the JVM (the SDK's singletons keep its host), an activity, init. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReviewTestBase {
    static String host;
    final List<Integer> codes = new ArrayList<>();
    final LoginListener listener = (user, code, msg) -> codes.add(code);
    Activity activity;

    @Before
    public void startGame() throws Exception {
        if (host == null) {
            ApiStubServer.start();
            host = System.getProperty(ApiStubServer.PROP_SDK3839_HOST);
        }
        System.setProperty(ApiStubServer.PROP_SDK3839_HOST, host);
        CountdownTimer.getInstance().popList.clear();
        UserSessionManager.clearFloatView(UserSessionManager.getInstance());
        LoginManager.InstanceHolder.instance.loginDialog = null;
        LoginManager.InstanceHolder.instance.tipDialog = null;
        activity = Robolectric.setupActivity(Activity.class);
        ReviewSDK.init(activity, "1234", 1);
    }

    /** Ends what the test started: poll, timer, session and the requests on their way. */
    @After
    public void endGame() throws Exception {
        LoginStatusPoller.getInstance().stop();
        UserSessionManager.getInstance().clearAll();
        HttpLoaderTest.awaitRequests();
    }

    /** Lets the next login() pass the double-click guard (its clock restarts with every test). */
    static void nextClick() throws Exception {
        Field f = ConditionUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, -1000);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    void awaitCode(int code) throws InterruptedException {
        await(() -> codes.contains(code));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        TextView view = d == null ? null : d.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Opens the login dialog through ReviewSDK, fills it and presses login or register. */
    Dialog login(String name, String password, boolean register, boolean remember) throws Exception {
        nextClick();
        ReviewSDK.login(activity, listener);
        Dialog d = dialog();
        fill(d, name, password, remember);
        d.findViewById(register ? R.id.hykb_tv_register : R.id.hykb_tv_login).performClick();
        return d;
    }

    static void fill(Dialog d, String name, String password, boolean remember) {
        ((TextView) d.findViewById(R.id.hykb_edit_user_name)).setText(name);
        ((TextView) d.findViewById(R.id.hykb_edit_password)).setText(password);
        ((CheckBox) d.findViewById(R.id.cb_remember)).setChecked(remember);
    }

    /** A new account (not yet verified), logged in; returns the anti dialog its first heartbeat brings. */
    Dialog newPlayer() throws Exception {
        login("u" + System.nanoTime(), "pw", true, false);
        awaitCode(1000);
        await(() -> "实名认证".equals(text(dialog(), R.id.title_txt)));
        return dialog();
    }

    static void press(Dialog d, String button) {
        ViewGroup buttons = d.findViewById(R.id.dialog_bottom_layout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (button.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    static void realName(Dialog d, String name, String id) {
        ((TextView) d.findViewById(R.id.hykb_edit_real_name)).setText(name);
        ((TextView) d.findViewById(R.id.hykb_edit_id_card)).setText(id);
        d.findViewById(R.id.hykb_btn_submit).performClick();
    }

    /** A valid id number of someone born on 1 January, years ago. */
    static String idCard(int yearsAgo) {
        String first = "110101" + (LocalDate.now().getYear() - yearsAgo) + "0101123";
        return first + IdCardUtils.calculateCheckCode(first);
    }

    /** The text of the float tip on screen, or null. */
    static String floatTip() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView tip = root.findViewById(R.id.tv_tip);
            if (tip != null) {
                return tip.getText().toString();
            }
        }
        return null;
    }
}

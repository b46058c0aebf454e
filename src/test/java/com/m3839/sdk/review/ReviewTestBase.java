/*
 * Prepares each Robolectric test of the review SDK. The first test in the JVM starts ApiStubServer
 * and keeps its host in a static field; every test then points the host property back at it and
 * registers an in-memory AndroidKeyStore provider. It also clears the timer's popups, the float
 * view and the dialogs the login manager holds, then creates an activity and calls ReviewSDK.init.
 * Tests drive the latest dialog with the fill, press and realName helpers, and they wait with
 * await, which idles the main looper and polls until a condition holds. endGame stops polling,
 * clears the session and waits for pending requests, so one test's traffic does not reach the
 * next.
 */
package com.m3839.sdk.review;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Starts the game's side: one stand-in server for the JVM (the SDK's singletons keep its host), an activity, init. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReviewTestBase {
    /**
     * Static so that the server starts once for every subclass and test in the JVM, and later
     * tests reuse its host.
     */
    static String host;
    /**
     * Every code the listener receives, in arrival order; JUnit creates a new instance per test,
     * so each test starts with an empty list.
     */
    final List<Integer> codes = new ArrayList<>();
    final LoginListener listener = (user, code, msg) -> codes.add(code);
    Activity activity;

    @Before
    public void startGame() throws Exception {
        if (host == null) {
            ApiStubServer.start();
            host = System.getProperty(ApiStubServer.PROP_SDK3839_HOST);
        }
        // Set on every test, not only the first, because a test may point the property at another
        // host (checkSensitive uses a dead port).
        System.setProperty(ApiStubServer.PROP_SDK3839_HOST, host);
        // Removing first replaces any provider already registered under that name with a new
        // instance of this one.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStore());
        // The SDK's singletons outlive the previous test's activity, so their popups, float view
        // and dialogs are dropped before the new activity is made.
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
        // The poll is stopped first so no new poll starts, then the session is cleared, then
        // requests already sent are waited for.
        LoginStatusPoller.getInstance().stop();
        UserSessionManager.getInstance().clearAll();
        HttpLoaderTest.awaitRequests();
    }

    /** Lets the next login() pass the double-click guard (its clock restarts with every test). */
    static void nextClick() throws Exception {
        // Reflection sets the private static lastClickTime to -1000, so the current time minus it
        // is at least 1000 and any double-click gap check passes.
        Field f = ConditionUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, -1000);
    }

    /**
     * Runs up to 500 rounds of idling the main looper, testing the condition and sleeping 10 ms,
     * about five seconds of real time before failing. The looper's clock does not move, so only
     * tasks already due run, while background threads get the real sleep.
     */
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

    /**
     * Also returns for a code that arrived before the call; tests clear codes when the same code
     * is expected again.
     */
    void awaitCode(int code) throws InterruptedException {
        await(() -> codes.contains(code));
    }

    static Dialog dialog() {
        // Robolectric's record of the most recent dialog; it can be null before any dialog exists.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        // A missing dialog or view yields "", so await conditions can read text before the dialog
        // exists without checking for null.
        TextView view = d == null ? null : d.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Opens the login dialog through ReviewSDK, fills it and presses login or register. */
    Dialog login(String name, String password, boolean register, boolean remember) throws Exception {
        // Resets the double-click guard first, so several logins in one test all go through.
        nextClick();
        ReviewSDK.login(activity, listener);
        Dialog d = dialog();
        fill(d, name, password, remember);
        // register chooses the register button over the login button; either one submits the
        // filled fields.
        d.findViewById(register ? R.id.hykb_tv_register : R.id.hykb_tv_login).performClick();
        return d;
    }

    /**
     * Sets the name, password and remember box without submitting.
     */
    static void fill(Dialog d, String name, String password, boolean remember) {
        ((TextView) d.findViewById(R.id.hykb_edit_user_name)).setText(name);
        ((TextView) d.findViewById(R.id.hykb_edit_password)).setText(password);
        ((CheckBox) d.findViewById(R.id.cb_remember)).setChecked(remember);
    }

    /** A new account (not yet verified), logged in; returns the anti dialog its first heartbeat brings. */
    Dialog newPlayer() throws Exception {
        login("u" + System.nanoTime(), "pw", true, false);
        // Waits first for the login code, then for the dialog titled 实名认证 that the first heartbeat
        // brings up for an unverified account.
        awaitCode(1000);
        await(() -> "实名认证".equals(text(dialog(), R.id.title_txt)));
        return dialog();
    }

    /**
     * Clicks every child of the bottom bar whose text equals button. Each child is cast to
     * TextView, so a non-text child there would throw.
     */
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
        // Submits whatever was typed; a rejected id is reported by a toast.
        d.findViewById(R.id.hykb_btn_submit).performClick();
    }

    /** A valid id number of someone born on 1 January, years ago. */
    static String idCard(int yearsAgo) {
        // A fixed six-digit prefix, the birth year, 0101 for 1 January and a three-digit sequence
        // make 17 characters. IdCardUtils then appends the check code as the 18th character. With
        // yearsAgo 30 the year is the current year minus 30.
        String first = "110101" + (LocalDate.now().getYear() - yearsAgo) + "0101123";
        return first + IdCardUtils.calculateCheckCode(first);
    }

    /** The text of the float tip on screen, or null. */
    static String floatTip() {
        // The float tip is searched for in every window root Robolectric holds, and the first root
        // containing tv_tip wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView tip = root.findViewById(R.id.tv_tip);
            if (tip != null) {
                return tip.getText().toString();
            }
        }
        return null;
    }

    /** The device's key store, which Robolectric lacks: AES keys kept in memory under their alias. */
    public static final class AndroidKeyStore extends Provider {
        /**
         * Shared by Generator and Store and kept for the whole JVM, so keys made in one test are
         * still there in the next.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        /**
         * Registers only the KeyStore type and AES key generation, so only those two lookups reach
         * this provider.
         */
        public AndroidKeyStore() {
            super("AndroidKeyStore", "1", "test key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            /**
             * Set only by the spec form of init; engineGenerateKey files the key under it, and the
             * other init forms leave it unchanged.
             */
            String alias;

            @Override protected void engineInit(SecureRandom random) {}
            @Override protected void engineInit(int size, SecureRandom random) {}
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            @Override protected SecretKey engineGenerateKey() {
                // Makes a random 16-byte, 128-bit AES key and stores it before returning it.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            /**
             * Lookups, deletes and counts read KEYS. Load, store and the set-entry methods do
             * nothing, and certificate queries answer null or false because no certificates are
             * kept.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public void engineLoad(InputStream stream, char[] password) {}
            @Override public void engineStore(OutputStream stream, char[] password) {}
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {}
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {}
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) {}
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        }
    }
}

/*
 * Runs xfxsdk inside a Robolectric GameActivity, where init starts the consent screen. The tests
 * drive that screen and the SdkHelper JS_ entry points. They check results through several things:
 * the got field that callbacks write, the calls list filled by hooks, the scripts the Cocos bridge
 * received, the activities started and the children of the game layout. setUp clears xfxsdk's
 * static plugin, channel, web view, platform and reward callbacks, and the bridge's script list,
 * because they outlive each test. Most steps run as posted work, so tests call idle() before
 * checking their effect.
 */
package org.renvora.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.gromore.Plugin;
import org.renvora.sdk.Helper.JsHelper;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.pf.SdkChannel;
import org.renvora.sdk.privacy.PrivacyMainActivity;
import org.renvora.sdk.privacy.PrivacyPolicyActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XfxsdkTest {
    GameActivity game;
    /**
     * The last value any callback stored; null means no callback ran.
     */
    String got;
    final List<String> calls = new ArrayList<>();
    /**
     * The same list the bridge appends to, so clearing it in setUp clears the bridge's record.
     */
    final List<String> js = Cocos2dxJavascriptJavaBridge.scripts;

    @Before
    public void setUp() {
        _xfxsdk.plugin = null;
        _xfxsdk.channel = null;
        _xfxsdk.webView = null;
        // Reset because showMessageOrientationAndPlatform changes the platform to unity.
        xfxsdk.platform = "cocos";
        xfxsdk.setRewardCallback(null, null);
        js.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next() {
        // Idles first so any start that was posted has happened; the result is null when nothing
        // was started.
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    // the game's init with auth=false, then Android opens the consent screen
    PrivacyMainActivity init(boolean showPrivacy) {
        xfxsdk.init(game, showPrivacy, r -> got = r, false);
        // Robolectric does not launch started activities, so the consent screen is built from the
        // intent that init started.
        PrivacyMainActivity p = Robolectric.buildActivity(PrivacyMainActivity.class, next()).setup().get();
        idle();
        return p;
    }

    void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void initAgreeAsksPermissionThenStartsPluginAndCallback() {
        xfxsdk.setPlugin(new Plugin());
        PrivacyMainActivity p = init(true);
        click(p, R.id.xfx_privacy_agree);
        // Agreeing first asks for storage write permission, and the callback waits for the answer.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(got);
        // The answer is given by hand with empty arrays, so nothing is granted; the flow still
        // calls back with "" and finishes the consent screen.
        p.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertEquals("", got);
        assertTrue(p.isFinishing());
        // Under the cocos platform webViewLayout is attached to the game layout; under unity it
        // stays detached.
        assertSame(game.getLayout(), _xfxsdk.webViewLayout.getParent());
        // Plugin.init put the banner and native layers, each holding its loaded ad
        assertEquals(3, game.getLayout().getChildCount());
        // Child 2 is the native layer, holding its one loaded ad.
        assertEquals(1, ((android.view.ViewGroup) game.getLayout().getChildAt(2)).getChildCount());
    }

    @Test
    public void consentIsAskedOnceAndDisablePermissionSkipsTheRequest() {
        // Called before init so that agreeing skips the permission request.
        xfxsdk.disablePermission(game);
        click(init(true), R.id.xfx_privacy_agree);
        assertEquals("", got);
        got = null;
        // Consent is kept, so the second init's screen calls back with "", finishes on its own and
        // asks for nothing.
        PrivacyMainActivity again = init(true);
        assertEquals("", got);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void disagreeEndsTheGame() {
        PrivacyMainActivity p = init(true);
        click(p, R.id.xfx_privacy_disagree);
        // Disagreeing finishes the game activity, and the callback never runs.
        assertTrue(game.isFinishing());
        assertNull(got);
    }

    @Test
    public void authFailureClearsThePlugin() throws Exception {
        // the check's host is reached through a proxy setting on this machine (a closed port)
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            xfxsdk.setPlugin(new DummyPlugin());
            xfxsdk.init(game, false, null, true);
            // Polls for up to 200 × 100 ms, twenty seconds, for the failed check to clear the
            // plugin from another thread.
            for (int i = 0; i < 200 && _xfxsdk.plugin != null; i++) Thread.sleep(100);
            assertNull(_xfxsdk.plugin);
        } finally {
            // Clears the proxy so requests in later tests go direct.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void policyScreenShowsTextAndCloses() {
        // The link on the consent screen and JS_openPrivacy both lead to the policy screen, which
        // the test builds from the started intent.
        click(init(true), R.id.xfx_privacy_link);
        SdkHelper.JS_openPrivacy();
        Intent i = next();
        assertEquals(PrivacyPolicyActivity.class.getName(), i.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, i).setup().get();
        ArrayList<View> found = new ArrayList<>();
        policy.getWindow().getDecorView().findViewsWithText(found, policy.getString(R.string.xfx_policy_text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view on the policy screen shows the policy text.
        assertEquals(1, found.size());
        click(policy, R.id.xfx_policy_close);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void adsThroughGroMorePlugin() {
        xfxsdk.setPlugin(new Plugin());
        init(false);
        // Children 1 and 2 are the banner and native layers that Plugin added.
        View banner = game.getLayout().getChildAt(1), bottom = game.getLayout().getChildAt(2);
        xfxsdk.setRewardCallback(() -> got = "reward", null);
        SdkHelper.JS_showReward("");
        idle();
        // With a reward callback set, showing a reward ad ends in that callback.
        assertEquals("reward", got);
        xfxsdk.setRewardCallback(null, null);
        SdkHelper.JS_showReward("r1");
        idle();
        // Without a callback, the result goes to the Cocos script instead, exactly once.
        assertEquals(Arrays.asList("xfx.GAd.jniRewardAdVerify()"), js);
        SdkHelper.JS_showBanner("");
        SdkHelper.JS_showNative("");
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        SdkHelper.JS_closeBanner();
        SdkHelper.JS_closeNative();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        ShadowLog.clear();
        SdkHelper.JS_showInterstitial("inter_pos_9");
        idle();
        // The interstitial and the screen video both load a full-screen video ad with the given
        // position id. Each closes once, so the close count goes from 1 to 2.
        assertEquals(1, count("loadFullScreenVideoAd inter_pos_9"));
        assertEquals(1, count("InterstitialFull onAdClose"));
        SdkHelper.JS_showScreenVideo("video_pos_2");
        idle();
        assertEquals(1, count("loadFullScreenVideoAd video_pos_2"));
        assertEquals(2, count("InterstitialFull onAdClose"));
        assertEquals(0, count("show failed: already shown")); // each ad shown once
    }

    long count(String msg) {
        // Counts entries under any tag whose message equals msg exactly.
        return ShadowLog.getLogs().stream().filter(l -> msg.equals(l.msg)).count();
    }

    @Test
    public void adCallsWithoutPluginOrWithDummyDoNothing() {
        init(false);
        SdkHelper.JS_showReward(null);
        xfxsdk.setPlugin(new DummyPlugin());
        SdkHelper.JS_showReward("p");
        SdkHelper.JS_showBanner("p");
        SdkHelper.JS_showNative("p");
        idle();
        // Neither the missing plugin nor DummyPlugin posts a script or adds a layer, so the layout
        // keeps its single child.
        assertTrue(js.isEmpty());
        assertEquals(1, game.getLayout().getChildCount());
    }

    @Test
    public void appInfo() {
        init(false);
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2"); // Android answers System reads of android_id from Secure
        assertEquals("sample", SdkHelper.JS_getPF());
        assertEquals("yes", SdkHelper.JS_getAdSupport());
        assertEquals(1, SdkHelper.JS_getVersionCode());
        assertEquals("1.0", SdkHelper.JS_getVersionName());
        // Both id calls return the ANDROID_ID set above.
        assertEquals("a1b2", SdkHelper.JS_getUniqueId());
        assertEquals("a1b2", SdkHelper.JS_getAndroidId());
    }

    @Test
    public void shareSaveAndSkip() {
        init(false);
        SdkHelper.JS_shareImage("/sdcard/a.png");
        // With no app able to take an image ACTION_SEND, sharing starts nothing.
        assertNull(next());
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "share.app";
        target.activityInfo.name = "share.app.Send";
        // One app that takes an image send is registered, so sharing now starts a chooser wrapping
        // the send intent.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        SdkHelper.JS_shareImage("/sdcard/a.png");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://org.renvora.sdk.fileprovider/sdcard/a.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        SdkHelper.JS_saveToAlbum("/sdcard", "b.png");
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        assertEquals("file:///sdcard/b.png", sent.get(sent.size() - 1).getDataString());
        SdkHelper.JS_skip("https://game.example/");
        // JS_skip starts an activity whose intent carries the URL as its data.
        assertEquals("https://game.example/", next().getDataString());
    }

    @Test
    public void webViewJsHelperAndBackKey() {
        xfxsdk.setPlugin(new Plugin());
        init(false);
        SdkHelper.JS_openWebView("file:///a.html");
        idle();
        WebView w = _xfxsdk.webView;
        assertSame(_xfxsdk.webViewLayout, w.getParent());
        assertEquals("file:///a.html", shadowOf(w).getLastLoadedUrl());
        // The page reaches the game through the JsHelper object registered on the WebView.
        JsHelper h = (JsHelper) shadowOf(w).getJavascriptInterface("JsHelper");
        // emit wraps its arguments in single quotes for the Cocos script, escaping the quote and
        // the newline, as the first expected script below shows.
        h.emit("a'b", "c\n");
        h.Log("from page");
        assertTrue(ShadowLog.getLogsForTag("xfxsdk").stream().anyMatch(l -> l.msg.endsWith("Log: from page")));
        h.showBanner("");
        idle();
        assertEquals(View.VISIBLE, game.getLayout().getChildAt(1).getVisibility());
        // Closing from the page removes the WebView, hides the banner again and emits closeWebView
        // with its argument.
        h.closeWebView("d");
        idle();
        assertNull(_xfxsdk.webView);
        assertEquals(0, _xfxsdk.webViewLayout.getChildCount());
        assertEquals(View.GONE, game.getLayout().getChildAt(1).getVisibility());
        SdkHelper.JS_openWebView("file:///b.html");
        idle();
        // Back while a WebView is open closes it and emits closeWebView with no argument.
        back();
        assertNull(_xfxsdk.webView);
        assertEquals(Arrays.asList("cc.game.emit('a\\'b', 'c\\n')", "cc.game.emit('closeWebView', 'd')", "cc.game.emit('closeWebView')"), js);
        back();
        // Back with no WebView open asks to quit; the positive button finishes the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    void back() {
        // Only the key-up event is dispatched.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void showMessageOrientationAndPlatform() {
        xfxsdk.setPlatform("unity");
        init(false);
        assertEquals("", got);
        // Under unity, init calls back with "" and webViewLayout is never attached.
        assertNull(_xfxsdk.webViewLayout.getParent());
        xfxsdk.showMessage("t", "m", "ok", "", null, null);
        // An empty neutral label hides that button; with a label, the button shows and its
        // runnable runs on click.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        xfxsdk.showMessage("t", "m", "ok", "no", null, () -> got = "no");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("no", got);
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, xfxsdk.getOrientation());
        xfxsdk.setContext(null);
        // Without a context, the orientation falls back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, xfxsdk.getOrientation());
    }

    @Test
    public void hooksReachPluginAndChannel() {
        xfxsdk.login(r -> got = r);
        // Before init, with no channel, login does not call back.
        assertNull(got);
        xfxsdk.setPlugin(new DummyPlugin() {
            public void onResume() { calls.add("p.resume"); }
            public void onPause() { calls.add("p.pause"); }
            public void onActivityResult(int req, int res, Intent data) { calls.add("p.result" + req); }
        });
        xfxsdk.setChannel(new SdkChannel() {
            public void init() { calls.add("c.init"); }
            public void login(boolean force, XfxCallback cb) { cb.run("c.login"); }
            public void postEvent(String action, String data) { calls.add(action + data); }
            public void onResume() { calls.add("c.resume"); }
            public void onStop() { calls.add("c.stop"); }
            public void onDestory() { calls.add("c.destory"); }
        });
        init(false);
        xfxsdk.onResume();
        xfxsdk.onPause();
        xfxsdk.onStop();
        xfxsdk.onDestory();
        // Reaches only the plugin, as p.result7.
        game.onActivityResult(7, 0, null);
        SdkHelper.JS_PostEvent("e", "{}");
        xfxsdk.login(calls::add);
        // c.init comes after the event, not at init(false): the channel's init runs with the first
        // login, just before its login, whose result is added by calls::add. Resume reaches both
        // plugin and channel, pause only the plugin, and stop and destroy only the channel.
        assertEquals(Arrays.asList("p.resume", "c.resume", "p.pause", "c.stop", "c.destory", "p.result7", "e{}", "c.init", "c.login"), calls);
    }

    @Test
    public void nativeCallbacksReachJsEscaped() {
        init(false);
        SdkHelper.nativeLoginCallback("a'b");
        // Only the second argument reaches the script, with its backslash doubled.
        SdkHelper.nativeLoadRewardAdError("e", "o\\");
        SdkHelper.nativeShowNativeAd("t\n", "i");
        SdkHelper.nativeLoginFail("f'");
        SdkHelper.nativeCloseRewardAd();
        xfxsdk.setRewardCallback(null, () -> got = "closed");
        // With no close callback the first call posts a script; with one set the callback runs
        // instead and nothing is posted.
        SdkHelper.nativeCloseRewardAd();
        idle();
        assertEquals("closed", got);
        // Inside single quotes, ' becomes \', a backslash becomes \\ and a newline becomes \n.
        assertEquals(Arrays.asList("mk.Sdk.loginCallback('a\\'b')", "mk.Ad.jniLoadRewardVideoAdError('o\\\\')",
                "xfx.GAd.jniShowNativeAd('t\\n', 'i')", "xfx.GChannel.jniLoginFail('f\\'')", "mk.Ad.jniRewardAdClose()"), js);
    }
}

/*
 * Runs the example game under Robolectric as a script, printing each step and all log output to
 * stdout. It builds ExampleGameActivity, follows the activity the SDK starts, waits for the
 * background licence check, taps agree, answers the permission request, then calls the SDK's
 * JS-facing helpers. Nothing is asserted; the printed lines are the result.
 */
package org.renvora.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.R;
import org.renvora.sdk._xfxsdk;
import org.renvora.sdk.privacy.PrivacyMainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the example game under Robolectric, plays the player's and Android's part, and prints
 * the log to stdout. Run: mvn -B -q test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // the licence check's host is reached through a proxy setting on this machine (a closed port)
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        say("the game starts");
        // setup() drives create, start and resume, so the SDK's init inside onCreate has already
        // started its next activity by the time get() returns.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Intent next = shadowOf(game).getNextStartedActivity();
        say("the SDK opened " + next.getComponent().getShortClassName());
        PrivacyMainActivity privacy = Robolectric.buildActivity(PrivacyMainActivity.class, next).setup().get();
        say("while the player reads, the licence check (auth=true) runs");
        // Polls every 100 ms for at most about ten seconds, stopping early as soon as
        // _xfxsdk.plugin becomes null; the next line prints which way it ended.
        for (int i = 0; i < 100 && _xfxsdk.plugin != null; i++) Thread.sleep(100);
        say("after the check the plugin is " + _xfxsdk.plugin);
        say("the player taps agree");
        privacy.findViewById(R.id.xfx_privacy_agree).performClick();
        say("Android asks for " + shadowOf(privacy).getLastRequestedPermission().requestedPermissions[0] + "; the player allows it");
        // Delivers the permission result by calling the handler directly with request code 1 and
        // empty arrays; the consent activity's own handler decides what follows.
        privacy.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Runs the tasks queued on the main looper, so work posted by the consent flow is done
        // before its state is printed below.
        shadowOf(Looper.getMainLooper()).idle();
        say("consent screen finishing: " + privacy.isFinishing() + "; web-view layer on the game's layout: "
                + (_xfxsdk.webViewLayout.getParent() == game.getLayout()));
        say("the game's JS asks: pf=" + SdkHelper.JS_getPF() + ", adsupport=" + SdkHelper.JS_getAdSupport()
                + ", version=" + SdkHelper.JS_getVersionName());
        say("the game's JS asks for a reward ad");
        SdkHelper.JS_showReward("");
        // Idling again lets the reward call's main-thread work run before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
        say("done");
    }

    private static void say(String what) {
        System.out.println("== " + what);
    }
}

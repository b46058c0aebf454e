package com.m3839.sdk.paid;

import android.app.Activity;

/**
 * What the game hands to the paid check before PaidLauncher.start(): its activity, the app id,
 * the screen orientation, the public key that opens the server's replies, and the listener that
 * is told whether the player may enter.
 */
public final class PaidConfig {
    public static Activity activity;
    public static String appId;
    public static int orientation;
    public static String publicKey;
    public static Listener listener;

    public interface Listener {
        // The check passed: the game may start.
        void onAllowEnter();

        // The check ended without a pass; the code tells how (see HykbCheckActivity).
        void onReject(int code, String message);
    }

    public static void init(Activity activity, String appId, int orientation, String publicKey, Listener listener) {
        PaidConfig.activity = activity;
        PaidConfig.appId = appId;
        PaidConfig.orientation = orientation;
        PaidConfig.publicKey = publicKey;
        PaidConfig.listener = listener;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getAppId() {
        return appId;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static String getPublicKey() {
        return publicKey;
    }

    public static Listener getListener() {
        return listener;
    }
}

// Stand-in for the GroMore ad SDK (not served by any registry here): TTAdSdk. Nothing is fetched:
// start answers success once init was called, and the ad manager's loads answer at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config != null) callback.success();
        else callback.fail(4000, "not initialised");
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}

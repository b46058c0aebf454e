// Stand-in for the GroMore ad SDK (not served by any registry here): TTAdDislike, here only the holder of its callback.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}

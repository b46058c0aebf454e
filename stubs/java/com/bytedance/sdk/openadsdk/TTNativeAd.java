// Stand-in for the GroMore ad SDK (not served by any registry here): TTNativeAd, here only the holder of ExpressRenderListener.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeAd {
    public interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isExpress);
    }
}

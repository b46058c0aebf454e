// Stand-in for the GroMore ad SDK (not served by any registry here): a feed (native) ad, always a template-rendered
// one; its view is a plain View, render() reports success with it, and destroy() drops the render listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd {
    private final View adView;
    private TTNativeAd.ExpressRenderListener renderListener;

    public interface VideoAdListener {
        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd(Context context) {
        adView = new View(context);
    }

    public MediationNativeManager getMediationManager() {
        return new MediationNativeManager();
    }

    public void setExpressRenderListener(TTNativeAd.ExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        renderListener = null;
    }

    public void render() {
        if (renderListener != null) renderListener.onRenderSuccess(adView, 600, 150, true);
    }
}

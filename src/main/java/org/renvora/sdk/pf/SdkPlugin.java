/*
 * Subclasses implement the ad calls. The base class supplies empty lifecycle hooks, an exit
 * confirmation, and helpers that show or hide the two ad layers. insertNativeLayout must run
 * before the show and hide helpers have any effect; until then both layer fields are null and
 * setVisible returns early. Visibility changes are posted to the UI thread of xfxsdk's activity,
 * so the helpers can be called from any thread.
 */
package org.renvora.sdk.pf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.renvora.sdk.GameActivity;
import org.renvora.sdk.xfxsdk;

/**
 * Base of an ad plugin set through xfxsdk.setPlugin. The banner and native ads sit in two layers
 * that insertNativeLayout puts on the game's layout; they start hidden.
 */
public abstract class SdkPlugin {
    /**
     * Log tag shared by subclasses; it is not final, so a subclass may replace it.
     */
    protected String TAG = "xfxsdk";
    protected FrameLayout bannerLayout;
    protected FrameLayout bottomLayout;

    public abstract void init();

    public abstract void showReward(String posId);

    public abstract void showInterstitial(String posId);

    public abstract void showBanner(String posId, Boolean align);

    public abstract void closeBanner();

    public abstract void closeNative();

    public abstract void showNative(String posId, Boolean align);

    public abstract void showNativeImageText(String posId, Boolean align);

    public abstract void showNativeVideo(String posId, Boolean align);

    public abstract void showAllScreenVideo(String posId);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // 退出游戏前询问
    public void onExit() {
        xfxsdk.showMessage("提示", "确定退出游戏吗？", "确定", "取消", new Runnable() {
            @Override
            public void run() {
                // Finishing xfxsdk's activity closes the game; the cancel button has no action.
                xfxsdk.getContext().finish();
            }
        }, null);
    }

    protected void insertNativeLayout() {
        // Casts xfxsdk's activity to GameActivity, so this throws if the context is any other
        // activity type.
        ViewGroup layout = ((GameActivity) xfxsdk.getContext()).getLayout();
        bannerLayout = addLayer(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        bottomLayout = addLayer(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private FrameLayout addLayer(ViewGroup layout, int gravity) {
        // Each layer wraps its content and is placed by gravity inside the game layout. The
        // gravity takes effect when that layout is a FrameLayout.
        FrameLayout layer = new FrameLayout(layout.getContext());
        layer.setVisibility(View.GONE);
        layout.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return layer;
    }

    protected void showBottomLayout() {
        setVisible(bottomLayout, View.VISIBLE);
    }

    protected void hideBottomLayout() {
        setVisible(bottomLayout, View.GONE);
    }

    protected void showBannerLayout() {
        setVisible(bannerLayout, View.VISIBLE);
    }

    protected void hideBannerLayout() {
        setVisible(bannerLayout, View.GONE);
    }

    private void setVisible(final View layer, final int visibility) {
        // The layer is null until insertNativeLayout has run, and then the call does nothing.
        if (layer == null) return;
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layer.setVisibility(visibility);
            }
        });
    }
}

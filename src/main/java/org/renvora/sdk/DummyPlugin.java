/*
 * Supplies an SdkPlugin whose init and every ad call (reward, interstitial, banner, native
 * variants, full-screen video) does nothing. The SDK can then run with a plugin set but no ads
 * shown, while inherited hooks such as onExit keep their SdkPlugin behaviour.
 */
package org.renvora.sdk;

import org.renvora.sdk.pf.SdkPlugin;

public class DummyPlugin extends SdkPlugin {
    @Override
    public void init() {

    }

    @Override
    public void showReward(String posId) {

    }

    @Override
    public void showInterstitial(String posId) {

    }

    @Override
    public void showBanner(String posId, Boolean align) {

    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void closeNative() {

    }

    @Override
    public void showNative(String posId, Boolean align) {

    }

    @Override
    public void showNativeImageText(String posId, Boolean align) {

    }

    @Override
    public void showNativeVideo(String posId, Boolean align) {

    }

    @Override
    public void showAllScreenVideo(String posId) {

    }
}

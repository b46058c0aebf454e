package org.renvora.sdk;

/**
 * Callback the game hands to xfxsdk.init and xfxsdk.login; it receives a result text.
 */
public interface XfxCallback {
    void run(String data);
}

/*
 * Contract a login channel fills in: setup, login with a force flag and a callback, event posting,
 * and lifecycle hooks.
 */
package org.renvora.sdk.pf;

import org.renvora.sdk.XfxCallback;

/**
 * Base of a login channel set through xfxsdk.setChannel.
 */
public abstract class SdkChannel {
    public abstract void init();

    public abstract void login(boolean force, XfxCallback callback);

    public abstract void postEvent(String action, String data);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestory();
}

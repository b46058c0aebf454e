/*
 * Real-name dialog listener that, on confirm, reports the shared countdown timer's elapsed seconds
 * to the owning session manager through onSecondsElapsed.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.review.ui.RealNameDialog;

public final class RealNameTask implements RealNameDialog.ConfirmListener {
    public final UserSessionManager owner;

    public RealNameTask(UserSessionManager sessionManager) {
        this.owner = sessionManager;
    }

    @Override
    public final void onConfirm() {
        this.owner.onSecondsElapsed(CountdownTimer.InstanceHolder.instance.elapsedSeconds);
    }
}

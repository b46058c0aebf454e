/*
 * Shows or refreshes the session's anti-addiction dialog with a given list of pop-up entries. If
 * the owner's dialog is already showing, it only hands it the new list; otherwise it dismisses any
 * stale dialog, creates a new one, wires its confirm, exit and close actions back to the owner and
 * its callback, then shows it on the owner's dialog activity. All dialog state lives in the
 * UserSessionManager owner and is read and written through its static accessors.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.review.ui.AntiDialog;

import java.util.ArrayList;
import java.util.List;

public final class AntiDialogTask implements Runnable {
    public final List popList;
    public final UserSessionManager owner;

    public AntiDialogTask(UserSessionManager sessionManager, ArrayList popList) {
        this.owner = sessionManager;
        this.popList = popList;
    }

    @Override
    public final void run() {
        // A showing dialog is updated in place rather than replaced, so the user keeps one dialog
        // whose contents change.
        if (UserSessionManager.getAntiDialog(this.owner) != null && UserSessionManager.getAntiDialog(this.owner).isShowing()) {
            LogUtils.i(UserSessionManager.getTag(this.owner), "showAntiDialog update");
            UserSessionManager.getAntiDialog(this.owner).updateInfos(this.popList);
            return;
        }
        LogUtils.i(UserSessionManager.getLogTag(this.owner), "showAntiDialog show");
        if (UserSessionManager.getAntiDialog(this.owner) != null) {
            UserSessionManager.getAntiDialog(this.owner).dismiss();
        }
        // The new dialog is stored on the owner before the listener is attached, because the
        // following lines read it back from the owner.
        UserSessionManager.setAntiDialog(this.owner, new AntiDialog());
        UserSessionManager.getAntiDialog(this.owner).setActionListener(new AntiDialog.ActionListener() {
            @Override
            public final void onConfirm() {
                UserSessionManager.showRealNameDialog(AntiDialogTask.this.owner);
            }

            @Override
            public final void onExit() {
                ReviewCallback callback = AntiDialogTask.this.owner.callback;
                if (callback != null) {
                    ((LoginManager) callback).notifyLoginResult(2005, "退出游戏");
                }
            }

            @Override
            public final void onClose(DialogInfo dialogInfo) {
                AntiDialogTask.this.owner.showFloatTip(dialogInfo);
                ReviewCallback callback = AntiDialogTask.this.owner.callback;
                if (callback != null) {
                    ((LoginManager) callback).notifyLoginResult(2008, "防沉迷弹窗关闭");
                }
            }
        });
        if (!UserSessionManager.getAntiDialog(this.owner).isShowing()) {
            UserSessionManager.getAntiDialog(this.owner).showWithInfos(UserSessionManager.getDialogActivity(this.owner), this.popList);
        }
    }
}

/*
 * Runs a recharge request for the logged-in user and reports the outcome to the game's
 * PayListener. pay() stores the activity, order string and listener, then asks RechargeModel to
 * post the request. The reply flows through RechargeResultListener and PayResultListener, either
 * into handlePayResult or, on success, straight to the PayListener. These fields are overwritten
 * on each pay() call, so a second call before the first reply arrives changes where the first
 * reply is reported.
 */
package com.m3839.sdk.review;

import android.app.Activity;

import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.review.bean.User;
import com.m3839.sdk.review.listener.PayListener;

public final class PayManager extends AbstractManager implements RegisterView {

    public static final int defaultCode = 0;
    public PayPresenter presenter;
    public PayListener payListener;
    public String payExtra;
    public TipDialog tipDialog;

    public PayManager() {
        presenter = new PayPresenter(this);
    }

    public static TipDialog getTipDialog(PayManager manager) {
        return manager.tipDialog;
    }

    /**
     * Holder idiom: the single PayManager is created when InstanceHolder is first loaded, which
     * the JVM does once and thread-safely.
     */
    public static final class InstanceHolder {
        public static final PayManager instance = new PayManager();
    }

    public void pay(Activity activity, int channel, String cpOrder, PayListener payListener) {
        this.activity = activity;
        this.payExtra = cpOrder;
        this.payListener = payListener;

        User user = LoginManager.InstanceHolder.instance.user;// 加载登录数据
        if (user == null) {
            // Without a logged-in user the request is never sent, and 60001 is reported with the
            // caller's order string.
            payListener.onPayFinish(60001, "未登录", cpOrder);
            return;
        }
        String userId = user.getUserId();
        String token = user.getToken();
        presenter.model.requestRecharge(userId, token, channel, cpOrder, new PayResultListener(presenter));
    }

    public void handlePayResult(int code, String msg) {
        // Codes 2309 to 2312 inclusive are shown to the player in a TipDialog and never reach the
        // PayListener. For example, 2310 opens the dialog, while 2313 goes to onPayFinish.
        if (code >= 2309 && code <= 2312) {
            tipDialog = new TipDialog();
            // tipDialog is kept in the field so DismissClickListener can close it from the confirm
            // button.
            tipDialog.setContent(msg).setConfirm("关闭")
                    .setOnConfirmClickListener(new DismissClickListener(this))
                    .show(activity);
            return;
        }
        if (payListener != null) {
            payListener.onPayFinish(code, msg, payExtra);
        }
    }
}

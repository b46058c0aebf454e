/*
 * Turns recharge outcomes into PayManager calls: failures go through handlePayResult, and success
 * goes to the PayListener with code 9000.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.review.listener.PayListener;

public final class PayResultListener implements OnRequestListener {

    public final PayPresenter presenter;

    public PayResultListener(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadFailure(int errCode, String errMsg) {
        // The cast requires payView to be the PayManager. handlePayResult may show a TipDialog
        // instead of notifying the listener.
        if (presenter.payView != null) {
            ((PayManager) presenter.payView).handlePayResult(errCode, errMsg);
        }
    }

    @Override
    public void loadSuccess(Object obj) {
        // obj is the order string that RechargeResultListener passes, not the server reply.
        String payExtra = (String) obj;
        if (presenter.payView != null) {
            PayListener payListener = ((PayManager) presenter.payView).payListener;
            if (payListener != null) {
                payListener.onPayFinish(9000, "支付成功", payExtra);
            }
        }
    }
}

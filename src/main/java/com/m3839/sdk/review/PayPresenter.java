/*
 * Links PayManager, seen as a RegisterView, with the RechargeModel that sends recharge requests.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBasePresenter;

public final class PayPresenter implements IBasePresenter {

    public RechargeModel model;
    public RegisterView payView;

    public PayPresenter(RegisterView view) {
        this.payView = view;
        this.model = new RechargeModel();
    }
}

/*
 * The view contract; its only method asks the view to show a network-failure dialog for an
 * ErrorBean.
 */
package com.m3839.sdk.common.interfaces;

import com.m3839.sdk.common.bean.ErrorBean;

public interface IBaseView {
    void showNetworkBadDialog(ErrorBean errorBean);
}

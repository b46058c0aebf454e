/*
 * Posts a recharge request to the SDK API host with payment parameters and common headers.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.interfaces.IBaseModel;

public final class RechargeModel implements IBaseModel {

    public HttpLoader httpLoader;

    public RechargeModel() {
        httpLoader = new HttpLoader(
                GlobalManager.getInstance().getApiConfig().apiSDK3839Host()
        );
    }

    public void requestRecharge(String openId, String token, int channel, String cpOrder, final PayResultListener listener) {
        // cpOrder goes both into the request parameters and into RechargeResultListener, so a
        // success can hand the same order string back without reading it from the reply.
        httpLoader.requestPost("approvalSdk/recharge/index",
                PaymentParams.buildPayParams(channel, openId, token, cpOrder),
                RequestHeaders.buildHeaders(),
                new RechargeResultListener(listener, cpOrder));
    }
}

/*
 * Posts a real-name request with the login name, real name and ID number to the host from the API
 * configuration; RealNameResponseListener parses the reply and publishes the birthday before
 * calling the given listener.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.interfaces.OnRequestListener;

/**
 * Description: 实名认证请求模型
 */
public final class RealNameModel implements IBaseModel {
    public HttpLoader loader;

    public RealNameModel() {
        loader = new HttpLoader(GlobalManager.getInstance().getApiConfig().apiSDK3839Host());
    }

    /**
     * 请求实名认证
     */
    public void requestRealNameAuth(String loginName, String realName, String idCard,
                                    OnRequestListener listener) {
        loader.requestPost("approvalSdk/index/realNameAuth",
                RealNameParams.buildRealNameParams(loginName, realName, idCard),
                RequestHeaders.buildHeaders(), new RealNameResponseListener(listener));
    }
}

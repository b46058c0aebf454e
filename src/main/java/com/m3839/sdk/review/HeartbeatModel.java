package com.m3839.sdk.review;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.interfaces.IBaseModel;

public final class HeartbeatModel implements IBaseModel {

    public HttpLoader httpLoader;

    public HeartbeatModel() {
        httpLoader = new HttpLoader(
                GlobalManager.getInstance().getApiConfig().apiSDK3839Host()
        );
    }

    /**
     * diffTime is sent along with userId and token. The raw reply passes through
     * ForwardingRequestListener to the ReviewResponseListener given here.
     */
    public void requestHeartbeat(String userId, String token, long diffTime, final ReviewResponseListener listener) {
        httpLoader.requestPost("/approvalSdk/index/heartbeat",
                ReviewParams.buildHeartbeatParams(userId, token, diffTime),
                ReviewParams.buildHeartbeatHeaders(),
                new ForwardingRequestListener(listener)
        );
    }
}

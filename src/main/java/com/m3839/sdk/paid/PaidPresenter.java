/*
 * Connects the check screen to the model: requestPaid forwards the login data to the model's POST
 * and routes the reply back. Success casts the view to HykbCheckActivity and hands it the
 * PaidResult. Failure goes straight to the rejection callback in PaidConfig.
 */
package com.m3839.sdk.paid;

import com.m3839.sdk.common.interfaces.IBasePresenter;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.paid.ui.HykbCheckActivity;

public final class PaidPresenter implements IBasePresenter {
    public final PaidModel model;
    public final PaidView view;
    
    public PaidPresenter(PaidView v) {
        view = v;
        model = new PaidModel();
    }
    
    public final void requestPaid(String appId, String userId, String userType,
                     String token, String appSha1, String timeStamp) throws Exception {
        // loadSuccess assumes the view passed to the constructor is a HykbCheckActivity; any other
        // PaidView would throw ClassCastException.
        model.postDevSdkRequest(appId, userId, userType, token, appSha1, timeStamp,
                new OnRequestListener() {
                    @Override
                    public void loadSuccess(Object object) {
                        ((HykbCheckActivity) view).handleCheckResult((PaidResult) object);
                    }

                    @Override
                    public void loadFailure(int responseCode, String info) {
                        PaidConfig.listener.onReject(responseCode, info);
                    }
                });
    }
    
}

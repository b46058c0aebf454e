/*
 * Passes real-name submissions to RealNameModel and routes each outcome back to the view, which it
 * treats as a RealNameDialog.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBasePresenter;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.review.ui.RealNameDialog;

/**
 * Description: 实名认证业务层
 */
public final class RealNamePresenter implements IBasePresenter {
    public RealNameView view;
    public RealNameModel model;

    public RealNamePresenter(RealNameView view) {
        this.view = view;
        this.model = new RealNameModel();
    }

    /**
     * 提交实名
     */
    public void submitRealName(String loginName, String realName, String idCard) {
        model.requestRealNameAuth(loginName, realName, idCard, new OnRequestListener() {
            @Override
            public void loadFailure(int code, String message) {
                // The view must be a RealNameDialog or the cast throws; a null view drops the
                // result.
                if (view != null) {
                    ((RealNameDialog) view).onRealNameFailure(message);
                }
            }

            @Override
            public void loadSuccess(Object msg) {
                // RealNameResponseListener passes the server's msg string on success, so this cast
                // holds for that path.
                String message = (String) msg;
                if (view != null) {
                    ((RealNameDialog) view).onRealNameSuccess(message);
                }
            }
        });
    }
}

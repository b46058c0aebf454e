/*
 * Ties the heartbeat model, the view and a shared ReviewConfig together. ReviewResponseListener
 * parses each heartbeat reply into reviewData and then calls the view with it.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBasePresenter;

public final class HeartbeatPresenter implements IBasePresenter {

    public static final String TAG = "k";

    public HeartbeatModel model;
    public BaseReviewView view;
    public ReviewConfig reviewData; // 匹配请求的配置

    public HeartbeatPresenter(BaseReviewView view) {
        this.view = view;
        this.model = new HeartbeatModel();
        // The same ReviewConfig object serves every heartbeat reply, so its token is read again
        // for each later request until clearAll() sets it to null.
        this.reviewData = new ReviewConfig();
    }

    public static ReviewConfig getReviewData(HeartbeatPresenter presenter) {
        return presenter.reviewData;
    }

    public static BaseReviewView getView(HeartbeatPresenter presenter) {
        return presenter.view;
    }
}

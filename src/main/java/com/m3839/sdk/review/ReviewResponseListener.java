/*
 * Handles each heartbeat reply for HeartbeatPresenter. A network failure shows the view's
 * bad-network dialog for that error code. A reply body is parsed as JSON, its data object is
 * stored into the presenter's ReviewConfig, and the code picks which UserSessionManager method
 * applies that config to the timer and dialogs. Any exception on that path, including a malformed
 * body, ends in the generic bad-network dialog.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.LogUtils;

import org.json.JSONObject;

public final class ReviewResponseListener implements OnRequestListener {

    public final HeartbeatPresenter presenter;

    public ReviewResponseListener(HeartbeatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadFailure(int errCode, String errMsg) {
        if (presenter.view != null) {
            presenter.view.showNetworkBadDialog(ErrorBean.get(errCode));
        }
    }

    @Override
    public void loadSuccess(Object obj) {
        String body = (String) obj;
        try {
            JSONObject response = new JSONObject(body);
            int code = response.optInt("code");
            String message = response.optString("message");
            JSONObject data = response.optJSONObject("data");
            // Parsing happens before the switch, so reviewData is updated for every code,
            // including unknown ones that are only logged.
            presenter.reviewData.parse(data);
            // Each case casts the view to UserSessionManager; with any other view type the cast
            // throws and lands in the catch below.
            switch (code) {
                case 1000: // 停止计时并关闭弹窗
                    ((UserSessionManager) presenter.view).reset();
                    break;
                case 2200: // 启动计时并关闭弹窗
                    ((UserSessionManager) presenter.view).applyConfigAndDismiss(presenter.reviewData);
                    break;
                case 2201: // 启动计时并显示弹窗
                    ((UserSessionManager) presenter.view).applyConfigAndList(presenter.reviewData);
                    break;
                case 2202: // 启动计时，按配置显示弹窗
                    ((UserSessionManager) presenter.view).applyConfig(presenter.reviewData);
                    break;
                case 2203: // 显示弹窗并停止计时
                    ((UserSessionManager) presenter.view).showListAndReset(presenter.reviewData);
                    break;
                default:
                    // Unrecognized codes change no timer or dialog state.
                    LogUtils.i(HeartbeatPresenter.TAG, "code = " + code + "msg = " + message);
                    break;
            }
        } catch (Exception e) {
            // The catch also covers exceptions thrown inside the called UserSessionManager
            // methods, not just JSON errors, and all of them show the same generic dialog.
            if (presenter.view != null) {
                presenter.view.showNetworkBadDialog(ErrorBean.get());
            }
        }
    }
}

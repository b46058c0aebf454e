/*
 * Request listener that casts the presenter's view to LoginManager and passes a loaded User to
 * onLoginSuccess, or the error code and message to notifyLoginResult; nothing happens when the
 * view is null.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.review.bean.User;

public final class UserInfoCallback implements OnRequestListener {
    public final ReviewPresenter presenter;

    public UserInfoCallback(ReviewPresenter reviewPresenter) {
        this.presenter = reviewPresenter;
    }

    @Override
    public final void loadSuccess(Object obj) {
        User user = (User) obj;
        LoginView loginView = this.presenter.callback;
        if (loginView != null) {
            ((LoginManager) loginView).onLoginSuccess(user);
        }
    }

    @Override
    public final void loadFailure(int code, String msg) {
        LoginView loginView = this.presenter.callback;
        if (loginView != null) {
            ((LoginManager) loginView).notifyLoginResult(code, msg);
        }
    }
}

/*
 * Behaves like UserInfoCallback: success casts the result to User for LoginManager.onLoginSuccess,
 * failure forwards code and message to notifyLoginResult, and a null view means neither call is
 * made.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.review.bean.User;

public final class UserLoginCallback implements OnRequestListener {
    public final ReviewPresenter presenter;

    public UserLoginCallback(ReviewPresenter reviewPresenter) {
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

/*
 * Request listener that ignores success and, on failure, passes only the error code to the
 * LoginManager behind the presenter's view through handleError, dropping the message.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.OnRequestListener;

public final class VoidCallback implements OnRequestListener {
    public final ReviewPresenter presenter;

    public VoidCallback(ReviewPresenter reviewPresenter) {
        this.presenter = reviewPresenter;
    }

    @Override
    public final void loadSuccess(Object obj) {
    }

    @Override
    public final void loadFailure(int code, String msg) {
        LoginView loginView = this.presenter.callback;
        if (loginView != null) {
            ((LoginManager) loginView).handleError(code);
        }
    }
}

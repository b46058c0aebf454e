/*
 * Keeps the view that receives login results and creates its own LoginModel; request callbacks
 * read callback from here.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBasePresenter;

public final class ReviewPresenter implements IBasePresenter {
    public LoginModel repository;
    public LoginView callback;

    public ReviewPresenter(LoginView callback) {
        this.callback = callback;
        this.repository = new LoginModel();
    }
}

/*
 * Click handler that passes the login manager's current activity to AppUtils.killAllProcess; the
 * login manager attaches it to the confirm button of its signed-in-elsewhere dialog.
 */
package com.m3839.sdk.review;

import android.view.View;

import com.m3839.sdk.common.util.AppUtils;

/**
 * Description: 退出点击监听器
 */
public final class ExitClickListener implements View.OnClickListener {
    public final LoginManager manager;

    public ExitClickListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        AppUtils.killAllProcess(LoginManager.getActivity(manager));
    }
}

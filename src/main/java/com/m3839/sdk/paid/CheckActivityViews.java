/*
 * Holds the views of the paid check screen and draws each check line as a label plus a state text,
 * coloured by state. The state index 0, 1 or 2 selects from the parallel STATE_TEXTS and
 * STATE_COLORS arrays. The constructor sets all four lines to 0, which also hides the three
 * buttons. Callers must pass only 0 to 2, because other values index past the arrays.
 */
package com.m3839.sdk.paid;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The views of paid_activity_check: one state line each for network, install, login and verify
 * (0 checking, 1 passed, 2 failed), a message line, and the download, login and purchase buttons,
 * each shown while its step (install, login, verify) has failed.
 */
public final class CheckActivityViews {
    /**
     * Indexed by state (0 checking, 1 passed, 2 failed); it must keep the same length and order as
     * STATE_COLORS.
     */
    private static final int[] STATE_TEXTS = {
            R.string.paid_state_checking, R.string.paid_state_passed, R.string.paid_state_failed};
    private static final int[] STATE_COLORS = {
            R.color.paid_state_checking, R.color.paid_state_passed, R.color.paid_state_failed};

    private final Activity activity;
    public final TextView networkText, installText, loginText, verifyText, messageText;
    public final View downloadButton, loginButton, purchaseButton;

    public CheckActivityViews(Activity activity) {
        this.activity = activity;
        networkText = activity.findViewById(R.id.tv_check_network);
        installText = activity.findViewById(R.id.tv_check_install);
        loginText = activity.findViewById(R.id.tv_check_login);
        verifyText = activity.findViewById(R.id.tv_check_verify);
        messageText = activity.findViewById(R.id.tv_check_message);
        downloadButton = activity.findViewById(R.id.btn_check_download);
        loginButton = activity.findViewById(R.id.btn_check_login);
        purchaseButton = activity.findViewById(R.id.btn_check_purchase);
        // Starting every line at state 0 hides the buttons until a step fails.
        setNetworkState(0);
        setInstallState(0);
        setLoginState(0);
        setVerifyState(0);
    }

    public void setNetworkState(int state) {
        // The network line has no button, so null skips the visibility change.
        setState(networkText, R.string.paid_check_network, state, null);
    }

    public void setInstallState(int state) {
        setState(installText, R.string.paid_check_install, state, downloadButton);
    }

    public void setLoginState(int state) {
        setState(loginText, R.string.paid_check_login, state, loginButton);
    }

    public void setVerifyState(int state) {
        setState(verifyText, R.string.paid_check_verify, state, purchaseButton);
    }

    public void showMessage(String message) {
        messageText.setText(message);
    }

    private void setState(TextView line, int label, int state, View button) {
        // The label text is followed directly by the state text, with nothing added between them.
        line.setText(activity.getString(label) + activity.getString(STATE_TEXTS[state]));
        // getColor(int) resolves the colour resource without applying a theme.
        line.setTextColor(activity.getResources().getColor(STATE_COLORS[state]));
        if (button != null) {
            // Only state 2 shows the button. States 0 and 1 set it to GONE, so it takes no layout
            // space.
            button.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }
    }
}

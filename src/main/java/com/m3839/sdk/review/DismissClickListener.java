/*
 * Closes the TipDialog that PayManager holds when its confirm button is clicked, reading the
 * dialog through PayManager.getTipDialog at click time.
 */
package com.m3839.sdk.review;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final PayManager payManager;
    public DismissClickListener(PayManager payManager) {
        this.payManager=payManager;
    }
        @Override
        public void onClick(View v) {
            PayManager.getTipDialog(payManager).dismiss();
        }
    }

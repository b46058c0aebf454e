/*
 * Keeps the real-name submit button enabled and styled as active only while both the name and ID
 * inputs hold text.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.view.SimpleTextWatcher;
import com.m3839.sdk.review.ui.RealNameDialog;

/**
 * Description: 输入变化监听
 */
public final class RealNameTextWatcher extends SimpleTextWatcher {
    public final RealNameDialog dialog;

    public RealNameTextWatcher(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Reads both fields rather than s, so the same watcher gives the right result whichever input
     * changed; submitButton must already exist.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 检查输入内容
        boolean enable = dialog.nameInput != null && dialog.nameInput.length() > 0
                && dialog.idInput != null && dialog.idInput.length() > 0;
        // 设置提交按钮可用性
        dialog.submitButton.setEnabled(enable);
        // 更新按钮样式
        dialog.submitButton.setBackgroundResource(enable
                ? R.drawable.review_bg_submit_enable_button
                : R.drawable.review_bg_submit_disable_button);
    }
}

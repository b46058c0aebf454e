/*
 * Collects a real name and an ID card number and submits them through a RealNamePresenter. The
 * presenter reports back through this class's RealNameView callbacks. show rebuilds the dialog,
 * attaches one RealNameTextWatcher to both inputs, and checks the ID number locally before
 * anything is submitted. The caller must set loginName before the user submits, because it is
 * passed unchanged to the presenter.
 */
package com.m3839.sdk.review.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.review.IdCardUtils;
import com.m3839.sdk.review.R;
import com.m3839.sdk.review.RealNamePresenter;
import com.m3839.sdk.review.RealNameTextWatcher;
import com.m3839.sdk.review.RealNameView;
import com.m3839.sdk.review.UserSessionManager;

/**
 * Description: 实名认证弹窗（姓名、身份证号、提交）
 */
public final class RealNameDialog implements RealNameView {
    public String loginName; // 登录名
    public ConfirmListener realNameListener;
    /**
     * Created with the instance, so one presenter serves every dialog this object shows.
     */
    public RealNamePresenter presenter = new RealNamePresenter(this);
    public Dialog dialog;
    public EditText nameInput;
    public EditText idInput;
    public View submitButton;

    public void show(final Activity activity) {
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.review_real_name);
        nameInput = dialog.findViewById(R.id.hykb_edit_real_name);
        idInput = dialog.findViewById(R.id.hykb_edit_id_card);
        submitButton = dialog.findViewById(R.id.hykb_btn_submit);
        // A single watcher, given this object, reacts to edits in either field.
        RealNameTextWatcher watcher = new RealNameTextWatcher(this);
        nameInput.addTextChangedListener(watcher);
        idInput.addTextChangedListener(watcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed and uppercased before validation, so surrounding spaces
                // are dropped and a lowercase x check character becomes X.
                String idCard = idInput.getText().toString().trim().toUpperCase();
                // An invalid number only shows a toast and keeps the dialog open; the presenter is
                // not called.
                if (!IdCardUtils.isValidIdCard(idCard)) {
                    Toast.makeText(activity, "身份证号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.submitRealName(loginName, nameInput.getText().toString().trim(), idCard);
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Leaves the dialog open so the user can correct the input. show must have run first, because
     * this uses the dialog's context.
     */
    public void onRealNameFailure(String message) {
        Toast.makeText(dialog.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 认证成功：关闭弹窗，通知会话重新上报
     */
    public void onRealNameSuccess(String message) {
        // Dismisses before notifying, so the listener runs with the dialog already closed.
        dismiss();
        if (realNameListener != null) {
            realNameListener.onConfirm();
        }
    }

    @Override
    public void showNetworkBadDialog(ErrorBean errorBean) {
        // Network errors go to the UserSessionManager singleton instead of being shown by this
        // dialog.
        UserSessionManager.getInstance().showNetworkBadDialog(errorBean);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}

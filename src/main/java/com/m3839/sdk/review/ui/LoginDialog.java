/*
 * Shows a non-cancelable login dialog and forwards its three actions to listeners that are set
 * separately. show replaces any earlier dialog, looks up the inputs, and fills in the account and
 * password from ReviewPreferences when the remember flag is set. Listeners are read at click time,
 * so they can be set before or after show. If a listener is missing, its button does nothing,
 * except that close still dismisses the dialog.
 */
package com.m3839.sdk.review.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.m3839.sdk.review.R;
import com.m3839.sdk.review.ReviewPreferences;

/**
 * Description: 登录弹窗（账号、密码、记住密码、登录、注册、关闭）
 */
public final class LoginDialog {
    public Dialog dialog;
    public EditText accountInput;
    public EditText passwordInput;
    public CheckBox rememberCheckBox;
    public LoginSubmitListener loginListener;
    public RegisterListener registerListener;
    public CancelListener cancelListener;

    public void setLoginListener(LoginSubmitListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 显示弹窗，并填入上次记住的账号密码
     */
    public void show(Activity activity) {
        // Dismissing first means that calling show twice leaves one visible dialog, not two
        // stacked on each other.
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.review_login);
        accountInput = dialog.findViewById(R.id.hykb_edit_user_name);
        passwordInput = dialog.findViewById(R.id.hykb_edit_password);
        rememberCheckBox = dialog.findViewById(R.id.cb_remember);

        // remember_flag defaults to false, so on a first run the box is unchecked and both fields
        // stay empty.
        SharedPreferences preferences = ReviewPreferences.getPreferences(activity);
        boolean remember = preferences.getBoolean("remember_flag", false);
        rememberCheckBox.setChecked(remember);
        if (remember) {
            accountInput.setText(preferences.getString("user_name", ""));
            // The stored password goes through ReviewPreferences.decryptPassword before it is
            // shown. A missing entry passes an empty string to it.
            passwordInput.setText(ReviewPreferences.decryptPassword(preferences.getString("password", "")));
        }

        dialog.findViewById(R.id.hykb_tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    // The fields are read at click time without trimming, so the listener gets
                    // exactly what was typed, empty strings included.
                    loginListener.loginWithAccount(accountInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });
        dialog.findViewById(R.id.hykb_tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerListener != null) {
                    registerListener.register(accountInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });
        dialog.findViewById(R.id.hykb_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the cancel listener runs, so the listener finds it
                // already dismissed.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.notifyLoginResult(2001, "取消登录");
                }
            }
        });
        dialog.show();
    }

    /**
     * Valid only after show; before that, dialog is null and this call throws.
     */
    public Context getContext() {
        return dialog.getContext();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 登录按钮
     */
    public interface LoginSubmitListener {
        void loginWithAccount(String account, String password);
    }

    /**
     * 注册按钮：注册成功即登录
     */
    public interface RegisterListener {
        void register(String username, String password);
    }

    /**
     * 关闭按钮：以 2001「取消登录」告知游戏
     */
    public interface CancelListener {
        void notifyLoginResult(int code, String message);
    }
}

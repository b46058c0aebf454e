/*
 * Builds and shows a dialog with a title, content text and one confirm button, each view found by
 * resource name when show is called. The setters only store values, so they must be called before
 * show to take effect. show first dismisses any dialog this object still has on screen and then
 * creates a fresh one, so one TipDialog has at most one of its dialogs showing. A confirm click
 * goes to the listener if one is set, and otherwise closes the dialog.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.m3839.sdk.common.util.ResourcesUtils;

/**
 * 提示弹窗：标题、内容和一个确认按钮。确认只交给监听器处理（由它决定是否关闭），没有监听器时关闭。
 */
public final class TipDialog {
    private String title;
    private String content;
    private String confirm;
    private View.OnClickListener confirmListener;
    private Dialog dialog;

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public TipDialog setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public void show(Activity activity) {
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so the confirm button or a call to
        // dismiss is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(ResourcesUtils.getLayoutId(activity, "hykb_common_dialog_tip"));
        ((TextView) dialog.findViewById(ResourcesUtils.getId(activity, "title_txt"))).setText(title);
        ((TextView) dialog.findViewById(ResourcesUtils.getId(activity, "content_txt"))).setText(content);
        TextView confirmView = dialog.findViewById(ResourcesUtils.getId(activity, "confirm_txt"));
        // A null confirm keeps the button text that the layout defines.
        if (confirm != null) {
            confirmView.setText(confirm);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, the dialog stays open unless the listener calls dismiss
                // itself.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * This is false before the first show, because dialog is still null.
     */
    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

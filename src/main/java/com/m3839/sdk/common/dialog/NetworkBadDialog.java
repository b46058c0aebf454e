/*
 * Builds a fresh non-cancelable dialog on each show, after dismissing one that is still showing.
 * The title is the network-bad string with the status code in full-width parentheses. The content
 * and tip lines use CommonMananger's texts when they are non-empty, and the string resources
 * otherwise. Confirm dismisses the dialog before passing the click to the listener, if one is set.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.ResourcesUtils;

/**
 * 网络异常弹窗：CommonMananger 里的网络异常文案与提示（未设置时用字符串资源），以及状态码。
 * 不可取消，只能点确认。
 */
public final class NetworkBadDialog {
    private Dialog dialog;
    private View.OnClickListener confirmListener;

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void show(Activity activity, int statusCode) {
        // Dismissed first, so repeated calls leave only the newest dialog on screen instead of
        // stacking them.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(ResourcesUtils.getLayoutId(activity, "hykb_common_dialog_network_bad"));
        String content = CommonMananger.getInstance().getNetworkBadContent();
        String tips = CommonMananger.getInstance().getNetworkBadTips();
        // Status 1009 gives the resource text followed by （1009）.
        setText(activity, "title_txt",
                activity.getString(ResourcesUtils.getStringId(activity, "hykb_common_network_bad"))
                        + "（" + statusCode + "）");
        setText(activity, "content_txt", !TextUtils.isEmpty(content) ? content
                : activity.getString(ResourcesUtils.getStringId(activity, "hykb_common_network_bad_content")));
        setText(activity, "tip_txt", !TextUtils.isEmpty(tips) ? tips
                : activity.getString(ResourcesUtils.getStringId(activity, "hykb_common_network_bad_tips")));
        dialog.findViewById(ResourcesUtils.getId(activity, "confirm_txt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * Looks the view up by resource name; each named view must be a TextView in the layout, or the
     * cast fails.
     */
    private void setText(Activity activity, String idName, String text) {
        ((TextView) dialog.findViewById(ResourcesUtils.getId(activity, idName))).setText(text);
    }
}

/*
 * Builds a non-cancelable dialog from a list of DialogInfo items and routes its buttons to an
 * ActionListener. showWithInfos creates the dialog and then fills it through updateInfos.
 * updateInfos can be called again to redraw the same dialog with new items, but it must come after
 * showWithInfos because it reads the dialog field. find picks the shown item and the item handed
 * on close by their type. Every click goes through onButton, which either calls the listener or
 * opens a URL in the stored activity.
 */
package com.m3839.sdk.review.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m3839.sdk.review.ButtonInfo;
import com.m3839.sdk.review.DialogInfo;
import com.m3839.sdk.review.R;

import java.util.List;

/**
 * Description: 防沉迷弹窗。显示列表中的弹窗项（type 1，没有时取第一项）：标题、内容、提示、链接、按钮和关闭按钮。
 * 按钮的 func：realname 去实名（onConfirm），exit 退出游戏（onExit），close 关闭弹窗（onClose）；
 * 其他按钮带 url 时打开该地址。关闭时交给 onClose 的是列表中的浮窗项（type 2），没有时是弹窗项本身。
 */
public final class AntiDialog {
    public Dialog dialog;
    public ActionListener actionListener;
    public Activity activity;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * infos must hold at least one element. When no item has type 1, updateInfos falls back to
     * index 0, so an empty list throws there.
     */
    public void showWithInfos(Activity activity, List infos) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses cannot close the dialog; only its buttons, the close view or dismiss can.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.review_anti);
        updateInfos(infos);
        dialog.show();
    }

    public void updateInfos(List infos) {
        DialogInfo info = find(infos, 1);
        if (info == null) {
            // Example: for items [type 2, type 3], find gives no type 1 item, so the shown item is
            // the type 2 item at index 0; it is also used as closeInfo.
            info = (DialogInfo) infos.get(0);
        }
        DialogInfo floatInfo = find(infos, 2);
        // Final so the click listeners below can capture it. When no type 2 item exists, onClose
        // gets the shown item back.
        final DialogInfo closeInfo = floatInfo != null ? floatInfo : info;
        ((TextView) dialog.findViewById(R.id.title_txt)).setText(info.title);
        ((TextView) dialog.findViewById(R.id.content_txt)).setText(Html.fromHtml(String.valueOf(info.content)));
        TextView tipView = dialog.findViewById(R.id.tip_txt);
        // Tips are joined one per line, so ["a", "b"] shows as two lines. A null or empty list
        // hides the view.
        tipView.setVisibility(info.tips == null || info.tips.isEmpty() ? View.GONE : View.VISIBLE);
        tipView.setText(info.tips == null ? "" : TextUtils.join("\n", info.tips));
        TextView linkView = dialog.findViewById(R.id.tv_detail);
        linkView.setVisibility(info.linkBean == null ? View.GONE : View.VISIBLE);
        // A listener is attached only when a link exists. A view left from an earlier update keeps
        // its old listener, but while it is GONE it cannot be tapped.
        if (info.linkBean != null) {
            linkView.setText(info.linkBean.name);
            final String url = info.linkBean.url;
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(url);
                }
            });
        }
        LinearLayout buttonLayout = dialog.findViewById(R.id.dialog_bottom_layout);
        // Clearing first stops repeated updateInfos calls from stacking buttons left from earlier
        // items.
        buttonLayout.removeAllViews();
        if (info.buttonBeanList != null) {
            // Each ButtonInfo gives one button, in list order. Its func and url, together with
            // closeInfo, are captured when the button is built.
            for (final ButtonInfo buttonInfo : info.buttonBeanList) {
                Button button = new Button(dialog.getContext());
                button.setText(buttonInfo.name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButton(buttonInfo.func, buttonInfo.url, closeInfo);
                    }
                });
                buttonLayout.addView(button);
            }
        }
        View closeView = dialog.findViewById(R.id.iv_close);
        // The close icon shows only when closeButtonBean is present and enabled, but its listener
        // is set either way.
        closeView.setVisibility(info.closeButtonBean != null && info.closeButtonBean.enabled ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts the same as a button whose func is close.
                onButton("close", null, closeInfo);
            }
        });
    }

    /**
     * func is compared by calling equals on the constant, so a null func falls through to the URL
     * branch. realname leaves the dialog open, while exit and close dismiss it before the listener
     * is called.
     */
    private void onButton(String func, String url, DialogInfo closeInfo) {
        if ("realname".equals(func)) {
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        } else if ("exit".equals(func)) {
            dismiss();
            if (actionListener != null) {
                actionListener.onExit();
            }
        } else if ("close".equals(func)) {
            dismiss();
            if (actionListener != null) {
                actionListener.onClose(closeInfo);
            }
        } else {
            openUrl(url);
        }
    }

    /**
     * A null or empty URL does nothing; any other URL is opened by the stored activity with an
     * ACTION_VIEW intent.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Returns the first non-null item of the given type in list order, or null if there is none.
     * Every non-null element is cast, so the list may contain only DialogInfo objects.
     */
    private static DialogInfo find(List infos, int type) {
        for (Object o : infos) {
            if (o != null && ((DialogInfo) o).type == type) {
                return (DialogInfo) o;
            }
        }
        return null;
    }

    /**
     * Returns false until showWithInfos has created a dialog.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ActionListener {
        void onConfirm();

        void onExit();

        void onClose(DialogInfo dialogInfo);
    }
}

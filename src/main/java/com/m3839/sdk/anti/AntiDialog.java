/*
 * Builds and drives a non-cancelable dialog for the anti-addiction notices. show joins every
 * notice's tip into one HTML text and, if the first notice's duration is positive, shows it as a
 * countdown line; updateAntiInfos can later replace the tips on the same dialog. Exit goes to the
 * listener. Confirm asks AntiManager for real name while the stored id-card status is 0 or less,
 * and otherwise tells the listener to continue. Close, shown only when a notice has display type
 * 2, dismisses the dialog and hands that notice to onShowFloat.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

import java.util.List;

/**
 * The anti-addiction dialog: the notices' tips, a ban's countdown, exit, and continue (a user
 * without real name gets the real-name dialog instead). When a notice may shrink to the float
 * (display type 2), a close button swaps the dialog for that float.
 */
public class AntiDialog {

    public interface AntiDialogListener {
        void onShowFloat(AntiInfo antiInfo);

        void onExitGame();

        void onContinue();
    }

    private Activity activity;
    private Dialog dialog;
    private AntiDialogListener listener;
    private AntiInfo floatInfo;

    public void setListener(AntiDialogListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * antiInfos must hold at least one notice, since get(0) reads the first. A listener must be
     * set before any button is tapped, because the click handlers call it without a null check.
     */
    public void show(Activity activity, List<AntiInfo> antiInfos) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(ResourcesUtils.getLayoutId(activity, "hykb_anti_dialog_anti"));
        view("cancel_txt").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExitGame();
            }
        });
        view("confirm_txt").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedDataUtil.getUserIdcardStatus() <= 0) {
                    AntiManager.getInstance().doRealName();
                } else {
                    listener.onContinue();
                }
            }
        });
        view("iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onShowFloat(floatInfo);
            }
        });
        updateAntiInfos(antiInfos);
        if (antiInfos.get(0).getDuration() > 0) setCountDown(antiInfos.get(0).getDuration());
        dialog.show();
    }

    public void updateAntiInfos(List<AntiInfo> antiInfos) {
        StringBuilder tips = new StringBuilder();
        // Reset on each update, so a list without display type 2 hides the close button; when
        // several notices have type 2, the last one becomes floatInfo.
        floatInfo = null;
        for (AntiInfo info : antiInfos) {
            // The separator lets Html.fromHtml put each tip on its own line; tips A and B become
            // A<br/>B.
            tips.append(tips.length() > 0 ? "<br/>" : "").append(info.getTip());
            if (info.getDisplayType() == 2) floatInfo = info;
        }
        ((TextView) view("tv_tip")).setText(Html.fromHtml(tips.toString()));
        view("iv_close").setVisibility(floatInfo != null ? View.VISIBLE : View.GONE);
        ((TextView) view("confirm_txt")).setText(ResourcesUtils.getStringId(activity,
                SharedDataUtil.getUserIdcardStatus() <= 0 ? "hykb_anti_real_name" : "hykb_anti_continue"));
    }

    /**
     * Shows the seconds left as h:mm:ss.
     */
    public void setCountDown(int remainTime) {
        ((TextView) view("tip_txt")).setText(activity.getString(
                ResourcesUtils.getStringId(activity, "hykb_anti_count_down"),
                remainTime / 3600, remainTime / 60 % 60, remainTime % 60));
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Looks a view up by resource name in the dialog's content, so it works only after show has
     * set activity and created the dialog.
     */
    private View view(String name) {
        return dialog.findViewById(ResourcesUtils.getId(activity, name));
    }
}

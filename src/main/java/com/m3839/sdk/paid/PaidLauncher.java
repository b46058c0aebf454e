package com.m3839.sdk.paid;

import android.app.Activity;
import android.content.Intent;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.paid.ui.HykbCheckActivity;

/**
 * The paid check's entry: opens the check screen on the game's activity (PaidConfig).
 */
public final class PaidLauncher {

    public static void start() {
        Activity activity = PaidConfig.getActivity();
        CommonMananger.getInstance().setContext(activity);
        activity.startActivity(new Intent(activity, HykbCheckActivity.class));
    }
}

/*
 * Stores the activity, game id and orientation in CommonMananger. It then either reports that no
 * user is logged in, or starts AntiManager and reports the saved user. The user id comes from
 * SharedDataUtil, so the paid check must have saved one before init is called.
 */
package com.m3839.sdk.single;

import android.app.Activity;
import android.text.TextUtils;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

/**
 * The game's entry for the HYKB login: runs the anti-addiction check for the user the paid check
 * saved.
 */
public class UnionFcmSDK {
    public static final int CODE_NOT_LOGIN = 2001;

    public static void init(Activity activity, UnionFcmParam param, final UnionV2FcmListener listener) {
        CommonMananger.getInstance().setContext(activity);
        CommonMananger.getInstance().setGameId(param.gameId);
        CommonMananger.getInstance().setOrientation(param.orientation);
        // An empty or missing user id ends init with onFailed(2001), and no anti-addiction check
        // is started.
        if (TextUtils.isEmpty(SharedDataUtil.getUserId())) {
            listener.onFailed(CODE_NOT_LOGIN,
                    activity.getString(ResourcesUtils.getStringId(activity, "hykb_common_not_login")));
            return;
        }
        AntiManager.getInstance().start(activity, new AntiListener() {
            @Override
            public void onAntiCloseDialogListener() {
            }

            @Override
            public void onAntiExitGameListener() {
                // An exit from the anti-addiction flow reaches the game as onSucceed with a null
                // user.
                listener.onSucceed(null);
            }
        });
        // Called right after start returns, without waiting for the check's outcome.
        listener.onSucceed(new UnionFcmUser(SharedDataUtil.getUserId()));
    }
}

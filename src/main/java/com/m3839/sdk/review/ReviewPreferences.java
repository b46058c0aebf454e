package com.m3839.sdk.review;

import android.content.Context;
import android.content.SharedPreferences;

import com.m3839.sdk.common.CommonMananger;

/**
 * Description: SDK偏好设置
 */
public final class ReviewPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("hykb_review" + CommonMananger.getInstance().getGameId(),
                Context.MODE_PRIVATE);
    }
}

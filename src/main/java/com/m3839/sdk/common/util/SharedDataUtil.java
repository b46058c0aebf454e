/*
 * Each getter reads the stored login state again through CommonMananger's context. It
 * Base64-decodes the state and splits it on '|', so the id, type and token are parts 0, 1 and 2.
 * The id card status is a plain static field: it starts at 0 and is lost when the process ends.
 */
package com.m3839.sdk.common.util;

import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;

/**
 * 读回 PreferencesUtils 保存的快爆登录（用 CommonMananger 的上下文），没有时各项为 ""；
 * 以及防沉迷检查报告的实名状态（只在内存中，默认 0 即未实名）。
 */
public final class SharedDataUtil {
    private static int userIdcardStatus;

    public static String getUserId() {
        return field(0);
    }

    public static String getType() {
        return field(1);
    }

    public static String getToken() {
        return field(2);
    }

    public static int getUserIdcardStatus() {
        return userIdcardStatus;
    }

    public static void setUserIdcardStatus(int status) {
        userIdcardStatus = status;
    }

    private static String field(int index) {
        String state = PreferencesUtils.getUserState(CommonMananger.getInstance().getContext());
        if (TextUtils.isEmpty(state)) {
            return "";
        }
        // For example, decoded "42|1|abc" gives the type "1". A decoded "42" has only one part, so
        // getToken returns "". String.split drops trailing empty parts, so "42|1|" also gives ""
        // for the token.
        String[] parts = EncryptHelper.b64Decode(state).split("\\|");
        return parts.length > index ? parts[index] : "";
    }
}

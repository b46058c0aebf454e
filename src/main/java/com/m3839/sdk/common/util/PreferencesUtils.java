/*
 * Reads and writes the login fields in one private SharedPreferences file. Writes use apply, so
 * they reach disk later but are visible to reads at once. clearCache removes every key in the
 * file, including the paid type.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存快爆登录：登录标记、昵称、登录状态（Base64 的 "用户id|类型|token"）和付费类型。
 */
public final class PreferencesUtils {
    private static final String FILE = "hykb_common_user";
    private static final String KEY_FLAG = "login_flag";
    private static final String KEY_NICK = "user_nick";
    private static final String KEY_STATE = "user_state";
    private static final String KEY_PAID_TYPE = "paid_type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void clearCache(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * The flag is only ever set to true here; clearCache is what removes it.
     */
    public static void saveFlag(Context context) {
        prefs(context).edit().putBoolean(KEY_FLAG, true).apply();
    }

    public static void saveUserNick(Context context, String nick) {
        prefs(context).edit().putString(KEY_NICK, nick).apply();
    }

    public static void saveUserState(Context context, String state) {
        prefs(context).edit().putString(KEY_STATE, state).apply();
    }

    public static String getUserState(Context context) {
        // Returns "" when nothing was saved; SharedDataUtil treats that as no login.
        return prefs(context).getString(KEY_STATE, "");
    }

    public static int getPaidType(Context context) {
        // Returns 0 when the key has never been stored.
        return prefs(context).getInt(KEY_PAID_TYPE, 0);
    }
}

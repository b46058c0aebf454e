/*
 * Thin boolean get and put helpers over one private preferences file, used here for the consent
 * flag and the cache flag.
 */
package org.renvora.sdk.privacy;

import android.content.Context;

/**
 * The SDK's own flags, kept in the SharedPreferences file "xfxsdk".
 */
public class SPUtil {
    private static final String FILE = "xfxsdk";

    public static void put(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a get made right after still sees the new
        // value from memory.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}

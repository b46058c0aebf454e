/*
 * Resolves ids by name and type with getIdentifier against the context's package name. This way
 * layouts and views merged into the host app are found without compile-time R references.
 */
package com.m3839.sdk.common.util;

import android.content.Context;

/**
 * 按名字在应用包里查资源 id，找不到时为 0。
 */
public final class ResourcesUtils {

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

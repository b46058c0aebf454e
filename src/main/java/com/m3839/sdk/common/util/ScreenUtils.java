/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
 */
package com.m3839.sdk.common.util;

import android.content.Context;

public final class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}

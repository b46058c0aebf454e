/*
 * The click callback for views inside a HykbFloatView; it receives both the float view and the
 * clicked view.
 */
package com.m3839.sdk.common.view.floatview;

import android.view.View;

public interface OnClickListener {
    void onClick(HykbFloatView floatView, View view);
}

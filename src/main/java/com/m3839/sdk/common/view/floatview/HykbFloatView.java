/*
 * Shows a PopupWindow over an activity's decor view, wrapping a content layout placed inside
 * ll_container of hykb_widget_float_pop. Builder-style setters fill the container and set the
 * placement. show positions the popup and restarts the auto-hide timer; cancel removes the timer
 * and dismisses. All timing goes through one main-looper Handler and one hideTask, so each
 * instance has at most one pending hide.
 */
package com.m3839.sdk.common.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m3839.sdk.common.util.ResourcesUtils;

/**
 * 浮在 activity 上方的提示条：setView 的布局放进 hykb_widget_float_pop 的容器，
 * show 之后经过 setDuration 的毫秒数自动隐藏（0 表示不自动隐藏）。
 */
public class HykbFloatView {
    private final Activity activity;
    private final ViewGroup container;
    private final PopupWindow popup;
    /**
     * The Handler uses the main looper, so the delayed hide touches the popup on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };
    private int duration;
    /**
     * Default placement is the top-start corner.
     */
    private int gravity = Gravity.TOP | Gravity.START;
    private int yOffset;

    public HykbFloatView(Activity activity) {
        this.activity = activity;
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        View root = LayoutInflater.from(activity)
                .inflate(ResourcesUtils.getLayoutId(activity, "hykb_widget_float_pop"), null);
        container = root.findViewById(ResourcesUtils.getId(activity, "ll_container"));
        popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public HykbFloatView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public HykbFloatView setView(int layoutId) {
        // Removes earlier content, so setText and setOnClickListener must come after setView to
        // find the new views.
        container.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutId, container, true);
        return this;
    }

    public HykbFloatView setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HykbFloatView setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    /**
     * id must name a TextView inside the current content, or the cast or the null lookup throws.
     */
    public HykbFloatView setText(int id, CharSequence text) {
        ((TextView) container.findViewById(id)).setText(text);
        return this;
    }

    public HykbFloatView setOnClickListener(int id, final OnClickListener listener) {
        container.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this float view so the handler can call cancel or getContext.
                listener.onClick(HykbFloatView.this, v);
            }
        });
        return this;
    }

    /**
     * 已显示时只重新计时。
     */
    public HykbFloatView show() {
        if (!popup.isShowing()) {
            // The x offset is fixed at 0. yOffset is in pixels, measured from the edge that
            // gravity selects.
            popup.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, yOffset);
        }
        // Removing first makes a repeated show restart the countdown instead of adding a second
        // hide. With duration 3000, shows at t=0 and t=2000 hide the popup at t=5000.
        handler.removeCallbacks(hideTask);
        // A duration of 0 or less leaves the popup up until cancel is called.
        if (duration > 0) {
            handler.postDelayed(hideTask, duration);
        }
        return this;
    }

    public void cancel() {
        // Clears the timer even when the popup is already hidden, so repeated calls do nothing
        // more.
        handler.removeCallbacks(hideTask);
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public Context getContext() {
        return activity;
    }
}

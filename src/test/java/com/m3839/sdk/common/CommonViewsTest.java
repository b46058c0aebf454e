/*
 * Drives the SDK's shared UI pieces on a set-up activity and reads back what they show:
 * AbstractManager's network-error dialog, TipDialog's confirm button and HykbFloatView's popup
 * window. Views are found by resource name through ResourcesUtils, by text for dialogs and by
 * popupView for windows the activity's window manager holds. The float view test moves the main
 * looper's clock to see the popup leave at the end of its duration.
 */
package com.m3839.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.view.floatview.HykbFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    /**
     * setup() takes the activity through create and resume, so dialogs and windows can attach to
     * it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Finds the view by resource name inside the dialog and returns its text; a missing view or
     * one that is not a TextView throws.
     */
    private String text(Dialog d, String id) {
        return ((TextView) d.findViewById(ResourcesUtils.getId(activity, id))).getText().toString();
    }

    @Test
    public void networkBadDialogShowsContentTipsAndCode() {
        // An empty anonymous body compiles, so AbstractManager leaves no abstract methods to fill
        // in.
        AbstractManager manager = new AbstractManager() {
        };
        manager.activity = activity;
        CommonMananger.getInstance().setNetworkBadContent("C");
        // With tips set to null the dialog falls back to the hykb_common_network_bad_tips string,
        // while the content "C" is shown as given.
        CommonMananger.getInstance().setNetworkBadTips(null);
        manager.showNetworkBadDialog(ErrorBean.get(2001));

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The title only has to contain the code 2001, not equal it.
        assertTrue(text(d, "title_txt").contains("2001"));
        assertEquals("C", text(d, "content_txt"));
        assertEquals(activity.getString(ResourcesUtils.getStringId(activity, "hykb_common_network_bad_tips")),
                text(d, "tip_txt"));
    }

    @Test
    public void tipDialogConfirmGoesToListenerElseDismisses() {
        // Without a listener, confirm dismisses the dialog; with one, the click goes to the
        // listener and the dialog stays shown.
        TipDialog plain = new TipDialog().setTitle("T").setContent("B").setConfirm("OK");
        plain.show(activity);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("OK", text(d, "confirm_txt"));
        d.findViewById(ResourcesUtils.getId(activity, "confirm_txt")).performClick();
        assertFalse(plain.isVisible());

        // A one-element array lets the lambda count clicks, since a captured local must be
        // effectively final.
        int[] clicks = {0};
        TipDialog withListener = new TipDialog().setOnConfirmClickListener(v -> clicks[0]++);
        withListener.show(activity);
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtils.getId(activity, "confirm_txt")).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(withListener.isVisible());
    }

    @Test
    public void floatViewShowsTextClicksAndHidesAfterDuration() {
        int titleId = ResourcesUtils.getId(activity, "title_txt");
        HykbFloatView[] clicked = {null};
        // The tip dialog layout serves as the popup's content; setText and setOnClickListener
        // address its title_txt view by id.
        HykbFloatView view = new HykbFloatView(activity)
                .setDuration(5000)
                .setView(ResourcesUtils.getLayoutId(activity, "hykb_common_dialog_tip"))
                .setGravity(Gravity.TOP | Gravity.START)
                .setYOffset(16)
                .setText(titleId, "tip")
                .setOnClickListener(titleId, (f, v) -> clicked[0] = f)
                .show();
        TextView tv = popupView(titleId);
        assertEquals("tip", tv.getText().toString());
        tv.performClick();
        // The click listener receives the float view itself as its first argument.
        assertSame(view, clicked[0]);

        // After 4900 ms of the 5000 ms duration the same view is still attached; 100 ms more
        // reaches 5000 and it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertSame(tv, popupView(titleId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(null, popupView(titleId));
    }

    /** The view with this id in a window the activity's window manager holds, or null. */
    private TextView popupView(int id) {
        TextView found = null;
        // Searches every window view the shadow window manager holds and keeps the first match;
        // once one is found, later windows cannot replace it.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            found = found != null ? found : v.findViewById(id);
        }
        return found;
    }
}

/*
 * Checks three pieces of shared common state under Robolectric: a login saved to preferences and
 * read back through SharedDataUtil, per-key delivery on SubjectBus, and the time window in which
 * ConditionUtils refuses a second click.
 */
package com.m3839.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.m3839.sdk.common.event.SubjectBus;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.common.util.PreferencesUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonStateTest {

    @Test
    public void savedHykbLoginIsReadBackUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The SharedDataUtil getters below take no context, so the activity is set on
        // CommonMananger first.
        CommonMananger.getInstance().setContext(activity);
        // as HykbCheckActivity saves a login
        PreferencesUtils.clearCache(activity);
        PreferencesUtils.saveFlag(activity);
        PreferencesUtils.saveUserNick(activity, "nick");
        // The user state is stored Base64-encoded as id|type|token, and the getters return the
        // three fields split at the bars, in that order.
        PreferencesUtils.saveUserState(activity, EncryptHelper.b64Encode("u1|2|tok"));

        assertEquals("u1", SharedDataUtil.getUserId());
        assertEquals("2", SharedDataUtil.getType());
        assertEquals("tok", SharedDataUtil.getToken());

        // After clearing, the id reads back as an empty string, not null.
        PreferencesUtils.clearCache(activity);
        assertEquals("", SharedDataUtil.getUserId());
    }

    @Test
    public void subjectBusDeliversToObserversUntilReleased() {
        List<Object> seen = new ArrayList<>();
        // Neither the value set before observe, nor the one for another key, nor the one after
        // release reaches the observer, so only "one" is recorded.
        SubjectBus.get().setValue("k", "before");
        SubjectBus.get().observe("k", (o, arg) -> seen.add(arg));
        SubjectBus.get().setValue("k", "one");
        SubjectBus.get().setValue("other", "x");
        SubjectBus.get().release("k");
        SubjectBus.get().setValue("k", "after");
        assertEquals(java.util.Arrays.asList("one"), seen);
    }

    @Test
    public void secondClickInsideWindowIsRefused() {
        // Worked times with window W: a click at t is accepted, one at t+W-1 is refused, and one
        // at t+W is accepted; so a refused click does not restart the window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(ConditionUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(ConditionUtils.FAST_CLICK_WINDOW_MS - 1));
        assertTrue(ConditionUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(ConditionUtils.isFastDoubleClick());
    }
}

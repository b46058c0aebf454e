/*
 * Checks the hykb Channel when plugged into xfxsdk, and the UnionFcmSDK anti-addiction flow,
 * against ApiStubServer. Without a saved hykb login, xfxsdk login logs 2001 and sends no anti
 * check. After one is saved, login sends a check carrying the game id and user id. The login,
 * await and dialog helpers come from the static import of AntiManagerTest.
 */
package org.renvora.plugin.hykb;

import static com.m3839.sdk.anti.AntiManagerTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.R;
import com.m3839.sdk.single.UnionFcmParam;
import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.m3839.sdk.single.UnionV2FcmListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.xfxsdk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import apistub.AntiRoutes;
import apistub.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * A new server for each test instance; tearDown stops the anti session and releases it before
     * stopping the server.
     */
    ApiStubServer server = ApiStubServer.start();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        AntiManager.getInstance().stopAnti();
        AntiManager.getInstance().release();
        server.stop();
    }

    String log() {
        // All xfxsdk log entries as one string, so a test can search it for a message.
        return ShadowLog.getLogsForTag("xfxsdk").toString();
    }

    @Test
    public void loginRunsTheAntiCheckForTheSavedHykbLogin() throws Exception {
        xfxsdk.init(activity, false, s -> { }, false);
        xfxsdk.setChannel(new Channel());
        xfxsdk.login(s -> { });
        assertTrue(log().contains("2001, 请先登录后再进入游戏"));
        assertEquals(0, AntiRoutes.checks.size());

        login(activity, "u9");
        xfxsdk.login(s -> { });
        assertTrue(log().contains("防沉迷回调成功"));
        // AntiRoutes.checks keeps the parameters of each anti check the server received.
        await(() -> AntiRoutes.checks.size() == 1);
        assertEquals("gameid_sample", AntiRoutes.checks.get(0).get("app_id"));
        assertEquals("u9", AntiRoutes.checks.get(0).get("uid"));
    }

    @Test
    public void exitFromTheAntiDialogGivesNoUser() throws Exception {
        login(activity, "u8");
        final List<String> users = new ArrayList<>();
        UnionFcmSDK.init(activity, new UnionFcmParam.Builder().setGameId("g2").build(), new UnionV2FcmListener() {
            public void onSucceed(UnionFcmUser user) { users.add(user == null ? null : user.userId); }
            public void onFailed(int code, String msg) { users.add(msg); }
        });
        await(() -> dialog() != null);
        dialog().findViewById(R.id.cancel_txt).performClick();
        // u8 comes first from the saved login; cancelling the anti dialog then calls onSucceed
        // again with null, which is recorded as null.
        assertEquals("[u8, null]", users.toString());
    }
}

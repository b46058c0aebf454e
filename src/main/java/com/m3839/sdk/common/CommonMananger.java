/*
 * Holds one process-wide set of values that other classes read and write through getInstance. It
 * keeps the game id, falling back to the HYKB game id, along with the application context,
 * orientation, the network-bad dialog texts and an anti-addiction status.
 */
package com.m3839.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * 公共状态：游戏 id、上下文、网络异常文案与防沉迷状态，整个 SDK 共用一份。
 */
public final class CommonMananger {
    private static final CommonMananger INSTANCE = new CommonMananger();

    private Context context;
    private String gameId;
    private String hykbGameId;
    private int orientation;
    private String networkBadContent;
    private String networkBadTips;
    private int antiStatus;
    private boolean initOk;

    private CommonMananger() {
    }

    public static CommonMananger getInstance() {
        return INSTANCE;
    }

    /**
     * 游戏传入的 id；付费检查流程只带回快爆的游戏 id，此时用它。
     */
    public String getGameId() {
        // Falls back when gameId is null or empty; gameId null with hykbGameId "g1" returns "g1",
        // and with both unset the result is null.
        return TextUtils.isEmpty(gameId) ? hykbGameId : gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setHykbGameId(String hykbGameId) {
        this.hykbGameId = hykbGameId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Activity activity) {
        // Keeps the application context rather than the activity, so the shared instance does not
        // hold on to a finished activity.
        this.context = activity.getApplicationContext();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getNetworkBadContent() {
        return networkBadContent;
    }

    public void setNetworkBadContent(String networkBadContent) {
        this.networkBadContent = networkBadContent;
    }

    public String getNetworkBadTips() {
        return networkBadTips;
    }

    public void setNetworkBadTips(String networkBadTips) {
        this.networkBadTips = networkBadTips;
    }

    public int getAntiStatus() {
        return antiStatus;
    }

    public void setAntiStatus(int antiStatus) {
        this.antiStatus = antiStatus;
    }

    public void setInitOk(boolean initOk) {
        this.initOk = initOk;
    }
}

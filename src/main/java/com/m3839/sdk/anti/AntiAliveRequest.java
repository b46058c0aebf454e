/*
 * Builds the JSON body of the checkAlive request from fixed "c", "a" and "v" values, the game id
 * from CommonMananger, and the user id, type and token stored by SharedDataUtil; any put failure
 * propagates as Exception.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONObject;

public final class AntiAliveRequest {

    public static JSONObject buildCheckAliveParams() throws Exception {
        JSONObject params = new JSONObject();
        params.put("c", "authgame");
        params.put("a", "checkAlive");
        params.put("v", "1546");
        params.put("app_id", CommonMananger.getInstance().getGameId());

        params.put("uid",SharedDataUtil.getUserId());
        params.put("type",SharedDataUtil.getType());
        params.put("user_token",SharedDataUtil.getToken());
        return params;
    }
}

/*
 * Builds a heartbeat request: a parameter map with game ID, user ID, token and duration, and
 * headers from RequestHeaders with the anti-addiction user agent added.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.AntiEnvUserAgentUtils;

import java.util.HashMap;

public final class ReviewParams {
    public static HashMap buildHeartbeatParams(String userId, String token, long duration) {
        HashMap hashMap = new HashMap();
        hashMap.put("gameId", CommonMananger.getInstance().getGameId());
        hashMap.put("userId", userId);
        // A duration of exactly 0 sends a null token; any other value, even negative, sends the
        // given one.
        if (duration == 0) {
            hashMap.put("token", null);
        } else {
            hashMap.put("token", token);
        }
        hashMap.put("duration", duration);
        return hashMap;
    }

    public static HashMap buildHeartbeatHeaders() {
        HashMap headers = RequestHeaders.buildHeaders();
        AntiEnvUserAgentUtils.setAntiEnvUA(headers);
        return headers;
    }
}

/*
 * Builds the parameter map for a payment request: user ID, token, the game ID from the shared
 * CommonMananger instance, the amount stored as a boxed Integer, and the order ID.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.CommonMananger;

import java.util.HashMap;

public final class PaymentParams {
    public static HashMap buildPayParams(int money, String userId, String token, String orderId) {
        HashMap paramsMap = new HashMap();
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        paramsMap.put("gameId", CommonMananger.getInstance().getGameId());
        paramsMap.put("money", money);
        paramsMap.put("orderId", orderId);
        return paramsMap;
    }
}

/*
 * Builds the request body map for real-name verification from the login name, real name and ID
 * card number, keyed account, real_name and id_card.
 */
package com.m3839.sdk.review;

import java.util.HashMap;

public final class RealNameParams {
    public static HashMap buildRealNameParams(String loginName, String realName, String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", loginName); // 登录的用户名
        params.put("real_name", realName); // 真实姓名
        params.put("id_card", idCard); // 身份证号
        return params;
    }
}

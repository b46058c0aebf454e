/*
 * Builds the form parameters for two anti-addiction calls and posts both through HttpLoader to
 * PATH. checkAlive copies AntiAliveRequest's parameters into a map and reports through a logging
 * adapter that carries the call's tag and params. submitRealName sends fixed c and a values with
 * the game id, the stored user id, type and token, and the entered name and id number.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Posts the anti-addiction requests, as form fields, to the HYKB host's "anti/api.php" (its c and
 * a fields name the call). The host is read for each request.
 */
public final class AntiModel implements IBaseModel {
    static final String PATH = "anti/api.php";

    /**
     * AntiAliveRequest's params, plus the session token and the heartbeat's status.
     */
    public void checkAlive(long token, HttpLogListener listener) throws Exception {
        JSONObject json = AntiAliveRequest.buildCheckAliveParams();
        // Put after the shared params, so a token or status key that buildCheckAliveParams already
        // set is replaced.
        json.put("token", token);
        json.put("status", HeartManager.getInstance().status);
        HashMap<String, Object> params = new HashMap<>();
        // Each key is copied so HttpLoader receives a HashMap; values keep the types they had in
        // the JSON.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.get(key));
        }
        post(params, new LogHttpRequestAdapter(listener, "checkAlive", params));
    }

    public void submitRealName(String realName, String idCard, OnHttpRequestListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c", "authgame");
        params.put("a", "realName");
        params.put("app_id", CommonMananger.getInstance().getGameId());
        params.put("uid", SharedDataUtil.getUserId());
        params.put("type", SharedDataUtil.getType());
        params.put("user_token", SharedDataUtil.getToken());
        params.put("real_name", realName);
        params.put("id_card", idCard);
        post(params, listener);
    }

    private void post(HashMap<String, Object> params, OnHttpRequestListener listener) {
        new HttpLoader(GlobalManager.getInstance().getApiConfig().apiHykbHost())
                .requestPost(PATH, params, new HashMap<String, String>(), listener);
    }
}

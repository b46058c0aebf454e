package com.m3839.sdk.anti;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "result" of a checkAlive answer: the session token, the user's id-card status, the heartbeat
 * interval, the play time left (heartTimeout for the local countdown, countDown as the server
 * counts it), the notices to show now and the tips the heartbeat shows later.
 */
public class AntiData {
    int token;
    int idcardStatus;
    int heartInterval;
    int heartTimeout;
    int countDown;
    ArrayList<AntiInfo> antiInfos = new ArrayList<>();
    ArrayList<AntiInfo> tips = new ArrayList<>();

    static AntiData parse(JSONObject json) {
        AntiData data = new AntiData();
        data.token = json.optInt("token");
        data.idcardStatus = json.optInt("idcard");
        data.heartInterval = json.optInt("heart_interval");
        data.heartTimeout = json.optInt("heart_timeout");
        data.countDown = json.optInt("count_down");
        parseInfos(json.optJSONArray("infos"), data.antiInfos);
        parseInfos(json.optJSONArray("tips"), data.tips);
        return data;
    }

    private static void parseInfos(JSONArray array, ArrayList<AntiInfo> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(AntiInfo.parse(array.optJSONObject(i)));
        }
    }

    public List<AntiInfo> getAntiInfos() {
        return antiInfos;
    }

    public int getCountDown() {
        return countDown;
    }
}

package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.PopLinkInfo;

import org.json.JSONObject;

/**
 * One notice of a checkAlive answer. displayType 1 asks for the dialog, 2 for the float only.
 * duration is a ban's countdown in seconds; time is, for a heartbeat tip, the play time left (in
 * seconds) at which it shows.
 */
public class AntiInfo {
    int displayType;
    int duration;
    int time;
    String tip;
    PopLinkInfo linkInfo;

    static AntiInfo parse(JSONObject json) {
        AntiInfo info = new AntiInfo();
        info.displayType = json.optInt("type");
        info.duration = json.optInt("duration");
        info.time = json.optInt("time");
        info.tip = json.optString("tip");
        JSONObject link = json.optJSONObject("link");
        if (link != null) {
            info.linkInfo = new PopLinkInfo(link.optString("name"), link.optString("url"));
        }
        return info;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getDuration() {
        return duration;
    }

    public String getTip() {
        return tip;
    }

    public PopLinkInfo getLinkInfo() {
        return linkInfo;
    }
}

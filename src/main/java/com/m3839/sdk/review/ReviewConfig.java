/*
 * Parses a server JSON reply into an interval, a token, the remaining time, a list of pop-up
 * entries, a list of countdown entries and an optional offline entry. parse builds every entry as
 * a DialogInfo the same way, reading type, only_first, title, content, tips, link, buttons, final
 * and close_button, and uses the static helpers parseLink, parseButtons and parseFinalPop for the
 * nested objects. Missing keys fall back to the org.json opt defaults of 0, false or an empty
 * string. popList and countdownList are replaced on each call, while offlinePop is set only when
 * an offline object is present, so an earlier value otherwise stays.
 */
package com.m3839.sdk.review;

import com.m3839.sdk.common.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed config of pop-ups, countdown pop-ups and the offline dialog.
 */
public final class ReviewConfig {
    /**
     * These fields are filled only by parse; before it runs the lists and offlinePop are null.
     */
    public String token;
    public DialogInfo offlinePop;
    public int interval;
    public ArrayList popList;
    public ArrayList countdownList;
    /**
     * Taken from time_remaining and 0 when the key is absent.
     */
    public int remainingTime;

    public final void parse(JSONObject json) {
        ArrayList tips;

        interval = json.optInt("interval");
        token = json.optString("token");
        remainingTime = json.optInt("time_remaining");
        json.optInt("idcard_status");
        json.optInt("playtime");
        JSONArray popArray = json.optJSONArray("pop_config");
        // A new list on each call, so entries from an earlier parse never pile up; it stays empty
        // when pop_config is missing.
        popList = new ArrayList();
        if (popArray != null) {
            int length = popArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = popArray.optJSONObject(i);
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.type = item.optInt("type");
                dialogInfo.onlyFirst = item.optInt("only_first");
                // CountdownTimer compares a DialogInfo's moment with its remaining seconds on each
                // tick to pick the entry to show.
                dialogInfo.moment = item.optInt("moment");
                dialogInfo.title = item.optString("title");
                dialogInfo.content = item.optString("content");
                JSONArray tipsArray = item.optJSONArray("tips");
                // A missing tips array leaves tips null rather than empty, so readers must handle
                // both cases.
                if (tipsArray == null) {
                    tips = null;
                } else {
                    ArrayList list = new ArrayList();
                    int tipsLength = tipsArray.length();
                    for (int j = 0; j < tipsLength; j++) {
                        // optString returns an empty string for a missing element and the string
                        // form of a non-string one, for example 5 becomes "5".
                        list.add(tipsArray.optString(j));
                    }
                    tips = list;
                }
                dialogInfo.tips = tips;
                // Each helper returns null for a missing object, so link, buttons and final may
                // each be null.
                dialogInfo.linkBean = parseLink(item.optJSONObject("link"));
                dialogInfo.buttonBeanList = parseButtons(item.optJSONArray("buttons"));
                dialogInfo.finalBean = parseFinalPop(item.optJSONObject("final"));
                JSONObject closeJson = item.optJSONObject("close_button");
                CloseButtonBean closeButton;
                // No close_button gives null; an object without its keys gives show false and an
                // empty func.
                if (closeJson == null) {
                    closeButton = null;
                } else {
                    boolean show = closeJson.optBoolean("show");
                    String func = closeJson.optString("func");
                    closeButton = new CloseButtonBean(show, func);
                }
                dialogInfo.closeButtonBean = closeButton;
                LogUtils.i("m3839", dialogInfo.toString());
                popList.add(dialogInfo);
            }
        }
        JSONArray countdownArray = json.optJSONArray("countdown");
        // Rebuilt the same way as popList, so a reply without countdown leaves it empty.
        countdownList = new ArrayList();
        if (countdownArray != null) {
            int length = countdownArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject countdownItem = countdownArray.optJSONObject(i);
                // Fields are read exactly as in the pop_config loop above.
                DialogInfo countdownInfo = new DialogInfo();
                countdownInfo.type = countdownItem.optInt("type");
                countdownInfo.onlyFirst = countdownItem.optInt("only_first");
                countdownInfo.moment = countdownItem.optInt("moment");
                countdownInfo.title = countdownItem.optString("title");
                countdownInfo.content = countdownItem.optString("content");
                JSONArray tipsArray = countdownItem.optJSONArray("tips");
                if (tipsArray == null) {
                    tips = null;
                } else {
                    tips = new ArrayList();
                    int tipsLength = tipsArray.length();
                    for (int j = 0; j < tipsLength; j++) {
                        tips.add(tipsArray.optString(j));
                    }
                }
                countdownInfo.tips = tips;
                countdownInfo.linkBean = parseLink(countdownItem.optJSONObject("link"));
                countdownInfo.buttonBeanList = parseButtons(countdownItem.optJSONArray("buttons"));
                countdownInfo.finalBean = parseFinalPop(countdownItem.optJSONObject("final"));
                JSONObject closeJson = countdownItem.optJSONObject("close_button");
                CloseButtonBean closeButton;
                if (closeJson == null) {
                    closeButton = null;
                } else {
                    boolean show = closeJson.optBoolean("show");
                    String func = closeJson.optString("func");
                    closeButton = new CloseButtonBean(show, func);
                }
                countdownInfo.closeButtonBean = closeButton;
                LogUtils.i("m3839", countdownInfo.toString());
                countdownList.add(countdownInfo);
            }
        }
        JSONObject offlineJson = json.optJSONObject("offline");
        // The offline entry is a single object and, unlike the two lists, does not read moment.
        if (offlineJson != null) {
            offlinePop = new DialogInfo();
            offlinePop.type = offlineJson.optInt("type");
            offlinePop.onlyFirst = offlineJson.optInt("only_first");
            offlinePop.title = offlineJson.optString("title");
            offlinePop.content = offlineJson.optString("content");
            JSONArray tipsArray = offlineJson.optJSONArray("tips");
            if (tipsArray == null) {
                tips = null;
            } else {
                tips = new ArrayList();
                int tipsLength = tipsArray.length();
                for (int j = 0; j < tipsLength; j++) {
                    tips.add(tipsArray.optString(j));
                }
            }
            offlinePop.tips = tips;
            offlinePop.linkBean = parseLink(offlineJson.optJSONObject("link"));
            offlinePop.buttonBeanList = parseButtons(offlineJson.optJSONArray("buttons"));
            offlinePop.finalBean = parseFinalPop(offlineJson.optJSONObject("final"));
            JSONObject closeJson = offlineJson.optJSONObject("close_button");
            CloseButtonBean closeButton;
            if (closeJson == null) {
                closeButton = null;
            } else {
                boolean show = closeJson.optBoolean("show");
                String func = closeJson.optString("func");
                closeButton = new CloseButtonBean(show, func);
            }
            offlinePop.closeButtonBean = closeButton;
        }
    }

    /**
     * Returns null for a missing array, otherwise one ButtonInfo per element in order; without
     * url_info the url and target are empty, for example {"name":"OK","func":"x"} gives
     * ButtonInfo("OK", "x", "", "").
     */
    public static ArrayList parseButtons(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = array.optJSONObject(i);
            String name = item.optString("name");
            String func = item.optString("func");
            JSONObject urlInfo = item.optJSONObject("url_info");
            if (urlInfo != null) {
                String url = urlInfo.optString("url");
                String target = urlInfo.optString("target");
                list.add(new ButtonInfo(name, func, url, target));
            } else {
                list.add(new ButtonInfo(name, func, "", ""));
            }
        }
        return list;
    }

    /**
     * Null in, null out; otherwise a LinkBean with the name plus url and target from url_info,
     * both empty when url_info is absent.
     */
    public static LinkBean parseLink(JSONObject json) {
        if (json == null) {
            return null;
        }
        String name = json.optString("name");
        JSONObject urlInfo = json.optJSONObject("url_info");
        if (urlInfo != null) {
            String url = urlInfo.optString("url");
            String target = urlInfo.optString("target");
            return new LinkBean(name, url, target);
        }
        return new LinkBean(name, "", "");
    }

    /**
     * Same pattern as parseLink, with time read as an int that is 0 when missing.
     */
    public static FinalBean parseFinalPop(JSONObject json) {
        if (json == null) {
            return null;
        }
        int time = json.optInt("time");
        String func = json.optString("func");
        JSONObject urlInfo = json.optJSONObject("url_info");
        if (urlInfo != null) {
            String url = urlInfo.optString("url");
            String target = urlInfo.optString("target");
            return new FinalBean(time, func, url, target);
        }
        return new FinalBean(time, func, "", "");
    }
}

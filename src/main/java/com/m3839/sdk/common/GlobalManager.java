/*
 * Process-wide holder of the API host settings and the common request headers. getApiConfig
 * returns the one ApiConfig, whose methods read the hosts from system properties, and
 * handlerApiHeader adds the OS level and device model to a caller's header map.
 */
package com.m3839.sdk.common;

import android.os.Build;

import java.util.HashMap;

/**
 * 接口地址与公共请求头。
 */
public final class GlobalManager {
    private static final GlobalManager INSTANCE = new GlobalManager();

    private final ApiConfig apiConfig = new ApiConfig();

    private GlobalManager() {
    }

    public static GlobalManager getInstance() {
        return INSTANCE;
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    /**
     * 在调用方已放入的请求头之后加上系统与机型。
     */
    public void handlerApiHeader(HashMap<String, String> headers) {
        // Existing keys of the same name are overwritten; on API level 30, osVersion becomes "30".
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("deviceModel", String.valueOf(Build.MODEL));
    }

    /**
     * 接口地址是设置：Java 系统属性 m3839.host.sdk3839 和 m3839.host.hykb（每次调用时读取），
     * 缺省为占位的 .example 地址。地址以 '/' 结尾，HttpLoader 拼接路径时只留一个 '/'。
     */
    public static final class ApiConfig {
        public static final String PROP_SDK3839_HOST = "m3839.host.sdk3839";
        public static final String PROP_HYKB_HOST = "m3839.host.hykb";

        public String apiSDK3839Host() {
            return System.getProperty(PROP_SDK3839_HOST, "https://sdk3839.example/");
        }

        public String apiHykbHost() {
            return System.getProperty(PROP_HYKB_HOST, "https://hykb.example/");
        }
    }
}

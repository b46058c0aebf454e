/*
 * Immutable pair of a link's label and address, built from a notice's link object and read through
 * the two getters.
 */
package com.m3839.sdk.common.bean;

/**
 * 悬浮提示里的链接：显示的文字和打开的地址。
 */
public final class PopLinkInfo {
    private final String name;
    private final String url;

    public PopLinkInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

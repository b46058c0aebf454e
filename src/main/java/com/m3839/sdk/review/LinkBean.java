/*
 * Holds a name, url and target triple that can be passed between Android components as a
 * Parcelable, rebuilt through the CREATOR below.
 */
package com.m3839.sdk.review;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 链接实体类
 */
public final class LinkBean implements Parcelable {

    public String name;
    public String url;
    public String target;

    public LinkBean(String name, String url, String target) {
        this.name = name;
        this.url = url;
        this.target = target;
    }

    @Override
    public String toString() {
        return "LinkBean{name='" + name + "', url='" + url + "', target='" + target + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; changing one
        // order without the other shifts every value into the wrong field.
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(target);
    }

    public LinkBean(Parcel in) {
        name = in.readString();
        url = in.readString();
        target = in.readString();
    }

    public static final Parcelable.Creator<LinkBean> CREATOR = new Parcelable.Creator<LinkBean>() {
        @Override
        public LinkBean createFromParcel(Parcel in) {
            return new LinkBean(in);
        }

        @Override
        public LinkBean[] newArray(int size) {
            return new LinkBean[size];
        }
    };
}

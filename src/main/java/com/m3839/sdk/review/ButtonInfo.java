/*
 * Holds one button's name, func, url and target strings and moves them across Android Parcels. The
 * Parcel constructor and writeToParcel use the same four-field order. CREATOR lets DialogInfo
 * rebuild a whole list of buttons with createTypedArrayList.
 */
package com.m3839.sdk.review;

import android.os.Parcel;
import android.os.Parcelable;

public final class ButtonInfo implements Parcelable {
    public String name;
    public String func;
    public String url;
    public String target;

    public ButtonInfo(String name, String func, String url, String target) {
        this.name = name;
        this.func = func;
        this.url = url;
        this.target = target;
    }

    @Override
    public String toString() {
        // The text starts with ButtonBean rather than the class name, which matters when searching
        // logs.
        return "ButtonBean{" +
                "name='" + name + '\'' +
                ", func='" + func + '\'' +
                ", url='" + url + '\'' +
                ", target='" + target + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order; swapping two lines on one side
        // would silently swap values after unparceling.
        dest.writeString(this.name);
        dest.writeString(this.func);
        dest.writeString(this.url);
        dest.writeString(this.target);
    }

    public ButtonInfo(Parcel in) {
        this.name = in.readString();
        this.func = in.readString();
        this.url = in.readString();
        this.target = in.readString();
    }

    public static final Parcelable.Creator<ButtonInfo> CREATOR = new Parcelable.Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel source) {
            return new ButtonInfo(source);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };
}

/*
 * Holds the end-of-dialog settings, a time value plus func, url and target strings, and parcels
 * them in a fixed order so they can travel inside DialogInfo.
 */
package com.m3839.sdk.review;

import android.os.Parcel;
import android.os.Parcelable;

public final class FinalBean implements Parcelable {
    /**
     * The 0 initializer is always overwritten, since both constructors assign time.
     */
    public int time = 0;
    public String func;
    public String url; // 跳转地址
    public String target;

    public FinalBean(int time, String func, String url, String target) {
        this.time = time;
        this.func = func;
        this.url = url;
        this.target = target;
    }

    @Override
    public String toString() {
        return "FinalBean{" +
                "time=" + time +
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
        // The int goes first, then the three strings. The Parcel constructor reads in the same
        // order, and the values would be garbled if either side changed alone.
        dest.writeInt(this.time);
        dest.writeString(this.func);
        dest.writeString(this.url);
        dest.writeString(this.target);
    }

    public FinalBean(Parcel in) {
        this.time = in.readInt();
        this.func = in.readString();
        this.url = in.readString();
        this.target = in.readString();
    }

    public static final Parcelable.Creator<FinalBean> CREATOR = new Parcelable.Creator<FinalBean>() {
        @Override
        public FinalBean createFromParcel(Parcel source) {
            return new FinalBean(source);
        }

        @Override
        public FinalBean[] newArray(int size) {
            return new FinalBean[size];
        }
    };
}

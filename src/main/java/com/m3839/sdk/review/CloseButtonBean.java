/*
 * Carries whether a dialog's close button is enabled, plus its func string, and parcels both in a
 * fixed order so they can travel inside DialogInfo.
 */
package com.m3839.sdk.review;

import android.os.Parcel;
import android.os.Parcelable;

public final class CloseButtonBean implements Parcelable {
    public boolean enabled;
    public String func;

    public CloseButtonBean(boolean enabled, String func) {
        this.enabled = enabled;
        this.func = func;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.func);
    }

    public CloseButtonBean(Parcel in) {
        // Any non-zero byte reads back as true, so only 0 yields false.
        this.enabled = in.readByte() != 0;
        this.func = in.readString();
    }

    public static final Parcelable.Creator<CloseButtonBean> CREATOR = new Parcelable.Creator<CloseButtonBean>() {
        @Override
        public CloseButtonBean createFromParcel(Parcel source) {
            return new CloseButtonBean(source);
        }

        @Override
        public CloseButtonBean[] newArray(int size) {
            return new CloseButtonBean[size];
        }
    };
}

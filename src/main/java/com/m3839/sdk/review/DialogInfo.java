/*
 * Describes one popup or floating tip sent by the server: its type, title, content, tips, link,
 * buttons, closing settings and close button. UserSessionManager opens the anti-addiction dialog
 * for type 1 and a floating tip for type 2. writeToParcel writes the fields in one order and the
 * Parcel constructor reads them back in the same order. Nested objects are handled by their own
 * Parcelable code.
 */
package com.m3839.sdk.review;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DialogInfo implements Parcelable {
    public int type;// 弹窗类型|浮窗类型
    public int onlyFirst;
    public int moment;
    public String title;
    public String content; // 弹窗内容
    public ArrayList<String> tips; // 文本提示集合
    public LinkBean linkBean; // 跳转链接
    public ArrayList<ButtonInfo> buttonBeanList; // 按钮集合
    public FinalBean finalBean; // 弹窗的结尾配置信息
    public CloseButtonBean closeButtonBean; // 关闭按钮

    /**
     * Reads must mirror writeToParcel field by field. A null list or nested object written there
     * comes back as null here.
     */
    public DialogInfo(Parcel in) {
        this.type = in.readInt();
        this.onlyFirst = in.readInt();
        this.moment = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.tips = in.createStringArrayList();
        this.linkBean = in.readParcelable(LinkBean.class.getClassLoader());
        this.buttonBeanList = in.createTypedArrayList(ButtonInfo.CREATOR);
        this.finalBean = in.readParcelable(FinalBean.class.getClassLoader());
        this.closeButtonBean = in.readParcelable(CloseButtonBean.class.getClassLoader());
    }

    /**
     * Leaves every field at 0 or null; nothing is set until a caller assigns the fields.
     */
    public DialogInfo() {
    }

    @Override
    public String toString() {
        // The text is labeled PopConfigBean, not DialogInfo.
        return "PopConfigBean{" +
                "type=" + type +
                ", onlyFirst=" + onlyFirst +
                ", moment=" + moment +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", tips=" + tips +
                ", linkBean=" + linkBean +
                ", buttonBeanList=" + buttonBeanList +
                ", finalBean=" + finalBean +
                ", closeButtonBean=" + closeButtonBean +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.onlyFirst);
        dest.writeInt(this.moment);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeStringList(this.tips);
        dest.writeParcelable(this.linkBean, flags);
        // Each ButtonInfo is written by its own writeToParcel without a class name, which is why
        // the reader must use createTypedArrayList with ButtonInfo.CREATOR.
        dest.writeTypedList(this.buttonBeanList);
        dest.writeParcelable(this.finalBean, flags);
        dest.writeParcelable(this.closeButtonBean, flags);
    }

    public static final Creator<DialogInfo> CREATOR = new Creator<DialogInfo>() {
        @Override
        public DialogInfo createFromParcel(Parcel in) {
            return new DialogInfo(in);
        }

        @Override
        public DialogInfo[] newArray(int size) {
            return new DialogInfo[size];
        }
    };
}

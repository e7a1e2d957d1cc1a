/*
 * Holds four strings (links, a title message, a button-show value and its URL) and passes them
 * between Android components as a Parcelable, writing and reading them in one fixed order.
 */
package com.ts.zys.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QRCodeBean implements Parcelable {
    private String links;

    private String titleMsg;

    private String buttonShow;

    private String buttonShowUrl;

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public String getTitle_msg() {
        return titleMsg;
    }

    public void setTitle_msg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public String getButton_show() {
        return buttonShow;
    }

    public void setButton_show(String buttonShow) {
        this.buttonShow = buttonShow;
    }

    public String getButton_show_url() {
        return buttonShowUrl;
    }

    public void setButton_show_url(String buttonShowUrl) {
        this.buttonShowUrl = buttonShowUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These four strings are written in the same order the Parcel constructor reads them;
        // reordering one side alone would shift every value into the wrong field.
        dest.writeString(this.links);
        dest.writeString(this.titleMsg);
        dest.writeString(this.buttonShow);
        dest.writeString(this.buttonShowUrl);
    }

    public QRCodeBean() {
    }

    /**
     * Rebuilds a bean from a Parcel produced by writeToParcel; a field written as null comes back
     * as null.
     */
    protected QRCodeBean(Parcel in) {
        this.links = in.readString();
        this.titleMsg = in.readString();
        this.buttonShow = in.readString();
        this.buttonShowUrl = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel the class, so it has to
     * stay public, static and named exactly this.
     */
    public static final Parcelable.Creator<QRCodeBean> CREATOR = new Parcelable.Creator<QRCodeBean>() {
        @Override
        public QRCodeBean createFromParcel(Parcel source) {
            return new QRCodeBean(source);
        }

        @Override
        public QRCodeBean[] newArray(int size) {
            return new QRCodeBean[size];
        }
    };
}

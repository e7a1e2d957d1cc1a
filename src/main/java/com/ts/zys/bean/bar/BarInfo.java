package com.ts.zys.bean.bar;

import android.os.Parcel;
import android.os.Parcelable;

/** 兴趣小吧 / 大吧：分类 id、名称、图标与关注状态（"1" 已关注） */
public class BarInfo implements Parcelable {
    private String categoryId;
    private String name;
    private String icon;
    /**
     * The follow state is text, and only "1" counts as followed.
     */
    private String followState;

    public BarInfo() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing one order
     * without the other swaps the fields.
     */
    protected BarInfo(Parcel in) {
        categoryId = in.readString();
        name = in.readString();
        icon = in.readString();
        followState = in.readString();
    }

    /**
     * Parcelable requires this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BarInfo> CREATOR = new Creator<BarInfo>() {
        @Override
        public BarInfo createFromParcel(Parcel in) {
            return new BarInfo(in);
        }

        @Override
        public BarInfo[] newArray(int size) {
            return new BarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(followState);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFollowState() {
        return followState;
    }

    public void setFollowState(String followState) {
        this.followState = followState;
    }
}

package com.ts.zys.bean.personcenter;

import android.os.Parcel;
import android.os.Parcelable;

/** 收藏的问题：id、标题（同 CollectItem） */
public class MyAttentionQuestionItem extends CollectItem implements Parcelable {

    public MyAttentionQuestionItem() {
    }

    /**
     * Reads back only id and title, in the order writeToParcel writes them. type, url and selected
     * are not parcelled and come back as defaults.
     */
    MyAttentionQuestionItem(Parcel in) {
        setId(in.readInt());
        setTitle(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here needs a matching read at the same position in the Parcel constructor.
        dest.writeInt(getId());
        dest.writeString(getTitle());
    }

    public static final Creator<MyAttentionQuestionItem> CREATOR = new Creator<MyAttentionQuestionItem>() {
        @Override
        public MyAttentionQuestionItem createFromParcel(Parcel in) {
            return new MyAttentionQuestionItem(in);
        }

        @Override
        public MyAttentionQuestionItem[] newArray(int size) {
            return new MyAttentionQuestionItem[size];
        }
    };
}

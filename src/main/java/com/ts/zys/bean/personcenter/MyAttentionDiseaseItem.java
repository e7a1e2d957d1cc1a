package com.ts.zys.bean.personcenter;

import android.os.Parcel;
import android.os.Parcelable;

/** 收藏的疾病：id、名称 */
public class MyAttentionDiseaseItem implements Parcelable {
    private String id;
    private String name;

    public MyAttentionDiseaseItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel: id first, then name.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<MyAttentionDiseaseItem> CREATOR = new Creator<MyAttentionDiseaseItem>() {
        @Override
        public MyAttentionDiseaseItem createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first readString is id and the second
            // name. Swapping the constructor parameters would swap the values.
            return new MyAttentionDiseaseItem(in.readString(), in.readString());
        }

        @Override
        public MyAttentionDiseaseItem[] newArray(int size) {
            return new MyAttentionDiseaseItem[size];
        }
    };
}

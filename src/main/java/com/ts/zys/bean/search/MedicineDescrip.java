package com.ts.zys.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 药品列表的一项
 */
public class MedicineDescrip implements Parcelable {
	public String id;
	public String name;
	public String company;
	public String imageUrl;
	public float score;

	public MedicineDescrip() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; change both together or values
	 * shift.
	 */
	MedicineDescrip(Parcel in) {
		id = in.readString();
		name = in.readString();
		company = in.readString();
		imageUrl = in.readString();
		score = in.readFloat();
	}

	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(company);
		dest.writeString(imageUrl);
		dest.writeFloat(score);
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator<MedicineDescrip> CREATOR = new Creator<MedicineDescrip>() {
		@Override
		public MedicineDescrip createFromParcel(Parcel in) {
			return new MedicineDescrip(in);
		}

		@Override
		public MedicineDescrip[] newArray(int size) {
			return new MedicineDescrip[size];
		}
	};
}

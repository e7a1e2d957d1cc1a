/*
 * Subclass of RemoteViews that adds a Drawable field, with a getter and setter, to the standard
 * parcel and package-plus-layout constructors.
 */
package com.ts.zys.view.remote;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.widget.RemoteViews;

public class MyRemoteViews extends RemoteViews {

	public MyRemoteViews(Parcel parcel) {
		super(parcel);
	}

	private Drawable drawable = null;

	public MyRemoteViews(String packageName, int layoutId) {
		super(packageName, layoutId);
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

}

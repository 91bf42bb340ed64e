package com.zalrito.SYLATO_Phone.view.boxview;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.os.ParcelableCompat;
import android.view.View;

// 备份BoxView初始化状态
public class BoxView$SavedState extends View.BaseSavedState {
	
	public BoxView$SavedState(Parcelable superState) {
		super(superState);
	}
	int width;
	int height;
	boolean needsLayout;

	ClassLoader classLoader;

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Written as width then height. The Parcel constructor must read in the same order.
		// needsLayout is not part of the parcel.
		super.writeToParcel(out, flags);
		out.writeInt(width);
		out.writeInt(height);
	}

	public static final Parcelable.Creator<BoxView$SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

	BoxView$SavedState(Parcel in, ClassLoader loader) {
		super(in);
		width = in.readInt();
		height = in.readInt();
		// Falls back to this class's own loader when none is given.
		classLoader = loader == null ? getClass().getClassLoader() : loader;
	}
}

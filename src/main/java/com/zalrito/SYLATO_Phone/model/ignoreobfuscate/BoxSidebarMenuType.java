/*
 * Enum of box sidebar menu kinds, each with an id and a description resource, parcelled by
 * ordinal.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.R;

/**
 * 盒子侧边栏menu的类型
 *
 */
public enum BoxSidebarMenuType implements Parcelable {
	isHeader(0,0),isContentHotspot(R.string.box_slide_hotspot_discribe,R.string.box_slide_hotspot_discribe),
	isContentMsg(R.string.box_slide_friendmsg_discribe,R.string.box_slide_friendmsg_discribe);

	BoxSidebarMenuType(int id,int describeResId) {
		this.id = id;
		this.describeResId = describeResId;
	}
	int id;
	int describeResId;
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the ordinal is written, so reordering or inserting constants changes which type
		// earlier Parcel data maps back to.
		dest.writeInt(ordinal());
	}
    @Override
    public int describeContents() {
        return 0;
    }
    public static final Parcelable.Creator<BoxSidebarMenuType> CREATOR = new Creator<BoxSidebarMenuType>() {
        @Override
        public BoxSidebarMenuType createFromParcel(Parcel source) {
            // An int outside the values array throws ArrayIndexOutOfBoundsException.
            return BoxSidebarMenuType.values()[source.readInt()];
        }

        @Override
        public BoxSidebarMenuType[] newArray(int size) {
            return new BoxSidebarMenuType[size];
        }
    };
}

/*
 * Holds a list of life categories, which Gson fills from the key matching the field name under its
 * default naming. It is parceled after the base fields as a presence byte followed by the list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLifeCategoryResult extends AppBasicProResult {
    private static final long serialVersionUID = 6617988678008055667L;
	private ArrayList<LifeCategoryModel> list;
    @Override
    public Type getGsonType() {
        return new TypeToken<AppLifeCategoryResult>() {}.getType();
    }

    public AppLifeCategoryResult() {
    }

    protected AppLifeCategoryResult(Parcel in) {
        super(in);
        // A first byte of 0x01 means a list follows. Any other value leaves list null and reads
        // nothing further, so null is kept apart from an empty list.
        if (in.readByte() == 0x01) {
            list = new ArrayList<LifeCategoryModel>();
            in.readList(list, LifeCategoryModel.class.getClassLoader());
        } else {
            list = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag must come before the list because the reader decides from it whether to call
        // readList.
        if (list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(list);
        }
    }

    public static final Parcelable.Creator<AppLifeCategoryResult> CREATOR = new Parcelable.Creator<AppLifeCategoryResult>() {
        @Override
        public AppLifeCategoryResult createFromParcel(Parcel in) {
            return new AppLifeCategoryResult(in);
        }

        @Override
        public AppLifeCategoryResult[] newArray(int size) {
            return new AppLifeCategoryResult[size];
        }
    };

    public final ArrayList<LifeCategoryModel> getList() {
        return list;
    }

    public final void setList(ArrayList<LifeCategoryModel> list) {
        this.list = list;
    }
}

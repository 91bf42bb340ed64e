/*
 * Holds the tab items for a personal page together with two display switches; Gson reads it, and
 * it is passed on as a Parcelable. The getters turn raw server values into defaults: an empty list
 * instead of null, and visible unless the server sends exactly "N".
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PersonalTabsItemModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class PersonalTabsResult extends AppBasicProResult {

    @SerializedName("list")
    private List<PersonalTabsItemModel> list;

    @SerializedName("show_asset")
    private String showAsset;

    @SerializedName("show_checkin")
    private String showCheckIn;

    /**
     * Never returns null. A missing list becomes Collections.emptyList(), which is immutable, so
     * callers must not add to it.
     */
    public
    @NonNull
    List<PersonalTabsItemModel> getList() {
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Shows by default: only the exact string "N" hides it, so null, empty and "n" all return
     * true.
     */
    public boolean isShowAsset() {
        return !"N".equals(showAsset);
    }

    /**
     * Same rule as isShowAsset, applied to the check-in switch.
     */
    public boolean isShowCheckIn() {
        return !"N".equals(showCheckIn);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PersonalTabsResult>(){ }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
        dest.writeString(this.showAsset);
        dest.writeString(this.showCheckIn);
    }

    public PersonalTabsResult() {
    }

    /**
     * Reads the list through PersonalTabsItemModel.CREATOR and then the two flags, in the order
     * they were written. A null list stays null here, and getList handles that case.
     */
    protected PersonalTabsResult(Parcel in) {
        super(in);
        this.list = in.createTypedArrayList(PersonalTabsItemModel.CREATOR);
        this.showAsset = in.readString();
        this.showCheckIn = in.readString();
    }

    public static final Parcelable.Creator<PersonalTabsResult> CREATOR = new Parcelable.Creator<PersonalTabsResult>() {
        @Override
        public PersonalTabsResult createFromParcel(Parcel source) {
            return new PersonalTabsResult(source);
        }

        @Override
        public PersonalTabsResult[] newArray(int size) {
            return new PersonalTabsResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

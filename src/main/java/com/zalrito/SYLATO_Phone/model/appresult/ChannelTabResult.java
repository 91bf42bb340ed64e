/*
 * Wraps the channel tab list that Gson maps from the "list" key, and parcels it after the base
 * class's fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelTabResult extends AppBasicProResult {
    @SerializedName("list")
    private List<ChannelTabModel> mList = null;

    public ChannelTabResult() {
    }

    protected ChannelTabResult(Parcel parcel) {
        super(parcel);
        // Must follow super(parcel) so the base fields are consumed first, matching the write
        // order in writeToParcel. A null list written there comes back as null.
        mList = parcel.createTypedArrayList(ChannelTabModel.CREATOR);
    }

    public List<ChannelTabModel> getList() {
        return mList;
    }

    public void setList(List<ChannelTabModel> mList) {
        this.mList = mList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mList);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelTabResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ChannelTabResult> CREATOR = new Parcelable.Creator<ChannelTabResult>() {
        @Override
        public ChannelTabResult createFromParcel(Parcel parcel) {
            return new ChannelTabResult(parcel);
        }

        @Override
        public ChannelTabResult[] newArray(int size) {
            return new ChannelTabResult[size];
        }
    };
}

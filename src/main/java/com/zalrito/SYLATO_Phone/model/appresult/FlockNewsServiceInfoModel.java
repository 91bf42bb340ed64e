/*
 * Groups a block of key/value entries from the server under a name and an icon, with the entries
 * held as FlockNewsServiceContentModel items. Gson fills the three fields from their keys.
 * Parceling writes the list with writeTypedList, so each element is flattened by its own
 * writeToParcel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;
import java.util.List;

public class FlockNewsServiceInfoModel extends BasicProObject{
    /**
     * 内容信息
     */
    @SerializedName("content")
    private List<FlockNewsServiceContentModel> content;
    /**
     * 信息icon
     */
    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;

    public List<FlockNewsServiceContentModel> getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockNewsServiceInfoModel>(){ }.getType();
    }

    /**
     * The order is content, icon, name, and the Parcel constructor reads in the same order. A null
     * content list round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.content);
        dest.writeString(this.icon);
        dest.writeString(this.name);
    }

    public FlockNewsServiceInfoModel() {
    }

    protected FlockNewsServiceInfoModel(Parcel in) {
        super(in);
        // Uses the element class's CREATOR, so that class's own write order and read order must
        // also match.
        this.content = in.createTypedArrayList(FlockNewsServiceContentModel.CREATOR);
        this.icon = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<FlockNewsServiceInfoModel> CREATOR = new Parcelable.Creator<FlockNewsServiceInfoModel>() {
        @Override
        public FlockNewsServiceInfoModel createFromParcel(Parcel source) {
            return new FlockNewsServiceInfoModel(source);
        }

        @Override
        public FlockNewsServiceInfoModel[] newArray(int size) {
            return new FlockNewsServiceInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Result of writing a post. It holds the post model from "post_info", a FlockItemModel from
 * "flock_info" and a retry flag, all filled by Gson through the annotated keys. Instances are
 * moved through Parcels with the base fields first.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;

import java.lang.reflect.Type;

public class AppWritePostResult extends AppBasicProResult {
    private static final long serialVersionUID = -1347197527184361379L;

    @SerializedName("post_info")
    private GroupPostModel postInfo;

    @SerializedName("flock_info")
    private FlockItemModel flockItemModel;

    /**
     * isShowRetry returns true only for the exact string "Y"; any other value, or a missing key,
     * gives false.
     */
    @SerializedName("retry")
    private String retry;//是否出现重试提示

    public static final Parcelable.Creator<AppWritePostResult> CREATOR = new Parcelable.Creator<AppWritePostResult>() {
        @Override
        public AppWritePostResult createFromParcel(Parcel source) {
            return new AppWritePostResult(source);
        }

        @Override
        public AppWritePostResult[] newArray(int size) {
            return new AppWritePostResult[size];
        }
    };

    public AppWritePostResult() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppWritePostResult>() {
        }.getType();
    }

    public GroupPostModel getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(GroupPostModel postInfo) {
        this.postInfo = postInfo;
    }

    public FlockItemModel getFlockItemModel() {
        return flockItemModel;
    }

    public void setFlockItemModel(FlockItemModel flockItemModel) {
        this.flockItemModel = flockItemModel;
    }

    public boolean isShowRetry(){
        return "Y".equals(retry);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields, then both models with writeParcelable, then the retry string.
     * writeParcelable also records each model's class name and handles null. The constructor reads
     * the values back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.postInfo, flags);
        dest.writeParcelable(this.flockItemModel, flags);
        dest.writeString(retry);
    }

    /**
     * Each readParcelable uses the model class's loader so the recorded class name can be
     * resolved; a model written as null comes back null.
     */
    protected AppWritePostResult(Parcel in) {
        super(in);
        this.postInfo = in.readParcelable(GroupPostModel.class.getClassLoader());
        this.flockItemModel = in.readParcelable(FlockItemModel.class.getClassLoader());
        this.retry = in.readString();
    }


}

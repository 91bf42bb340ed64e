/*
 * Holds a live comment response: a ChannelUrlModel under JSON key info, a LiveTopCommentModel
 * under top_info and a list of LiveCommentModel under comments, decoded with the type from
 * getGsonType. Its Parcel form starts with the superclass fields written via super, then info,
 * topInfo and the comment list. The Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTopCommentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLiveCommentResult extends AppBasicProResult {

    protected AppLiveCommentResult(Parcel in) {
        super(in);
        // The read order is info, topInfo, comments, which differs from the field declaration
        // order. It must mirror writeToParcel, not the declarations.
        info = in.readParcelable(ChannelUrlModel.class.getClassLoader());
        topInfo = in.readParcelable(LiveTopCommentModel.class.getClassLoader());
        comments = in.createTypedArrayList(LiveCommentModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.topInfo, flags);
        // A null comment list is written as a -1 length, which createTypedArrayList turns back
        // into null.
        dest.writeTypedList(this.comments);
    }

    public static final Parcelable.Creator<AppLiveCommentResult> CREATOR = new Parcelable.Creator<AppLiveCommentResult>() {
        @Override
        public AppLiveCommentResult createFromParcel(Parcel in) {
            return new AppLiveCommentResult(in);
        }

        @Override
        public AppLiveCommentResult[] newArray(int size) {
            return new AppLiveCommentResult[size];
        }
    };

    @SerializedName("info")
    private ChannelUrlModel info;
    @SerializedName("comments")
    private ArrayList<LiveCommentModel> comments;
    @SerializedName("top_info")
    private LiveTopCommentModel topInfo;


    @Override
    public Type getGsonType() {
        return new TypeToken<AppLiveCommentResult>() {
        }.getType();
    }

    public AppLiveCommentResult() {
    }


    public ChannelUrlModel getInfo() {
        return info;
    }

    public void setInfo(ChannelUrlModel info) {
        this.info = info;
    }

    public ArrayList<LiveCommentModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<LiveCommentModel> comments) {
        this.comments = comments;
    }

    public LiveTopCommentModel getTopInfo() {
        return topInfo;
    }

    public void setTopInfo(LiveTopCommentModel topInfo) {
        this.topInfo = topInfo;
    }
}

/*
 * Holds the pinned comments of a live room together with a key string, on top of the common result
 * fields of AppBasicProResult. Gson fills it from "top_key" and "top_comments". For parcelling,
 * the parent writes first, then the key, then the list, and the Parcel constructor reads them back
 * in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveTopCommentModel extends AppBasicProResult {
    //    置顶key
    @SerializedName("top_key")
    private String topKey;

    //置顶评论
    @SerializedName("top_comments")
    private ArrayList<LiveCommentModel> topComments;


    @Override
    public Type getGsonType() {
        return new TypeToken<LiveTopCommentModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent first matches super(in); topKey must come before topComments on both
        // sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.topKey);
        dest.writeTypedList(this.topComments);
    }

    public LiveTopCommentModel() {
    }

    protected LiveTopCommentModel(Parcel in) {
        super(in);
        this.topKey = in.readString();
        // Each comment is rebuilt through LiveCommentModel.CREATOR. A list written as null comes
        // back as null.
        this.topComments = in.createTypedArrayList(LiveCommentModel.CREATOR);
    }

    public String getTopKey() {
        return topKey;
    }

    public void setTopKey(String topKey) {
        this.topKey = topKey;
    }

    /**
     * Returns the model's own list, so changes made by a caller also change this model.
     */
    public ArrayList<LiveCommentModel> getTopComments() {
        return topComments;
    }

    public void setTopComments(ArrayList<LiveCommentModel> topComments) {
        this.topComments = topComments;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LiveTopCommentModel> CREATOR = new Parcelable.Creator<LiveTopCommentModel>() {
        @Override
        public LiveTopCommentModel createFromParcel(Parcel source) {
            return new LiveTopCommentModel(source);
        }

        @Override
        public LiveTopCommentModel[] newArray(int size) {
            return new LiveTopCommentModel[size];
        }
    };
}

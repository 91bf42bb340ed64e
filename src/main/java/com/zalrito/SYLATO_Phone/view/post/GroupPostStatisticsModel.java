/*
 * Parcelable holder for a discussion id and a post id, with the Gson names discussion_id and
 * post_id. writeToParcel and the Parcel constructor use the same order (discussion id, then post
 * id), and changing one order without the other would swap the two values; toString prints both.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Group post statistics
 */
public class GroupPostStatisticsModel implements Parcelable {
    @SerializedName("discussion_id")
    private String discussionId;

    @SerializedName("post_id")
    private String postId;

    public GroupPostStatisticsModel() {
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected GroupPostStatisticsModel(Parcel in) {
        discussionId = in.readString();
        postId = in.readString();
    }

    public static final Creator<GroupPostStatisticsModel> CREATOR = new Creator<GroupPostStatisticsModel>() {
        @Override
        public GroupPostStatisticsModel createFromParcel(Parcel in) {
            return new GroupPostStatisticsModel(in);
        }

        @Override
        public GroupPostStatisticsModel[] newArray(int size) {
            return new GroupPostStatisticsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discussionId);
        dest.writeString(postId);
    }

    public final void setDiscussionId(String id) {
        discussionId = id;
    }

    public final void setPostId(String id) {
        postId = id;
    }

    @Override
    public String toString() {
        return "discussion_id: "+discussionId+" post_id: "+postId;
    }
}

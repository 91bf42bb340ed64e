/*
 * Holds a post comment detail response: a comment count string, a ChannelUrlModel, a list of
 * GroupPostCommentModel and one detailed GroupPostCommentModel, decoded from JSON with the type
 * from getGsonType. The Parcel round trip pairs writeToParcel with the protected Parcel
 * constructor, and CREATOR routes incoming Parcels to that constructor. Only the comments list
 * carries an explicit presence byte. The other fields rely on writeString and writeValue, which
 * encode null themselves.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPostCommentDetailResult extends AppBasicProResult {
    private static final long serialVersionUID = -6230629338314598154L;

    /**
     * Layout is the superclass fields, then commentCount, infoUrlObj, the flagged comments list,
     * then detailComment. The Parcel constructor reads these in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.commentCount);
        dest.writeValue(this.infoUrlObj);
        if (this.comments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.comments);
        }
        dest.writeValue(this.detailComment);
    }

    /**
     * Reads strictly in write order after super(in). readValue and readString return null when
     * null was written, and the flag byte decides whether comments gets a new ArrayList or stays
     * null.
     */
    protected AppPostCommentDetailResult(Parcel in) {
        super(in);
        this.commentCount = in.readString();
        this.infoUrlObj = (ChannelUrlModel) in
                .readValue(ChannelUrlModel.class.getClassLoader());
        if (in.readByte() == 0x01) {
            comments = new ArrayList<GroupPostCommentModel>();
            in.readList(this.comments, GroupPostCommentModel.class.getClassLoader());
        } else {
            comments = null;
        }
        // Read last because it is written last; reading it before the comment list would consume
        // the wrong bytes.
        this.detailComment = (GroupPostCommentModel) in.readValue(GroupPostCommentModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppPostCommentDetailResult> CREATOR = new Parcelable.Creator<AppPostCommentDetailResult>() {
        @Override
        public AppPostCommentDetailResult[] newArray(int size) {
            return new AppPostCommentDetailResult[size];
        }

        @Override
        public AppPostCommentDetailResult createFromParcel(Parcel in) {
            return new AppPostCommentDetailResult(in);
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPostCommentDetailResult>() {
        }.getType();
    }

    public AppPostCommentDetailResult() {
    }

    /**
     * Kept as a String, so the count is whatever text the response carries and is not parsed here.
     */
    @SerializedName("comment_count")
    private String commentCount;

    @SerializedName("info")
    private ChannelUrlModel infoUrlObj;

    @SerializedName("comment_info")
    private GroupPostCommentModel detailComment;

    /**
     * Has no SerializedName, so JSON decoding matches it by the field name comments.
     */
    private ArrayList<GroupPostCommentModel> comments;

    public final String getCommentCount() {
        return commentCount;
    }

    public final void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public final ChannelUrlModel getInfoUrlObj() {
        return infoUrlObj;
    }

    public final void setInfoUrlObj(ChannelUrlModel infoUrlObj) {
        this.infoUrlObj = infoUrlObj;
    }

    public final ArrayList<GroupPostCommentModel> getComments() {
        return comments;
    }

    public final void setComments(
            ArrayList<GroupPostCommentModel> comments) {
        this.comments = comments;
    }

    public final GroupPostCommentModel getDetailComment() {
        return detailComment;
    }

    public final void setDetailComment(GroupPostCommentModel detailComment) {
        this.detailComment = detailComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

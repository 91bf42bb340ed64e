/*
 * Holds a feed's comment count as a string and its list of comment writer models, which Gson reads
 * from comment_num and comment_list. The same fields also go through Parcel: the count first, then
 * a presence byte (1 for a list, 0 for null), then the list. The parcel constructor reads the
 * fields back in that exact order. clone copies the list container but shares its elements.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SnsCommentProModel extends BasicProObject implements Cloneable {
    private static final long serialVersionUID = -8418269325864309260L;
    @SerializedName("comment_num")
    private String comment_num;
    @SerializedName("comment_list")
    private ArrayList<ArticleWriterProModel> commentWriters;

    public SnsCommentProModel() {
    }

    public final String getComment_num() {
        return this.comment_num;
    }

    public final void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public final ArrayList<ArticleWriterProModel> getCommentWriters() {
        return this.commentWriters;
    }

    public final void setCommentWriters(ArrayList<ArticleWriterProModel> commentWriters) {
        this.commentWriters = commentWriters;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public boolean isEmpty() {
        return this.commentWriters == null || this.commentWriters.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SnsCommentProModel(Parcel in) {
        this.comment_num = in.readString();
        // The byte written by writeToParcel tells a null list apart from an empty one, so a list
        // that was null is still null after unparceling.
        if (in.readByte() == 1) {
            this.commentWriters = new ArrayList<>();
            in.readList(this.commentWriters, ArticleWriterProModel.class.getClassLoader());
        } else {
            this.commentWriters = null;
        }

    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comment_num);
        if (this.commentWriters == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.commentWriters);
        }

    }

    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the full type for Gson.
        return new TypeToken<SnsCommentProModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<SnsCommentProModel> CREATOR = new Parcelable.Creator<SnsCommentProModel>() {
        public SnsCommentProModel createFromParcel(Parcel source) {
            return new SnsCommentProModel(source);
        }

        public SnsCommentProModel[] newArray(int size) {
            return new SnsCommentProModel[size];
        }
    };

    @Override
    protected Object clone() {
        SnsCommentProModel clone = null;
        try {
            clone = (SnsCommentProModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (this.getCommentWriters() != null) {
            // ArrayList.clone is shallow: adding or removing entries in the clone leaves the
            // original list alone, but both lists hold the same ArticleWriterProModel objects.
            clone.setCommentWriters((ArrayList<ArticleWriterProModel>) this.getCommentWriters().clone());
        }
        return clone;
    }
}

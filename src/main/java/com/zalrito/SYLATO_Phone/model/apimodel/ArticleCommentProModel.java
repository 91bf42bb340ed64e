/*
 * Holds one page of article comments as Gson fills it from JSON: a section id, a newest flag, a
 * title, the comment writers and the URL of the next page. isNewest treats the section as newest
 * either by its flag or by the id "new_comment". isEmpty reports whether any writers came back. In
 * the Parcel the writer list is guarded by a presence byte.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArticleCommentProModel extends BasicProObject {
	private static final long serialVersionUID = -8418269325864309260L;
	public static final Parcelable.Creator<ArticleCommentProModel> CREATOR = new Parcelable.Creator<ArticleCommentProModel>() {
		@Override
		public ArticleCommentProModel createFromParcel(Parcel source) {
			return new ArticleCommentProModel(source);
		}

		@Override
		public ArticleCommentProModel[] newArray(int size) {
			return new ArticleCommentProModel[size];
		}
	};

    @SerializedName("id")
    private String id;

    @SerializedName("is_newest")
    private String isNewest;

	@SerializedName("title")
	private String title;

	/**
	 * Gson leaves this null when the key list is absent, and isEmpty treats null and an empty list
	 * alike.
	 */
	@SerializedName("list")
	private ArrayList<ArticleWriterProModel> commentWriters;

	@SerializedName("next_url")
	private String nextUrl;

	/**
	 * Leaves every field null until Gson or the setters fill them.
	 */
	public ArticleCommentProModel() {}

    public boolean isNewest() {
        // Either signal is enough: is_newest "Y" with any id, or id "new_comment" with is_newest
        // missing, both return true.
        return "Y".equals(isNewest)
                || "new_comment".equals(id);
    }

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final ArrayList<ArticleWriterProModel> getCommentWriters() {
		return commentWriters;
	}

	public final void setCommentWriters(ArrayList<ArticleWriterProModel> commentWriters) {
		this.commentWriters = commentWriters;
	}

	public final String getNextUrl() {
		return nextUrl;
	}

	public final void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public boolean isEmpty() {
		// True for null or zero entries, so callers need no separate null check.
		return commentWriters == null || commentWriters.isEmpty();
	}

    /**
     * Read order must match writeToParcel: title, a presence byte, the list only if that byte is
     * 0x01, then nextUrl, isNewest and id.
     */
    protected ArticleCommentProModel(Parcel in) {
        title = in.readString();
        if (in.readByte() == 0x01) {
            commentWriters = new ArrayList<ArticleWriterProModel>();
            in.readList(commentWriters, ArticleWriterProModel.class.getClassLoader());
        } else {
            commentWriters = null;
        }
        nextUrl = in.readString();
        isNewest = in.readString();
        id = in.readString();
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // The byte tells the reader whether a list follows: 0x00 alone for null, or 0x01 followed
        // by the list.
        if (commentWriters == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(commentWriters);
        }
        dest.writeString(nextUrl);
        dest.writeString(isNewest);
        dest.writeString(id);
    }

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleCommentProModel>() {}.getType();
    }
}

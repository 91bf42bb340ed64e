/*
 * Holds a page of comments. The comment list, an info object and the comment count come from Gson
 * by the JSON keys "comments", "info" and "comment_count". urlRedirect is transient, so Gson and
 * Java serialization skip it, but it still travels in the Parcel. writeToParcel and the Parcel
 * constructor must keep the same order: base fields, info, presence flag and list, count,
 * redirect.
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

/**
 * 评论列表结果
 *
 */
public class AppGroupPostCommentResult extends AppBasicProResult {
	private static final long serialVersionUID = -6817471680877112153L;

	@SerializedName(value = "comments")
    private ArrayList<GroupPostCommentModel> posts;// 评论列表
	@SerializedName(value = "info")
    private ChannelUrlModel infoObj;
	@SerializedName(value = "comment_count")
    private String postCount;
	private transient String urlRedirect;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppGroupPostCommentResult>() {}.getType();
	}

	public AppGroupPostCommentResult() {
		super();
	}
	
	protected AppGroupPostCommentResult(Parcel in) {
		super(in);
		// readValue reads the type tag that writeValue stored before the object, so a null info
		// comes back as null.
		infoObj = (ChannelUrlModel)in.readValue(ChannelUrlModel.class.getClassLoader());

		// A byte of 0x01 means a list follows; any other byte leaves posts null. This keeps a null
		// list distinct from an empty one.
		if (in.readByte() == 0x01) {
			posts = new ArrayList<GroupPostCommentModel>();
			in.readList(posts, GroupPostCommentModel.class.getClassLoader());
		} else {
			posts = null;
		}

		postCount = in.readString();
		urlRedirect = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeValue(infoObj);
		// The flag byte is written before the list so the reader knows whether readList has
		// anything to read.
		if (posts == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(posts);
		}

		dest.writeString(postCount);
		dest.writeString(urlRedirect);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<AppGroupPostCommentResult> CREATOR = new Parcelable.Creator<AppGroupPostCommentResult>() {
		@Override
		public AppGroupPostCommentResult createFromParcel(Parcel in) {
			return new AppGroupPostCommentResult(in);
		}

		@Override
		public AppGroupPostCommentResult[] newArray(int size) {
			return new AppGroupPostCommentResult[size];
		}
	};

	public final ChannelUrlModel getInfoObj() {
		return infoObj;
	}

	public final void setInfoObj(ChannelUrlModel infoObj) {
		this.infoObj = infoObj;
	}

	public final ArrayList<GroupPostCommentModel> getPosts() {
		return posts;
	}

	public final void setPosts(ArrayList<GroupPostCommentModel> posts) {
		this.posts = posts;
	}

	public final String getPostCount() {
		return postCount;
	}

	public final void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUrlRedirect() {
		return this.urlRedirect;
	}

	public void setUrlRedirect(String urlRedirect) {
		this.urlRedirect = urlRedirect;
	}
}

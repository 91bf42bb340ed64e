/*
 * Holds a list of posts for a discussion. Gson maps discussion info, a post label entry, share
 * entries, an info object and the posts, each from its own JSON key, plus a batchNum with no key
 * annotation. As a Parcelable it writes the base fields and then its six fields in one fixed
 * order. The Parcel constructor reads them in exactly that order, so a new field must be added at
 * the same place in both.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 帖子列表返回数据类
 *
 */
public class AppGroupPostResult extends AppBasicProResult {
	private static final long serialVersionUID = -17800632309989179L;

	@SerializedName(value = "discussion_info")
    private TopicModel groupInfo;// 频道信息
	/**
	 * Same TopicModel type as groupInfo, but filled from the separate "post_label_info" key.
	 */
	@SerializedName(value = "post_label_info")
	private TopicModel postInfo;
	@SerializedName(value = "share")
    private ArrayList<ChannelShareModel> shareObj;// 频道分享信息
	@SerializedName(value = "info")
    private ChannelUrlModel infoObj;
	@SerializedName(value = "posts")
    private ArrayList<GroupPostModel> groupTopics;// 主题列表

	private String batchNum;
	@Override
	public Type getGsonType() {
		return new TypeToken<AppGroupPostResult>() {}.getType();
	}

	public AppGroupPostResult() {
        super();
    }
	
	public String getBatchNum() {
		return batchNum;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	public final TopicModel getGroupInfo() {
		return groupInfo;
	}

	public final void setGroupInfo(TopicModel groupInfo) {
		this.groupInfo = groupInfo;
	}

	public TopicModel getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(TopicModel postInfo) {
		this.postInfo = postInfo;
	}

	public final ArrayList<ChannelShareModel> getShareObj() {
		return shareObj;
	}

	public final void setShareObj(ArrayList<ChannelShareModel> shareObj) {
		this.shareObj = shareObj;
	}

	public final ChannelUrlModel getInfoObj() {
		return infoObj;
	}

	public final void setInfoObj(ChannelUrlModel infoObj) {
		this.infoObj = infoObj;
	}

	public final ArrayList<GroupPostModel> getGroupTopics() {
		return groupTopics;
	}

	public final void setGroupTopics(ArrayList<GroupPostModel> groupTopics) {
		this.groupTopics = groupTopics;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(groupInfo, flags);
		dest.writeParcelable(postInfo, flags);
		// A null list is written as length -1 and read back as null by createTypedArrayList, so
		// null and empty stay distinct.
		dest.writeTypedList(shareObj);
		dest.writeParcelable(infoObj, flags);
		dest.writeTypedList(groupTopics);
		dest.writeString(batchNum);
	}

	protected AppGroupPostResult(Parcel in) {
		super(in);
		// Both TopicModel fields are read with readParcelable in the order they were written.
		// Swapping these two lines would silently swap groupInfo and postInfo.
		this.groupInfo = in.readParcelable(TopicModel.class.getClassLoader());
		this.postInfo = in.readParcelable(TopicModel.class.getClassLoader());
		this.shareObj = in.createTypedArrayList(ChannelShareModel.CREATOR);
		this.infoObj = in.readParcelable(ChannelUrlModel.class.getClassLoader());
		this.groupTopics = in.createTypedArrayList(GroupPostModel.CREATOR);
		this.batchNum = in.readString();
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<AppGroupPostResult> CREATOR = new Parcelable.Creator<AppGroupPostResult>() {
		@Override
		public AppGroupPostResult createFromParcel(Parcel in) {
			return new AppGroupPostResult(in);
		}

		@Override
		public AppGroupPostResult[] newArray(int size) {
			return new AppGroupPostResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}

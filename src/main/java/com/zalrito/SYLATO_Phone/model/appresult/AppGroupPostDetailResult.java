/*
 * Holds one post's detail: the post under "post_info" and its discussion under "discussion_info",
 * both filled by Gson. For parceling, both objects are packed into a Bundle under those same keys,
 * after the base class's fields. The read side unpacks them from that Bundle.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;

/**
 * AppGroupPostDetailResult
 *
 */
public class AppGroupPostDetailResult extends AppBasicProResult {
	private static final long serialVersionUID = 5934582200187214815L;
	@SerializedName(value = "post_info")
    private GroupPostModel postInfo;// 主题详情
	@SerializedName(value = "discussion_info")
	private TopicModel topicModel;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppGroupPostDetailResult>(){}.getType();
	}

	public AppGroupPostDetailResult() {
        super();
    }

	public static final Parcelable.Creator<AppGroupPostDetailResult> CREATOR = new Parcelable.Creator<AppGroupPostDetailResult>() {
		@Override
		public AppGroupPostDetailResult createFromParcel(Parcel source) {
			return new AppGroupPostDetailResult(source);
		}

		@Override
		public AppGroupPostDetailResult[] newArray(int size) {
			return new AppGroupPostDetailResult[size];
		}
	};
	
	protected AppGroupPostDetailResult(Parcel in) {
        super(in);
		// The Bundle is read without a class loader. The next line sets one before any
		// getParcelable, which is when the Bundle unpacks its custom Parcelables.
		Bundle bundle = in.readBundle();
		// A null bundle leaves both fields null.
		if (bundle != null){
			bundle.setClassLoader(getClass().getClassLoader());
			postInfo = bundle.getParcelable("post_info");
			topicModel = bundle.getParcelable("discussion_info");
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The Bundle is always created, so a non-null bundle is always written, even when both
		// fields are null.
		Bundle bundle = new Bundle();
		bundle.putParcelable("post_info", this.postInfo);
		bundle.putParcelable("discussion_info", topicModel);
		dest.writeBundle(bundle);
	}

	public final GroupPostModel getPostInfo() {
		return postInfo;
	}

	public final void setPostInfo(GroupPostModel postInfo) {
		this.postInfo = postInfo;
	}

	public TopicModel getTopicModel() {
		return topicModel;
	}

	public void setTopicModel(TopicModel topicModel) {
		this.topicModel = topicModel;
	}

}

/*
 * Reads a topic info response from a JSONObject. After the parent fills its own fields, each of
 * the discussion_info, post_label_info and share_info entries is taken as a JSON string and
 * converted into its model with BasicProObject.convertFromJson. The Gson serialized names on the
 * fields bind the same keys. getGroupInfo and setGroupInfo work on the discussion_info model.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import org.json.JSONObject;

public class AppPostTopicInfoResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1L;

    @SerializedName("discussion_info")
    private TopicModel topicModel;

    @SerializedName("post_label_info")
    private TopicModel postInfo;

    @SerializedName("share_info")
    private ShareInfoModel shareInfo;

    @Override
    public void fillWithJSONObject(JSONObject object) {
        super.fillWithJSONObject(object);
        // optString falls back to StoragePaths.UNUSED_DIR when the key is missing. The model is
        // replaced only when the resulting string is non-empty; otherwise the field keeps its
        // earlier value.
        String discussion_info = object.optString("discussion_info", StoragePaths.UNUSED_DIR) ;
        if(!TextUtils.isEmpty(discussion_info)){
            topicModel = new TopicModel();
            // The fresh instance is passed in, and the field ends up holding the returned object.
            topicModel = BasicProObject.convertFromJson(topicModel, discussion_info);
        }

        String post_label_info = object.optString("post_label_info", StoragePaths.UNUSED_DIR) ;
        if(!TextUtils.isEmpty(post_label_info)){
            postInfo = new TopicModel();
            postInfo = BasicProObject.convertFromJson(postInfo, post_label_info);
        }

        String shareInfoJson = object.optString("share_info", StoragePaths.UNUSED_DIR) ;
        if(!TextUtils.isEmpty(shareInfoJson)){
            shareInfo = new ShareInfoModel();
            shareInfo = BasicProObject.convertFromJson(shareInfo, shareInfoJson);
        }
    }

    public TopicModel getGroupInfo() {
        return topicModel;
    }

    public void setGroupInfo(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    public TopicModel getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(TopicModel postInfo) {
        this.postInfo = postInfo;
    }

    public ShareInfoModel getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoModel shareInfo) {
        this.shareInfo = shareInfo;
    }
}

/*
 * Parses an invitation response from a JSONObject into share parameters and a recommended item,
 * after the superclass has read its own part.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import org.json.JSONObject;

public class InvitationResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Created with the object, so the getter returns a non-null model unless the setter is given
	 * null.
	 */
	private FriendShareInfoModel friendShareInfoModel = new FriendShareInfoModel();

	private RecommendItemModel mRecommendItemModel = new RecommendItemModel();

	/**
	 * Both models are filled in place, so the instances created with the object are reused. Share
	 * info is read from the top-level object itself, while the recommended item comes from the
	 * nested "return_info" object. optJSONObject yields null when that key is absent or is not an
	 * object, and that null is passed on unchanged.
	 */
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		if (object != null) {
			//分享参数
			friendShareInfoModel.fillWithJSONObject(object);
			//推荐内容
			JSONObject jsonObject = object.optJSONObject("return_info");
			mRecommendItemModel.fillWithJSONObject(jsonObject);
		}
	}


	public FriendShareInfoModel getFriendShareInfoModel() {
		return friendShareInfoModel;
	}


	public void setFriendShareInfoModel(FriendShareInfoModel friendShareInfoModel) {
		this.friendShareInfoModel = friendShareInfoModel;
	}

	public RecommendItemModel getmRecommendItemModel() {
		return mRecommendItemModel;
	}

	public void setmRecommendItemModel(RecommendItemModel mRecommendItemModel) {
		this.mRecommendItemModel = mRecommendItemModel;
	}


}

/*
 * Parses a comment response into one info model and a list of comment models, after the superclass
 * has read its own fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsCommentResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	private List<SnsCommentModel> comments = new ArrayList<SnsCommentModel>();
	private SnsInfoModel info = new SnsInfoModel();

	/**
	 * Returns right after the superclass step when the object is null. The info model is filled
	 * from the "info" key, whose value may be null. Each entry in "comments" that is a JSON object
	 * becomes a new SnsCommentModel, and other entries are skipped. The list is not cleared first,
	 * so a second call appends to the comments already there.
	 */
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		if (object == null) {
			return;
		}
		info.fillWithJSONObject(object.optJSONObject("info"));
		JSONArray commentArray = object.optJSONArray("comments");
		// The null check inside the loop condition covers a missing "comments" key without a
		// separate branch.
		for (int i = 0; commentArray != null && i < commentArray.length(); i++) {
			JSONObject commentObject = commentArray.optJSONObject(i);
			if (commentObject != null) {
				SnsCommentModel snsCommentModel = new SnsCommentModel();
				snsCommentModel.fillWithJSONObject(commentObject);
				comments.add(snsCommentModel);
			}
		}
	}

	public final List<SnsCommentModel> getComments() {
		return comments;
	}

	public final void setComments(List<SnsCommentModel> comments) {
		this.comments = comments;
	}

	public final SnsInfoModel getInfo() {
		return info;
	}

	public final void setInfo(SnsInfoModel info) {
		this.info = info;
	}

}

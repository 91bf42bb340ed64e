/*
 * Converts upload results and comments into JSON strings handed to web pages. Single results go
 * through fromUploadResult and then toJsonWithResponse, which turns a response holding JSON text
 * into a nested object. toJsonList serialises a list with Gson, and buildCommentJson fills a
 * comment parameter object from an article model.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZkCmdJsonUtils {
	@Nullable
	static String toJsonWithResponse(@NonNull ZkCmdMultimediaJsParam multimediaJsParam) {
		try {
			// 拿到json
			JSONObject jsonObject = new JSONObject(multimediaJsParam.toJson());

			// 因为json内嵌套json特性，需要再转义一次，这才是最后需要的data
			Object response = jsonObject.remove("response");
			// A response that is a JSON-object string comes back as an object, so
			// {"response":"{\"a\":1}"} becomes {"response":{"a":1}}. Any other response, such as a
			// plain URL, stays removed.
			if (isJsonString(response)) {
				JSONObject responseJson = new JSONObject(String.valueOf(response));
				jsonObject.put("response", responseJson);
			}
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isJsonString(@Nullable Object o) {
		if (o instanceof String) {
			try {
				new JSONObject((String)o);
			}
			catch (JSONException e) {
				return false;
			}

			return true;
		}
		return false;
	}

	@NonNull
	static ZkCmdMultimediaJsParam fromUploadResult(@NonNull ResourceLoader.LoadResult result) {
		return new ZkCmdMultimediaJsParam()
				.setTaskId(result.key)
				.setTaskStatus(String.valueOf(result.status))
				//上传后返回的data 可能为 url 真实地址 或 json字符串
				.setResponse(result.detail);
	}

	@NonNull
	static String toJsonList(@NonNull List<ZkCmdMultimediaJsParam> params) {
		Gson gson = new GsonBuilder().create();
		// The TypeToken keeps the list's element type for Gson.
		return gson.toJson(params, new TypeToken<List<ZkCmdMultimediaJsParam>>() {
		}.getType());
	}

	@NonNull
	static String buildCommentJson(@NonNull ArticleWriterProModel model, @Nullable String replyId,
							@Nullable String mainId) {
		String content = model.getContent();
		if (!TextUtils.isEmpty(mainId)) {
			TextUtils.equals(replyId, mainId);
		}
		return new ZkCmdCommentJsParam()
				.setReplyCommentId(replyId)
				.setCommentId(model.getPk())
				.setMainCommentId(mainId)
				.setReplyContent(content)
				.setUserModel(model.getAutherInfoObj())
				.toJson();
	}
}

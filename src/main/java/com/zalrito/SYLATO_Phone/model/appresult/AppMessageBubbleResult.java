/*
 * Parses a messages array from a JSON object into MessageBubbleModel entries, after the superclass
 * has filled its own fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppMessageBubbleResult extends AppGetBasicResult {

	private static final transient long serialVersionUID = 3341932281711690478L;

	private ArrayList<MessageBubbleModel> messages;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if (jsonObject == null) {
			return;
		}

		JSONArray orders = jsonObject.optJSONArray("messages");
		// messages is replaced only when the array exists and is non-empty. If it is missing or
		// has length 0, the field keeps its earlier value, which is null on a fresh object rather
		// than an empty list.
		if (orders != null && orders.length() > 0) {

			MessageBubbleModel messageBubbleModel;
			this.messages = new ArrayList<MessageBubbleModel>();
			for (int i = 0; i < orders.length(); i++) {
				messageBubbleModel = new MessageBubbleModel();
				messageBubbleModel.fillWithJSONObject(orders.optJSONObject(i));
				this.messages.add(messageBubbleModel);
			}
		}
	}

	public final ArrayList<MessageBubbleModel> getMessages() {
		return messages;
	}

	public final void setMessages(ArrayList<MessageBubbleModel> messages) {
		this.messages = messages;
	}

}

/*
 * Wraps LocalBroadcastManager to announce, inside the app process, that a comment was deleted,
 * that a reply finished or that a whole post was removed. Each method builds an Intent with its
 * own action string and packs ids, positions, an outcome flag and a message into a Bundle under
 * fixed string keys. Receivers must register for the same action string and read the same keys.
 * Positions travel as strings, not ints, so a receiver has to parse them itself.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

public class PostBroadcastSender {
	
	private LocalBroadcastManager broadcastManager;
	public PostBroadcastSender(Context context){
		broadcastManager = LocalBroadcastManager.getInstance(context);
	}

	/**
	 * 发送删除评论的广播
	 * 
	 * @param replyPostId
	 * @param parentReplyPosition
	 * @param childReplyPosition
	 * @param isdeleted
	 * @param toastMsg
	 */
	public void sendDeleteCommentBroadcast(String replyPostId,
			String parentReplyPosition, String childReplyPosition,
			boolean isdeleted, String toastMsg) {
		// The delete-comment and reply broadcasts use the same five keys, so one receiver can
		// parse both and only the action string tells them apart.
		Intent postDeleteBroIntent = new Intent();
		postDeleteBroIntent
				.setAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");
		Bundle bundle = new Bundle();
		bundle.putString("arg_post_id_key",
				replyPostId);
		bundle.putString(
				"arg_post_parnt_position_key",
				parentReplyPosition);
		bundle.putString(
				"arg_post_child_position_key",
				childReplyPosition);
		// The boolean tells receivers whether the request succeeded, and the message is sent
		// alongside it in either case.
		bundle.putBoolean(
				"arg_post_request_state_key",
				isdeleted);
		bundle.putString(
				"arg_post_request_message_key",
				toastMsg);
		postDeleteBroIntent.putExtras(bundle);
		broadcastManager.sendBroadcast(postDeleteBroIntent);
	}

	/**
	 * 发送回复评论的广播
	 * 
	 * @param articlePostId
	 * @param parentReplyPosition
	 * @param childReplyPosition
	 * @param isSuccess
	 * @param toastMsg
	 * @param replyBackCommentModel
	 */
	public void sendReplyBroadcast(String articlePostId, String parentReplyPosition,
			String childReplyPosition, boolean isSuccess, String toastMsg,
			GroupPostCommentModel replyBackCommentModel) {
		Intent reCommentBroadcastIntent = new Intent();
		reCommentBroadcastIntent.setAction("comm.zalrito.SYLATO_Phone.reply.broadcast");
		Bundle bundle = new Bundle();
		bundle.putString("arg_post_id_key", articlePostId);
		bundle.putString("arg_post_parnt_position_key",parentReplyPosition);
		bundle.putString("arg_post_child_position_key",childReplyPosition);
		bundle.putBoolean("arg_post_request_state_key",isSuccess);
		bundle.putString("arg_post_request_message_key", toastMsg);
		// putParcelable requires GroupPostCommentModel to be Parcelable; the receiver reads the
		// returned comment back under this key.
		bundle.putParcelable("arg_post_reply_back_comment_model_key",replyBackCommentModel);
		reCommentBroadcastIntent.putExtras(bundle);
		broadcastManager.sendBroadcast(reCommentBroadcastIntent);
	}

	/**
	 * Unlike the comment broadcasts, this one carries only topic id and post id, with no positions
	 * or outcome.
	 */
	public void sendDeleteBroadcast(String mTopic_id, String mPost_id) {
		//发送删除的广播
		Intent delIntent = new Intent();
		delIntent.setAction("comm.zalrito.SYLATO_Phone.delete.broadcast");
		Bundle delBundle = new Bundle();
		delBundle.putString("arg_topic_id_key", mTopic_id);
		delBundle.putString("arg_post_id_key", mPost_id);
		delIntent.putExtras(delBundle);
		broadcastManager.sendBroadcast(delIntent);
	}

}

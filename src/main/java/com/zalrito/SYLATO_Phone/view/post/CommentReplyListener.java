/*
 * Callback reporting a finished reply, with the parent comment, the child comment and the position
 * of each.
 */
package com.zalrito.SYLATO_Phone.view.post;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

public interface CommentReplyListener {

	void onCommentReplied(GroupPostCommentModel parentReplyComment,
			int parentReplyPosition, GroupPostCommentModel childReplyComment, int childReplyPosition);

}

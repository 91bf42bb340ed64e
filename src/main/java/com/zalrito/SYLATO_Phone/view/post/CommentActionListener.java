/*
 * Callback a comment list uses to report that a comment was deleted, replied to or clicked, each
 * with its position in the list.
 */
package com.zalrito.SYLATO_Phone.view.post;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

public interface CommentActionListener {

	void onCommentDelete(GroupPostCommentModel commentModel, int position);

	void onCommentReply(GroupPostCommentModel parentGroupPostCommentModel,
			int parentPosition, GroupPostCommentModel childGroupPostCommentModel, int childPosition);

	void onCommentClick(GroupPostCommentModel commentModel, int position);

}

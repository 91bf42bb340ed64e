package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.view.View;

public class CommentDetailActivity$OnReflushClickListener implements
        View.OnClickListener {
    final CommentDetailActivity activity;

    public CommentDetailActivity$OnReflushClickListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Resets the view only if no rows are shown, and refreshes only when no download is
        // running.
        this.activity.loadCommentForClick();
    }
}

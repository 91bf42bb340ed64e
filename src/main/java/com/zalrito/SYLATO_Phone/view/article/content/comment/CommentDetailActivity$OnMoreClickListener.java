package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.view.View;

public class CommentDetailActivity$OnMoreClickListener implements View.OnClickListener {
    final CommentDetailActivity activity;

    public CommentDetailActivity$OnMoreClickListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The footer is made unclickable while its page loads.
        this.activity.loadNextComment();
    }
}

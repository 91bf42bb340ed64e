package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.widget.AbsListView;

public  class CommentDetailActivity$OnListViewScrollListener implements
        AbsListView.OnScrollListener {
    final CommentDetailActivity activity;

    public CommentDetailActivity$OnListViewScrollListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Marks the adapter busy while the list moves. When it stops, clears busy, checks for
        // bottom paging, then reloads the visible heads.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                this.activity.mCommentAdapter.setBusy(false);
                this.activity.checkIsBottom(view);
                this.activity.checkIsBusy(view);
                break;
            case SCROLL_STATE_FLING:
                this.activity.mCommentAdapter.setBusy(true);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                this.activity.mCommentAdapter.setBusy(true);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

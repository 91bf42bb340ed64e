/*
 * Thread-pool wrapper that calls the page's fetchComments with its URL and type. articleModel is
 * read when the task runs, not when it is built.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

/**
 * 在后台取一页评论；type 1 是第一页，0 是下一页。结果由页面交给它的 handler。
 */
class LoadCommentsTask implements Runnable {
    private final WeiboDetailActivity activity;
    private final String url;
    private final int type;

    LoadCommentsTask(WeiboDetailActivity activity, String url, int type) {
        this.activity = activity;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        activity.fetchComments(url, activity.articleModel, type);
    }
}

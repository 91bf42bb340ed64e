/*
 * Lets the thread pool run presenter.search(), whose request runs on the calling thread.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

/**
 * 在后台取微博搜索的第一页。
 */
class WeiboSearchTask implements Runnable {
    private final SearchWeiboPresenter presenter;

    WeiboSearchTask(SearchWeiboPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.search();
    }
}

/*
 * Wraps a single finished flag that the constructor sets and getFinished reads back. The only
 * constructor always overwrites the false initializer.
 */
package com.zalrito.SYLATO_Phone.event;

// 文章广告下载完成通知
public class ArticleAdDownloadFinishEvent {
    private boolean finished = false;

    public ArticleAdDownloadFinishEvent(boolean adFinish) {
        this.finished = adFinish;
    }

    public boolean getFinished() {
        return finished;
    }
}

/*
 * Waits for two signals, sub pages ready and linkage article data ready, before posting a
 * LinkageArticleHolder on the default EventBus. Either callback decrements a counter that starts
 * at 2, under one lock and in any order. Once the count reaches zero, each further call tries to
 * post again, but a post happens only if an article has been received.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 子页面就绪与联动文章数据就绪两者都完成后，发送联动准备事件
 */
public final class LinkagePrepareGate {
    private final Object lock = new Object();
    private ArticleModel articleModel;
    /**
     * For example, two onReadySubPages calls drive the count to 0 with no article, so nothing is
     * posted. A later onReadyLinkageItemData sets the article, drives the count to -1 and posts.
     */
    private AtomicInteger pendingCount = new AtomicInteger(2);

    public void onReadySubPages() {
        synchronized (lock) {
            CoverResourceLoader.log("onReadySubPages ---> " + pendingCount.get());
            if (pendingCount.decrementAndGet() <= 0) {
                trySendLinkagePrepare();
            }
        }
    }

    public void onReadyLinkageItemData(@NonNull ArticleModel articleModel) {
        synchronized (lock) {
            this.articleModel = articleModel;
            CoverResourceLoader.log("onReadyLinkageItemData ---> " + pendingCount.get());
            if (pendingCount.decrementAndGet() <= 0) {
                trySendLinkagePrepare();
            }
        }
    }

    private void trySendLinkagePrepare() {
        CoverResourceLoader.log("trySendLinkagePrepareEvent --->");

        if (articleModel == null) {
            return;
        }
        CoverResourceLoader.log("sendLinkagePrepareEvent ---> " + articleModel.getTitle());
        LinkageArticleHolder linkageArticleHolder = new LinkageArticleHolder(articleModel);
        EventBus.getDefault().post(linkageArticleHolder);

    }

}

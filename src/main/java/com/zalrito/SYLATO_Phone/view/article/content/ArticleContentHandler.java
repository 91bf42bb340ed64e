/*
 * Routes messages posted by background work on the article screen to ArticleContentViewController,
 * with each what code selecting one controller method. The controller is held only weakly, and
 * every message is dropped once the controller has been collected or reports the article closed,
 * so late results never touch a finished screen. The comment handlers receive the whole Message,
 * the image handlers receive only its data Bundle, and the video case reads arg1 and arg2.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 处理文章相关界面的 handler
 */
public class ArticleContentHandler extends Handler {

    public static final int ARTICLE_COMMENT_REPORT = 100;
    public static final int ARTICLE_COMMENT_DELETE = 200;
    public static final int ARTICLE_COMMENT_INPUT_STATUS = 300;
    public static final int ARTICLE_LOAD_TEMPLATE_IMAGE = 4;
    public static final int ARTICLE_LOAD_IMAGE = 3;
    public static final int ARTICLE_SHOW_TOAST_INFORM = 94;
    public static final int ARTICLE_LOAD_COMMENT_DATA_INIT = 97;
    public static final int ARTICLE_LOAD_COMMENT_DATA_NEXT = 98;
    public static final int ARTICLE_VIDEO_FULLSCREEN_QUIT = 400;
    public static final int ARTICLE_UPDATE_IMAGE_PROGRESS = 5;
    public static final String ARTICLE_PK_KEY = "articlePk";
    /**
     * A weak reference, so queued messages do not keep the controller, or anything it holds, alive
     * after the screen goes away.
     */
    private WeakReference<ArticleContentViewController> mArticleContentViewControllerRef;

    /**
     * The inherited no-argument Handler constructor binds to the Looper of the creating thread, so
     * this object must be built on a thread that has one, normally the main thread.
     */
    public ArticleContentHandler(ArticleContentViewController articleContentViewController){
        mArticleContentViewControllerRef = new WeakReference<>(articleContentViewController);
    }

    @Override
    public void handleMessage(Message msg) {
        ArticleContentViewController articleContentViewController = mArticleContentViewControllerRef.get();

        if(articleContentViewController == null || articleContentViewController.isArticleClosed()){
            return;
        }

        // getData creates an empty Bundle when none was set, so the image cases always receive a
        // Bundle.
        Bundle arg = msg.getData();
        switch (msg.what) {
            case ARTICLE_LOAD_COMMENT_DATA_INIT:
                //评论初始化处理
                articleContentViewController.initCommentResult(msg);
                break;
            case ARTICLE_LOAD_COMMENT_DATA_NEXT:
                //评论处理
                articleContentViewController.handleNextCommentResult(msg);
                break;
            case ARTICLE_SHOW_TOAST_INFORM:
                articleContentViewController.showCommentTip(msg);
                break;
            case ARTICLE_COMMENT_REPORT:
                articleContentViewController.reportComment(msg);
                break;
            case ARTICLE_COMMENT_DELETE:
                articleContentViewController.deleteComment(msg);
                break;
            case ARTICLE_COMMENT_INPUT_STATUS:
                articleContentViewController.changeCommentBarStatus();
                break;
            case ARTICLE_LOAD_IMAGE:
                articleContentViewController.initImage(arg);
                break;
            case ARTICLE_LOAD_TEMPLATE_IMAGE:
                articleContentViewController.initDynamicTemplateCover(arg);
                break;
            case ARTICLE_UPDATE_IMAGE_PROGRESS:
                articleContentViewController.updateDownloadImageProgress(arg);
                break;
            case ARTICLE_VIDEO_FULLSCREEN_QUIT:
                articleContentViewController.videoQuitFullScreenScrollToPreY(msg.arg1, msg.arg2);
                break;
            default:
                break;
        }
    }

}

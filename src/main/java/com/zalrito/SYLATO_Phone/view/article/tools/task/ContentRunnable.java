/*
 * Loads an article's full HTML body on a background thread and posts it to a Handler as message
 * what 1, with the article pk in the message Bundle. run asks AppService for the full content,
 * then falls back to the article's own content or to an online fetch by full URL. Sends go through
 * sendMessageToHandler, which posts nothing once setCanceled(true) has been called and otherwise
 * rewrites image box heights to fit the screen width. The shared CurrentPkHolder.currentPk decides
 * whether load timing is logged.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.manager.statistics.ActionLogger;
import com.zalrito.SYLATO_Phone.manager.statistics.CommentRequestBuilder;
import com.zalrito.SYLATO_Phone.manager.statistics.ReadRecordType;
import com.zalrito.SYLATO_Phone.manager.article.CurrentPkHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

import java.util.List;

public class ContentRunnable implements Runnable {
    /**
     * Token that replaceAllImageHeight puts in place of each matched height style and then fills,
     * one at a time.
     */
    private final String reg_holder = "ImageBoxHeightPlaceHolder";
    /**
     * Matches a quoted value that starts with height and has overflow after a semicolon, such as
     * "height:200px; overflow:hidden;".
     */
    private final String reg_tag = "\"(\\s*)height.*?;.*?overflow.*?;(\\s*)\"";
    private ArticleModel mArticleModel;
    private ChannelModel mChannelModel;
    private Context mContext;
    private Handler mHandler;
    private int currentPage;
    /**
     * Volatile so that a setCanceled call made on another thread is seen by run on the worker
     * thread.
     */
    private volatile boolean isCanceled = false;
    private String pk = null;
    public ContentRunnable(ArticleModel articleModel, ChannelModel channelModel, Handler handler, Context context, int page) {
        this.mArticleModel = articleModel;
        this.mChannelModel = channelModel;
        this.mHandler = handler;
        this.mContext = context;
        this.currentPage = page;
        // Only a runnable created while the holder is empty claims it; run later compares against
        // it, so load timing is logged only for that article.
        if (CurrentPkHolder.currentPk == null) {
            CurrentPkHolder.currentPk = articleModel.getPk();
        }
        if (articleModel != null) {
            this.pk = articleModel.getPk();
        }
    }

    public void setCanceled(boolean canceled) {
        this.isCanceled = canceled;
    }

    /**
     * Scales the image height to the content width, which is the screen width less 30dp. With a
     * 1080px screen where 30dp is 90px, a 500x250 image gives 990 / 500 * 250 = 495. The math is
     * done in float, so the fraction is dropped only by the final cast.
     */
    private int findImageHeightInHtml(int height, int width) {
        return (int) ((((float) DisplayConfig.screenWidth) - DensityUtils.dipToPx(this.mContext, 30)) / width * height);
    }

    private void sendMessageToHandler(ArticleFullContentModel articleFullContentModel, long delay) {
        // A canceled task neither rewrites the content nor posts, so the handler gets nothing for
        // an article that is no longer wanted.
        if (!this.isCanceled) {
            replaceAllImageHeight(articleFullContentModel);
            Message obtainMessage = this.mHandler.obtainMessage();
            obtainMessage.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("pk", this.pk);
            obtainMessage.setData(bundle);
            obtainMessage.obj = articleFullContentModel;
            // The delay argument is not applied; the message is sent immediately.
            this.mHandler.sendMessageDelayed(obtainMessage, 0L);
        }
    }

    private void replaceAllImageHeight(ArticleFullContentModel articleFullContentModel) {
        if (articleFullContentModel != null) {
            String content = articleFullContentModel.getContent();
            if (content != null) {
                List medias = articleFullContentModel.getMedias();
                // Every matching quoted height style becomes the placeholder, so fixed heights
                // from the source HTML are dropped before the screen-fitted ones go in.
                content = content.replaceAll("\"(\\s*)height.*?;.*?overflow.*?;(\\s*)\"", "ImageBoxHeightPlaceHolder");
                if (content != null && medias != null) {
                    // Placeholders are filled in media order, with the i-th media setting the i-th
                    // remaining placeholder; a media with no placeholder left changes nothing.
                    for (int i = 0; i < medias.size(); i++) {
                        ArticleMediaModel articleMediaModel = (ArticleMediaModel) medias.get(i);
                        int w = articleMediaModel.getW();
                        int imageHeight = 0;
                        int h = articleMediaModel.getH();
                        // A zero width or height cannot be scaled, since width is a divisor.
                        // imageHeight then stays 0 and the box gets height:auto.
                        if (!(w == 0 || h == 0)) {
                            imageHeight = DensityUtils.pxToDip(this.mContext, findImageHeightInHtml(h, w));
                        }
                        if (imageHeight > 0) {
                            content = content.replaceFirst("ImageBoxHeightPlaceHolder", "\"height:" + imageHeight + "px; overflow:hidden;\"");
                        } else {
                            content = content.replaceFirst("ImageBoxHeightPlaceHolder", "\"height:auto; overflow:hidden;\"");
                        }
                    }
                    // Written back only when medias is non-null; with a null list the model keeps
                    // its original content unchanged.
                    articleFullContentModel.setContent(content);
                }
            }
        }
    }

    @Override
    public void run() {
        // Checked both before and after the blocking fetch; a canceled task releases the models
        // and posts nothing.
        if (this.isCanceled) {
            this.mArticleModel = null;
            this.mChannelModel = null;
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        AppService service = AppService.getInstance();
        AppGetArticleFullContentResult fullContent = service.getFullContent(this.mArticleModel.getPk(), this.mChannelModel.getPk());
        if (this.isCanceled) {
            this.mArticleModel = null;
            this.mChannelModel = null;
            return;
        }
        String[] eventArgs;
        // A normal result keeps the server's body but borrows the article's own content when that
        // body is empty.
        if (fullContent.isNormal()) {
            ArticleFullContentModel mFullContentModel = fullContent.getmFullContentModel();
            String content = mFullContentModel.getContent();
            if (content == null || TextUtils.isEmpty(content)) {
                mFullContentModel.setContent(this.mArticleModel.getContent());
            }
            sendMessageToHandler(mFullContentModel, 500);
        } else {
            // For a failed result, content already on the article is used as it is; the online
            // fetch by full URL and argument is tried only when that content is empty.
            String content2 = this.mArticleModel.getContent();
            if (content2 == null || TextUtils.isEmpty(content2)) {
                AppGetArticleFullContentResult fullContent_OL = service.getFullContent_OL(this.mArticleModel.getFull_url(), this.mArticleModel.getPk(), this.mChannelModel.getPk(), this.mArticleModel.getFull_arg());
                sendMessageToHandler(fullContent_OL.getmFullContentModel(), 0);
                // Load timing is logged only for a successful online fetch whose article still
                // matches the shared current pk.
                if (!(fullContent_OL == null || !fullContent_OL.isNormal() || CurrentPkHolder.currentPk == null || !CurrentPkHolder.currentPk.equals(this.mArticleModel.getPk()))) {
                    String pk = this.mChannelModel.getPk();
                    String articleID = this.mArticleModel.getPk();
                    eventArgs = new String[3];
                    eventArgs[0] = "Article";
                    eventArgs[1] = "LoadFullContentTiming";
                    if ("BlockPK:" + pk == null) {
                        articleID = "";
                    } else if (pk + ",ArticlePk:" + articleID == null) {
                        articleID = "";
                    }
                    eventArgs[2] = articleID;
                    ActionLogger.logEvent(eventArgs[0], eventArgs[1], eventArgs[2], System.currentTimeMillis() - currentTimeMillis);
                }
                // When the online fetch also fails while the network is connected, a read-record
                // event and a timeout event carrying the elapsed time are logged.
                if (!fullContent_OL.isNormal() && this.mContext != null && NetworkUtils.isNetworkConnected(this.mContext)) {
                    eventArgs = CommentRequestBuilder.build(ReadRecordType.READ_ARTICLES, this.mChannelModel.getPk());
                    ActionLogger.logEvent(eventArgs[0], eventArgs[1], eventArgs[2]);
                    String pk2 = this.mChannelModel.getPk();
                    String pk3 = this.mArticleModel.getPk();
                    eventArgs = new String[3];
                    eventArgs[0] = "Article";
                    eventArgs[1] = "LoadFullContentTimeOut";
                    if ("BlockPK:" + pk2 == null) {
                        pk3 = "";
                    } else if (pk2 + ",ArticlePk:" + pk3 == null) {
                        pk3 = "";
                    }
                    eventArgs[2] = pk3;
                    ActionLogger.logEvent(eventArgs[0], eventArgs[1], eventArgs[2], System.currentTimeMillis() - currentTimeMillis);
                }
            } else {
                // Builds the model locally from the article's content and media list, then returns
                // before the references below are cleared.
                ArticleFullContentModel articleFullContentModel = new ArticleFullContentModel();
                articleFullContentModel.setContent(content2);
                articleFullContentModel.setMedias(this.mArticleModel.getMedia_list());
                sendMessageToHandler(articleFullContentModel, 500);
                return;
            }
        }
        // Releases the article and channel models once the work is done.
        this.mArticleModel = null;
        this.mChannelModel = null;
    }
}

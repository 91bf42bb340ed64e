/*
 * Looks up local file paths for an article's images on a worker thread and posts one Message per
 * image to a Handler. run() walks urlList in order, calling loadSingleImage for each index, and
 * stops early once setCanceled(true) was called or the context or handler is gone. close() then
 * drops the references and marks the task finished, leaving urlList null, so each instance serves
 * a single run. loadSingleImage and sendMessageToImage are static and are also used by
 * SingleImageRunnable for a single image.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleImageExtrasBuilder;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * read image async task
 */
public class ImageRunnable implements Runnable {
    private List<ArticleMediaModel> urlList = null;
    /**
     * volatile so a setCanceled call from another thread is seen by the loop, which checks it
     * before each image.
     */
    private volatile boolean isCanceled = false;
    private boolean isFinished = false;
    private Context mContext;
    String title = null;
    private Handler mhandler;
    private boolean isNewTempletCover;// 多图模板
    private String pk;

    /**
     * @param pk             文章唯一链接
     * @param urlList        图片仅url列表
     * @param context        上下文(弱引用)
     * @param handler        消息处理器(弱引用)
     * @param title          文章标题
     * @param isNewTempletCover 是否为多图模板
     */
    public ImageRunnable(String pk, List<ArticleMediaModel> urlList, Context context, Handler handler, String title,
                         boolean isNewTempletCover) {
        this.urlList = urlList;
        this.pk = pk;
        // The referents are read back at once and held as strong references until close() clears
        // them.
        mContext = new WeakReference<>(context).get();
        mhandler = new WeakReference<Handler>(handler).get();
        this.title = title;
        this.isNewTempletCover = isNewTempletCover;
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Packs one image result into a Bundle via ArticleImageExtrasBuilder and posts it at once;
     * what is 4 for the multi-image cover template and 3 otherwise. A null handler makes this a
     * no-op.
     */
    public static void sendMessageToImage(Handler handler, int index, String url, String pk, String gif_url, boolean isMinUrl, boolean isGif, boolean isNewTempletCover,boolean isLoadBigImage) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        if(isNewTempletCover){
            msg.what = 4;
        }else{
            msg.what = 3;
        }
        ArticleImageExtrasBuilder builder = new ArticleImageExtrasBuilder();
        builder.setIndex(index);
        builder.setUrl(url);
        builder.setArticlePk(pk);
        builder.setGifUrl(gif_url);
        builder.setMinUrl(isMinUrl);
        builder.setGif(isGif);
        builder.setLoadBigImage(isLoadBigImage);
        msg.setData(builder.build());
        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    public void run() {
        isFinished = false;
        if(isCanceled){
            close();
            return;
        }
        long start = System.currentTimeMillis();
        int size = urlList.size();
        if (size > 0) {
            for (int k = 0; k < size; k++) {
                if (isCanceled||mContext==null||mhandler==null) {
                    close();
                    return;
                }
                start = System.currentTimeMillis();
                ArticleMediaModel articleMediaModel = urlList.get(k);
                loadSingleImage(mhandler, k, pk, articleMediaModel, mContext, isNewTempletCover);
            }
        }
        close();
    }

    /**
     * Takes the URL the helper picks for display, looks up its local path with getPicPath and
     * falls back to getPicPath_OL when that is empty. isDisMinUrl is true only when a distinct
     * minUrl is the displayed one: url "a", minUrl "b", display "b" gives true, while display "a"
     * or a minUrl equal to url gives false.
     */
    public static void loadSingleImage(Handler handler, int index, String pkString, ArticleMediaModel articleMediaModel, Context context, boolean isNewTempletCover){
        String  url = articleMediaModel.getUrl();
        String minUrl = articleMediaModel.getMinUrl();
        String gif_url = articleMediaModel.getGif_url();
        boolean isGif = !TextUtils.isEmpty(gif_url);
        String displayUrl = ArticleImageHelper.getInstance(context).getDefaultImageUrl(articleMediaModel);
        boolean isDisMinUrl = (!TextUtils.isEmpty(minUrl) && !minUrl.equals(url) && minUrl.equals(displayUrl));
        String fileName = AppService.getInstance().getPicPath(displayUrl);
        String gifPath = "";
        //gif图,限定6.0以上使用
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gifPath = AppService.getInstance().getPicPath(gif_url);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = AppService.getInstance().getPicPath_OL(displayUrl);
            // The traffic-saving size is recorded only when the fallback found a path for the
            // small image.
            if (isDisMinUrl&&!TextUtils.isEmpty(fileName)) {
                ImageSelectUtil.setSaveTrafficSize(context);
            }
        }
        sendMessageToImage(handler, index, fileName, pkString , gifPath , isDisMinUrl , isGif,isNewTempletCover, false);
    }
    /**
     * Called on every exit path of run(), so isFinished turns true even after a cancel.
     */
    private void close() {
        isFinished = true;
        mContext = null;
        mhandler = null;
        urlList = null;
        pk = null;
    }

    public boolean isNewTempletCover() {
        return isNewTempletCover;
    }
}

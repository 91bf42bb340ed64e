/*
 * Loads one article image on a worker thread and posts its path to a Handler, either through
 * ImageRunnable's shared path or, when isLoadBigImage is set, through loadBigImage, which prefers
 * the full-size URL. For a GIF with no local file it downloads through ArticleContentImageService,
 * acting as the download listener and forwarding progress as what 5 messages. cancel() marks the
 * task cancelled and stops a pending GIF download, and close() clears the references after each
 * run.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentImageService;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleImageExtrasBuilder;

import java.lang.ref.WeakReference;

public class SingleImageRunnable implements Runnable, ArticleContentImageService.IDownloadImageListener {

    private ArticleMediaModel mMediaModel = null;
    private volatile boolean isCanceled = false;
    private boolean isFinished = false;
    private Context mContext;
    private Handler mHandler;
    private int mIndex;
    private String mArticlePk;
    private boolean isLoadBigImage;

    /**
     * 加载单张图片
     * @param pk 唯一标志位
     * @param index	下标
     * @param mediaModel 图片model
     * @param context 上下文
     * @param handler handler
     * @param isLoadBigImage 改图片是否是需要加载大图的图
     */
    public SingleImageRunnable(String pk,int index, ArticleMediaModel mediaModel, Context context, Handler handler, boolean isLoadBigImage) {
        this.mMediaModel = mediaModel;
        this.mArticlePk = pk;
        this.mIndex = index;
        mContext = new WeakReference<>(context).get();
        mHandler = new WeakReference<Handler>(handler).get();
        this.isLoadBigImage = isLoadBigImage;
    }

    public void setCanceled() {
        isCanceled = true;
    }

    public boolean isFinished() {
        return isFinished;
    }


    @Override
    public void run() {
        isFinished = false;
        // A missing input or an earlier cancel ends the run without posting any image message.
        if(isCanceled||mContext==null||mHandler==null||mMediaModel==null){
            close();
            return;
        }

        if(isLoadBigImage){
            loadBigImage();
        }else{
            ImageRunnable.loadSingleImage(mHandler,mIndex,mArticlePk,mMediaModel,mContext,false);
        }
        close();
    }

    /**
     * 加载程序代码许可范围内的最大图
     */
    private void loadBigImage() {
        // Unlike loadSingleImage, the GIF lookup here has no SDK level check, and isMinUrl is
        // always sent as false.
        String  url = mMediaModel.getUrl();
        String gif_url = mMediaModel.getGif_url();
        boolean isGif = !TextUtils.isEmpty(gif_url);

        //优先使用原图本地路径,若找不到，则从原图原url地址下载
        String fileName = AppService.getInstance().getPicPath(url);

        String gifPath = null;
        if (isGif) {
            //gif图时，取已下载好的gif路径
            String gifFileName = AppService.getInstance().getPicPath(gif_url);
            if(TextUtils.isEmpty(gifFileName)){
                //gif本地路径为空时，尝试从在线下载,带进度条参数
                gifFileName = ArticleContentImageService.getInstance(mContext).getImageOnline(gif_url, mArticlePk, mIndex, this);

            }
            gifPath = gifFileName;
        }else {
            //不是gif图采用原图在线下载
            if (TextUtils.isEmpty(fileName)) {
                // For a GIF, fileName keeps whatever getPicPath returned, which may be empty.
                fileName = AppService.getInstance().getPicPath_OL(url);
            }
        }

        // The final true marks a big-image load; isNewTempletCover false gives what 3.
        ImageRunnable.sendMessageToImage(mHandler, mIndex, fileName, mArticlePk , gifPath, false , isGif, false, true);
    }

    private void close() {
        isFinished = true;
        mContext = null;
        mHandler = null;
        mMediaModel = null;
        mArticlePk = null;
    }

    @Override
    public void updateImageDownloadProgress(int downloadProgress) {
        // Returns once close() has cleared mHandler, so progress arriving after the run ends is
        // dropped.
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        ArticleImageExtrasBuilder builder = new ArticleImageExtrasBuilder();
        builder.setIndex(mIndex);
        builder.setDownloadProgress(downloadProgress);
        builder.setArticlePk(mArticlePk);
        msg.setData(builder.build());
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Copies the fields to locals because close() on the worker thread may null them meanwhile; if
     * they are already cleared, nothing is left to cancel.
     */
    public void cancel() {
        isCanceled = true;
        ArticleMediaModel mediaModel = mMediaModel;
        Context context = mContext;
        String articlePk = mArticlePk;
        if (mediaModel == null || context == null) {
            return;
        }
        String gif_url = mediaModel.getGif_url();
        if(!TextUtils.isEmpty(gif_url)){
            ArticleContentImageService.getInstance(context).cancelDownload(gif_url,articlePk,mIndex);
        }

    }

    public int getIndex() {
        return mIndex;
    }
}

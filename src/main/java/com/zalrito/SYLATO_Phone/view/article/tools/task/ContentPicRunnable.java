/*
 * Finds a local file path for one article image on the runner's thread, then reports it on the
 * thread that built the runnable. A path found through the cache or an allowed online load goes to
 * the caller's Handler as message 3 with index, url and pk. The optional listener is told in every
 * case.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;

public class ContentPicRunnable extends BaseImageRunnable {

    private final String TAG=ContentPicRunnable.class.getSimpleName();

    private ArticleMediaModel mArticleMediaModel=null;
    private Handler mHandler=null;

    private Context mContext=null;

    private int index;
    private String path;
    private String pk;
    /**
     * Must be built on a thread with a Looper, because the base class binds its own Handler there.
     * mHandler here is the caller's separate receiver.
     */
    public ContentPicRunnable(int index,ArticleMediaModel mArticleMediaModel,
                              String pk, Handler mHandler, Context mContext) {
        this.index = index;
        this.mArticleMediaModel = mArticleMediaModel;
        this.pk = pk;
        this.mHandler = mHandler;
        this.mContext = mContext;
    }

    IArticleDownloadPicListener mIArticleDownloadPicListener=null;
    interface  IArticleDownloadPicListener{
        public void onPost(String articepk,int position);
    }

    @Override
    public void onPre() {
    }


    /**
     * 在当前后台线程中去下载图片
     */
    @Override
    public void onDoInBackground() {
        if (mArticleMediaModel != null){
            //先行匹配best url
            String urlLocal = ImageSelectUtil.findShowImageUrl(mArticleMediaModel.getUrl(), mArticleMediaModel.getM_url(), mContext);
            String cachePath = AppService.getInstance().getPicPath(urlLocal);
            //是否离线下载图片
            if (cachePath != null && !TextUtils.isEmpty(cachePath)) {
                path = cachePath;
            } else if (PersonalizeSettings.isSupported()) {
                //如果允许才进行网络加载
                path = AppService.getInstance().getPicPath_OL(urlLocal);
            }
        }
    }


    @Override
    public void onPost() {
        //如果不为空，表示此图片已经下载成功
        if(mHandler != null && path != null ){
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            Bundle b = new Bundle();
            b.putInt("index", index);
            b.putString("url",path);
            b.putString("pk",pk);
            msg.setData(b);
            mHandler.sendMessageDelayed(msg, 0);
        }
        // The listener is called whether or not the image was found.
        if(mIArticleDownloadPicListener!=null){
            mIArticleDownloadPicListener.onPost(pk, index);
        }
    }

    public IArticleDownloadPicListener getmIArticleDownloadPicListener() {
        return mIArticleDownloadPicListener;
    }

    public void setmIArticleDownloadPicListener(IArticleDownloadPicListener mIArticleDownloadPicListener) {
        this.mIArticleDownloadPicListener = mIArticleDownloadPicListener;
    }


}

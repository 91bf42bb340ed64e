/*
 * Loads a GIF drawable off the main thread and hands it to an ImageView or to a banner click
 * listener. The url constructors resolve the url to a cached or newly downloaded file through
 * AppService and decode it with GifDrawable, falling back to a plain drawable. The resource
 * constructor decodes a raw resource instead. onPostExecute shows the result while the context is
 * still reachable.
 */
package com.zalrito.SYLATO_Phone.view.components.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;

public class LoadGifTask extends BaseAsyncTask<Object, Integer, Drawable> {

    private ImageView mImageView = null;
    private int mResourceId;
    private String mGifUrl = null;
    private boolean mIsPrivate = false;
    /**
     * Held weakly; once the context is cleared, the image view update and the resource branch both
     * stop.
     */
    private WeakReference<Context> mReference = null;
    private WeakReference<BannerPagerAdapter.ItemClickListener> mGifListener=null;
    private RecommendItemModel mModel = null;

    public LoadGifTask(ImageView imageView, String gifUrl, Context context) {
        this(imageView, gifUrl, context, false);
    }

    public LoadGifTask(ImageView imageView, String gifUrl, Context context, boolean isPrivate) {
        this.mImageView = imageView;
        this.mGifUrl = gifUrl;
        this.mReference = new WeakReference<Context>(context);
        this.mIsPrivate = isPrivate;
    }

    /**
     * Banner form: no image view is set, so the result only drives the listener callback. A null
     * model leaves the url empty, which sends doInBackground to the resource branch, and that
     * returns null because the resource id is 0.
     */
    public LoadGifTask(BannerPagerAdapter.ItemClickListener listener, RecommendItemModel model, Context context) {
        this.mGifListener=new WeakReference<BannerPagerAdapter.ItemClickListener>(listener);
        this.mModel = model;
        if (mModel != null) {
            mGifUrl = mModel.getGif_url();
        }
        this.mReference = new WeakReference<Context>(context);
    }

    /**
     * Resource form: with no url set, doInBackground always takes the resource branch.
     */
    public LoadGifTask(ImageView imageView, int resourceId, Context context) {
        this.mImageView = imageView;
        this.mResourceId = resourceId;
        this.mReference = new WeakReference<Context>(context);
    }

    @Override
    protected Drawable doInBackground(Object... params) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(mGifUrl)) { //通过Url来创建
            // 先查找缓存目录
            String filePath = AppService.getInstance().getPicPath(mGifUrl);
            if (TextUtils.isEmpty(filePath)) {
                // 先下载, 在查找
                filePath = AppService.getInstance().getPicPath_OL(mGifUrl,mIsPrivate);
            }
            if (!TextUtils.isEmpty(filePath)) {
                //使用第三方框架来加载
                try {
                    drawable = new GifDrawable(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    //异常返回，就按照bitmap drawable加载
                    drawable = Drawable.createFromPath(filePath);
                }
            }
        } else {

            // 0 is the field's default, meaning no resource was given.
            if (mReference.get() == null || mResourceId == 0) {
                return null;
            }
            //通过资源来创建Drawable
            try {
                drawable = new GifDrawable(mReference.get().getResources(), mResourceId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        // Clears the old drawable and sets CENTER_CROP before the new one is shown.
        if (mReference.get() != null && drawable != null && mImageView != null) {
            this.mImageView.setImageDrawable(null);
            this.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.mImageView.setImageDrawable(drawable);
        }
        // Only the banner constructor sets the listener and model, so this fires only in that
        // form, and only after a drawable was produced.
        if(mGifListener!=null&&mGifListener.get()!=null&&drawable!=null&&mModel!=null){
            mGifListener.get().onItemClick(mModel);
        }
    }
}

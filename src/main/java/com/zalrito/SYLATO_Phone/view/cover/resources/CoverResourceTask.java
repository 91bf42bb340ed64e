/*
 * Loads one startup-cover resource chosen by type (0 image, 1 H5 package, 2 gif, 3 video), looking
 * in the local cache first and going to the network only when it is connected. Each loader returns
 * a new Bundle whose b_task_success_key tells whether the resource is available, plus a
 * type-specific value such as a decoded bitmap, a gif cache path or an H5 index file URI. It runs
 * through call() or directly through loadResource, and does file and network work.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoHelper;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoPreCacheTask;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;
import com.zalrito.SYLATO_Phone.view.cover.CoverDataLoader;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 启动页资源加载类
 */
public class CoverResourceTask implements Callable {
    private final int resourceType;
    @NonNull
    private final String resourceUrl;
    /**
     * Applies only to images: when false, a valid cached image gives success without a decoded
     * bitmap.
     */
    private final boolean decodeBitmap;

    @Override
    public Object call() throws Exception {
        return loadResource();
    }

    /**
     * The URL keys the cache for every type and is the download source on a cache miss.
     */
    public CoverResourceTask(int type, @NonNull String url, boolean decode) {
        resourceType = type;
        resourceUrl = url;
        decodeBitmap = decode;
    }

    public Bundle loadResource() {
        CoverResourceLoader.log("GetCoverResource mResourceType: " + resourceType + " mResourceUrl: " + resourceUrl);
        //0 图片, 1 h5, 2 gif, 3 视频
        switch (resourceType) {
            case 0:
                return loadImageResource();
            case 1:
                return loadH5Resource();
            case 2:
                return loadGifResource();
            case 3:
                return loadVideoResource();
            default:
                // Any other type returns null rather than a Bundle.
                return null;
        }
    }

    private Bundle loadVideoResource() {
        String videoPath = AdVideoHelper.getCachedVideoPath(resourceUrl);
        //缓存不存在
        SYLATOApplication application = SYLATOApplication.getInstance();
        // A download is tried only on a cache miss with network; without network the empty path
        // leads to failure.
        if (TextUtils.isEmpty(videoPath) && NetworkUtils.isNetworkConnected(application)) {
            //下载视频文件
            AdVideoPreCacheTask task = new AdVideoPreCacheTask(resourceUrl);
            videoPath = task.cacheVideo();
        }
        CoverResourceLoader.log("resourcesUrl: " + resourceUrl + "\npreloadVideoPath -------> " + videoPath);

        // Success carries no path; the caller only learns that the video is cached.
        if (TextUtils.isEmpty(videoPath)) {
            return failureBundle();
        } else {
            return successBundle();
        }
    }

    /**
     * 加载h5资源数据
     */
    private Bundle loadH5Resource() {
        //下载H5资源包
        SYLATOApplication application = SYLATOApplication.getInstance();
        File indexHtmlFile = ArticleFileCache.getIndexHtmlFile(application, resourceUrl);
        CoverResourceLoader.log("GetCoverResource from local get h5 result is -> " + indexHtmlFile);
        // When no index file is cached and the network is up, isCachedFileValid is checked and, if
        // it passes, the index file is looked up again.
        if (null == indexHtmlFile) {
            boolean isSuccess = NetworkUtils.isNetworkConnected(application)
                    && ArticleFileCache.isCachedFileValid(application, resourceUrl);
            CoverResourceLoader.log("GetCoverResource from net get h5 result isSuccess ? -> " + isSuccess);
            if (isSuccess) {
                indexHtmlFile = ArticleFileCache.getIndexHtmlFile(application, resourceUrl);
            }
        }
        if (null == indexHtmlFile) {
            return failureBundle();
        }
        try {
            Uri indexUri = Uri.fromFile(indexHtmlFile);
            return h5PathBundle(indexUri.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return failureBundle();
    }

    /**
     * 加载 gif 动态图片
     */
    private Bundle loadGifResource() {
        try {
            AppService appService = AppService.getInstance();
            String gifCachePath = appService.getPicPath(resourceUrl);
            SYLATOApplication application = SYLATOApplication.getInstance();
            if (TextUtils.isEmpty(gifCachePath) && NetworkUtils.isNetworkConnected(application)) {
                gifCachePath = appService.getPicPath_OL(resourceUrl, true);
            }
            if (TextUtils.isEmpty(gifCachePath)) {
                return failureBundle();
            }
            Bundle bundle = successBundle();
            //获取到图片的地址
            bundle.putString("s_gif_cache_path_key", gifCachePath);
            return bundle;
        } catch (Exception | Error ex) {
            return failureBundle();
        }
    }

    /**
     * 加载图片资源数据
     *
     * @return bitmapBundle
     */
    private Bundle loadImageResource() {
        try {
            CoverDataLoader loader = new CoverDataLoader();
            String cachedPicPath = loader.getPicPath2(resourceUrl);
            SYLATOApplication application = SYLATOApplication.getInstance();
            // The cached path is checked with isValidImage rather than only for emptiness, so a
            // path that fails the check also triggers a network fetch.
            if (!loader.isValidImage(cachedPicPath) && NetworkUtils.isNetworkConnected(application)) {
                cachedPicPath = loader.getOnlinePicPath(resourceUrl, true);
            }
            if (!loader.isValidImage(cachedPicPath)) {
                return failureBundle();
            } else if (!decodeBitmap) {
                return successBundle();
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the bitmap's
            // memory at the cost of alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(cachedPicPath, opts);
            return bitmapBundle(bitmap);
        } catch (Exception | Error ex) {
            return failureBundle();
        }
    }

    private Bundle failureBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("b_task_success_key", false);
        return bundle;
    }

    private Bundle successBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("b_task_success_key", true);
        return bundle;
    }

    /**
     * h5类型启动页资源凑成bundle对象
     *
     * @param h5Path 解析到的h5资源路径
     * @return mBundle
     */
    private Bundle h5PathBundle(@NonNull String h5Path) {
        Bundle bundle = new Bundle();
        bundle.putString("s_h5_startup_page_path_key", h5Path);
        bundle.putBoolean("b_task_success_key", true);
        return bundle;
    }

    /**
     * cover的图片资源凑成bundle对象
     *
     * @param bitmap cover上的图片资源
     * @return mBundle
     */
    private Bundle bitmapBundle(@NonNull Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("b_task_success_key", true);
        bundle.putParcelable("p_pic_resources_cache_bitmap_key", bitmap);
        return bundle;
    }
}

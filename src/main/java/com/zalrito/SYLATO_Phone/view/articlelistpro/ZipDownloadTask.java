/*
 * Runs archive and ad resource work on a BackgroundTask, described by an Intent. Its string extras
 * hold the URL, the ZipType name and a channel pk, and a parcelable extra holds an optional model.
 * doInBackground dispatches on the type. HTML archives go through ArticleFileCache, and hot ads
 * come from ChannelCacheManager. Slide ad assets go to SlideAdDownloadTask or
 * ParallaxAnimationController. Results leave only as EventBus posts (KeyValueEvent,
 * ShareInfoEvent, IntentEvent).
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.event.IntentEvent;
import com.zalrito.SYLATO_Phone.event.KeyValueEvent;
import com.zalrito.SYLATO_Phone.event.ShareInfoEvent;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ADHotModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetADHotResult;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimationController;
import com.zalrito.SYLATO_Phone.view.parallax.SlideAdDownloadTask;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class ZipDownloadTask extends BackgroundTask<Intent, Void> {

    private static final String TAG = "com.zalrito.SYLATO_Phone.view.articlelistpro.m";

    /**
     * Intent extras carry a constant's name(), not its code, and doInBackground parses it back
     * with valueOf.
     */
    public enum ZipType {
        isVR(0),
        isHOT(1),
        isLeftMinusLoading(2),
        isRightMinusLoading(3),
        isLeftZsa(4),
        isRightZsa(5);
        public int code;

        ZipType(int code) {
            this.code = code;
        }
    }

    /**
     * Instances come only from the static start methods, each of which executes the task at once.
     */
    private ZipDownloadTask(@NonNull Context appContext, @NonNull Intent... params) {
        super(appContext, params);
    }

    public static void startDownload(String url, Context appContext) {
        // Defaults to the isVR type, an empty channel pk and no extra model.
        startDownloadWithExtra(url, appContext, ZipType.isVR, "", null);
    }

    public static void startDownloadWithType(String url, Context appContext, ZipType type, String channelPk) {
        startDownloadWithExtra(url, appContext, type, channelPk, null);
    }

    public static void startDownloadWithExtra(String url, @NonNull Context appContext, ZipType type, String channelPk, Parcelable extraInfoModel) {

        Intent intent = new Intent(appContext, ZipDownloadTask.class);
        intent.putExtra("zip_url_param_key", url);
        intent.putExtra("zip_type_key", type.name());
        intent.putExtra("zip_channel_pk_key", channelPk);
        intent.putExtra("zip_extra_info_key", extraInfoModel);
        new ZipDownloadTask(appContext, intent).execute();
    }

    public static void startDownloadIntent(@NonNull Context appContext, @NonNull Intent intent) {
        // Re-targets the caller's Intent at this class; its extras must already use the keys read
        // in doInBackground.
        intent.setClass(appContext, ZipDownloadTask.class);
        new ZipDownloadTask(appContext, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        // Only the first Intent is handled. A missing type extra does nothing, and a name that is
        // no ZipType constant makes valueOf throw IllegalArgumentException.
        if (params.length <= 0) {
            return null;
        }
        Intent intent = params[0];
        String typeName = intent.getStringExtra("zip_type_key");
        if (typeName != null) {
            ZipType type = ZipType.valueOf(typeName);
            switch (type) {
                case isVR:
                    handleZipUrl(intent);
                    break;
                case isHOT:
                    handleAdHot(intent);
                    break;
                case isLeftMinusLoading:
                case isRightMinusLoading:
                    handleMinusLoading(intent);
                    break;
                case isLeftZsa:
                case isRightZsa:
                    handleZsa(intent);
                    break;
            }
        }
        return null;
    }

    private void handleAdHot(Intent intent) {
        String url = intent.getStringExtra("zip_url_param_key");
        String channelPk = intent.getStringExtra("zip_channel_pk_key");

        if (TextUtils.isEmpty(url)) {
            return;
        }

        ChannelCacheManager cacheManager = new ChannelCacheManager(appContext.getApplicationContext());

        AppGetADHotResult appGetADHotResult;
        // Online, the hot-ad result is fetched by URL; offline, it is read from
        // ChannelCacheManager instead.
        if (NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            appGetADHotResult = cacheManager.fetchAdHot(url);
        } else {
            appGetADHotResult = cacheManager.readAdHot(url);
        }

        if (AppBasicProResult.isNormal(appGetADHotResult)) {
            ArrayList<ADHotModel> upAds = appGetADHotResult.getUpAd();
            ArrayList<ADHotModel> middleAds = appGetADHotResult.getMiddleAd();
            ADHotModel upAd = null;
            ADHotModel middleAd = null;
            // Only the first up ad and the first middle ad are used.
            if (upAds != null && upAds.size() > 0) {
                upAd = upAds.get(0);
            }
            if (middleAds != null && middleAds.size() > 0) {
                middleAd = middleAds.get(0);
            }

            // Without an up ad, the ShareInfoEvent carries just the middle ad's image and stat
            // URL, or nulls when there is none.
            if (upAd != null) {
                sendAdHotEvent(channelPk, upAd, middleAd);
            } else {
                String imgUrl = null;
                String statReadUrl = null;
                if (middleAd != null) {
                    imgUrl = middleAd.getImg_url();
                    statReadUrl = middleAd.getStat_read_url();
                }
                ShareInfoEvent event = new ShareInfoEvent(channelPk, imgUrl, statReadUrl);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void handleZipUrl(Intent intent) {
        String url = intent.getStringExtra("zip_url_param_key");

        if (TextUtils.isEmpty(url)) {
            return;
        }
        String filePath = ArticleFileCache.getFileUrl(appContext.getApplicationContext(), url);
        if (TextUtils.isEmpty(filePath)
                && NetworkUtils.isNetworkConnected(appContext.getApplicationContext())
                && ArticleFileCache.isCachedFileValid(appContext.getApplicationContext(), url)) {
            filePath = ArticleFileCache.getFileUrl(appContext.getApplicationContext(), url);
        }
        if (!TextUtils.isEmpty(filePath)) {
            KeyValueEvent event = new KeyValueEvent(url, filePath);
            EventBus.getDefault().post(event);
        }
    }

    private void handleMinusLoading(Intent intent) {
        String url = intent.getStringExtra("zip_url_param_key");
        String type = intent.getStringExtra("zip_type_key");
        Parcelable object = intent.getParcelableExtra("zip_extra_info_key");
        SlideAdModel model = null;
        // The extra is used only when it is a SlideAdModel; otherwise null is passed on.
        if (object instanceof SlideAdModel) {
            model = (SlideAdModel) object;
        }
        //视差或者下拉滑一滑动画资源下载
        downloadZsa(model);

        //下拉式loading
        boolean isLeft = type.equals(ZipType.isLeftMinusLoading.name());
        // downloadZsa has already run, so slide ad assets are requested even when the loading URL
        // is empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A download starts only when <key>/refresh.asset is missing or empty. It uses the key
        // directory, without the suffix, as the target, and takes the direction from the type
        // extra.
        File dir = ArticleFileCache.getNonEmptyDir(appContext.getApplicationContext(), url);
        if (dir == null) {
            String zipFilePath = ArticleFileCache.buildRefreshPath(appContext.getApplicationContext(), url, false);
            SlideAdDownloadTask.start(appContext.getApplicationContext(), url, zipFilePath, isLeft, model);
        }
    }

    /**
     * 视差或者下拉式滑一滑动画资源下载
     */
    private void handleZsa(Intent intent) {
        Parcelable object = intent.getParcelableExtra("zip_extra_info_key");
        SlideAdModel model = null;
        // Nothing happens unless the extra is a SlideAdModel.
        if (object instanceof SlideAdModel) {
            model = (SlideAdModel) object;
            downloadZsa(model);
        }
    }

    /**
     * 视差或者下拉式滑一滑动画资源下载
     */
    public void downloadZsa(SlideAdModel model) {
        // Acts only on show info of type "zsa" with a ShowAnimationModel: the cover image is
        // preloaded, and the archive step runs only when a source URL is set.
        if (model == null) {
            return;
        }
        SlideAdContentModel showInfo = model.getShowInfo();
        if (showInfo == null) {
            return;
        }
        String type = showInfo.getType();
        if ("zsa".equals(type)) {
            ShowAnimationModel zsa = showInfo.getZsa();
            if (zsa == null) {
                return;
            }

            String coverPic = zsa.getCoverPic();
            ImageLoaderHelper.preloadImage(coverPic, null, appContext.getApplicationContext());

            String zipUrl = zsa.getSourceUrl();
            if (!TextUtils.isEmpty(zipUrl)) {
                // The posted Intent carries isLeftZsa or isRightZsa by the model's direction,
                // types that doInBackground routes to handleZsa, plus the model itself;
                // ParallaxAnimationController.load then gets the same URL.
                Intent intent = new Intent();
                intent.setAction("com.zalrito.SYLATO_PHONE.download_zip_start");
                intent.putExtra("zip_url_param_key", zipUrl);
                intent.putExtra("zip_type_key", model.isDirectionLeft() ? ZipType.isLeftZsa.name() : ZipType.isRightZsa.name());
                intent.putExtra("zip_extra_info_key", (Parcelable) model);
                EventBus.getDefault().post(new IntentEvent("com.zalrito.SYLATO_PHONE.download_zip_start", intent));

                ParallaxAnimationController controller = new ParallaxAnimationController(appContext.getApplicationContext());
                controller.load(zipUrl);
            }
        }
    }

    /**
     * Posts at most one ShareInfoEvent, and one carrying only middle-ad data when the up ad has no
     * resource URL. Otherwise refresh.asset is checked and, if absent and online, the archive is
     * extracted into the key directory and checked again. A failed extraction posts the
     * middle-ad-only event. Being offline with nothing cached posts nothing, as does an extraction
     * that leaves refresh.asset missing or empty.
     */
    private void sendAdHotEvent(String channelPk, ADHotModel upAd, ADHotModel middleAd) {
        String zipUrl = upAd.getRes_url();

        if (TextUtils.isEmpty(zipUrl)) {
            ShareInfoEvent event = new ShareInfoEvent(channelPk,
                    middleAd != null ? middleAd.getImg_url() : null,
                    middleAd != null ? middleAd.getStat_read_url() : null);
            EventBus.getDefault().post(event);
            return;
        }
        File dir = ArticleFileCache.getNonEmptyDir(appContext.getApplicationContext(), zipUrl);

        if (dir == null) {
            if (NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
                String zipPath = ArticleFileCache.buildRefreshPath(appContext.getApplicationContext(), zipUrl, false);
                boolean isValid = ArticleFileCache.isMd5Match(zipUrl, zipPath);
                if (isValid) {
                    dir = ArticleFileCache.getNonEmptyDir(appContext.getApplicationContext(), zipUrl);
                } else {
                    ShareInfoEvent event = new ShareInfoEvent(channelPk,
                            middleAd != null ? middleAd.getImg_url() : null,
                            middleAd != null ? middleAd.getStat_read_url() : null);
                    EventBus.getDefault().post(event);
                }
            }
        }
        if (dir != null) {
            String img = null;
            String sRU = null;
            if (middleAd != null) {
                img = middleAd.getImg_url();
                sRU = middleAd.getStat_read_url();
            }

            // The full event adds the archive URL and the up ad's stat URL to the middle-ad
            // fields, which may be null.
            ShareInfoEvent event = new ShareInfoEvent(channelPk, zipUrl, upAd.getStat_read_url(), img, sRU);
            EventBus.getDefault().post(event);
        }
    }
}

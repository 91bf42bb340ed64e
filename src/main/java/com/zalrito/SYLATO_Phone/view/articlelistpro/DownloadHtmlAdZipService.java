/*
 * A background IntentService that reads a ZipType name from each intent and passes the intent to
 * one matching handler. VR zips are looked up in ArticleFileCache. Hot ads are fetched online or
 * locally and their resource zip is checked. Minus-loading zips go to MinusDownloadService, and
 * zsa slide animations are preloaded. Results go out as EventBus events. The static starters put
 * the URL, type name, channel id and an optional Parcelable under fixed extra keys, which the
 * handlers read back.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.BroadcastEvent;
import com.zalrito.SYLATO_Phone.event.HotAdDownloadEvent;
import com.zalrito.SYLATO_Phone.event.ZipDownloadedEvent;
import com.zalrito.SYLATO_Phone.manager.AdHotDataManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ADHotModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetADHotResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.parallax.MinusDownloadService;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxResourceLoader;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class DownloadHtmlAdZipService extends IntentService {
    /**
     * Passed to IntentService as the name of its worker thread.
     */
    private static final String SERVICE_CLASS_NAME = DownloadHtmlAdZipService.class.getName();
    /**
     * VR requests carry an empty channel id and no extra info.
     */
    public static void startVrDownload(String zipUrl, Context context) {
        startDownloadWithExtra(zipUrl, context, ZipType.isVR, "", null);
    }

    public static void startDownload(String zipUrl, Context context,ZipType zipType,String channelID) {
        startDownloadWithExtra(zipUrl,context,zipType,channelID,null);
    }

    public static void startDownloadWithExtra(String zipUrl, Context context,ZipType zipType,String channelID,Parcelable exteraInfo) {
        Intent intent = new Intent(context,DownloadHtmlAdZipService.class);
        intent.putExtra("zip_url_param_key",zipUrl);
        // The enum name is sent, not its code, and onHandleIntent restores it with
        // ZipType.valueOf.
        intent.putExtra("zip_type_key",zipType.name());
        intent.putExtra("zip_channel_pk_key",channelID);
        intent.putExtra("zip_extra_info_key",exteraInfo);
        context.startService(intent);
    }

    /**
     * Keeps every extra the caller already set and only points the intent at this service.
     */
    public static void enqueueIntent(Context context, Intent work) {
        work.setClass(context, DownloadHtmlAdZipService.class);
        context.startService(work);
    }

    public DownloadHtmlAdZipService() {
        super(SERVICE_CLASS_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread, one intent at a time. An intent without a
        // type name is ignored.
        if (intent != null) {
            String stringExtra = intent.getStringExtra("zip_type_key");
            if (null == stringExtra) {
                return;
            }
            // valueOf throws IllegalArgumentException for a name that is not a ZipType constant.
            ZipType valueOf = ZipType.valueOf(stringExtra);
            switch (valueOf) {
                case isVR:
                    handleVrDownload(intent);
                    break;
                case isHOT:
                    handleHotAd(intent);
                    break;
                // Both directions share one handler, which reads the type name again to find the
                // direction.
                case isLeftMinusLoading:
                case isRightMinusLoading:
                    handleMinusLoading(intent);
                    break;
                // Both directions share one handler, and here the direction comes from the
                // SlideAdModel instead.
                case isLeftZsa:
                case isRightZsa:
                    handleZsaDownload(intent);
                    break;
            }
        }
    }

    private void handleHotAd(Intent intent) {
        String stringExtra = intent.getStringExtra("zip_url_param_key");
        String stringExtra1 = intent.getStringExtra("zip_channel_pk_key");
        // The URL extra is the address given to AdHotDataManager; when it is empty, nothing is
        // posted.
        if (!TextUtils.isEmpty(stringExtra)) {
            AdHotDataManager adHotDataManager = new AdHotDataManager(getApplicationContext());
            AppGetADHotResult appGetADHotResult = null;
            // Online data is used when connected; otherwise the locally stored result is used.
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                appGetADHotResult = adHotDataManager.getOnlineAdHot(stringExtra);
            } else {
                appGetADHotResult = adHotDataManager.getLocalAdHot(stringExtra);
            }
            // An abnormal result ends the handling without any event.
            if (!AppBasicProResult.isNormal(appGetADHotResult)) {
                return;
            }
            ArrayList<ADHotModel> upAd = appGetADHotResult.getUpAd();
            ArrayList<ADHotModel> middleAd = appGetADHotResult.getMiddleAd();
            ADHotModel aUpAd = null;
            ADHotModel aMiddleAd = null;
            // Only the first entry of each list is used.
            if (upAd != null && upAd.size() > 0) {
                aUpAd = upAd.get(0);
            }
            if (middleAd != null && middleAd.size() > 0) {
                aMiddleAd = middleAd.get(0);
            }
            // When there is a top ad, its resource zip decides the event. Without one, the event
            // carries only the middle ad's image and stat URLs, and both are null if there is no
            // middle ad either.
            if (aUpAd != null) {
                downloadHotAdZip(stringExtra1, aUpAd, aMiddleAd);
            } else {
                String imageUrl = null, statUrl = null;
                if (aMiddleAd != null) {
                    imageUrl = aMiddleAd.getImg_url();
                    statUrl = aMiddleAd.getStat_read_url();
                }
                HotAdDownloadEvent hotAdEvent = new HotAdDownloadEvent(stringExtra1, imageUrl, statUrl);
                EventBus.getDefault().post(hotAdEvent);
            }
        }
    }

    private void handleVrDownload(Intent intent) {
        String stringExtra = intent.getStringExtra("zip_url_param_key");
        if (!TextUtils.isEmpty(stringExtra)) {
            String savedDirectory = null;
            // If no cached directory is found and the network is up, the lookup is repeated only
            // after isCachedFileValid returns true.
            savedDirectory = ArticleFileCache.getFileUrl(getApplicationContext(), stringExtra);
            if (TextUtils.isEmpty(savedDirectory) && NetworkUtils.isNetworkConnected(getApplicationContext())) {
                if (ArticleFileCache.isCachedFileValid(getApplicationContext(), stringExtra)) {
                    savedDirectory = ArticleFileCache.getFileUrl(getApplicationContext(), stringExtra);
                }
            }
            // The ZipDownloadedEvent is posted only when a directory is known; otherwise the
            // request ends silently.
            if (!TextUtils.isEmpty(savedDirectory)) {
                ZipDownloadedEvent zipEvent = new ZipDownloadedEvent(stringExtra, savedDirectory);
                EventBus.getDefault().post(zipEvent);
            }
        }
    }

    private void handleMinusLoading(Intent intent) {
        String zipUrl = intent.getStringExtra("zip_url_param_key");
        // The type name also gives the direction: isLeftMinusLoading means left, and the right
        // variant means right.
        String direct = intent.getStringExtra("zip_type_key");
        Parcelable parcelableExtra = intent.getParcelableExtra("zip_extra_info_key");
        SlideAdModel slideAdModel = null;
        if (parcelableExtra instanceof SlideAdModel) {
            slideAdModel = (SlideAdModel) parcelableExtra;
        }
        // Slide animation preloading runs even when the zip URL is empty or already cached.
        downloadSlideAnimation(slideAdModel);
        boolean animationLeft = direct.equals(ZipType.isLeftMinusLoading.name());
        if (!TextUtils.isEmpty(zipUrl)) {
            // A download starts only when no non-empty directory exists for the URL, and its
            // target path comes from buildRefreshPath.
            File dir = ArticleFileCache.getNonEmptyDir(getApplicationContext(), zipUrl);
            if (dir == null) {
                String saveDir = ArticleFileCache.buildRefreshPath(getApplicationContext(), zipUrl, false);
                MinusDownloadService.startDownload(getApplicationContext(), zipUrl, saveDir, animationLeft, slideAdModel);
            }
        }
    }

    private void handleZsaDownload(Intent intent) {
        Parcelable info = intent.getParcelableExtra("zip_extra_info_key");
        SlideAdModel slideAdModel = null;
        if (info instanceof SlideAdModel) {
            slideAdModel = (SlideAdModel) info;
        }
        downloadSlideAnimation(slideAdModel);
    }

    /**
     * Acts only on a non-null model whose show info has the type "zsa". It preloads the cover
     * picture, and for a non-empty source URL it posts a BroadcastEvent and starts
     * ParallaxResourceLoader on that URL.
     */
    public void downloadSlideAnimation(SlideAdModel slideAdModel) {
        if (slideAdModel != null) {
            SlideAdContentModel showInfo = slideAdModel.getShowInfo();
            if (showInfo != null && "zsa".equals(showInfo.getType())) {
                ShowAnimationModel zsa = showInfo.getZsa();
                if (zsa != null) {
                    String coverPicUrl = zsa.getCoverPic();
                    ImageLoaderHelper.loadImage(coverPicUrl, null,getApplicationContext());
                    final String zsaUrl = zsa.getSourceUrl();
                    //缓存zsa文件
                    if (!TextUtils.isEmpty(zsaUrl)) {
                        Intent zsaIntent = new Intent();
                        zsaIntent.setAction("com.zalrito.SYLATO_PHONE.download_zip_start");
                        zsaIntent.putExtra("zip_url_param_key", zsaUrl);
                        // Uses the same extra keys this service reads, with the zsa type chosen
                        // from the model's direction and the model itself as the extra info.
                        zsaIntent.putExtra("zip_type_key", slideAdModel.isDirectionLeft() ? ZipType.isLeftZsa.name() : ZipType.isRightZsa.name());
                        zsaIntent.putExtra("zip_extra_info_key", (Parcelable) slideAdModel);
                        EventBus.getDefault().post(new BroadcastEvent("com.zalrito.SYLATO_PHONE.download_zip_start", zsaIntent));
                        final ParallaxResourceLoader resourceLoader = new ParallaxResourceLoader(getApplicationContext());
                        resourceLoader.loadZipResource(zsaUrl);
                    }
                }
            }
        }
    }

    /**
     * An empty res URL posts a middle-only event. A cached directory posts the full event with the
     * top ad's res and stat URLs plus the middle ad's URLs. Without a cache but with a network, an
     * MD5 match leads to a second lookup and a mismatch posts a middle-only event. With no cache
     * and no network, nothing is posted.
     */
    private void downloadHotAdZip(String stringExtra1, ADHotModel aUpAd, ADHotModel aMiddleAd) {
        String resUrl = aUpAd.getRes_url();
        if (TextUtils.isEmpty(resUrl)) {
            HotAdDownloadEvent hotAdEvent = new HotAdDownloadEvent(stringExtra1,
                    aMiddleAd != null ? aMiddleAd.getImg_url() : null,
                    aMiddleAd != null ? aMiddleAd.getStat_read_url() : null);
            EventBus.getDefault().post(hotAdEvent);
        } else {
            File resUrlFile = ArticleFileCache.getNonEmptyDir(getApplicationContext(), resUrl);
            if (resUrlFile == null && NetworkUtils.isNetworkConnected(getApplicationContext())) {
                String savedDir = ArticleFileCache.buildRefreshPath(getApplicationContext(), resUrl, false);
                if(ArticleFileCache.isMd5Match(resUrl, savedDir)) {
                	// If this second lookup is still null, no event is posted.
                	resUrlFile = ArticleFileCache.getNonEmptyDir(getApplicationContext(), resUrl);
                }else {
                	
                    HotAdDownloadEvent hotAdEvent = new HotAdDownloadEvent(stringExtra1,
                    		aMiddleAd != null ? aMiddleAd.getImg_url() : null,
                    		aMiddleAd != null ? aMiddleAd.getStat_read_url() : null);
                    EventBus.getDefault().post(hotAdEvent);
                }
            }
            if (resUrlFile != null) {
            	String a_imageUrl = null, a_statUrl = null;
            	if(aMiddleAd!=null)
            	{
            		a_imageUrl = aMiddleAd.getImg_url();
            		a_statUrl  =  aMiddleAd.getStat_read_url();
            	}
            	
            	HotAdDownloadEvent hotAdEvent = new HotAdDownloadEvent(stringExtra1,resUrl, aUpAd.getStat_read_url(), a_imageUrl, a_statUrl);
                EventBus.getDefault().post(hotAdEvent);
            }
        }
    }


    /**
     * The constant's name is what travels in intents. code holds the numbers 0 to 5 in declaration
     * order.
     */
    public enum ZipType {
        isVR(0),
        isHOT(1),
        isLeftMinusLoading(2),
        isRightMinusLoading(3),
        isLeftZsa(4),
        isRightZsa(5);

        public int code;

        ZipType(int type) {
            this.code = type;
        }
    }

}

/*
 * Holds one linkage ad read from a Bundle and decides whether it can be shown. prepareResources,
 * meant for a worker thread, loads the ad resource and then makes sure hot-daily articles exist,
 * from the local cache first and the network second. isLinkageReady checks the same cache and the
 * ad fields without loading anything. Static helpers force the hot-daily tab and hold a
 * process-wide limit flag in an AtomicBoolean.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import static com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader.log;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.event.ResumeEvent;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoHelper;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceTask;
import com.zalrito.SYLATO_Phone.view.hot.HotDailyIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyLoadingTask;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

/**
 * 作用：
 * 联动广告处理类
 *
 */
public final class LinkageAdHandler {

    private final ArticleModel  linkageArticle;
    private final String        linkageFlag;
    private final String        videoUrl;
    private final String        resourcesUrl;

    /**
     * Static, so every handler and caller reads the same flag. It starts false, meaning no limit.
     */
    private static AtomicBoolean hasAdLimit = new AtomicBoolean(false);

    public LinkageAdHandler( @NonNull Bundle adBundle) {

        // Any key missing from the bundle leaves its field null, which hasLinkageAd and
        // isLinkageReady treat as no ad.
        this.linkageFlag = adBundle.getString("s_linkage_ad_flag_key");
        this.linkageArticle = adBundle.getParcelable("p_linkage_ad_item_key");
        this.videoUrl = adBundle.getString("s_linkage_ad_video_url_key");
        this.resourcesUrl = adBundle.getString("s_resources_url_key");

    }

    @WorkerThread
    public boolean prepareResources() {
        boolean state = CoverResourceLoader.isTaskSuccess(new CoverResourceTask(
                3,
                resourcesUrl, true).loadResource()
        );

        // A failed resource load ends here without touching the article cache or the network.
        if (!state) return false;
        //先检查本地缓存，否则从网络拉取数据；
        return checkHotDailyResult() || fetchHotDailyFromNet();

    }




    /**
     * Requires the article, the video URL and the flag. Unlike isLinkageReady, it doesn't check
     * resourcesUrl.
     */
    public boolean hasLinkageAd() {
        return linkageArticle != null && !TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(linkageFlag);
    }

    @Nullable
    public ArticleModel getArticle() {
        return this.linkageArticle;
    }

    /**
     * Unlike prepareResources, this never downloads. It fails when the video cache for
     * resourcesUrl is missing or the cached hot-daily articles don't read back as normal.
     */
    public boolean isLinkageReady() {
        // 广告前提条件必须都有齐
        if ( linkageArticle == null || TextUtils.isEmpty(linkageFlag) || AdVideoHelper.isVideoCacheMissing(resourcesUrl)) {
            log("cover linkage resources is not correspond -------> !!!");
            return false;
        }
        // 今日热闻数据和当前联动对不上。
        if ( ! checkHotDailyResult() ) {
            log("cover linkage hotDailyResult is not correspond -------> !!!");
            return false;
        }
        log("cover linkage prerequisites is ok -------> ~_~");
        return true;
    }

    // returns true if succeed
    private boolean fetchHotDailyFromNet(){
        SYLATOApplication application = SYLATOApplication.getInstance();
        boolean connected = NetworkUtils.isNetworkConnected(application);
        // Without a connection the request is skipped and false is returned.
        if ( ! connected ) return false;

        ChannelCacheManager manager = new ChannelCacheManager(application);
        ChannelModel mChannelModel = HotDailyIntegrationAdapter.createDailyHotChannel();
        HashMap<String, String> hashMap = HotDailyLoadingTask.createCleanCacheParams() ;

        HotDailyLoadingTask.addTimeParam(hashMap, application);
        // boot is set to 1 on top of the cleaned cache parameters and the time parameter before
        // the fetch.
        hashMap.put("boot", "1");
        log("getHotDailyDataFromNet params: " + hashMap);
        AppGetCacheArticlesResult result =  manager.fetchArticlesWithParams(mChannelModel, hashMap);
        return (result != null && result.isNormal());

    }

    private boolean checkHotDailyResult() {
        ChannelModel model = HotDailyIntegrationAdapter.createDailyHotChannel();

        SYLATOApplication application = SYLATOApplication.getInstance();

        ChannelCacheManager shortCacheManager = new ChannelCacheManager(application);
        // The cache is read at the largest value found in the channel's stored news index, so only
        // that cached batch counts.
        AppGetCacheArticlesResult localCacheResult = shortCacheManager.readCachedArticles(model,
                String.valueOf(HotDailyLoadingTask.findMaxNewsIndexValue(shortCacheManager.readNewsIndex(model))));

        return  (localCacheResult != null && localCacheResult.isNormal());

    }

    /**
     * Stores the hot-daily sub-tab title and tab ordinal in settings first, so the choice persists
     * even when no fragment is given. With a fragment it also selects the tab. ResumeEvent and
     * CoverPlaceholder are posted only when that fragment already has a news fragment.
     */
    public static void forceSelectHotDailyTab(@NonNull Context context, @Nullable TabFragment tabFragment) {
        log("------------> forceSelectedTab tabFragment 1");
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setLastSubTabPosition(context.getResources().getString(R.string.subtab_hotdaily_title));
        appSettings.setNewBoxViewLastTab(TabType.itemSubAndHot.ordinal());
        if (tabFragment == null) {
            return;
        }
        log("------------> forceSelectedTab tabFragment 2");

        tabFragment.selectTab(TabType.itemSubAndHot);

        if (tabFragment.getNewsFragment() == null) {
            return;
        }
        log("------------> forceSelectedTab tabFragment 3");
        EventBus.getDefault().post(new ResumeEvent());
        EventBus.getDefault().post(new CoverPlaceholder());
    }

    /**
     * 设置联动广告限制标记
     * @param hasLinkageAd true 表示已有联动广告限制
     */
    public static void setHasLinkageAdLimit(boolean hasLinkageAd,String tag){

        log(tag + "******》》》setHasLinkageAdLimit hasLinkageAd： " + hasLinkageAd);
        hasAdLimit.set(hasLinkageAd);
    }

    /**
     * 获取联动广告限制标记
     * @return true 表示没有联动广告限制
     */
    public static boolean hasNotLinkageAdLimit(String tag) {
        // The tag only feeds the log line; the result depends only on the shared flag.
        boolean hasAdLableged = !hasAdLimit.get();
        log(tag + "******》》》hasNotLinkageAdLimit " + hasAdLableged);
        return hasAdLableged;
    }

}

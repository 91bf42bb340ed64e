/*
 * Loads one page of a feature on the loader's background thread and picks the mode from the loader
 * id. Id 0 always fetches the first page from the network, id 1 reads the first page from cache,
 * and id 2 reads the next page from cache; ids 1 and 2 fetch from the network instead when the
 * cached page is missing, abnormal or expired. Each load reads pk and both URLs from the bundle
 * again and fills a new FeatureProData. Plain feature pages also add their articles to a shared
 * per-pk cache. The last delivered result stays in data, and the gallery accessors of
 * BoxProDataSource read it.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.manager.FeatureManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPTopicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxProDataSource;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public class FeatureProLoader extends AsyncTaskLoader<FeatureProData> implements BoxProDataSource {
    private Bundle bundle;
    private FeatureManager featureManager;
    /**
     * Last result passed to deliverResultInternal; getGalleryItems reads it, and onReset clears
     * it.
     */
    private FeatureProData data;
    /**
     * Replaced on every loadFeature call, filled by the load method for the current id, and read
     * back by appendToCache for the channel URL.
     */
    private FeatureProData loadingData;
    private String firstUrl;
    private String nextUrl;
    private String pk;

    @Override
    public void deliverResult(FeatureProData data) {
        deliverResultInternal(data);
    }

    @Override
    public FeatureProData loadInBackground() {
        // Runs off the main thread, so network and cache calls in loadFeature are done here.
        return loadFeature();
    }

    @Override
    public void onCanceled(FeatureProData data) {
        // Routed through cancelResult so a cancelled result reaches releaseResult after the
        // superclass has handled it.
        cancelResult(data);
    }

    public FeatureProLoader(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        this.featureManager = new FeatureManager(context);
    }

    /**
     * Does nothing here, so each release call in this loader has no effect unless a subclass
     * overrides it.
     */
    protected void releaseResult(FeatureProData data) {
    }

    /**
     * The bundle is read on every call, so a changed next_url is used by the next load with id 2;
     * a missing key gives a null string.
     */
    public FeatureProData loadFeature() {
        this.loadingData = new FeatureProData();
        this.pk = this.bundle.getString("pk");
        this.firstUrl = this.bundle.getString("first_url");
        this.nextUrl = this.bundle.getString("next_url");
        // Any id other than 0, 1 or 2 returns an empty FeatureProData with no feature result.
        switch (getId()) {
            case 0:
                if (loadRefreshedFeature()) {
                    return this.loadingData;
                }
                break;
            case 1:
                loadFirstPage();
                break;
            case 2:
                loadNextPage();
                break;
        }
        return this.loadingData;
    }

    private void loadFirstPage() {
        AppGetFeatureResult result = this.featureManager.loadCachedFeature(this.firstUrl);
        // The expiry window comes from the cached page's own refresh time in seconds. For example,
        // "300" keeps the cache for 300000 ms after the stored refresh time for this URL.
        if (result == null || !result.isNormal() || isExpired(getContext(), this.firstUrl, result.getrefreshTime())) {
            result = this.featureManager.fetchFeature(this.firstUrl, true, null);
        }
        if (result != null) {
            this.loadingData.setFeatureResult(result);
            // Clears this pk's cached articles before appending, so a first page starts a new list
            // instead of adding to earlier pages.
            FeatureContentResultCache.removeResult(this.pk);
            appendToCache(result);
        }
    }

    private void loadNextPage() {
        AppGetFeatureResult result = this.featureManager.loadCachedFeature(this.nextUrl);
        // With refresh time "0" the window is 0 ms, so the cached page counts as fresh only when
        // the stored time equals the current millisecond. Otherwise the next page is fetched
        // again.
        if (result == null || !result.isNormal() || isExpired(getContext(), this.nextUrl, "0")) {
            result = this.featureManager.fetchFeature(this.nextUrl, true, null);
        }
        if (result != null) {
            this.loadingData.setFeatureResult(result);
            appendToCache(result);
        }
    }

    private boolean loadRefreshedFeature() {
        // Reads state records first and, only when a login uid is stored, collection pks. The page
        // itself is then fetched without looking at the cache. Always returns true.
        ReadStateRecoder.findAllData(getContext());
        if (AppSettings.getInstance(getContext()).hasLoginUid()) {
            CollectionPkUtil.findData(getContext());
        }
        AppGetFeatureResult result = this.featureManager.fetchFeature(this.firstUrl, true, null);
        if (result != null) {
            this.loadingData.setFeatureResult(result);
            appendToCache(result);
        }
        return true;
    }

    /**
     * Fetches an ad list from the info's ad URL, or with a null URL when the result has no info.
     * Ads are added in order to each showDsp block that holds at least three items. For example,
     * with two ads and blocks A (4 items, last is an ad), B (2 items) and C (5 items), A's last ad
     * is swapped for ad 1, B is skipped and C grows to 6 items with ad 2. handleData runs only
     * when at least one ad went in.
     */
    boolean injectDspAds(AppGetFeatureResult appGetFeatureResult) {
        String adUrl = null;
        ShareInfoModel info = appGetFeatureResult.getInfo();
        if (info != null) {
            adUrl = info.getAdUrl();
        }
        AppDSPTopicResult fetchDspTopic = this.featureManager.fetchDspTopic(adUrl);
        if (fetchDspTopic == null || !AppBasicProResult.isNormal(fetchDspTopic)) {
            return false;
        }
        LinkedBlockingDeque<RecommendItemModel> buildAdItems = buildAdItems(fetchDspTopic.getAdList());
        List<RecommendModel> recommendModels = appGetFeatureResult.getRecommendModels();
        if (recommendModels == null) {
            return false;
        }
        boolean inserted = false;
        for (RecommendModel recommendModel : recommendModels) {
            if (recommendModel.isShowDsp()) {
                // Stops at the first showDsp block found after the ads run out, so later blocks
                // stay unchanged.
                if (buildAdItems.size() == 0) {
                    break;
                }
                List<RecommendItemModel> itemList = recommendModel.getItemList();
                if (itemList != null) {
                    if (itemList.size() >= 3) {
                        // The last slot of the block is replaced by the next ad
                        RecommendItemModel recommendItemModel = itemList.get(itemList.size() - 1);
                        // A last item that is not an ad stays in place, and the block grows by one
                        // instead.
                        if (recommendItemModel.isAd()) {
                            itemList.remove(recommendItemModel);
                        }
                        itemList.add(buildAdItems.poll());
                        inserted = true;
                    }
                }
            }
        }
        if (inserted) {
            appGetFeatureResult.handleData();
            return true;
        }
        return false;
    }

    /**
     * Turns each article into a RecommendItemModel of type "a" flagged as an ad, keeping list
     * order so poll hands ads out in order. A null list gives an empty deque.
     */
    private LinkedBlockingDeque<RecommendItemModel> buildAdItems(List<ArticleModel> list) {
        LinkedBlockingDeque<RecommendItemModel> adItems = new LinkedBlockingDeque<>();
        if (list == null) {
            return adItems;
        }
        for (ArticleModel article : list) {
            RecommendItemModel recommendItemModel = new RecommendItemModel();
            recommendItemModel.setArticle(article);
            recommendItemModel.setPk(article.getPk());
            recommendItemModel.setTitle(article.getThumbnail_title());
            recommendItemModel.setType("a");
            recommendItemModel.setIs_ad("Y");
            if (article.getSpecial_info() != null) {
                recommendItemModel.setSpecialInfoModel(article.getSpecial_info());
            }
            adItems.add(recommendItemModel);
        }
        return adItems;
    }

    private void appendToCache(AppGetFeatureResult appGetFeatureResult) {
        // Only normal results that are none of old, sponsor, change, new or daily features reach
        // the per-pk article cache.
        if (appGetFeatureResult != null && appGetFeatureResult.isNormal() && !appGetFeatureResult.isOldFeature() && !appGetFeatureResult.isSponsorFeature() && !appGetFeatureResult.isChangeFeature() && !appGetFeatureResult.isNewFeature() && !appGetFeatureResult.isDailyFeature()) {
            BaseArticleContentResult result = FeatureContentResultCache.getResult(this.pk);
            if (result == null) {
                result = new BaseArticleContentResult();
            }
            // Articles are appended to the existing cache entry, so the first page followed by the
            // next page builds one list in page order.
            for (ArticleModel article : appGetFeatureResult.getArticles()) {
                result.getAllContent().add(article);
            }
            // The channel URL is taken from this.loadingData. Every caller sets this.loadingData to
            // the same result just before calling here.
            result.setmChannelUrlModel(this.loadingData.getFeatureResult().getInfoUrlModel());
            result.setmPk(this.pk);
            FeatureContentResultCache.putResult(result, this.pk);
        }
    }

    /**
     * The last refresh time is read from AppSettings2 under the half-MD5 of the URL. The window is
     * refreshTime seconds times 1000 and is 60000 ms when refreshTime is empty or not a number.
     * For example, refreshTime "120" and a stored time 90 s ago is not expired, while 150 s ago
     * is. A stored time later than now also counts as expired.
     */
    static boolean isExpired(Context context, String url, String refreshTime) {
        boolean expired;
        long lastRefreshTime = AppSettings2.getInstance(context).getLongByKey(Md5Utils.md5Half(url));
        long currentTimeMillis = System.currentTimeMillis();
        long interval = 60000;
        if (!TextUtils.isEmpty(refreshTime)) {
            try {
                interval = Long.parseLong(refreshTime) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (currentTimeMillis - lastRefreshTime <= interval && lastRefreshTime <= currentTimeMillis) {
            expired = false;
        } else {
            expired = true;
        }
        return expired;
    }

    public void cancelResult(FeatureProData data) {
        super.onCanceled(data);
        releaseResult(data);
    }

    /**
     * After a reset the new data is released and not stored. Otherwise it becomes data, goes to
     * the listener only while started, and the previous different result is released.
     */
    public void deliverResultInternal(FeatureProData newData) {
        if (isReset() && newData != null) {
            releaseResult(newData);
            return;
        }
        FeatureProData oldData = this.data;
        this.data = newData;
        if (isStarted()) {
            super.deliverResult(newData);
        }
        if (oldData != null && oldData != newData) {
            releaseResult(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (this.data != null) {
            deliverResultInternal(this.data);
        }
        if (takeContentChanged() || this.data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Tries to cancel the running background load when the loader stops.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops any load first, then releases and drops the held result so a later start loads
        // again.
        onStopLoading();
        if (this.data != null) {
            releaseResult(this.data);
            this.data = null;
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public CopyOnWriteArrayList<?> getItems() {
        return null;
    }

    @Override
    public int getProCount() {
        List<RecommendItemModel> galleryItems = getGalleryItems();
        if (galleryItems == null) {
            return 0;
        }
        return galleryItems.size();
    }

    @Override
    public BasicProObject getProItem(int position) {
        List<RecommendItemModel> galleryItems = getGalleryItems();
        // A position at or past the end returns null instead of throwing.
        if (galleryItems == null || galleryItems.size() <= position) {
            return null;
        }
        return galleryItems.get(position);
    }

    /**
     * Returns null when nothing has been delivered, or when the result is missing or not normal.
     */
    List<RecommendItemModel> getGalleryItems() {
        if (this.data == null) {
            return null;
        }
        AppGetFeatureResult featureResult = this.data.getFeatureResult();
        if (featureResult == null || !featureResult.isNormal()) {
            return null;
        }
        return featureResult.getGallery();
    }
}

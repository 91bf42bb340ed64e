/*
 * Builds the news feed pages for one channel as Android Bundles, from the channel cache or from
 * the network. Three public pipelines (new, previous and next data) each start from loadChannel,
 * emit one AppGetCacheArticlesResult, keep only articles of type 0, record the URLs from the
 * result and map it to a Bundle of article lists. The loader holds paging state that later calls
 * depend on: preUrl and nextUrl from the last result, and batchIndex, the cache batch it last
 * served. loadNewData resets batchIndex to 0 and loadNextData advances it, so a new load is
 * expected before next loads. Hot-daily pages are topped up from later cached batches when they
 * come back short.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelNewsLoader {

    private final int pageSize = 10;
    private final ReadStateRecoder readStateRecoder;
    private final Context context;
    private final ChannelCacheManager cacheManager;
    @Nullable
    private String preUrl;
    @Nullable
    private String nextUrl;
    @Nullable
    private ChannelUrlModel channelUrlModel;
    private final String identity;
    private final ElderNewsChannelType channelType;
    private final ChannelModel channelModel;
    /**
     * Built once in the constructor and reused by every pipeline, so each one turns a result into
     * the same Bundle layout.
     */
    private final io.reactivex.functions.Function<AppGetCacheArticlesResult, Bundle> bundleMapper;
    private final io.reactivex.functions.Function<AppGetCacheArticlesResult, SingleSource<AppGetCacheArticlesResult>> articleFilter;
    /**
     * Cache batch the loader last served. emitNewData sets it to 0, emitNextData adds one before
     * reading the cache, updateNextUrl overwrites it with the result's batch number, and
     * emitMergedBatches moves it forward while merging.
     */
    private int batchIndex;

    ChannelNewsLoader(String identity, ReadStateRecoder readStateRecoder, ChannelModel channelModel, ElderNewsChannelType elderNewsChannelType) {
        // The context is the application instance, not an activity, so the loader can outlive
        // screens. The cache manager is created per loader on that context.
        this.context = SYLATOApplication.getInstance();
        this.cacheManager = new ChannelCacheManager(this.context);
        this.bundleMapper = result -> toBundle(result);
        this.articleFilter = result -> filterArticles(result);
        this.batchIndex = 0;
        this.identity = identity;
        this.readStateRecoder = readStateRecoder;
        this.channelModel = channelModel;
        this.channelType = elderNewsChannelType;
    }

    /**
     * Produces four parallel lists. The two item lists hold one Bundle per article, built by
     * createArticleItem, for every article. The two pager lists hold the raw ArticleModel objects,
     * but only those ArticleItemUtils.isListArticle accepts. Normal and sticky articles are kept
     * apart, and a null list simply leaves its lists empty. The result's ChannelUrlModel travels
     * with the bundle.
     */
    private Bundle toBundle(AppGetCacheArticlesResult appGetCacheArticlesResult) throws Exception {
        Bundle bundle = new Bundle();
        ArrayList pagerArticles = new ArrayList();
        ArrayList pagerTopArticles = new ArrayList();
        ArrayList articleItems = new ArrayList();
        List<ArticleModel> articles = appGetCacheArticlesResult.getArticles();
        if (articles != null) {
            for (ArticleModel articleModel : articles) {
                articleItems.add(createArticleItem(articleModel, appGetCacheArticlesResult.getBlockInfo()));
                if (com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils.isListArticle(articleModel)) {
                    pagerArticles.add(articleModel);
                }
            }
        }
        ArrayList topArticleItems = new ArrayList();
        List<ArticleModel> stickarticles = appGetCacheArticlesResult.getStickarticles();
        if (stickarticles != null) {
            for (ArticleModel articleModel2 : stickarticles) {
                topArticleItems.add(createArticleItem(articleModel2, appGetCacheArticlesResult.getBlockInfo()));
                if (com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils.isListArticle(articleModel2)) {
                    pagerTopArticles.add(articleModel2);
                }
            }
        }
        bundle.putParcelableArrayList("pal_pager_article_item_list_key", pagerArticles);
        bundle.putParcelableArrayList("pal_pager_top_article_item_list_key", pagerTopArticles);
        bundle.putParcelableArrayList("pal_article_item_list_key", articleItems);
        bundle.putParcelableArrayList("pal_top_article_item_list_key", topArticleItems);
        bundle.putParcelable("p_channel_url_obj_key", appGetCacheArticlesResult.getInfoUrlModel());
        return bundle;
    }

    /**
     * A null article list passes through unchanged. Otherwise the result's list is replaced by a
     * new list holding only the supported articles, in their original order. If none match, that
     * list is empty, not null.
     */
    private static SingleSource<AppGetCacheArticlesResult> filterArticles(final AppGetCacheArticlesResult appGetCacheArticlesResult) throws Exception {
        if (appGetCacheArticlesResult.getArticles() == null) {
            return Single.just(appGetCacheArticlesResult);
        }
        return io.reactivex.Observable.fromIterable(appGetCacheArticlesResult.getArticles())
                .filter((io.reactivex.functions.Predicate<ArticleModel>) articleModel -> isSupportedArticle(articleModel))
                .toList()
                .map(list -> replaceArticles(appGetCacheArticlesResult, list));
    }

    /**
     * Only articles for which ArticleDspUtils.getArticleType returns 0 survive filterArticles.
     */
    private static boolean isSupportedArticle(ArticleModel articleModel) throws Exception {
        return com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils.getArticleType(articleModel) == 0;
    }

    private static AppGetCacheArticlesResult replaceArticles(AppGetCacheArticlesResult appGetCacheArticlesResult, List list) throws Exception {
        appGetCacheArticlesResult.setArticles(list);
        return appGetCacheArticlesResult;
    }

    /**
     * Order matters here. Cached batches are merged before filtering, so the merged articles are
     * filtered too. URLs are recorded before mapping, so getNextUrl reflects the last merged
     * batch. The header item is added last, once the top list exists in the bundle. An error at
     * any step, such as a failed fetch, ends the Single with that error.
     */
    public Single<Bundle> loadNewData(final boolean forceRefresh) {
        return loadChannel().flatMap(channelModel -> newDataSingle(forceRefresh, channelModel))
                .flatMap(result -> mergeCachedBatches(result))
                .flatMap(this.articleFilter)
                .doOnSuccess((io.reactivex.functions.Consumer<AppGetCacheArticlesResult>) result -> updateUrls(result))
                .map(this.bundleMapper)
                .doOnSuccess((io.reactivex.functions.Consumer<Bundle>) bundle -> addHeaderItem(bundle));
    }

    private SingleSource<AppGetCacheArticlesResult> newDataSingle(boolean forceRefresh, final ChannelModel channelModel) throws Exception {
        return Single.create((SingleOnSubscribe<AppGetCacheArticlesResult>) emitter -> emitNewData(channelModel, forceRefresh, emitter));
    }

    /**
     * The cached batch is served only when all of these hold: no force refresh, cached JSON exists
     * for the batch chosen by findMinNewsIndex, its articles parse to a non-null result, and
     * shouldRefresh says false. Otherwise the channel's api_url is fetched with an empty boot
     * value and the recommend parameters. A null fetch result becomes an IOException. A non-null
     * result that is not normal is still emitted as a success.
     */
    private void emitNewData(ChannelModel channelModel, boolean forceRefresh, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        this.batchIndex = 0;
        String api_url = channelModel.getApi_url();
        int batch = com.zalrito.SYLATO_Phone.view.recommend.HotDailyLoadingTask.findMinNewsIndex(this.cacheManager.readNewsIndex(channelModel));
        if (!forceRefresh && this.cacheManager.readCachedJson(channelModel, "" + batch) != null) {
            AppGetCacheArticlesResult readCachedArticles = this.cacheManager.readCachedArticles(channelModel, String.valueOf(batch));
            if (!shouldRefresh(channelModel.getPk(), readCachedArticles == null ? null : readCachedArticles.getRefreshIntervalCold()) && readCachedArticles != null) {
                emitter.onSuccess(readCachedArticles);
                return;
            }
        }
        AppGetCacheArticlesResult result = fetchNewData(api_url, "", true, channelModel);
        if (result != null) {
            emitter.onSuccess(result);
        } else {
            emitter.onError(new IOException("loadNewData failed"));
        }
    }

    /**
     * Results without a ChannelUrlModel leave all three URL fields as they were.
     */
    private void updateUrls(AppGetCacheArticlesResult appGetCacheArticlesResult) throws Exception {
        ChannelUrlModel infoUrlModel = appGetCacheArticlesResult.getInfoUrlModel();
        if (infoUrlModel == null) {
            return;
        }
        this.channelUrlModel = infoUrlModel;
        this.preUrl = infoUrlModel.getPre_url();
        this.nextUrl = infoUrlModel.getNext_url();
    }

    /**
     * If the bundle has no top list yet, an empty one is stored first, so the header always lands
     * in the bundle. Hot-daily channels always get a view-type 107 item at position 0. FAV
     * channels get a view-type 108 item only when the pager article list is non-empty. Other
     * channel types get no header.
     */
    private void addHeaderItem(Bundle bundle) throws Exception {
        ArrayList parcelableArrayList = bundle.getParcelableArrayList("pal_top_article_item_list_key");
        if (parcelableArrayList == null) {
            parcelableArrayList = new ArrayList();
            bundle.putParcelableArrayList("pal_top_article_item_list_key", parcelableArrayList);
        }
        switch (this.channelType) {
            case HOT_DAILY:
                parcelableArrayList.add(0, createTypeItem(107));
                return;
            case FAV:
                ArrayList parcelableArrayList2 = bundle.getParcelableArrayList("pal_pager_article_item_list_key");
                if (parcelableArrayList2 == null || parcelableArrayList2.isEmpty()) {
                    return;
                }
                parcelableArrayList.add(0, createTypeItem(108));
                return;
            default:
                return;
        }
    }

    /**
     * Unlike loadNewData, this pipeline adds no header item and updates only preUrl, leaving
     * nextUrl and the ChannelUrlModel as they were.
     */
    public Single<Bundle> loadPreviousData(final String url, final String boot) {
        return loadChannel().flatMap(channelModel -> previousDataSingle(url, boot, channelModel))
                .flatMap(result -> mergeCachedBatches(result))
                .flatMap(this.articleFilter)
                .doOnSuccess((io.reactivex.functions.Consumer<AppGetCacheArticlesResult>) result -> updatePreUrl(result))
                .map(this.bundleMapper);
    }

    private SingleSource<AppGetCacheArticlesResult> previousDataSingle(String url, String boot, ChannelModel channelModel) throws Exception {
        return Single.create((SingleOnSubscribe<AppGetCacheArticlesResult>) emitter -> emitPreviousData(url, boot, channelModel, emitter));
    }

    private void emitPreviousData(String url, String boot, ChannelModel channelModel, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        // The caller's URL and boot value are passed through. The recommend parameters are sent
        // only on a tablet with AppConstants.optionU set.
        AppGetCacheArticlesResult result = fetchNewData(url, boot, SYLATOApplication.isTabletDevice && AppConstants.optionU, channelModel);
        if (result != null) {
            emitter.onSuccess(result);
        } else {
            emitter.onError(new IOException("loadNewData failed"));
        }
    }

    private void updatePreUrl(AppGetCacheArticlesResult appGetCacheArticlesResult) throws Exception {
        ChannelUrlModel infoUrlModel = appGetCacheArticlesResult.getInfoUrlModel();
        if (infoUrlModel == null) {
            return;
        }
        this.preUrl = infoUrlModel.getPre_url();
    }

    /**
     * Next pages skip mergeCachedBatches, so a short next batch is returned as it is.
     */
    public Single<Bundle> loadNextData(final String url) {
        return loadChannel().flatMap(channelModel -> nextDataSingle(url, channelModel))
                .flatMap(this.articleFilter)
                .doOnSuccess((io.reactivex.functions.Consumer<AppGetCacheArticlesResult>) result -> updateNextUrl(result))
                .map(this.bundleMapper);
    }

    private SingleSource<AppGetCacheArticlesResult> nextDataSingle(String url, ChannelModel channelModel) throws Exception {
        return Single.create((SingleOnSubscribe<AppGetCacheArticlesResult>) emitter -> emitNextData(channelModel, url, emitter));
    }

    /**
     * batchIndex is raised before the check. With cached batches 0 to 2 and batchIndex 1, this
     * call serves cached batch 2. With batchIndex 2, it asks the network for the batch after the
     * highest cached one, which is 3.
     */
    private void emitNextData(ChannelModel channelModel, String url, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        this.batchIndex++;
        NewsIndexModel newsIndex = this.cacheManager.readNewsIndex(channelModel);
        if (newsIndex != null && getMaxBatch(newsIndex) >= this.batchIndex) {
            AppGetCacheArticlesResult readCachedArticles = this.cacheManager.readCachedArticles(channelModel, String.valueOf(this.batchIndex));
            if (readCachedArticles != null) {
                emitter.onSuccess(readCachedArticles);
                return;
            }
        }
        AppGetCacheArticlesResult result = fetchNextData(url, channelModel);
        if (result != null) {
            emitter.onSuccess(result);
        } else {
            emitter.onError(new IOException("loadNetNextData failed"));
        }
    }

    private void updateNextUrl(AppGetCacheArticlesResult appGetCacheArticlesResult) throws Exception {
        ChannelUrlModel infoUrlModel = appGetCacheArticlesResult.getInfoUrlModel();
        if (infoUrlModel == null) {
            return;
        }
        this.nextUrl = infoUrlModel.getNext_url();
        try {
            // The cursor follows the batch number the result carries, not the value emitNextData
            // computed. A missing or non-numeric batch number resets it to 0, since
            // Integer.parseInt also throws NumberFormatException for null.
            this.batchIndex = Integer.parseInt(appGetCacheArticlesResult.getBatchNum());
        } catch (NumberFormatException e) {
            this.batchIndex = 0;
        }
    }

    @Nullable
    public String getPreUrl() {
        return this.preUrl;
    }

    @Nullable
    public String getNextUrl() {
        return this.nextUrl;
    }

    @Nullable
    public ChannelUrlModel getChannelUrlModel() {
        return this.channelUrlModel;
    }

    /**
     * With no ChannelModel, every load pipeline fails at its first step with
     * IllegalStateException.
     */
    public Single<ChannelModel> loadChannel() {
        if (this.channelModel == null) {
            return Single.error(new IllegalStateException("Null of ChannelModel"));
        }
        return Single.just(this.channelModel);
    }

    /**
     * Header items carry only the loader's identity and a view type. createArticleItem tags
     * article items with the same identity.
     */
    private Bundle createTypeItem(int viewType) {
        Bundle bundle = new Bundle();
        RxEventBus.putIdentity(bundle, this.identity);
        bundle.putInt("i_item_view_type", viewType);
        return bundle;
    }

    private Bundle createArticleItem(ArticleModel articleModel, BlockInfoModel blockInfoModel) {
        Bundle bundle = new Bundle();
        RxEventBus.putIdentity(bundle, this.identity);
        bundle.putParcelable("p_article_obj_key", articleModel);
        bundle.putParcelable("p_block_info_obj_key", blockInfoModel);
        String article_pk = articleModel.getArticle_pk();
        // The read flag is set only for articles with a non-empty pk. For other articles the key
        // is absent from the bundle.
        if (!TextUtils.isEmpty(article_pk)) {
            bundle.putBoolean("b_item_is_read", this.readStateRecoder.isRead(article_pk));
        }
        int itemViewType = NewsUtils.getItemViewType(articleModel);
        // NewsUtils view type 100 is resolved further through ArticleDspUtils.getArticleType. Any
        // other value is kept as it is.
        if (itemViewType == 100) {
            itemViewType = com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils.getArticleType(articleModel);
        }
        bundle.putInt("i_item_view_type", itemViewType);
        List<ArticleMediaModel> thumbnail_medias = articleModel.getThumbnail_medias();
        // One image bundle is built per thumbnail, in order. The stream runs synchronously through
        // blockingGet on the calling thread, so the list is complete before the article bundle is
        // returned.
        if (thumbnail_medias != null && thumbnail_medias.size() != 0) {
            final int viewType = itemViewType;
            List list = (List) io.reactivex.Observable.fromIterable(thumbnail_medias)
                    .map((io.reactivex.functions.Function<ArticleMediaModel, Bundle>) articleMediaModel -> createMediaItem(viewType, articleModel, articleMediaModel))
                    .toList()
                    .blockingGet();
            bundle.putParcelableArrayList("pal_article_pic_list_key", new ArrayList<>(list));
        }
        return bundle;
    }

    private static Bundle createMediaItem(int viewType, ArticleModel articleModel, ArticleMediaModel articleMediaModel) throws Exception {
        // The image bundle is built with a flag that is true only when the article's view type is
        // 104. GIF articles also get a GIF URL picked by ImageSelectUtil from the two GIF
        // thumbnail fields.
        Bundle buildImageBundle = com.zalrito.SYLATO_Phone.utils.ArticleImageLoader.buildImageBundle(articleMediaModel, viewType == 104, SYLATOApplication.getInstance());
        if (articleModel.isGifImage()) {
            buildImageBundle.putString("s_gif_url_key", ImageSelectUtil.findShowImageUrl(articleModel.getThumbnail_gif_pic(), articleModel.getThumbnail_gif_mpic(), SYLATOApplication.getInstance()));
        }
        return buildImageBundle;
    }

    // A refresh interval of "0" always forces a reload; otherwise the interval (seconds) is checked against the cache.
    private boolean shouldRefresh(String pk, String refreshInterval) {
        if ("0".equals(refreshInterval)) {
            return true;
        }
        // The pk only has to be non-empty. It is not passed on. A value of "30" becomes 30000 and
        // goes to isDefaultExpired. A non-numeric interval, an empty interval or an empty pk
        // yields false, so the cache is used.
        if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(refreshInterval)) {
            try {
                return this.cacheManager.isDefaultExpired(Long.parseLong(refreshInterval) * 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Nullable
    private AppGetCacheArticlesResult fetchNewData(String url, String boot, boolean withRecommendParams, ChannelModel channelModel) {
        NewsIndexModel readNewsIndex = this.cacheManager.readNewsIndex(channelModel);
        ChannelModel channelModel2 = new ChannelModel();
        channelModel2.setApi_url(url);
        channelModel2.setPk(channelModel.getPk());
        channelModel2.setNeed_userinfo(channelModel.getNeed_userinfo());
        HashMap<String, String> params = withRecommendParams ? com.zalrito.SYLATO_Phone.view.recommend.HotDailyLoadingTask.createCleanCacheParams() : new HashMap<>();
        params.put("boot", boot);
        com.zalrito.SYLATO_Phone.view.recommend.HotDailyLoadingTask.addTimeParam(params, this.context);
        AppGetCacheArticlesResult result = this.cacheManager.fetchArticlesWithParams(channelModel2, params);
        // The batch is computed from the index read before the fetch, so newly stored batches do
        // not affect it.
        int batch = com.zalrito.SYLATO_Phone.view.recommend.HotDailyLoadingTask.findMinNewsIndex(readNewsIndex);
        if (result != null && result.isNormal()) {
            // An empty page is returned without being cached. markUsualDownloaded is recorded for
            // the channel first.
            if (result.getArticles() == null || result.getArticles().isEmpty()) {
                this.cacheManager.markUsualDownloaded(channelModel.getPk());
                return result;
            }
            boolean isForceRefresh = result.getInfoUrlModel().isForceRefresh();
            // On a forced or expired refresh the channel cache starts over from batch 0.
            if (isForceRefresh || this.cacheManager.isUsualDownloadExpired(channelModel.getPk())) {
                this.cacheManager.clearChannelCache(channelModel);
                if (this.context != null) {
                    com.zalrito.SYLATO_Phone.view.recommend.ShownPkCache.resetRecords(this.context);
                }
                batch = 0;
            } else {
                // Without a reset, the new page gets the batch just before the one
                // findMinNewsIndex picked. If that pick is 0, the new page is stored as batch -1,
                // ahead of the older batches.
                batch--;
            }
            result.setBatchNum(String.valueOf(batch));
            this.cacheManager.saveArticlesCache(channelModel, result);
            this.cacheManager.updateNewsIndex(channelModel, result);
            // Saving the articles, updating the index and stamping the download time happen
            // together, so a cached batch always has an index entry and a refresh interval for
            // shouldRefresh.
            this.cacheManager.markDownloadTime(channelModel.getPk(), result.getRefreshInterval());
        }
        return result;
    }

    private AppGetCacheArticlesResult fetchNextData(String url, ChannelModel channelModel) {
        NewsIndexModel newsIndex = this.cacheManager.readNewsIndex(channelModel);
        int nextBatch;
        if (newsIndex != null) {
            nextBatch = getMaxBatch(newsIndex);
        } else {
            nextBatch = 0;
        }
        // Asks for the batch after the highest cached one. With cached keys {0, 1} it requests
        // "2", and with no index it requests "1".
        nextBatch++;
        AppGetCacheArticlesResult result = this.cacheManager.fetchArticlesWithoutCache(url, channelModel, String.valueOf(nextBatch));
        if (result != null && result.isNormal()) {
            this.cacheManager.saveArticlesCache(channelModel, result);
            this.cacheManager.updateNewsIndex(channelModel, result);
            // An empty but normal page is still saved and indexed. The call then waits two seconds
            // before returning, blocking the subscribing thread.
            if (result.getArticles() == null || result.getArticles().isEmpty()) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the largest batch key, or 0 for a null index or an empty map. Because the search
     * starts at 0, negative keys never win: keys {-1, 0, 3} give 3, and {-1} gives 0.
     */
    private int getMaxBatch(NewsIndexModel newsIndexModel) {
        int i = 0;
        if (newsIndexModel == null) {
            return 0;
        }
        HashMap<Integer, NewsIndexItemModel> newsIndexItems = newsIndexModel.getNewsIndexItems();
        if (newsIndexItems.size() != 0) {
            for (Integer batch : newsIndexItems.keySet()) {
                if (batch.intValue() > i) {
                    i = batch;
                }
            }
        }
        return i;
    }

    /**
     * Only hot-daily channels are merged. Every other channel type gets the result back unchanged.
     */
    private Single<AppGetCacheArticlesResult> mergeCachedBatches(@NonNull final AppGetCacheArticlesResult appGetCacheArticlesResult) {
        if (this.channelType == ElderNewsChannelType.HOT_DAILY) {
            return Single.create((SingleOnSubscribe<AppGetCacheArticlesResult>) emitter -> emitMergedBatches(appGetCacheArticlesResult, emitter));
        }
        return Single.just(appGetCacheArticlesResult);
    }

    // Appends following cached batches until the page holds at least 10 articles.
    private void emitMergedBatches(@NonNull AppGetCacheArticlesResult appGetCacheArticlesResult, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        List<ArticleModel> articles = appGetCacheArticlesResult.getArticles();
        // The loop runs only while the page is non-empty and short, so an empty page is never
        // filled from cache. Each round reads the batch right after the result's current batch
        // number and then copies that batch's number in. A page of 4 at batch 2 takes batch 3 (4 +
        // 5 = 9), then batch 4, and stops at 10 or more articles, or at the first batch missing
        // from cache. The article list is extended in place, and next_url follows the last batch
        // merged.
        while (articles != null && articles.size() > 0 && articles.size() < 10) {
            this.batchIndex = Integer.parseInt(appGetCacheArticlesResult.getBatchNum()) + 1;
            AppGetCacheArticlesResult readCachedArticles = this.cacheManager.readCachedArticles(this.channelModel, String.valueOf(this.batchIndex));
            if (readCachedArticles == null) {
                break;
            }
            appGetCacheArticlesResult.setBatchNum(readCachedArticles.getBatchNum());
            articles.addAll(readCachedArticles.getArticles());
            ChannelUrlModel infoUrlModel = appGetCacheArticlesResult.getInfoUrlModel();
            ChannelUrlModel infoUrlModel2 = readCachedArticles.getInfoUrlModel();
            if (infoUrlModel2 != null && infoUrlModel != null) {
                infoUrlModel.setNext_url(infoUrlModel2.getNext_url());
            }
        }
        emitter.onSuccess(appGetCacheArticlesResult);
    }
}

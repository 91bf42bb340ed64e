/*
 * Holds the paged data for one news channel: the page list shown in a pager, a flattened list of
 * articles that can be opened one by one, and the ad chosen for an extra page inserted among the
 * list pages. Cached batches are flattened by initAllArticle into mArticleList and
 * mArticlePageMap, which link each content page to the list page that holds it. Load and refresh
 * callbacks from the base class extend or rebuild that state and pass progress on to an optional
 * content listener. getPageData builds each page on demand, shifting positions around the inserted
 * ad page and swapping in DSP or native ads found by AdSlotUtils, which rewrites the cached batch
 * and flattens it again.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleFilterUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.StringListHolder;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdSlot2;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdSlotUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragmentData extends BaseNewsFragmentData implements IDataTransport, NewsDataInterface.IArticleData {
    /**
     * Sum of config entries (list pages) over all batches counted so far; it excludes the inserted
     * ad page, which getCount adds on top.
     */
    private int totalPageCount = 0;
    private boolean isSecondPage = false;
    private IpadConfigModel mIpadConfigModel = null;
    private AppCommonApiResult mAppCommonApiResult = null;

    private ArticleContentFragmentData mArticleContentFragmentData;
    private List<ArticleAdInfoModel> mArticleContentAdArray;
    private List<ArticleAdInfoModel> mArticleListAdArray;
    private List<WeiboAdMediaModel> mWeiboAdMediaModels;
    private OnDataChangeListener mOnDataChangeListenerForContent;
    /**
     * Number of articles kept as content pages, copied from mArticleList.size() after each rebuild
     * or append.
     */
    private int mArticleContentPageNum = 0;
    /**
     * Next list page and content page numbers to hand out while flattening; both are 1-based and
     * only reset by initAllArticle, so loadComplete keeps counting where the last batch stopped.
     */
    private int mListPageNum = 1;
    private int mContentPageNum = 1;
    /**
     * Pager position of the inserted ad page; -1 means none, and any value outside the range
     * accepted by hasInsertedAdPage is ignored.
     */
    private int mInsertedAdPageNum = -1;
    @NonNull
    private final ArrayList<ArticleModel> mArticleList;
    @NonNull
    private final SparseIntArray mArticlePageMap;
    private AppGetRecommendResult mAppGetRecommendResult;

    private ArticleAdInfoModel validAdInfoModel = null;
    private WeiboAdMediaModel validAdMediaModel = null;
    /**
     * The content data gets this object as its transport before any article is flattened, so it is
     * wired up when initial state is built.
     */
    public ArticleFragmentData(Context context, ChannelModel channel, List<AppGetCacheArticlesResult> articleResults, NewsIndexModel newsIndex) {
        super(context, channel, articleResults, newsIndex);
        mArticleContentFragmentData = new ArticleContentFragmentData();
        mArticleContentFragmentData.setmIDataTransport(this);
        mArticlePageMap = new SparseIntArray();
        mArticleList = new ArrayList<>();
        defaultData(articleResults);
    }

    /**
     * Order matters: page totals and the list ad come from the given batches, then initAllArticle
     * flattens mArticleResultMap and only then can the content page count be taken from the
     * flattened list.
     */
    private void defaultData(List<AppGetCacheArticlesResult> articleResults) {
        totalPageCount = 0;

        initDefaultPage(articleResults);
        if (articleResults != null && articleResults.size() > 0)
            initAdArticle(articleResults.get(0));
        initColumnInfo(articleResults);
        initAllArticle();
        initContentPageNum();
        mAppCommonApiResult = SnsApiService.getInstance().getCommonApiResult();
    }

    private void initDefaultPage(List<AppGetCacheArticlesResult> articleResults) {
        int size = articleResults != null ? articleResults.size() : 0;
        for (int i = 0; i < size; i++) {
            initTotalPage(articleResults.get(i));
        }
    }

    private void initTotalPage(AppGetCacheArticlesResult appGetCacheArticlesResult) {
        // Each config entry in a batch is one list page, so the count grows by that batch's config
        // list size.
        totalPageCount += appGetCacheArticlesResult.getIpadconfigs().size();
    }

    private void initContentPageNum() {
        mArticleContentPageNum = mArticleList.size();
    }

    /**
     * List ads and their media are only read from the batch passed in: the first batch at
     * start-up, or the refreshed batch on refresh.
     */
    private void initAdArticle(AppGetCacheArticlesResult cacheArticlesResult) {
        if (cacheArticlesResult == null) {
            return;
        }
        mArticleContentAdArray = cacheArticlesResult.getArticleContentAdModels();
        //获取微博广告信息
        mWeiboAdMediaModels = cacheArticlesResult.getWeiboAdMediaModels();
        mArticleListAdArray = cacheArticlesResult.getArticleListAdModels();

        loadArticleListInsertedAd();
    }

    /**
     * Picks the first list ad that may still be shown in this channel and the media with the same
     * ad id, then preloads its image; only when the image arrives are subscribers told. Both
     * chosen fields are reset first, so any early return leaves no ad chosen.
     */
    public void loadArticleListInsertedAd() {
        validAdInfoModel = null;
        validAdMediaModel = null;
        if (mArticleListAdArray == null || mWeiboAdMediaModels == null || channel == null || context == null) {
            return;
        }
        String channelPk = channel.getPk();
        KeyValuePrefs articlePrefs = new KeyValuePrefs(context, "ADINFO");
        // keeps the last parsed end date when an ad has none
        long endDateTime = 0;
        for (int i = 0; i < mArticleListAdArray.size(); i++) {
            ArticleAdInfoModel currAdInfo = mArticleListAdArray.get(i);
            if (currAdInfo != null) {
                // -1 means no limit: it stays when show_num cannot be parsed as a number.
                int showCount = -1;
                try {
                    showCount = Integer.valueOf(currAdInfo.getShow_num());
                } catch (NumberFormatException e) {
                }
                // How many times this ad was already shown, kept per channel pk and ad id in the
                // ADINFO preferences.
                int shownCount = articlePrefs.getCount(channelPk, currAdInfo.getId());
                String endDate = currAdInfo.getEndDate();
                if (!TextUtils.isEmpty(endDate)) {
                    endDateTime = 0;
                    try {
                        endDateTime = Long.parseLong(endDate);
                    } catch (NumberFormatException e) {
                    }
                }
                // Example: show_num "3" with 2 shown passes, with 3 shown it does not; a negative
                // limit always passes.
                if (showCount < 0 || showCount > shownCount) {
                    // The end date is in seconds while currentTimeMillis is in milliseconds, hence
                    // the factor 1000. A negative end time counts as no end; an end time of 0
                    // never passes.
                    if (endDateTime < 0 || System.currentTimeMillis() < endDateTime * 1000) {
                        validAdInfoModel = currAdInfo;
                        break;

                    }
                }
            }
        }
        if (validAdInfoModel == null) {
            return;
        }

        String adId = validAdInfoModel.getAd_id();
        // No break here, so if several media share the ad id the last one wins.
        for (int i = 0; i < mWeiboAdMediaModels.size(); i++) {
            WeiboAdMediaModel weiboAdMediaModel = mWeiboAdMediaModels.get(i);
            if (weiboAdMediaModel != null && TextUtils.equals(weiboAdMediaModel.getAd_id(), adId)) {
                validAdMediaModel = weiboAdMediaModel;
            }
        }
        if (validAdMediaModel == null) {
            return;
        }
        String imageUrl = validAdMediaModel.getUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // The ad is only announced once its image is in the loader, so the ad page can show it
        // right away.
        ImageLoaderHelper.loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The image load can finish after close; then no event is posted.
                if (isClose) {
                    return;
                }
                notifyAdChanged();
            }
        }, context);

    }


    public void setInsertedAdPageNum(int insertedAdPageNum) {
        mInsertedAdPageNum = insertedAdPageNum;
    }

    /**
     * Posts the chosen ad's enabled pages on the default EventBus so subscribers can decide where
     * to place the ad page.
     */
    private void notifyAdChanged() {
        if (validAdInfoModel == null) {
            return;
        }
        List<String> pageList = validAdInfoModel.getEnable_pages();
        EventBus.getDefault().post(new StringListHolder(pageList));
    }

    /**
     * Rebuilds the flattened article list and page map from every batch in mArticleResultMap,
     * restarting both page counters at 1.
     */
    private void initAllArticle() {
        mListPageNum = 1;
        mContentPageNum = 1;
        mArticleList.clear();
        for (int i = 0; i < mArticleResultMap.size(); i++) {
            AppGetCacheArticlesResult getCacheArticlesResult = mArticleResultMap.get(i);
            onLoadingInitArticles(getCacheArticlesResult);
        }
    }

    /**
     * Appends the articles of one batch to mArticleList, one config entry at a time, and gives
     * each kept article the next content page number. Example: config 1 yields [A, topic T, B] and
     * config 2 yields [C]; the list becomes [A, B, C] and the map {1:1, 2:1, 3:2}.
     */
    private void onLoadingInitArticles(@Nullable AppGetCacheArticlesResult cacheArticlesResult) {
        if (cacheArticlesResult == null || cacheArticlesResult.getIpadconfigs() == null) {
            return;
        }
        List<IpadConfigModel> ipadconfigs = cacheArticlesResult.getIpadconfigs();
        int size = ipadconfigs.size();
        for (int i = 0; i < size; i++) {
            IpadConfigModel ipadConfigModel = ipadconfigs.get(i);
            List<ArticleModel> articleModelList = ArticleFilterUtil.findArticleList(ipadConfigModel, cacheArticlesResult);
            if (articleModelList != null) {
                // Everything is added first and unwanted items are removed again, so only kept
                // articles consume a content page number.
                mArticleList.addAll(articleModelList);
                for (int j = 0; j < articleModelList.size(); j++) {
                    ArticleModel articleModel = articleModelList.get(j);
                    if (articleModel.isTopic()) {
                        mArticleList.remove(articleModel);
                    } else if (!"web2".equals(articleModel.getType())
                            && !AudioTypeArticleUtils.isForbidSlide(articleModel)
                            && !"other".equals(articleModel.getType())
                            && !("web3".equals(articleModel.getType()) && articleModel.getSpecial_info() != null && articleModel.getSpecial_info().isVideoInside())) {
                        mArticlePageMap.put(mContentPageNum++, mListPageNum);
                    } else {
                        // not shown as a content page
                        mArticleList.remove(articleModelList.get(j));
                    }
                }
                // A list page number is used only for configs whose article list is not null, even
                // if none of its articles were kept.
                mListPageNum++;
            }

        }
    }

    public void clear() {
        mOnDataChangeListenerForContent = null;
    }

    @Override
    public ChannelModel getChannel() {
        return channel;
    }

    @Override
    public ChannelUrlModel getChannelUrlModel() {
        return mChannelUrlModel;
    }

    @Override
    public int getCurPage() {
        return 0;
    }

    @Override
    public int getContentTotalPager() {
        return mArticleContentPageNum;
    }

    /**
     * The key is a content page number; returns its list page, or 1 when that content page is not
     * mapped.
     */
    public int getContentPage(int listPage) {
        return mArticlePageMap.get(listPage, 1);
    }

    @Override
    public ArticleModel findArticleByIndex(int articleIndex) {
        if (articleIndex >= mArticleList.size() || articleIndex < 0) {
            return null;
        }
        return mArticleList.get(articleIndex);
    }

    @Override
    public List<ChannelShareModel> getListChannelShareModel() {
        return mChannelShareModels;
    }

    public int findArticleIndex(ArticleModel articleModel) {
        // Returns -1 when the article is not in the flattened list.
        return mArticleList != null ? mArticleList.indexOf(articleModel) : 0;
    }

    /**
     * With onlyNextIsNeed the page number goes straight to getNextBatch; otherwise it is a content
     * page number, mapped to its 1-based list page and passed on 0-based. An unmapped content page
     * loads nothing.
     */
    @Override
    public void loadNextData(int pageNumber, boolean onlyNextIsNeed) {
        if (onlyNextIsNeed) {
            loadData(getNextBatch(pageNumber));
        } else {
            if (mArticlePageMap.get(pageNumber, -1) != -1) {
                loadData(getNextBatch(mArticlePageMap.get(pageNumber) - 1));
            }
        }
    }

    @Override
    protected void loadStart() {
        super.loadStart();
        if (mOnDataChangeListenerForContent != null) {
            mOnDataChangeListenerForContent.onDataLoadingStart();
        }
    }

    @Override
    protected void loadEnd() {
        super.loadEnd();
        if (mOnDataChangeListenerForContent != null) {
            mOnDataChangeListenerForContent.onDataLoadingEnd();
        }
    }

    @Override
    protected void loadComplete(boolean success, AppGetCacheArticlesResult cacheArticlesResult, int errorType, String errorText) {
        if (success) {
            initPage(mNewsIndexModel);
            onLoadingInitArticles(cacheArticlesResult);
            initTotalPage(cacheArticlesResult);
            initContentPageNum();
        }
        super.loadComplete(success, cacheArticlesResult, errorType, errorText);
        if (mOnDataChangeListenerForContent != null) {
            mOnDataChangeListenerForContent.onDataLoadingComplete(success, errorText);
        }
    }

    @Override
    protected void refreshComplete(boolean success, AppGetCacheArticlesResult cacheArticlesResult, String errorText) {
        // A refresh starts the totals from zero and counts only the refreshed batch's configs,
        // while the flattened list is rebuilt from whatever mArticleResultMap holds before the
        // base handler runs; ads are then reloaded from the refreshed batch.
        if (success) {
            totalPageCount = 0;
            initPage(mNewsIndexModel);
            initAllArticle();
            initTotalPage(cacheArticlesResult);
            initAdArticle(cacheArticlesResult);
            initContentPageNum();
        }
        super.refreshComplete(success, cacheArticlesResult, errorText);
    }

    @Override
    protected void netWorkError(int errorCode) {
        super.netWorkError(errorCode);
        if (mOnDataChangeListenerForContent != null) {
            mOnDataChangeListenerForContent.onNetWorkError(errorCode);
        }
    }

    public AppGetRecommendResult getAppGetRecommendResult() {
        return mAppGetRecommendResult;
    }

    public void setAppGetRecommendResult(AppGetRecommendResult mAppGetRecommendResult) {
        this.mAppGetRecommendResult = mAppGetRecommendResult;
    }

    public void setOnDataChangeListenerForContent(OnDataChangeListener onDataChangeListener) {
        this.mOnDataChangeListenerForContent = onDataChangeListener;
    }

    public ArticleContentFragmentData getArticleContentFragmentData() {
        return mArticleContentFragmentData;
    }

    public List<ArticleAdInfoModel> getArticleContentAdArray() {
        return mArticleContentAdArray;
    }

    public List<ArticleAdInfoModel> getArticleListAdArray() {
        return mArticleListAdArray;
    }

    public List<WeiboAdMediaModel> getWeiboAdMediaModels() {
        return mWeiboAdMediaModels;
    }

    @Override
    public AppCommonApiResult getAppCommonApiResult() {
        return mAppCommonApiResult;
    }

    public IpadConfigModel getIpadConfigModel() {
        // Caches the first config of the first batch; this is the only place mIpadConfigModel is
        // set, so the ad page built in getPageData carries null until this has been called.
        if (mArticleResultMap != null && mArticleResultMap.size() > 0) {
            AppGetCacheArticlesResult appGetCacheArticlesResult = mArticleResultMap.get(0);
            List<IpadConfigModel> ipadconfigs = appGetCacheArticlesResult.getIpadconfigs();
            if (ipadconfigs != null && ipadconfigs.size() > 0) {
                mIpadConfigModel = ipadconfigs.get(0);
            }
        }
        return mIpadConfigModel;
    }

    @Override
    public boolean isSecondPage() {
        return isSecondPage;
    }

    public void setSecondPage(boolean secondPage) {
        isSecondPage = secondPage;
    }

    /**
     * Example: 5 list pages with the ad page at position 2 gives 6 pages.
     */
    @Override
    public int getCount() {
        return hasInsertedAdPage() ? totalPageCount + 1 : totalPageCount;
    }

    @Override
    public int getPageNumber() {
        return totalPageNumber;
    }

    public int getInsertedAdPageNum() {
        return hasInsertedAdPage() ? mInsertedAdPageNum : -1;
    }

    /**
     * The ad page must lie strictly between the first and the last list page position, so position
     * 0 and positions at or past totalPageCount never hold it.
     */
    private boolean hasInsertedAdPage() {
        return mInsertedAdPageNum > 0 && mInsertedAdPageNum < totalPageCount;
    }

    /**
     * Returns the ad page at the inserted position; other positions are shifted back past it and
     * resolved to a batch and a config entry inside it. Example: ad page at 2 means position 3
     * reads list page 2 and position 1 reads list page 1.
     */
    @Override
    public Object getPageData(int position) {
        if (hasInsertedAdPage() && position == mInsertedAdPageNum) {
            return new ArticleInfoModel(null, mIpadConfigModel, channel, 0, true, validAdInfoModel, validAdMediaModel);
        }
        int fixedPosition = hasInsertedAdPage() && position > mInsertedAdPageNum? position - 1 : position;
        int curIndex = getBatchNumber(fixedPosition);
        int batch = getBatchIndex(fixedPosition);
        AppGetCacheArticlesResult cacheArticlesResult = mArticleResultMap.get(curIndex);

        // Returns null when the batch is missing, not normal, or has fewer config entries than the
        // index asks for.
        if (cacheArticlesResult != null && cacheArticlesResult.isNormal()) {
            int hiddenTime = cacheArticlesResult.getHiddenTime();
            List<IpadConfigModel> ipadconfigs = cacheArticlesResult.getIpadconfigs();
            if (ipadconfigs != null && ipadconfigs.size() > batch) {
                IpadConfigModel config = ipadconfigs.get(batch);
                List<ArticleModel> articleModelList = ArticleFilterUtil.findArticleList(config, cacheArticlesResult);

                AppDSPArticleResult dspArticleResult = getDSPResult(position);
                // The slot is searched with the shifted position, while the DSP result is looked
                // up with the raw pager position.
                AdSlot2 slot = AdSlotUtils.findAdSlot(articleModelList, dspArticleResult, fixedPosition, hasFixedDSP(position));
                // A plain slot replaces the article everywhere it is kept: in the batch's article
                // list, in the config's id string, with the config marked as an ad and given the
                // DSP thumbnail size when it parses. The flattened list is then rebuilt so content
                // pages match the changed batch.
                if (AdSlotUtils.isPlainSlot(slot)) {
                    List<ArticleModel> articleModels = cacheArticlesResult.getArticles();
                    int index = articleModels.indexOf(slot.article);
                    if (index != -1) {
                        articleModels.set(index, slot.dspArticle);
                        String articleId = slot.article.getPk();
                        String dspArticleId = slot.dspArticle.getPk();
                        String articleIds = config.getArticles();
                        // String.replace swaps every occurrence of the old pk inside the id
                        // string, not just the first.
                        String newArticleIds = articleIds.replace(articleId, dspArticleId);
                        config.setArticles(newArticleIds);
                        config.setIs_ad("Y");
                        Point point = thumbnailPicSizeToPoint(slot.dspArticle.getThumbnail_picsize());
                        if (point != null) {
                            config.setmPoint(point);
                        }
                        initAllArticle();
                    }
                    // The slot is recorded for this shifted position and the page's own list gets
                    // the DSP article at index slotType, even when the article was not found in
                    // the batch.
                    dspArticleResult.getGridArticleListPositions().put(fixedPosition, slot.slotType);
                    articleModelList.set(slot.slotType, slot.dspArticle);
                } else if (AdSlotUtils.isDspSlot(slot)) {
                    List<ArticleModel> articleModels = cacheArticlesResult.getArticles();
                    int index = articleModels.indexOf(slot.article);
                    if (index != -1) {
                        articleModels.set(index, slot.dspArticle);
                        String articleId = slot.article.getPk();
                        String dspArticleId = slot.dspArticle.getPk();
                        String articleIds = config.getArticles();
                        String newArticleIds = articleIds.replace(articleId, dspArticleId);
                        config.setArticles(newArticleIds);
                        initAllArticle();
                    }
                    dspArticleResult.getGridArticleListPositions().put(fixedPosition, slot.slotType);
                    articleModelList.set(slot.slotType, slot.dspArticle);
                } else if (AdSlotUtils.isNativeAdSlot(slot)) {
                    ArticleModel articleModel = new ArticleModel();
                    articleModel.setPk(slot.nativeAd.getDesc());
                    articleModel.setThumbnail_title(slot.nativeAd.getDesc());
                    articleModel.setTitle((slot.nativeAd.getDesc()));
                    articleModel.setAuther_name(slot.nativeAd.getTitle());
                    articleModel.setNativeUnifiedADData(slot.nativeAd);
                    articleModel.setType("web2");
                    List<ArticleModel> articleModels = cacheArticlesResult.getArticles();
                    int index = articleModels.indexOf(slot.article);
                    if (index != -1) {
                        articleModels.set(index, articleModel);
                        String articleId = slot.article.getPk();
                        String newArticleId = articleModel.getPk();
                        String articleIds = config.getArticles();
                        String newArticleIds = articleIds.replace(articleId, newArticleId);
                        config.setArticles(newArticleIds);
                        initAllArticle();
                    }
                    dspArticleResult.getGridArticleListPositions().put(fixedPosition, slot.slotType);
                    articleModelList.set(slot.slotType, articleModel);
                }

                return new ArticleInfoModel(articleModelList, config, channel, hiddenTime, false, null, null);
            }
        }
        return null;
    }

    /**
     * Parses "width,height", e.g. "640,360" gives Point(640, 360); extra parts are ignored, and
     * fewer than two parts or a non-numeric part give null.
     */
    @Nullable
    private static Point thumbnailPicSizeToPoint(String size) {
        if (size != null && !TextUtils.isEmpty(size)) {
            String[] str = size.split(",");
            if (str.length > 1) {
                try {
                    int width = Integer.valueOf(str[0]);
                    int height = Integer.valueOf(str[1]);
                    return new Point(width, height);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Clears the lists this object holds, which are the same list objects its getters return, and
     * closes the content data; the object is not meant to serve pages afterwards.
     */
    public void destory() {
        if (mArticleContentAdArray != null) {
            mArticleContentAdArray.clear();
        }
        if (mArticleContentFragmentData != null) {
            mArticleContentFragmentData.close();
        }
        if (mArticleList != null) {
            mArticleList.clear();
        }
        if (mArticlePageMap != null) {
            mArticlePageMap.clear();
        }
        if (mArticleResultMap != null) {
            mArticleResultMap.clear();
        }
        if (mWeiboAdMediaModels != null) {
            mWeiboAdMediaModels.clear();
        }
        if (mChannelShareModels != null) {
            mChannelShareModels.clear();
        }
        if (mGallerys != null) {
            mGallerys.clear();
        }
    }

    /**
     * Set by close and checked by the ad image callback, which may run later.
     */
    private boolean isClose;
    @Override
    public void close() {
        isClose = true;
        super.close();
    }
}

/*
 * Keeps the article batches of one channel and turns them into pages for a paged article list and
 * its content view. The constructor and initAllArticle flatten every batch into one article list.
 * They number the kept articles from 1 and record which page each belongs to, leaving out topic,
 * web2 and other types. Loads run on a thread pool and post their result to the handler built in
 * the constructor, which appends a next batch or replaces all batches on refresh, then notifies
 * the registered listeners. getItem builds each page's model on demand, choosing a layout key and
 * caching the layout in layoutInfo. close must come last: it marks the object closed, writes the
 * layout cache and read state to storage, then clears and drops its references.
 */
package com.zalrito.SYLATO_Phone.view.article.old.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.core.util.ArticlePkHolder;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.core.util.LayoutHelper;
import com.zalrito.SYLATO_Phone.core.util.LocalCacheHelper;
import com.zalrito.SYLATO_Phone.core.AppStateChecker;
import com.zalrito.SYLATO_Phone.core.StorageUtil;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppUnlimitedService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.article.data.IDataTransport;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.old.list.ArticleListMainView.OnTableReflush;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.IView;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar.OnArticleListBarClickRefesh;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.PictureUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.DismissListener;
import com.zalrito.SYLATO_Phone.view.MessageListener;
import com.zalrito.SYLATO_Phone.view.weibo.data.ArticleDataHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * Serves several interfaces at once: paging through getCount and getItem, article lookup by index,
 * refresh from the toolbar and from the list, and the channel's URL and share models.
 */
public class ArticleListDate implements IDataTransport,OnTableReflush, OnArticleListBarClickRefesh,ArticleDataHolder {

    /**
     * Called after a refresh has replaced all batches; the list and content listeners below are
     * notified only after a next batch is appended.
     */
    public OnDataRefresh mOnDataRefresh;
    OnDataLoadingFinish mOnDataLoadingFinishForContent;
    OnDataLoadingFinish mOnDataLoadingFinishForList;
    /**
     * Page count over all batches as computed by AppService; getCount returns it, and
     * initAllArticle and the handler recompute it.
     */
    int totlePagNum;

    private AppGetRecommendResult mAppGetRecommendResult;

    public AppGetRecommendResult getmAppGetRecommendResult() {
        return mAppGetRecommendResult;
    }

    public void setmAppGetRecommendResult(AppGetRecommendResult mAppGetRecommendResult) {
        this.mAppGetRecommendResult = mAppGetRecommendResult;
    }

    /**
     * Column info comes from the first batch only; null when there is no batch or after close has
     * dropped the list.
     */
    public ArticleColumnInfoModel getmArticleColumnInfoModel() {
        if (mAppGetCacheArticlesResultList != null && mAppGetCacheArticlesResultList.size() > 0) {
            return mAppGetCacheArticlesResultList.get(0).getArticleColumnInfoModel();
        }
        return null;
    }

    private List<ArticleAdInfoModel> mArticleAdList;

    public List<ArticleAdInfoModel> getmArticleAdList() {
        return mArticleAdList;
    }

    public void setmArticleAdList(List<ArticleAdInfoModel> mArticleAdList) {
        this.mArticleAdList = mArticleAdList;
    }

    private List<WeiboAdMediaModel> mWeiboAdMediaModels;

    public List<WeiboAdMediaModel> getmWeiboAdMediaModels() {
        return mWeiboAdMediaModels;
    }

    public void setmWeiboAdMediaModels(List<WeiboAdMediaModel> mWeiboAdMediaModels) {
        this.mWeiboAdMediaModels = mWeiboAdMediaModels;
    }


    /**
     * Batches in load order; index 0 supplies ads, block info, column info, URL and share models.
     * This is the caller's own list instance, so appends, clears and close affect the caller too.
     */
    List<AppGetCacheArticlesResult> mAppGetCacheArticlesResultList = null;
    /**
     * Flattened articles of all batches without topic, web2 and other types; positions here are
     * 0-based.
     */
    private List<ArticleModel> mArticleList = null;
    /**
     * Page number to the 1-based counters of the articles kept on that page.
     */
    private Map<Integer, List<Integer>> mArticleMap = null;
    /**
     * Article counter to its page number, the inverse of mArticleMap.
     */
    private Map<Integer, Integer> mArticlePageMap = null;
    AppService app = AppService.getInstance();
    Handler handler = null;
    /**
     * True when no load is running; loadNextData starts only then, and every handler outcome sets
     * it back to true.
     */
    boolean isEnd = true;
    /**
     * True while a toolbar refresh awaits its result, so the handler knows to close the transition
     * animation; the animation's dismiss listener also clears it.
     */
    boolean isdown = false;
    MessageListener iTransitionAnim = null;
    /**
     * Set first by close; from then on the handler ignores every message.
     */
    boolean isCloseed = false;
    private boolean isSecondPage = false;
    @Override
    public boolean isSecondPage() {
        return isSecondPage;
    }
    public void setSecondPage(boolean isSecondPage) {
        this.isSecondPage = isSecondPage;
    }

    public void setiTransitionAnim(MessageListener iTransitionAnim) {
        this.iTransitionAnim = iTransitionAnim;
    }

    public OnDataRefresh getmOnDataRefresh() {
        return mOnDataRefresh;
    }

    public void setmOnDataRefresh(OnDataRefresh mOnDataRefresh) {
        this.mOnDataRefresh = mOnDataRefresh;
    }

    @Override
    public ChannelModel getChannel() {
        return channel;
    }
    @Override
    public ChannelUrlModel getChannelUrlModel() {
        // Needs at least one batch and must not be called after close, which drops the list.
        return mAppGetCacheArticlesResultList.get(0).getInfoUrlModel();
    }
    @Override
    public List<ChannelShareModel> getListChannelShareModel() {
        // Same precondition as getChannelUrlModel, since it also reads the first batch.
        return mAppGetCacheArticlesResultList.get(0).getChannelShares();
    }

    public OnDataLoadingFinish getOnDataLoadingFinishForContent() {
        return mOnDataLoadingFinishForContent;
    }

    public void setOnDataLoadingFinishForContent(
            OnDataLoadingFinish mOnDataLoadingFinishForContent) {
        this.mOnDataLoadingFinishForContent = mOnDataLoadingFinishForContent;
    }

    public OnDataLoadingFinish getOnDataLoadingFinishForList() {
        return mOnDataLoadingFinishForList;
    }

    public void setOnDataLoadingFinishForList(
            OnDataLoadingFinish mOnDataLoadingFinishForList) {
        this.mOnDataLoadingFinishForList = mOnDataLoadingFinishForList;
    }


    Context context;
    ChannelModel channel;
    /**
     * Layout cache keyed by strings such as g.txt.3_0_1.s.text; getPageData fills it and close
     * serializes it to storage. While it is null, pages are built without a layout.
     */
    private Map<String, List<int[][]>> layoutInfo;
    /**
     * Next page number to assign; initAllArticle resets it to 1, while an appended batch continues
     * from where the last one stopped.
     */
    int pageNum = 1;
    /**
     * Next article counter to assign, starting at 1; only the refresh message resets it, because
     * initAllArticle does not.
     */
    int articleCounter = 1;
    private ArticleListCoordInfo mArticleListCoordInfo;

    /**
     * A null argument becomes an empty map, so getPageData still computes and caches layouts.
     */
    public void setLayoutInfo(Map<String, List<int[][]>> layoutInfo) {
        if (null == layoutInfo) {
            this.layoutInfo = new HashMap<String, List<int[][]>>();
        } else {
            this.layoutInfo = layoutInfo;
        }
    }

    public void setmArticleListCoordInfo(ArticleListCoordInfo mArticleListCoordInfo) {
        this.mArticleListCoordInfo = mArticleListCoordInfo;
    }

    /**
     * Builds the article index from the supplied batches immediately, so the list must not be
     * null; an empty list yields no pages.
     */
    public ArticleListDate(final Context context, IView iView, ChannelModel channel, List<AppGetCacheArticlesResult> mAppGetCacheArticlesResultList, ArticleListCoordInfo mArticleListCoordInfo) {
        // The no-argument Handler binds to the Looper of the constructing thread, so the handler
        // needs a looping thread. Background loads report back through it with codes: -2 means
        // load-more ended without data, -1 means refresh failed (obj carries the message), 1 means
        // obj carries a next batch to append, and 2 means obj carries a refresh result that
        // replaces all batches. Messages that
        // arrive after close() are dropped because isCloseed is set first there.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (!isCloseed) {
                    switch (msg.what) {
                        case -2:
                            isEnd = true;
                            break;
                        case -1:
                            isEnd = true;
                            if (isdown) {
                                if (iTransitionAnim != null) {
                                    iTransitionAnim.closeTransitionAnim();
                                }
                            }
                            if (iTransitionAnim != null && msg.obj != null) {
                                iTransitionAnim.showMessage(msg.obj.toString());
                            }
                            isdown = false;
                            break;
                        case 1:
                            // The batch is appended first so getArticleByPk can see its articles,
                            // then only that batch is indexed, continuing page numbers and
                            // counters after the existing ones.
                            mAppGetCacheArticlesResultList.add((AppGetCacheArticlesResult) msg.obj);
                            onLoadingInitArticles(mAppGetCacheArticlesResultList.get(mAppGetCacheArticlesResultList.size() - 1));
                            if (mOnDataLoadingFinishForList != null) {
                                // The page count is recomputed only when a list listener is
                                // registered, and the content listener is notified only inside
                                // this branch.
                                totlePagNum = app.getAllCacheArticlesPageNum(ArticleListDate.this.mAppGetCacheArticlesResultList);
                                mOnDataLoadingFinishForList.notifyDataSetChanged();
                                if (mOnDataLoadingFinishForContent != null) {
                                    mOnDataLoadingFinishForContent.notifyDataSetChanged();
                                }
                            }
                            isEnd = true;
                            break;
                        case 2:
                            // A refresh replaces everything: the batch list, the flat list and
                            // both maps are emptied and the counter reset before initAllArticle
                            // rebuilds them, since it only appends. Ads are then reloaded from the
                            // new first batch.
                            mAppGetCacheArticlesResultList.clear();
                            mAppGetCacheArticlesResultList.add((AppGetCacheArticlesResult) msg.obj);
                            mArticleList.clear();
                            mArticleMap.clear();
                            mArticlePageMap.clear();
                            articleCounter = 1;
                            initAllArticle();
                            initAdArticle();

                            if (mOnDataLoadingFinishForList != null) {
                                totlePagNum = app.getAllCacheArticlesPageNum(ArticleListDate.this.mAppGetCacheArticlesResultList);
                            }
                            if (mOnDataRefresh != null) {
                                mOnDataRefresh.OnRefresh();
                            }
                            if (isdown) {
                                if (iTransitionAnim != null) {
                                    iTransitionAnim.closeTransitionAnim();
                                }
                            }
                            isEnd = true;
                            isdown = false;
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        this.context = context;
        this.channel = channel;
        this.mAppGetCacheArticlesResultList = mAppGetCacheArticlesResultList;
        this.mArticleListCoordInfo = mArticleListCoordInfo;
        mArticleList = new ArrayList<ArticleModel>();
        mArticleMap = new HashMap<Integer, List<Integer>>();
        mArticlePageMap = new HashMap<Integer, Integer>();
        initAllArticle();
        initAdArticle();
    }

    /**
     * 装载广告数据
     */
    final void initAdArticle(){
        // With no batch, the previous ad lists stay in place.
        if (null != mAppGetCacheArticlesResultList && mAppGetCacheArticlesResultList.size() > 0) {
            this.mArticleAdList = mAppGetCacheArticlesResultList.get(0).getArticleListAdModels();
            this.mWeiboAdMediaModels = mAppGetCacheArticlesResultList.get(0).getWeiboAdMediaModels();
        }
    }

    /**
     * Builds the model for one page from the page's config and articles, the first article's local
     * image path, the layout, read flags and the block hidden time. The page number goes straight
     * to AppService, which must return a config for it.
     */
    public Object getPageData(int page) {

        IpadConfigModel idc = app.getIpadConfigByPageNum(page, mAppGetCacheArticlesResultList);
        List<ArticleModel> listArticle = AppService.getInstance().getArticleByPk(idc.getArticlesPkList(), mAppGetCacheArticlesResultList);
        boolean isharvestsLayout = false;
        String imgUrl = null;
        String diskDir = null;
        String[] img = null;
        // Only the first article's image is looked at; ImageSelectUtil gives URL and disk folder,
        // and PictureUtil maps them to a local path that decides the layout when photo mode is
        // off.
        if (listArticle != null && listArticle.size() > 0) {
            img = ImageSelectUtil.getImageUrl(listArticle.get(0));
            if (img != null) {
                PictureUtil mPictureUtil = new PictureUtil(context);
                imgUrl = img[0];
                diskDir = img[1];
                imgUrl = mPictureUtil.getLocalPath(imgUrl, diskDir);
            }
        }


        String tpl_group = idc.getTpl_group();
        String tpl_style = idc.getTpl_style();
        List<int[][]> lsStyle = null;
        String kLayoutStyle;
        // Example with group g and style s: with photo mode on and AppStateChecker reporting
        // available, a photo style type gives g.new_photo.3_0_1.s.text and the harvest layout.
        // With photo mode off, the same config gets it only if the first article has a local
        // image, else g.txt.3_0_1.s.text. A non-photo style type always gives the txt key.
        if (null != layoutInfo) {
            if (PersonalizeSettings.isPhotoMode(context)&& AppStateChecker.isAvailable(context)) {
                if ((idc.getTpl_styletype() != null) && "photo".equals(idc.getTpl_styletype())) {
                    isharvestsLayout = true;
                    kLayoutStyle = tpl_group + ".new_photo.3_0_1." + tpl_style + ".text";
                } else {
                    isharvestsLayout = false;
                    kLayoutStyle = tpl_group + ".txt.3_0_1." + tpl_style + ".text";
                }
            } else {
                if ((idc.getTpl_styletype() != null) && "photo".equals(idc.getTpl_styletype())) {
                    if (imgUrl != null) {
                        isharvestsLayout = true;
                        kLayoutStyle = tpl_group + ".new_photo.3_0_1." + tpl_style + ".text";
                    } else {
                        isharvestsLayout = false;
                        kLayoutStyle = tpl_group + ".txt.3_0_1." + tpl_style + ".text";
                    }
                } else {
                    kLayoutStyle = tpl_group + ".txt.3_0_1." + tpl_style + ".text";
                }

            }
            // The layout is fetched for the content area's size on every call and replaces any
            // cached entry under the same key, so mArticleListCoordInfo must be set.
            lsStyle = LayoutHelper.getLayout(tpl_group, tpl_style, context, mArticleListCoordInfo.getmArticleListContentInfo().width(), mArticleListCoordInfo.getmArticleListContentInfo().height(),isharvestsLayout);
            layoutInfo.put(kLayoutStyle, lsStyle);
        }
        boolean[] arrayReaded = null;

        // Read flags run parallel to listArticle, one per article looked up by pk; an empty page
        // gets an empty array rather than null.
        if (listArticle != null && listArticle.size() > 0) {
            arrayReaded = new boolean[listArticle.size()];
            for(int i=0;i<listArticle.size();i++){
                arrayReaded[i] = ReadInfoUtil.isRead(listArticle.get(i).getPk());
            }
        }else{
            arrayReaded = new boolean[0];
        }
        int hidden_time = 0;
        // Every page takes the hidden time from the first batch's block info, and it stays 0
        // without one.
        if (null != mAppGetCacheArticlesResultList && mAppGetCacheArticlesResultList.size() > 0) {
            BlockInfoModel blockInfoModel = mAppGetCacheArticlesResultList.get(0).getBlockInfo();
            if (null != blockInfoModel) {
                hidden_time = Integer.valueOf(blockInfoModel.getHidden_time());
            }
        }

        ArticleInfoModel articleInfoModel = new ArticleInfoModel(arrayReaded, lsStyle, listArticle, idc, channel, hidden_time,isharvestsLayout);

        return articleInfoModel;
    }

    /**
     * Indexes every batch in order from page 1 and recomputes the page count. It appends to the
     * flat list and maps without clearing them, so a rebuild must clear them first, as the refresh
     * message does.
     */
    public void initAllArticle() {

        int length = mAppGetCacheArticlesResultList.size();
        pageNum = 1;
        for (int i = 0; i < length; i++) {

            onLoadingInitArticles(mAppGetCacheArticlesResultList.get(i));
        }
        totlePagNum = app.getAllCacheArticlesPageNum(mAppGetCacheArticlesResultList);

    }


    /**
     * Each config of the batch is one page. Example: configs [A, topic T, B] and [web2 C, D] leave
     * A, B, D in the flat list, map page 1 to counters 1 and 2 and page 2 to counter 3, and map
     * counters 1, 2, 3 to pages 1, 1, 2.
     */
    public void onLoadingInitArticles(AppGetCacheArticlesResult result) {
        List<IpadConfigModel> listIpadconfig = result.getIpadconfigs();
        int size = listIpadconfig.size();
        for (int i = 0; i < size; i++) {
            List<Integer> listPageArticlePk = new ArrayList<Integer>();
            IpadConfigModel idc = listIpadconfig.get(i);
            List<String> articlesPk = idc.getArticlesPkList();
            List<ArticleModel> listArticle = AppService.getInstance().getArticleByPk(articlesPk, mAppGetCacheArticlesResultList);
            if (null != mArticleList) {
                mArticleList.addAll(listArticle);
            }
            if (null == listArticle) {
                continue;
            }
            // The whole page was added above; excluded articles are removed again here, so only
            // the others get counters. A page whose articles are all excluded still gets an empty
            // entry and uses up a page number.
            for (int j = 0; j < listArticle.size(); j++) {
                if (listArticle.get(j).isTopic()) {
                    if(null != mArticleList) {
                        mArticleList.remove(listArticle.get(j));
                    }else{//置空 跳出循环，避免出现空指针异常
                        return;
                    }
                }else if("web2".equals(listArticle.get(j).getType()) || "other".equals(listArticle.get(j).getType())){
                    if(null != mArticleList) {
                        mArticleList.remove(listArticle.get(j));
                    }else{//置空 跳出循环，避免出现空指针异常
                        return;
                    }
                }else {

                    listPageArticlePk.add(articleCounter);
                    mArticlePageMap.put(articleCounter, pageNum);
                    ++articleCounter;
                }
            }
            mArticleMap.put(pageNum, listPageArticlePk);
            pageNum++;
        }
    }

    /**
     * index is a 1-based article counter, not a position in the flat list, and must be present in
     * mArticlePageMap. The fallback of 1 applies only while either map is null.
     */
    public int getContentPage(int index) {
        int result = 1;
        if (null != mArticlePageMap && null != mArticleMap) {
            result = mArticlePageMap.get(index);
            return result;
        } else {
            return result;
        }
    }

    /**
     * Falls back to 1 once close has dropped the flat list, so that case never yields 0.
     */
    public int findArticleSize() {
        if (mArticleList != null) {
            return mArticleList.size();
        }
        return 1;
    }

    /**
     * Matches with equals and returns a 0-based position, or -1 when the article is not in the
     * flat list.
     */
    public int findArticleIndex(ArticleModel articleModel) {
        return mArticleList.indexOf(articleModel);
    }

    /**
     * Writes the whole layout cache with Java serialization to LayoutInfo.txt in the cache folder,
     * replacing earlier contents, then persists collections and read and recommend-read state. A
     * failed write is printed or ignored and does not stop the later saves.
     */
    private void saveData() {

        FileOutputStream out = null;
        ObjectOutputStream obs = null;
        new LocalCacheHelper();
        Map<String, List<int[][]>> datas = layoutInfo;
        try {

            String cachePath;
            // StorageUtil is initialised before the cache path is read.
            StorageUtil.init();
            cachePath = StorageUtil.getCachePath();

            File file = new File(cachePath + File.separator + "LayoutInfo.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            obs = new ObjectOutputStream(out);
            obs.writeObject(datas);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // errors while writing the layout cache are ignored
        } finally {
            try {
                if (null != obs) {
                    obs.flush();
                    obs.close();
                }
                if (null != out) {
                    out.flush();
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Collection data is saved before the in-memory collection list is cleared.
        CollectionPkUtil.saveData();

        //清除收藏列表
        CollectionPkUtil.clearCollection();
        ReadInfoUtil.saveData();
        RecommendReadInfoUtil.saveData();
    }

    /**
     * Only detaches the content listener; the list and refresh listeners stay registered.
     */
    public void clear() {
        mOnDataLoadingFinishForContent = null;

    }

    @Override
    public void close() {

        isCloseed = true;
        saveData();
        if (null != layoutInfo) {
            layoutInfo.clear();
        }
        if (null != mArticleList) {
            mArticleList.clear();
        }
        if(mAppGetCacheArticlesResultList != null){
            mAppGetCacheArticlesResultList.clear();
        }

       if(channel != null){
           channel = null;
       }
       if (null != context) {
           context = null;
       }
       if(layoutInfo != null){
           layoutInfo = null;
       }
       if(mArticleList != null){
           mArticleList = null;
       }
       if(iTransitionAnim != null){
           iTransitionAnim = null;
       }
       if(mArticleListCoordInfo != null){
           mArticleListCoordInfo = null;
       }
       if(mAppGetCacheArticlesResultList != null){
           mAppGetCacheArticlesResultList = null;
       }

    }

    public AppGetBasicResult getAppGetBasicResult() {
        return null;
    }

    @Override
    public int getCurPage() {
        return 0;
    }

    @Override
    public int getTotleNum() {
        return findArticleSize();
    }

    @Override
    public ArticleModel findArticleByIndex(int index) {
        return mArticleList.get(index);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onClickArticleListRefesh() {
        // The channel pk is split into three parts for the statistics report. iTransitionAnim must
        // be set beforehand. The load starts before the animation shows, and its result arrives
        // through the handler, which closes the animation only while isdown is still true.
        String statChannelKey = channel.getPk();
        String[] keyParts = ChannelKeyParser.parse(statChannelKey);
        StatReporter.report(keyParts[0], keyParts[1], keyParts[2]);
        isdown = true;
        loadNewData();
        iTransitionAnim.showTransitionAnim();
        iTransitionAnim.setOnDismissListener(new DismissListener() {
            @Override
            public void close() {
                isdown = false;
            }
        });
    }

    /**
     * Runs on the thread pool without checking isEnd, so it starts even while a next-page load is
     * pending. The channel's API URL is replaced in place with the social-parameter version before
     * the first page is fetched. Success posts code 2 unless close has dropped the batch list, and
     * failure posts code -1 with the result's message after one second.
     */
    private void reflushData(final ChannelModel channelModel) {
        isEnd = false;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppGetCacheArticlesResult result;
                String url = channelModel.getApi_url();//获取未加参数的地址，便于使用替换工具类中的替换方法
                String thirdUrl = SocialAccountUtils.getSocialUrlByPk(context, ArticlePkHolder.socialPk,url);;//获取已经拼接第三方参数的地址，作为新参数，加载数据用
                channelModel.setApi_url(thirdUrl);//赋为新参数
                result = app.getFirstArticleInfo_OL(channelModel);
                if (result.isNormal()) {
                    if (null != mAppGetCacheArticlesResultList) {
                        handler.sendMessage(handler.obtainMessage(2, result));
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = result.getMsg();
                    msg.what = -1;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        });

    }

    /**
     * 更多数据
     */
    @Override
    public void loadNextData() {
        // The last batch's next URL gets the social parameters and is written back into that
        // batch's URL model. That model then goes to the unlimited service with the channel's pk,
        // title and user-info flag. Success posts code 1 to append, any other result posts -2, and
        // nothing is posted once close has dropped the batch list.
        if (isEnd) {
            isEnd = false;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppGetCacheArticlesResult result;
                    if (null != mAppGetCacheArticlesResultList) {
                        String next_url = mAppGetCacheArticlesResultList.get(mAppGetCacheArticlesResultList.size() - 1).getInfoUrlModel().getNext_url();
                        //1,自动添加第三方参数 statParameter
                        next_url = SocialAccountUtils.getSocialUrlByPk(context, ArticlePkHolder.socialPk,next_url);
                        mAppGetCacheArticlesResultList.get(mAppGetCacheArticlesResultList.size() - 1).getInfoUrlModel().setNext_url(next_url);
                        result = new AppUnlimitedService().getCacheArticleInfo_OL(channel.getPk(), channel.getTitle(), mAppGetCacheArticlesResultList.get(mAppGetCacheArticlesResultList.size() - 1).getInfoUrlModel(), channel.isNeedUserInfo());

                        // The list is checked again because close may have run during the network
                        // call.
                        if (result.isNormal() && null != mAppGetCacheArticlesResultList) {
                            handler.sendMessage(handler.obtainMessage(1, result));
                        } else {
                            handler.sendEmptyMessage(-2);
                        }
                    }
                }
            });
        }
    }

    /**
     * 顶部刷新
     */
    public void loadNewData() {
        // Starts a refresh without the statistics report, isdown flag or animation that
        // onClickArticleListRefesh adds.
        reflushData(channel);
    }

    @Override
    public int getCount() {
        if (null == app) {
            return 1;
        }
        return totlePagNum;
    }

    @Override
    public Object getItem(int position) {
        // Builds a fresh page model on each call; only the layout is cached.
        return getPageData(position);
    }

    @Override
    public void OnReflush(ChannelModel channel) {
        this.channel = channel;
        onClickArticleListRefesh();
    }

    public void loadLocatalData() {

    }

    public void loadFirstData() {

    }
    @Override
    public void loadNextData(int page, boolean all) {
        // page and all are ignored; the guarded no-argument version does the work.
        loadNextData();

    }

}

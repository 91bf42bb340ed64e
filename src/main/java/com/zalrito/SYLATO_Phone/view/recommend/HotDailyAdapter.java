/*
 * Feeds a ListView with one merged list of articles and renders each row with a view chosen by its
 * type. buildDisplayList puts the head articles first, then the leading articles, and adds
 * placeholder rows for the rolling topic, recommended, hot topic and focus modules at the
 * positions the server sends. refreshAll then edits that same list: it re-inserts ads kept from
 * earlier refreshes, asks the RecommendArticleSorter for stacked articles and fills DSP or
 * third-party ad slots into the newest batch. The batch is located by headOffset, leadingOffset
 * and tailCount, and position-keyed SparseArrays track pending, stacked and injected rows. getView
 * registers video and stack rows in viewHolders so the dispatch methods can forward list scroll
 * and playback events to them.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppHotDailyFlockResult;
import com.zalrito.SYLATO_Phone.modules.hotdaily.bean.HotDailyState;
import com.zalrito.SYLATO_Phone.modules.hotdaily.utils.FocusViewUtils;
import com.zalrito.SYLATO_Phone.modules.hotdaily.listener.SnapPageScrollListener;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.AppHotDailyFocusResult;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.HotDailyCardModel;
import com.zalrito.SYLATO_Phone.modules.hotdaily.views.HotDailyFocusLayout;
import com.zalrito.SYLATO_Phone.modules.hotdaily.views.HotDailyFocusView;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.views.HotDspVideoItemView;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils;
import com.zalrito.SYLATO_Phone.view.components.MarqueeView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdItem;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdManager;
import com.zalrito.SYLATO_Phone.view.components.gdt.HotGDTItemView;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.components.mediation.MediationControllerMap;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureSquareActivity;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.newsitem.VRItemLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.hotflock.HotDailyFlockItemView;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotDailyAdapter extends BaseAdapter {

    /**
     * These ids must match the values ArticleDspUtils.getArticleType returns, because getView
     * switches on them; any other value is drawn by bindNews.
     */
    private final static int ARTICLE_TYPE_GROUP = 1;//组合样式
    private final static int ARTICLE_TYPE_PARALLAX = 2; // 视差样式
    private final static int ARTICLE_TYPE_VR_NEWS = 3; // vr样式
    private final static int ARTICLE_TYPE_VIDEO = 4;//视频样式
    private final static int ARTICLE_TYPE_SMALL_VIDEO = 5;//小视频样式
    private final static int ARTICLE_TYPE_RECOMMEND = 6;//相关推荐
    private final static int ARTICLE_TYPE_HOT_TOPIC = 7;//热门话题
    private final static int ARTICLE_TYPE_ROLLING_TOPIC = 8;//滚动话题
    private final static int ARTICLE_TYPE_MEI_SHUO = 9;
    private final static int ARTICLE_TYPE_STACK_ITEM = 10;
    private final static int ARTICLE_TYPE_GDT_AD = 11;//广点通广告
    private final static int ARTICLE_TYPE_FOCUS = 13;//每日焦点
    private final static int ARTICLE_TYPE_FLOCK = 14;//社群卡片
    private final static int ARTICLE_TYPE_VIDEO_DSP = 15; // DSP视频文章样式
    private final static int ARTICLE_TYPE_NEWS_DSP = 16;

    /**
     * ListView requires every getItemViewType result to lie in 0..count-1; the largest id is 16,
     * so 17 covers all of them.
     */
    private static final int VIEW_TYPE_COUNT = 17;

    /**
     * Source of the rolling topic, recommended and hot topic modules; while it is null none of the
     * three is placed or bound.
     */
    private AppGetCacheArticlesResult cacheResult;
    /**
     * The placeholder row that buildDisplayList inserts for the recommended module. It is kept so
     * the empty and dislike callbacks can remove this exact object from displayList.
     */
    private ArticleModel recommendedModel;
    /**
     * Written as a side effect of hasRecommended, hasHotTopic and hasRollingTopic, then used right
     * away as the insertion index.
     */
    private int recommendedPosition;
    private int hotTopicPosition;
    private int rollingTopicPosition;
    /**
     * Rows shown after the head articles; appendArticles grows this list in place with each new
     * batch.
     */
    private List<ArticleModel> leadingArticles;
    /**
     * Rows placed at the very top; setArticles turns their count into headOffset.
     */
    private List<ArticleModel> articles;
    /**
     * The list the adapter actually shows. buildDisplayList rebuilds it in place, and refreshAll
     * and removeArticle edit it afterwards.
     */
    private List<ArticleModel> displayList;
    private ChannelUrlModel channelUrlModel;
    /**
     * Number of head articles, used as the base index for focus cards and for the newest batch's
     * range.
     */
    private int headOffset;
    /**
     * Size of the newest batch, which is the range refreshAll stacks articles and ads into.
     */
    private int tailCount;
    /**
     * Index inside leadingArticles where the newest batch starts; shiftInjected can raise it by
     * one for each kept ad placed before that point.
     */
    private int leadingOffset;
    /**
     * Set by appendArticles and cleared by setLeadingArticles; shiftInjected moves kept ads down
     * by tailCount only while it is false.
     */
    private boolean appended;
    private int previousVisibleCount;//上一次显示的count
    /**
     * rebuildStacked sets it to the batch index of each stacked article it finds, so after the
     * loop it holds the index of the last one found. fillAdSlots starts ads after it; it is -1
     * until an article is found.
     */
    private int firstStackedIndex = -1;
    private AppDSPArticleResult dspResult;
    /**
     * Pk of the GDT ad loaded through gdtManager; fillAdSlots passes it to invalidateExcept.
     */
    private String adPk;

    /**
     * Batch-relative index mapped to stacked articles and ad rows; insertAtPositions adds them
     * into displayList.
     */
    private SparseArray<ArticleModel> stackedArticles;
    /**
     * Only the controller's stacked articles, keyed by batch index. fillAdSlots never puts an ad
     * on these indices, and the count and visible-before queries read it.
     */
    private SparseArray<ArticleModel> visibleArticles;
    /**
     * Absolute display positions of the stacked articles from the last rebuild. resetPending uses
     * them to undo the +1 key shifts they caused in injectedArticles.
     */
    private SparseArray<ArticleModel> pendingPositions;
    /**
     * Absolute display position mapped to each placed ad. It outlives refreshAll calls, so
     * shiftInjected can put the same ads back in place.
     */
    private SparseArray<ArticleModel> injectedArticles;
    private RecommendArticleSorter stackController;
    /**
     * Position mapped to the registered video, DSP video and stack rows. A rebind of a position
     * overwrites its entry; entries are only cleared by release.
     */
    private SparseArray<RecommendCallback> viewHolders;
    /**
     * Passed on to stack and short video rows.
     */
    private int stackFrom;
    /**
     * Turns true the first time a stack row is bound.
     */
    private boolean stackShown;
    private BlockInfoModel blockInfo;

    private LayoutInflater inflater;
    private RefreshTipListener refreshTipListener;

    final String TAG = "HotDailyAdapter";

    private Context context;

    /**
     * Number of focus groups in focusCards counted by the last updateFocusCards, either 0 or 1.
     * insertAtPositions includes it when it computes where the batch starts.
     */
    private int focusCount = 0;

    public List<ArticleModel> getDisplayList() {
        return displayList;
    }

    private List<HotDailyState> focusCards;
    /**
     * Ad controllers keyed by ad pk. refreshDspAd loads ads into them and bindGdtAd renders from
     * them.
     */
    @NonNull
    private MediationControllerMap mediationManager;
    /**
     * Loads GDT ads in refreshDspAd, and bindGdtAd finds them again by pk.
     */
    @NonNull
    private GdtAdManager gdtManager;
    private HotDailyGroupView.ItemClickListener groupItemListener;

    /**
     * Set by setVisibleRange; reportFocusShow scans only rows from visibleStart to visibleStart +
     * visibleCount - 1.
     */
    private int visibleStart = 0;
    private int visibleCount = 0;
    /**
     * bindFocus resets the focus pager, and the snap listener records page changes, only while
     * this is 0.
     */
    private int focusScrollState = 0;
    /**
     * When clearGdt is true, the current GDT ads are closed before the new result is stored and
     * new ads are loaded.
     */
    void setDspResult(AppDSPArticleResult dspResult, boolean clearGdt) {
        if (clearGdt) {
            gdtManager.close();
        }
        this.dspResult = dspResult;
        refreshDspAd();
    }

    /**
     * Loads the partner ad for this result. A mediation controller is tried first, and a
     * successful fill ends the method, so the GDT path runs only when mediation did not fill. The
     * method does nothing, and adPk is left as it was, unless the result passes isNormal.
     */
    private void refreshDspAd() {
        if (AppDSPArticleResult.isNormal(dspResult) == false) {
            return;
        }
        adPk = null;
        ThirdPartyAdModel partnerAdModel = dspResult.getPartnerAdModel();
        if (null != partnerAdModel) {
            int max_width = AdDispatchUtils.getListItemWidth();
            QQGdtAdModel qqGdtAdModel = AdDispatchUtils.getThirdPartyAdModel(partnerAdModel);
            if (null != qqGdtAdModel) {
                // One controller is kept per ad pk, so reloading the same pk reuses its controller
                // instead of creating another.
                AppViewAdController viewController = mediationManager.getController(qqGdtAdModel.getPk());
                if (null == viewController) {
                    viewController = new AppViewAdController(context);
                    mediationManager.putController(qqGdtAdModel.getPk(), viewController);
                }
                boolean fill = AdDispatchUtils.loadAdInContainer(qqGdtAdModel, viewController, max_width,
                        "hot_tab_content", 80, AdDispatchUtils.getThirdPartyAdPlatform(partnerAdModel));
                if (fill) {
                    return;
                }
            }

            // Fallback path: the plain GDT model is loaded and its pk recorded in adPk, so
            // fillAdSlots can keep this ad when it invalidates the others.
            QQGdtAdModel model = partnerAdModel.getQqGdtAdModel();
            if (null != model) {
                adPk = partnerAdModel.getQqGdtAdModel().getPk();
                gdtManager.loadAd(context, partnerAdModel.getQqGdtAdModel(), "hot_tab_content");
            }
        }
    }


    /**
     * setArticles runs here before the other fields are set, so headOffset starts as the size of
     * the given articles, or 0 for null.
     */
    HotDailyAdapter(Context context, List<ArticleModel> leadingArticles, List<ArticleModel> articles, BlockInfoModel blockInfoModel) {
        super();
        setLeadingArticles(leadingArticles);
        setArticles(articles);
        this.blockInfo = blockInfoModel;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewHolders = new SparseArray<>();
        gdtManager = new GdtAdManager();
        mediationManager = new MediationControllerMap();
    }

    /**
     * No head articles are given, so headOffset starts at 0 and every row comes from
     * leadingArticles.
     */
    public HotDailyAdapter(Context context, List<ArticleModel> leadingArticles, BlockInfoModel blockInfoModel) {
        this(context, leadingArticles, null, blockInfoModel);
    }


    /**
     * Every focus group already held gets its offset set to tailCount and its page index set back
     * to 0 before the result is read. On an empty or null result the method stops there: the old
     * groups stay in focusCards but focusCount drops to 0.
     */
    void updateFocusCards(final AppHotDailyFocusResult focusResult) {
        if (focusCards == null) {
            focusCards = new ArrayList<>();
        }
        for (HotDailyState card : focusCards) {
            card.setOffset(tailCount);
            card.setPageIndex(0);
        }
        focusCount = 0;
        if (focusResult == null || focusResult.getCards() == null || focusResult.getCards().isEmpty()) {
            return;
        }
        //现在只取一个组卡片去渲染展示
        final HotDailyState dailyFocusGroup = new HotDailyState();
        dailyFocusGroup.setGroupIcon(focusResult.getGroupIcon());
        dailyFocusGroup.setStatReadUrl(focusResult.getStatReadUrl());
        dailyFocusGroup.setPosition(focusResult.getGroupPosition());
        dailyFocusGroup.setCards(focusResult.getCards());
        dailyFocusGroup.setGroupNightIcon(focusResult.getGroupNightIcon());
        // The previous groups are replaced rather than added to, so focusCount ends up as 1.
        focusCards.clear();
        focusCards.add(dailyFocusGroup);
        focusCount = focusCards.size();
    }

    int getFocusCount() {
        return focusCount;
    }

    public void setStackFrom(int stackFrom) {
        this.stackFrom = stackFrom;
    }

    void setGroupItemListener(HotDailyGroupView.ItemClickListener groupItemListener) {
        this.groupItemListener = groupItemListener;
    }

    /**
     * Treats the list as a fresh start: no batch appended yet, and the batch offset goes back to
     * 0.
     */
    public void setLeadingArticles(List<ArticleModel> leadingArticles) {
        appended = false;
        this.leadingArticles = leadingArticles;
        leadingOffset = 0;
    }

    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.channelUrlModel = channelUrlModel;
    }

    /**
     * Any change of head articles also moves every position that is computed from headOffset.
     */
    public void setArticles(List<ArticleModel> articles) {
        this.articles = articles;
        headOffset = getArticlesCount();
    }

    public void setCacheResult(AppGetCacheArticlesResult cacheResult) {
        this.cacheResult = cacheResult;
    }

    public void setTailCount(int tailCount) {
        this.tailCount = tailCount;
    }

    public void setBlockInfo(BlockInfoModel blockInfoModel) {
        this.blockInfo = blockInfoModel;
    }

    public AppDSPArticleResult getDspResult() {
        return dspResult;
    }

    public void setStackController(RecommendArticleSorter stackController) {
        this.stackController = stackController;
    }

    void setAdHelper(H5ItemBinder adHelper) {
        this.adHelper = adHelper;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return getArticle(position);
    }

    /**
     * Ids are plain positions, so they change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return displayList == null ? 0 : displayList.size();
    }

    /**
     * Returns null for indexes out of range, so the next-row lookups made by the bind helpers at
     * position + 1 are harmless on the last row.
     */
    public ArticleModel getArticle(int position) {
        if (position >= getCount() || position < 0) {
            return null;
        }
        return displayList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        ArticleModel article = getArticle(position);
        return ArticleDspUtils.getArticleType(article);
    }

    /**
     * Each type goes to its own bind helper. The recommend, hot topic and rolling rows are
     * re-skinned on every call, so a recycled view still picks up a night mode switch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int articleType = getItemViewType(position);
        final ArticleModel articleModel = displayList.get(position);
        View view = null;
        switch (articleType) {
            case ARTICLE_TYPE_GROUP:
                view = bindGroup(position, convertView, parent, articleModel);
                break;
            case ARTICLE_TYPE_PARALLAX:
                view = bindParallax(position, convertView, parent, articleModel);
                break;
            case ARTICLE_TYPE_VR_NEWS:
                view = bindVrItem(position, convertView, parent, articleModel);
                break;
            case ARTICLE_TYPE_VIDEO:
                view = bindVideo(position, convertView, parent, articleModel);
                break;
            case ARTICLE_TYPE_VIDEO_DSP:
                view = bindVideoItem(position, convertView, articleModel);
                break;
            case ARTICLE_TYPE_SMALL_VIDEO:
                view = bindShortVideo(position, convertView, parent, articleModel);
                break;
            case ARTICLE_TYPE_RECOMMEND:
                view = bindRecommend(position, convertView, parent, articleModel);
                applyRecommendSkin(view);
                break;
            case ARTICLE_TYPE_HOT_TOPIC:
                view = bindHotTopic(position, convertView, parent, articleModel);
                applyHotTopicSkin(view);
                break;
            case ARTICLE_TYPE_ROLLING_TOPIC:
                view = bindRolling(position, convertView, parent, articleModel);
                applyRollingSkin(view);
                break;
            case ARTICLE_TYPE_MEI_SHUO:
                // The H5 binder is created on first use unless setAdHelper supplied one.
                if (adHelper == null) {
                    adHelper = new H5ItemBinder();
                }
                view = adHelper.bindView(context, convertView, parent, articleModel);
                break;
            case ARTICLE_TYPE_STACK_ITEM:
                view = bindStackItem(position, convertView, parent, articleModel);
                stackShown = true;
                break;
            case ARTICLE_TYPE_FOCUS:
                view = bindFocus(convertView, articleModel, parent);
                break;
            case ARTICLE_TYPE_GDT_AD:
                view = bindGdtAd(position, context, convertView, articleModel);
                break;
            case ARTICLE_TYPE_FLOCK:
                view = bindFlockItem(convertView, articleModel);
                break;
            // DSP news rows use the plain news view and then get their own paddings;
            // applyTopPadding relies on bindNews always returning a HotListItemView.
            case ARTICLE_TYPE_NEWS_DSP:
                view = bindNews(position, convertView, parent, articleModel);
                applyTopPadding(view, position, articleModel.isToTopLast());
                break;
            default:
                view = bindNews(position, convertView, parent, articleModel);
                break;
        }

        return view;
    }

    /**
     * Returns the given view unchanged, which may be null, when context or the flock result is
     * missing, or when the article has a pk that differs from the result's pk. The entry button,
     * night mode and banner are refreshed on every bind, while setItemValue runs only when the
     * view's tag has a different hash from the result, so rebinding the same result skips it.
     */
    private View bindFlockItem(View view, @NonNull ArticleModel articleModel) {
        AppHotDailyFlockResult result = articleModel.getHotDailyFlockResult();
        if (context == null || result == null || articleModel.getPk() != null && !articleModel.getPk().equals(result.getPk())) {
            return view;
        }
        if (!(view instanceof HotDailyFlockItemView)) {
            view = new HotDailyFlockItemView(context);
        }

        HotDailyFlockItemView flockItemView = (HotDailyFlockItemView) view;
        flockItemView.refreshEntryButton();
        flockItemView.applyNightMode();
        flockItemView.refreshBanner(result);
        if (view.getTag() != null && view.getTag().hashCode() == result.hashCode()) {
            return view;
        }
        view.setTag(result);
        flockItemView.setItemValue(result);

        return view;
    }

    public boolean isStackShown() {
        return stackShown;
    }

    /**
     * A holder stored in the tag keeps the cast view; the row is also registered in viewHolders so
     * the scroll dispatch methods reach it.
     */
    private View bindStackItem(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (!(convertView instanceof StackLayoutItemView)) {
            convertView = new StackLayoutItemView(context);
        }
        StackViewHolder holder = (StackViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new StackViewHolder();
            holder.itemView = (StackLayoutItemView) convertView;
            convertView.setTag(holder);
        }
        holder.itemView.bindArticle(articleModel, position, stackFrom);
        if (null == viewHolders) {
            viewHolders = new SparseArray<>();
        }
        viewHolders.put(position, (StackLayoutItemView) convertView);
        return convertView;
    }

    /**
     * A recycled recommend layout is returned untouched, so its horizontal list keeps the items it
     * was built with. Only a fresh inflate binds cacheResult's recommended items.
     */
    private View bindRecommend(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (convertView instanceof ConstraintLayout && convertView.getId() == R.id.layout_recommend) {
            return convertView;
        }

        if (articleModel == null || cacheResult == null) {
            return convertView;
        }

        convertView = inflater.inflate(R.layout.item_daily_hot_recommend, parent, false);
        RecommendModel recommendModel = cacheResult.getRecommended();
        RecyclerView recyclerView = convertView.findViewById(R.id.recyclerview);
        recyclerView.addOnScrollListener(new StatisticsRecyclerOnScrollListener("RecommendationForYouSlide"));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        RecommendListAdapter recommendListAdapter = new RecommendListAdapter(recommendModel.getItemList());
        recommendListAdapter.setChannelUrl(channelUrlModel);
        // When the inner list reports itself empty, the placeholder row is dropped from
        // displayList and the list redrawn.
        recommendListAdapter.setOnEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayList.remove(recommendedModel);
                notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recommendListAdapter.isFirstOnly(true);
        recyclerView.setAdapter(recommendListAdapter);
        // The keeper stays the same across rebuilds, so the horizontal scroll offset comes back
        // when the layout is inflated again.
        recommendedScrollKeeper.attach(recyclerView);
        recommendedScrollKeeper.restorePosition();

        SkinHelper skinHelper = new SkinHelper(convertView);
        skinHelper.setOnClickListener(R.id.feedback_all_topic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dislike removes the whole module from the list, sends an act=all stat to the
                // channel entry url when there is one, and always sends the dislike event.
                final RecommendPopup popup = new RecommendPopup(context, v);
                popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        displayList.remove(recommendedModel);
                        notifyDataSetChanged();
                        if (channelUrlModel != null && !TextUtils.isEmpty(channelUrlModel.getEntryUrl())) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("act", "all");
                            EventStatManager.getInstance(context).sendWithParams(channelUrlModel.getEntryUrl(), param);
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("event_id", "RecommendationForYouDislikeClick");
                        EventStatManager.getInstance(context).sendEventStat(params);
                    }
                });
            }
        });
        return convertView;
    }


    private void applyRecommendSkin(View convertView) {
        SkinHelper skinHelper = new SkinHelper(convertView);
        if (ThemeManager.NightModeHelper.isNightMode()) {
            skinHelper.setImageResource(R.id.feedback_all_topic, R.drawable.hot_feedback_icon_night);
            skinHelper.setTextColorRes(R.id.recommend_for_you, R.color.text_emotion_msg_night);
            skinHelper.setBackgroundRes(R.id.layout_recommend, R.color.hot_topic_bg_night);
        } else {
            skinHelper.setImageResource(R.id.feedback_all_topic, R.drawable.hot_card_feedback_icon);
            skinHelper.setTextColorRes(R.id.recommend_for_you, R.color.hotdaily_list_title_text);
            skinHelper.setBackgroundRes(R.id.layout_recommend, R.color.hot_topic_bg);
        }

    }

    /**
     * Like the other modules, a recycled rolling layout is returned as is; only a new inflate
     * reads cacheResult's rolling topic items.
     */
    private View bindRolling(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (convertView instanceof ConstraintLayout && convertView.getId() == R.id.layout_hot_rolling) {
            return convertView;
        }

        if (cacheResult == null) {
            return convertView;
        }

        convertView = inflater.inflate(R.layout.item_daily_hot_rolling, parent, false);
        RecommendModel recommendModel = cacheResult.getRollingTopic();
        MarqueeView marqueeView = (MarqueeView) convertView.findViewById(R.id.marqueeView);

        SkinHelper skinHelper = new SkinHelper(convertView);
        skinHelper.setOnClickListener(R.id.topic_square_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeatureSquareActivity.class);
                context.startActivity(intent);
                HashMap<String, String> params = new HashMap<>();
                params.put("event_id", "TopicSquare");
                EventStatManager.getInstance(context).sendEventStat(params);
            }
        });

        skinHelper.addOnClickListener(R.id.layout_hot_rolling);
        final List<RecommendItemModel> items = recommendModel.getItemList();
        marqueeView.setRecommendItems(items);
        // The click index refers to the item list captured when the view was inflated, not to a
        // later cacheResult.
        marqueeView.setOnItemClickListener(new MarqueeView.ItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                RecommendItemModel itemModel = items.get(position);
                HashMap<String, String> params = new HashMap<>();
                params.put("event_id", "RollNewsClick");
                params.put("id", itemModel.getPk());
                BlockInfoModel blockInfo = itemModel.getBlock_info();
                if (blockInfo != null) {
                   params.put("cid", blockInfo.getPk());
                }
                EventStatManager.getInstance(context).sendEventStat(params);
                RecommendItemRouter.dispatchItem(itemModel, context, channelUrlModel, OpenBlockType.OpenDefault, "Block", "");
            }
        });
        return convertView;
    }


    private void applyRollingSkin(View convertView) {
        SkinHelper skinHelper = new SkinHelper(convertView);
        if (ThemeManager.NightModeHelper.isNightMode()) {
            skinHelper.setBackgroundRes(R.id.topic_square_iv, R.drawable.rolling_topic_icon_night);
            skinHelper.setBackgroundRes(R.id.divider_marquee_vertical, R.color.divider_marquee_night);
            skinHelper.setBackgroundRes(R.id.divider_marquee_horizontal, R.color.divider_marquee_night);
        } else {
            skinHelper.setBackgroundRes(R.id.topic_square_iv, R.drawable.rolling_topic_icon);
            skinHelper.setBackgroundRes(R.id.divider_marquee_vertical, R.color.divider_marquee);
            skinHelper.setBackgroundRes(R.id.divider_marquee_horizontal, R.color.divider_marquee);
        }
    }

    /**
     * A recycled hot topic layout is returned untouched. A new one gets a horizontal list and has
     * its scroll position restored by hotTopicScrollKeeper, which buildDisplayList replaces on
     * each rebuild.
     */
    private View bindHotTopic(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (convertView instanceof ConstraintLayout && convertView.getId() == R.id.layout_hot_topic) {
            return convertView;
        }
        if (articleModel == null || cacheResult == null) {
            return convertView;
        }

        convertView = inflater.inflate(R.layout.item_daily_hot_topic, parent, false);
        RecommendModel recommendModel = cacheResult.getHotTopic();

        RecyclerView recyclerView = convertView.findViewById(R.id.recyclerview);
        recyclerView.addOnScrollListener(new StatisticsRecyclerOnScrollListener("HotTopicSlide"));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        HotTopicListAdapter hotTopicListAdapter = new HotTopicListAdapter(recommendModel.getItemList());
        hotTopicListAdapter.setChannelUrlModel(channelUrlModel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        hotTopicListAdapter.isFirstOnly(true);
        recyclerView.setAdapter(hotTopicListAdapter);
        hotTopicScrollKeeper.attach(recyclerView);
        hotTopicScrollKeeper.restorePosition();
        SkinHelper skinHelper = new SkinHelper(convertView);
        skinHelper.setOnClickListener(R.id.all_topic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeatureSquareActivity.class);
                context.startActivity(intent);
                HashMap<String, String> params = new HashMap<>();
                params.put("event_id", "HotTopicViewAllClick");
                EventStatManager.getInstance(context).sendEventStat(params);
            }
        });

        return convertView;
    }

    private void applyHotTopicSkin(View convertView) {
        SkinHelper skinHelper = new SkinHelper(convertView);
        if (ThemeManager.NightModeHelper.isNightMode()) {
            skinHelper.setTextColorRes(R.id.hot_topic, R.color.text_emotion_msg_night);
            skinHelper.setTextColorRes(R.id.all_topic, R.color.text_emotion_msg_night);
            skinHelper.setBackgroundRes(R.id.hot_recommend_divider, R.color.divider_color_night);
        } else {
            skinHelper.setTextColorRes(R.id.hot_topic, R.color.text_emotion_msg);
            skinHelper.setTextColorRes(R.id.all_topic, R.color.sns_comment_text_color);
            skinHelper.setBackgroundRes(R.id.hot_recommend_divider, R.color.divider_color);
        }
    }

    /**
     * Inflates on demand and registers the row in viewHolders so the playback dispatch reaches it;
     * the divider margin is reset when the next row is a group card.
     */
    private View bindVideoItem(int position, View convertView, ArticleModel articleModel) {
        if (convertView instanceof HotDspVideoItemView == false) {
            convertView = new HotDspVideoItemView(context);
        }
        HotDspVideoItemView videoItem = (HotDspVideoItemView) convertView;
        if (getItemViewType(position + 1) == ARTICLE_TYPE_GROUP) {
            videoItem.resetDividerMargin();
        } else {
            videoItem.applyDividerMargin();
        }
        videoItem.setReadInfoType(readInfoType);
        videoItem.setItemPosition(position);
        // Same as autoPlayEnabled && !autoPlayPaused: a pause overrides the enabled setting.
        videoItem.setAutoPlayAvailable(autoPlayPaused ? false : autoPlayEnabled);
        videoItem.bindArticle(articleModel, blockInfo);
        videoItem.resumePlayback();
        if (viewHolders == null) {
            viewHolders = new SparseArray<>();
        }
        viewHolders.put(position, videoItem);
        videoItem.onResume();
        return convertView;
    }


    /**
     * Finds the focus group whose stable id equals the placeholder's pk, which insertFocusCard set
     * from that same id. Colors and the icon follow night mode on every bind. A full rebind only
     * happens when the pager's tag is a different group object, so scrolling back to the same row
     * keeps its current page.
     */
    private View bindFocus(View convertView, ArticleModel model, ViewGroup parent) {
        if (convertView == null || !(convertView instanceof HotDailyFocusLayout)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_daily_focus_view, parent, false);
            HotDailyFocusLayout focusLayout = (HotDailyFocusLayout) convertView;
        }

        for (final HotDailyState card : focusCards) {
            if (model.getPk().equals(card.getStableId())) {
                final HotDailyFocusView focusView = convertView.findViewById(R.id.daily_banner_list);
                boolean isNightMode = PersonalizeSettings.isNightMode(context);
                String icon;
                if (isNightMode) {
                    icon = card.getGroupNightIcon();
                    convertView.findViewById(R.id.top_line).setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_night_color));
                    convertView.findViewById(R.id.bottom_line).setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_night_color));
                } else {
                    icon = card.getGroupIcon();
                    convertView.findViewById(R.id.top_line).setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_color));
                    convertView.findViewById(R.id.bottom_line).setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_color));
                }
                if (!TextUtils.isEmpty(icon)) {
                    ImageView Focusicon = convertView.findViewById(R.id.daily_focus_icon);
                    Glide.with(context).load(icon).into(Focusicon);
                }
                focusView.updateVisibleItems();
                if (focusView.getTag() != card) {
                    focusView.setTag(card);
                    focusView.setReadUrl(card.getStatReadUrl());
                    focusView.bindData("DailyFocus", card.getCards());
                    if (focusScrollState == 0) {
                        focusView.resetPage();
                        focusView.onCardSelected(0);
                    }
                    focusView.setPageScrollListener(new SnapPageScrollListener() {
                        @Override
                        public void onPageSnapped(int position) {
                            // A snap is recorded only while the focus scroll state is 0 and the
                            // page differs from the group's stored page index.
                            if (focusScrollState == 0 && position != card.getPageIndex()) {
                                FocusViewUtils.logFocusEvent(context, "DailyFocusCardSlide");
                                focusView.onCardSelected(position);
                            }
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }
                    });
                    focusView.setScrollToPage(0);
                }
                break;
            }
        }
        return convertView;
    }

    private View bindParallax(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (convertView == null || !(convertView instanceof ParallaxAnimatorLayout)) {
            convertView = inflater.inflate(R.layout.parallax_animator_layout, parent, false);
        }
        ParallaxBinder.bindArticle(articleModel, (ParallaxAnimatorLayout) convertView);
        return convertView;
    }

    /**
     * Besides a wrong type, a recycled view that is not attached to a window is also replaced by a
     * fresh inflate.
     */
    private View bindVrItem(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (convertView == null || !(convertView instanceof VRItemLayout) || !ViewCompat.isAttachedToWindow(convertView)) {
            convertView = inflater.inflate(R.layout.news_list_vr_item_layout, parent, false);
        }
        VRItemLayout vrItemLayout = (VRItemLayout) convertView;
        vrItemLayout.setReadInfoType(readInfoType);
        vrItemLayout.bindArticle(articleModel, blockInfo, sourceName);
        return convertView;
    }

    /**
     * A row without an article group is kept but set to GONE, so it takes no height in the list.
     */
    private View bindGroup(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (!(convertView instanceof HotDailyGroupView)) {
            convertView = new HotDailyGroupView(context);
        }
        if (articleModel == null) {
            return convertView;
        }
        final ArticleGroupModel articleGroupModel = articleModel.getArticlegroup();
        if (articleGroupModel != null) {
            convertView.setVisibility(View.VISIBLE);
            final HotDailyGroupView hotDailyGroupView = (HotDailyGroupView) convertView;
            hotDailyGroupView.setHotDailyGroupItemListener(groupItemListener);
            hotDailyGroupView.bindGroup(position, articleGroupModel);
            hotDailyGroupView.initGesture();
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Title top padding depends on position: row 0 uses article_top_padding_top, later rows use
     * top3 when toTopLast and top2 otherwise. The title's bottom padding, the subtitle's bottom
     * margin and the subtitle's vertical padding are all set to 0. The method casts the view to
     * HotListItemView.
     */
    private void applyTopPadding(View view, int position, boolean toTopLast) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();

        if (!toTopLast) {
            ((HotListItemView) view).hideSeparator();
        }

        View title = view.findViewById(R.id.title_relative_rl);
        // title paddingTop
        if (title != null) {
            int p_top = 0;
            if (position <= 0) {
                p_top = context.getResources().getDimensionPixelOffset(R.dimen.article_top_padding_top);
            } else {
                if (toTopLast) {
                    p_top = context.getResources().getDimensionPixelOffset(R.dimen.article_top_padding_top3);
                } else {
                    p_top = context.getResources().getDimensionPixelOffset(R.dimen.article_top_padding_top2);
                }
            }
            title.setPadding(title.getPaddingLeft(), p_top, title.getPaddingRight(), 0);
        }

        // subtitle_ll
        View subtitleLL = view.findViewById(R.id.subtitle_ll);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subtitleLL.getLayoutParams();
        params.bottomMargin = 0;

        subtitleLL.setPadding(subtitleLL.getPaddingLeft(), 0, subtitleLL.getPaddingRight(), 0);
    }

    /**
     * The separator is shown when isSeparatorNeeded holds. Otherwise it is hidden right above a
     * focus row and left to updateCardVisibility in all other cases. The car-tab flag applies to
     * row 0 only.
     */
    private View bindNews(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {

        if (!(convertView instanceof HotListItemView)) {
            convertView = new HotListItemView(context);
        }
        if (articleModel == null) {
            return convertView;
        }
        HotListItemView itemView = (HotListItemView) convertView;
        itemView.setReadInfoType(readInfoType);
        itemView.bindData(position, articleModel, blockInfo);
        itemView.setCarTabFirstEnable(carTabFirstEnabled && position == 0);

        // 分割线
        if (isSeparatorNeeded(position)) {
            itemView.showSeparator();
        } else {
            if (isBeforeFocus(position)) {
                itemView.hideSeparator();
            } else {
                itemView.updateCardVisibility();
            }
        }

        itemView.setSelectMode(articleModel.getEditStatus());
        itemView.setSelectCheckedStatus(articleModel.isSelectChecked());
        itemView.refreshAppearance();

        itemView.setOnRefreshTipClickedListener(refreshTipListener);
        // The refresh tip is drawn from highlightPosition, which resetPending sets back to -1 on
        // each refreshAll.
        itemView.setRefreshTip(highlightPosition, this.autoPlayPaused, statPrefix, statSuffix);

        return convertView;
    }

    private boolean carTabFirstEnabled = false;

    public void setCarTabFirst(boolean carTabFirst) {
        carTabFirstEnabled = carTabFirst;
    }

    /**
     * Redraws the highlighted row only; with highlightPosition at -1 it is never inside the
     * visible range.
     */
    void refreshSelected(@NonNull ListView listView) {
        refreshItemAt(listView, highlightPosition);
    }

    /**
     * Rebinds one row only when it is on screen; the child index is pos - first, so with first 10
     * and pos 12 child 2 is reused. The returned view is not used, so only in-place rebinding
     * takes effect.
     */
    public void refreshItemAt(@NonNull ListView listView, int pos) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (pos >= first && pos <= last) {
            View subView = listView.getChildAt(pos - first);
            getView(pos, subView, listView);
        }
    }

    /**
     * 绑定视频
     */
    private View bindVideo(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // When the row's video view reports full screen, the bind is skipped and the row returned
        // as is. Otherwise the title margin follows the next row's type and the row is registered
        // for playback dispatch.
        if (!(convertView instanceof HotDailyVideoItemView)) {
            convertView = new HotDailyVideoItemView(context);
        }

        if (articleModel == null) {
            return convertView;
        }
        HotDailyVideoItemView itemView = (HotDailyVideoItemView) convertView;
        if (itemView.getVideoView().isPresenterFullScreen()) {
            return convertView;
        }
        if (getItemViewType(position + 1) == ARTICLE_TYPE_GROUP) {
            itemView.resetTitleMargin();
        } else {
            itemView.applyTitleMargin();
        }
        itemView.setReadInfoType(readInfoType);
        itemView.setItemPosition(position);
        itemView.setAutoPlayAvailable(autoPlayPaused ? false : autoPlayEnabled);
        itemView.bind(articleModel, blockInfo);
        itemView.initGesture();
        if (viewHolders == null) {
            viewHolders = new SparseArray<>();
        }
        viewHolders.put(position, itemView);
        return convertView;
    }

    //小视频
    private View bindShortVideo(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // Blocking descendant focus keeps focusable children from taking the ListView row's
        // clicks.
        if (!(convertView instanceof ShortVideoItemView)) {
            convertView = new ShortVideoItemView(context);
        }
        if (articleModel == null) {
            return convertView;
        }
        ShortVideoItemView smallVideoItemView = (ShortVideoItemView) convertView;
        smallVideoItemView.setItemPosition(position);
        smallVideoItemView.setReadInfoType(readInfoType);
        smallVideoItemView.setShowVideoRoundMask(true);
        smallVideoItemView.setStackFromType(stackFrom);
        smallVideoItemView.setChannelUrlModel(channelUrlModel);
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Content is only reloaded for a different pk or when the view asks for a reload, so
        // rebinding the same item keeps what it shows.
        if (!smallVideoItemView.isSameItem(articleModel.getPk()) || smallVideoItemView.needsReload()) {
            smallVideoItemView.setItemValue(articleModel);
            smallVideoItemView.refreshContent();
        }
        smallVideoItemView.onBound();
        return convertView;
    }

    /**
     * The expression reduces to next is group OR next is question OR current is question. For
     * example, a plain row before a plain row gets no separator, while a question row before a
     * plain row gets one.
     */
    private boolean isSeparatorNeeded(int position) {
        boolean b_next_group = getItemViewType(position + 1) == ARTICLE_TYPE_GROUP;
        boolean b_cur_question = ArticleItemUtils.isQuestionType(getArticle(position));
        boolean b_next_question = ArticleItemUtils.isQuestionType(getArticle(position + 1));
        return b_next_group || b_next_question || (b_cur_question && (!b_next_group || !b_next_question));
    }

    private boolean isBeforeFocus(int position) {
        return getItemViewType(position + 1) == ARTICLE_TYPE_FOCUS;
    }

    private boolean autoPlayPaused = false;
    private boolean autoPlayEnabled = true;
    private String sourceName;

    public class StackViewHolder {
        StackLayoutItemView itemView;
    }

    /**
     * The first append takes the given list itself as leadingArticles, with offset 0 and tailCount
     * equal to its size. Later appends mark the batch start at the old size; for example 20
     * leading plus 10 new gives leadingOffset 20, tailCount 10 and 30 rows. A null batch sets
     * tailCount to 0 and adds nothing.
     */
    public void appendArticles(List<ArticleModel> articles) {
        appended = true;
        if (leadingArticles == null) {
            leadingArticles = articles;
            leadingOffset = 0;
            tailCount = getLeadingCount();
        } else {
            leadingOffset = getLeadingCount();
            if (articles == null) {
                tailCount = 0;
            } else {
                tailCount = articles.size();
                leadingArticles.addAll(articles);
            }
        }
    }

    /**
     * The position is counted from the head: with headOffset 3 and a group position of 5, the row
     * goes to index 8, and it is skipped if the list has fewer than 8 rows. The placeholder
     * carries only the focus flag and the group's stable id as pk.
     */
    private void insertFocusCard(List<ArticleModel> display, HotDailyState model) {
        int position = model.getPosition() + headOffset;
        if (position <= display.size() && position >= 0) {
            //组装成一个假的文章数据,只提供ID。
            final ArticleModel articleModel = new ArticleModel();
            articleModel.setIsDailyFocus(true);
            articleModel.setPk(model.getStableId());
            display.add(position, articleModel);
        }
    }

    /**
     * Order matters. The rolling topic position is checked against the head articles alone,
     * because the leading rows are added only after it. The recommended, hot topic and focus
     * positions then index the combined list, and each insert shifts the rows after it. For
     * example, a hot topic position at or before the recommended position pushes the recommended
     * row down one.
     */
    public List<ArticleModel> buildDisplayList() {
        if (displayList == null) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }
        if (articles != null) {
            displayList.addAll(articles);
        }
        if (hasRollingTopic()) {
            ArticleModel rollingArticle = new ArticleModel();
            SpecialInfoModel specialInfo = new SpecialInfoModel();
            specialInfo.setItem_type("rolling_topic");
            rollingArticle.setSpecial_info(specialInfo);
            displayList.add(rollingTopicPosition, rollingArticle);
        }
        if (leadingArticles != null) {
            displayList.addAll(leadingArticles);
        }
        if (hasRecommended()) {
            recommendedModel = new ArticleModel();
            SpecialInfoModel specialInfo = new SpecialInfoModel();
            specialInfo.setItem_type("recommended");
            recommendedModel.setSpecial_info(specialInfo);
            displayList.add(recommendedPosition, recommendedModel);
        }
        if (hasHotTopic()) {
            ArticleModel hotTopicArticle = new ArticleModel();
            SpecialInfoModel specialInfo = new SpecialInfoModel();
            specialInfo.setItem_type("hot_topic");
            hotTopicArticle.setSpecial_info(specialInfo);
            displayList.add(hotTopicPosition, hotTopicArticle);
            // A new keeper each rebuild means the hot topic strip starts again from its first
            // item.
            hotTopicScrollKeeper = new ScrollPositionKeeper();
        }
        if (focusCards != null) {
            for (HotDailyState card : focusCards) {
                insertFocusCard(displayList, card);
            }
        }
        return displayList;
    }

    /**
     * Sets rollingTopicPosition as a side effect. A position of -1 means no module, and a position
     * past the end is rejected, while one equal to the size appends.
     */
    private boolean hasRollingTopic() {
        if (cacheResult == null) {
            return false;
        }
        RecommendModel rollingTopic = cacheResult.getRollingTopic();
        if (rollingTopic == null) {
            return false;
        }
        rollingTopicPosition = rollingTopic.getPosition();
        if (rollingTopicPosition == -1) {
            return false;
        }
        if (rollingTopicPosition > displayList.size()) {
            return false;
        }
        List<RecommendItemModel> itemList = rollingTopic.getItemList();
        return itemList != null && !itemList.isEmpty();
    }

    /**
     * Same checks as for the rolling topic, with an explicit null check on displayList;
     * hotTopicPosition is set even when the method returns false.
     */
    private boolean hasHotTopic() {
        if (cacheResult == null) {
            return false;
        }
        RecommendModel hotTopic = cacheResult.getHotTopic();
        if (hotTopic == null) {
            return false;
        }
        hotTopicPosition = hotTopic.getPosition();
        if (hotTopicPosition == -1) {
            return false;
        }
        if (displayList == null) {
            return false;
        }
        if (hotTopicPosition > displayList.size()) {
            return false;
        }
        List<RecommendItemModel> itemList = hotTopic.getItemList();
        return itemList != null && !itemList.isEmpty();
    }

    /**
     * Same pattern for the recommended module; recommendedPosition keeps its value whatever the
     * outcome.
     */
    private boolean hasRecommended() {
        if (cacheResult == null) {
            return false;
        }
        RecommendModel recommended = cacheResult.getRecommended();
        if (recommended == null) {
            return false;
        }
        recommendedPosition = recommended.getPosition();
        if (recommendedPosition == -1) {
            return false;
        }
        if (displayList == null) {
            return false;
        }
        if (recommendedPosition > displayList.size()) {
            return false;
        }
        List<RecommendItemModel> itemList = recommended.getItemList();
        return itemList != null && !itemList.isEmpty();
    }

    public void refreshAll() {
        //1,清空显示的广告位
        resetPending();
        //2,清空堆叠列表
        resetVisible();
        // Between clearing the stacks and rebuilding them, the kept ads are put back into
        // displayList at their shifted positions, so the positions computed afterwards already
        // include them. refreshAll also clears highlightPosition through resetPending.
        shiftInjected();
        //3,重新从数据源获取堆叠
        rebuildStacked();
        //4,填充广告
        fillAdSlots();
        //5,展示最新数据
        insertAtPositions(displayList, stackedArticles);
    }

    /**
     * Moves read articles to the end while keeping both groups in their order, changing the given
     * list and returning it. For example, [A read, B, C read] becomes [B, A, C].
     */
    public List<ArticleModel> moveReadToEnd(List<ArticleModel> articles) {
        if (articles == null || articles.isEmpty()) {
            return articles;
        }
        ArrayList<ArticleModel> articleModels = new ArrayList<>();
        for (ArticleModel articleModel : articles) {
            if (isRead3(articleModel)) {
                articleModels.add(articleModel);
            }
        }
        for (ArticleModel model : articleModels) {
            if (articles.contains(model)) {
                articles.remove(model);
            }
        }
        articles.addAll(articleModels);
        return articles;
    }

    /**
     * Read state is looked up in the recorder selected by readInfoType, using the article's pk.
     */
    private boolean isRead3(@NonNull ArticleModel model) {
        return ReadStateRecoder.getInstance(readInfoType).isRead(model.getPk());
    }

    /**
     * 将key大于指定key的条目平移shift位，平移后小于0的key取0。
     */
    private void shiftKeys(SparseArray<ArticleModel> articles, int shift, int key) {
        // Example: with keys {5, 8}, a shift of +1 and key 5, entry 8 moves to 9 while 5 stays,
        // since only keys above key move.
        if (articles == null) {
            articles = new SparseArray<>();
            return;
        }
        for (int i = 0; i < articles.size(); i++) {
            int positionKey = articles.keyAt(i);
            ArticleModel articleModel = articles.get(positionKey);
            if (positionKey <= key) {
                continue;
            }
            int newPositionKey = positionKey + shift;
            if (newPositionKey < 0) {
                newPositionKey = 0;
            }
            articles.remove(positionKey);
            articles.put(newPositionKey, articleModel);
        }
    }

    /**
     * 清空已展示的广告位记录.
     */
    public void clearAdPositions() {
        // After this, the next refreshAll re-inserts no earlier ads, and hasInjectedIn no longer
        // stops a new fill.
        if (null != injectedArticles) {
            injectedArticles.clear();
        }
    }

    /**
     * Walks the last stacked positions from high to low. Each one lowers by one the injected keys
     * above it, undoing the +1 that rebuildStacked applied when it placed that article.
     */
    private void resetPending() {
        highlightPosition = -1;
        if (pendingPositions == null) {
            pendingPositions = new SparseArray<>();
            return;
        }
        for (int i = pendingPositions.size() - 1; i >= 0; i--) {
            int key = pendingPositions.keyAt(i);
            shiftKeys(injectedArticles, -1,key);
        }
        pendingPositions.clear();
    }

    /**
     * Clears stackedArticles, which also holds the ad rows placed by the last fillAdSlots.
     */
    private void resetVisible() {
        if (stackedArticles == null) {
            stackedArticles = new SparseArray<>();
            return;
        }
        stackedArticles.clear();
    }

    /**
     * Rebuilds the ad map into a new array. Ads keyed below leadingOffset keep their key and add
     * one to leadingOffset each, so the batch range starts one slot later. Other ads move down by
     * tailCount unless a batch was appended. SparseArray keys come back in ascending order, so
     * each insert already counts the ones before it, and keys at or past the list size are not
     * inserted.
     */
    private void shiftInjected() {
        if (injectedArticles == null) {
            injectedArticles = new SparseArray<>();
        }
        if (pendingPositions == null) {
            pendingPositions = new SparseArray<>();
        }

        SparseArray<ArticleModel> temp = new SparseArray<>();
        for (int i = 0; i < injectedArticles.size(); i++) {
            int index = injectedArticles.keyAt(i);
            ArticleModel model = injectedArticles.valueAt(i);
            int newIndex = index;
            if (index < leadingOffset) {
                leadingOffset++;
            } else if (!appended) {
                int move = tailCount;
                newIndex = move + index;
            }
            temp.put(newIndex, model);
        }
        injectedArticles.clear();
        injectedArticles = temp;
        //这里需要insert，不然list 和 index对不上。
        insertAtKeys(displayList, injectedArticles);
    }

    /**
     * Walks the batch's absolute positions from headOffset + leadingOffset, for tailCount rows;
     * for example offsets 0 and 20 with a tail of 10 cover 20..29 as batch indexes 0..9. Each
     * article the controller returns is stored by batch index in stackedArticles and
     * visibleArticles, by absolute position in pendingPositions, and pushes the injected ads after
     * it down one. Show counts are then saved.
     */
    private void rebuildStacked() {
        if (visibleArticles == null) {
            visibleArticles = new SparseArray<>();
        } else {
            visibleArticles.clear();
        }
        if (stackController == null) {
            return;
        }
        int currentStart = headOffset + leadingOffset ;
        int currentEnd = currentStart + tailCount;
        stackController.setOffset(currentStart);
        stackController.setLimit(tailCount);
        stackController.clearPinned();
        for (int i = 0; currentStart < currentEnd; currentStart++, i++) {
            ArticleModel model = stackController.getArticleAt(currentStart);
            if (model != null) {
                firstStackedIndex = i;
                stackedArticles.put(i, model);
                stackController.markShown(model);
                visibleArticles.put(i, model);
                pendingPositions.put(currentStart, model);
                shiftKeys(injectedArticles, 1, currentStart);
            }
        }
        stackController.saveShowCounts(context);
    }

    /**
     * Places ads into the free slots of the batch range, which is extended by the number of
     * stacked rows. It does nothing when the range already holds an injected ad. When stacked
     * articles exist, scanning starts at the ad interval plus firstStackedIndex; for example an
     * interval of 5 and index 2 from position 20 start at 27 with batch index 7.
     */
    private void fillAdSlots() {
        if (AppBasicProResult.isNormal(dspResult) == false) {
            return;
        }
        int currentStart = headOffset + leadingOffset;
        int currentEnd = currentStart + tailCount + stackedArticles.size();
        //当前区间已有插入的数据就不填充广告位。
        if (hasInjectedIn(currentStart, currentStart + tailCount)) {
            return;
        }
        int first = 0;
        if (firstStackedIndex > -1) {
            currentStart += dspResult.getAdPositionIntervalInt() + firstStackedIndex;
            first = dspResult.getAdPositionIntervalInt() + firstStackedIndex;
        }
        ArticleModel qqData = null;
        int qQGdtIndex = -1;
        String type = "";
        // The partner ad is taken from the mediation model when it names a platform, and from the
        // plain GDT model otherwise, with its type then set to gdt.
        ThirdPartyAdModel partnerAdModel = dspResult.getPartnerAdModel();
        if (partnerAdModel != null) {
            QQGdtAdModel model = AdDispatchUtils.getThirdPartyAdModel(partnerAdModel);
            if (model != null) {
                qqData = AdDispatchUtils.toArticleModel(model);
                qQGdtIndex = model.getAdPosition();
                type = AdDispatchUtils.getThirdPartyAdPlatform(partnerAdModel);
            }
            if (TextUtils.isEmpty(type)) {
                QQGdtAdModel qqGdtAdModel = partnerAdModel.getQqGdtAdModel();
                if (qqGdtAdModel != null) {
                    qqData = GdtAdManager.toArticleModel(qqGdtAdModel);
                    qQGdtIndex = qqGdtAdModel.getAdPosition();
                    type = "gdt";
                }
            }
        }

        // Stacked indexes are skipped. A DSP ad is tried for each slot, and the partner ad is used
        // only at its own ad position when DSP supplies nothing. Each ad placed is stored by batch
        // index and by absolute position, and the injected keys after it move down one.
        for (int countIndex = first; currentStart < currentEnd; currentStart++, countIndex++) {
            ArticleModel model = visibleArticles.get(countIndex);
            if (model != null) {
                continue;
            }
            model = ArticleDspUtils.getDspArticleNoExpose(dspResult, countIndex, currentStart);
            if (qQGdtIndex >= 0 && qQGdtIndex == countIndex && null == model) {
                if ("gdt".equals(type)) {
                    gdtManager.invalidateExcept(qqData.getPk(), adPk);
                }
                model = qqData;
            }
            if (model != null) {
                stackedArticles.put(countIndex, model);
                injectedArticles.put(currentStart, model);
                shiftKeys(injectedArticles, 1, currentStart);
            }
        }

    }

    /**
     * Checks the half-open range [start, end) of absolute positions; a null map counts as empty.
     */
    public boolean hasInjectedIn(int start, int end) {
        if (injectedArticles == null) {
            return false;
        }
        boolean currentfilled = false;
        for (int j = start; j < end; j++) {
            ArticleModel model = injectedArticles.get(j);
            if (model != null) {
                currentfilled = true;
                break;
            }
        }
        return currentfilled;
    }

    /**
     * Batch keys become list positions starting at headOffset + leadingOffset + focusCount - 1,
     * floored at 0. For example, 0 + 20 + 1 - 1 gives 20, so key 3 lands at 23. Keys whose
     * position would pass first + tailCount - 1 are dropped.
     */
    private void insertAtPositions(List<ArticleModel> display, SparseArray<ArticleModel> stackedPk) {
        if (display == null || stackedPk == null) {
            return;
        }
        int first = Math.max(headOffset + leadingOffset + focusCount - 1, 0);
        int end = Math.max(tailCount + first - 1, 0);

        for (int i = 0; i < stackedPk.size(); i++) {
            ArticleModel visible = stackedPk.valueAt(i);
            int pos = stackedPk.keyAt(i) + first;
            if (pos <= end) {
                display.add(pos, visible);
            }
        }
    }

    /**
     * Keys are absolute positions. A key equal to or beyond the current size is skipped, so this
     * never appends at the end.
     */
    private void insertAtKeys(List<ArticleModel> display, SparseArray<ArticleModel> stackedPk) {
        if (display == null || stackedPk == null) {
            return;
        }
        for (int i = 0; i < stackedPk.size(); i++) {
            ArticleModel visible = stackedPk.valueAt(i);
            int pos = stackedPk.keyAt(i);
            if (pos < display.size()) {
                display.add(pos, visible);
            }
        }
    }

    public int getArticlesCount() {
        return articles == null ? 0 : articles.size();
    }

    public int getLeadingCount() {
        return leadingArticles == null ? 0 : leadingArticles.size();
    }

    /**
     * Position of the row whose refresh tip is drawn; -1 means none.
     */
    private int highlightPosition = -1;

    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    public interface RefreshTipListener {
        void onRefreshTipClicked();
    }

    public void setRefreshTipListener(RefreshTipListener listener) {
        refreshTipListener = listener;
    }

    private String statPrefix;
    private String statSuffix;

    public void setStatTags(String prefix, String suffix) {
        statPrefix = prefix;
        statSuffix = suffix;
    }

    public void setAutoPlayPaused(boolean autoPlayPaused) {
        this.autoPlayPaused = autoPlayPaused;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public SparseArray<RecommendCallback> getViewHolders() {
        return viewHolders;
    }

    /**
     * Clears the article lists in place, which also empties any list a caller passed in, and
     * releases all mediation controllers. GDT ads are released separately through releaseGdtAds.
     */
    public void release() {
        blockInfo = null;
        inflater = null;
        groupItemListener = null;
        refreshTipListener = null;
        if (leadingArticles != null) {
            leadingArticles.clear();
            leadingArticles = null;
        }

        if (articles != null) {
            articles.clear();
            articles = null;
        }

        if (viewHolders != null) {
            viewHolders.clear();
            viewHolders = null;
        }
        mediationManager.releaseAll();
    }

    public int getStackedCount() {
        return stackedArticles == null ? 0 : stackedArticles.size();
    }

    /**
     * Returns the count recorded by the previous call, then records the current number of stacked
     * articles. After refreshes with 3 and then 5 stacked, two calls return 0 and then 3.
     */
    public int takePreviousVisibleCount() {
        int temp = previousVisibleCount;
        previousVisibleCount = visibleArticles == null ? 0 : visibleArticles.size();
        return temp;
    }

    /**
     * Keys are batch indexes, so start must be given in that same space, not as a list position.
     */
    public int countVisibleBefore(int start) {
        int count = 0;
        if (visibleArticles == null) {
            return count;
        }
        for (int i = 0; i < visibleArticles.size(); i++) {
            int key = visibleArticles.keyAt(i);
            if (key < start) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes the article by pk from all three lists and returns its displayList index. The ads
     * keyed after that index move up one so they still match the list.
     */
    public int removeArticle(ArticleModel model) {
        if (model == null) {
            return -1;
        }
        removeFromList(model, leadingArticles);
        removeFromList(model, articles);
        int removedIndex = removeFromList(model, displayList);
        if (removedIndex > -1) { //当前屏幕上的广告占了一个位置,需要向前移动一位
            shiftKeys(injectedArticles, -1, removedIndex);
        }
        return removedIndex;
    }

    /**
     * 从指定的list中移除model
     *
     * @param model
     * @param list
     * @return model对应的pk在列表中的index, -1表示没有找到
     */
    private int removeFromList(ArticleModel model, List<ArticleModel> list) {
        // Matches a row by its own pk or by an item inside its article group; group items are
        // searched from the end, and a group emptied by the removal is removed too. Only the first
        // match is taken, and the index returned is that of the row holding it. An empty pk never
        // matches.
        if (model == null || list == null || list.size() == 0) {
            return -1;
        }
        String pk = model.getPk();
        if(TextUtils.isEmpty(pk)){
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            ArticleModel mode = list.get(i);
            if (pk.equals(mode.getPk())) {
                list.remove(mode);
                return i;
            } else {
                ArticleGroupModel articleGroup = mode.getArticlegroup();
                if (articleGroup != null && articleGroup.getItems() != null && articleGroup.getItems().size() != 0) {
                    List<RecommendItemModel> articles = articleGroup.getItems();
                    for (int j = articles.size() - 1; j >= 0; j--) {
                        RecommendItemModel recommendItemModel = articles.get(j);
                        if (recommendItemModel.getArticle() != null && pk.equals(recommendItemModel.getArticle().getPk())) {
                            articles.remove(recommendItemModel);
                            if (articles.size() == 0) {
                                list.remove(mode);
                            }
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    private int readInfoType;

    public void setReadInfoType(int type) {
        this.readInfoType = type;
    }

    public int getFirstStackedIndex() {
        return firstStackedIndex;
    }

    /**
     * Every registered row gets the call, including ones no longer on screen; each callback
     * decides from the range whether it applies.
     */
    public void dispatchScroll(int firstVisibleItem, int visibleItemCount) {
        SparseArray<RecommendCallback> viewHolders = getViewHolders();
        if (viewHolders == null || viewHolders.size() == 0) {
            return;
        }

        RecommendCallback recommendCallback;
        for (int i = 0; i < viewHolders.size(); i++) {
            recommendCallback = viewHolders.get(viewHolders.keyAt(i));
            if (recommendCallback != null) {
                recommendCallback.onItemShown(firstVisibleItem, visibleItemCount);
            }
        }
    }

    /**
     * Forwards the visible range to each registered row through onItemRemoved.
     */
    public void dispatchVisibility(int firstVisibleItem, int visibleItemCount) {
        SparseArray<RecommendCallback> viewHolders = getViewHolders();
        if (viewHolders == null || viewHolders.size() == 0) {
            return;
        }
        RecommendCallback recommendCallback;
        for (int i = 0; i < viewHolders.size(); i++) {
            recommendCallback = viewHolders.get(viewHolders.keyAt(i));
            if (recommendCallback != null) {
                recommendCallback.onItemRemoved(firstVisibleItem, visibleItemCount);
            }
        }
    }


    /**
     * Note that channelPk comes before the three flags in the callback, unlike the order of this
     * method's parameters.
     */
    public void dispatchPlayback(int firstVisibleItem, int visibleItemCount, long cursorPosition,
                                 boolean sizeChanged, boolean wifi, boolean keepPlaying, String channelPk) {
        SparseArray<RecommendCallback> viewHolders = getViewHolders();
        if (viewHolders == null || viewHolders.size() == 0) {
            return;
        }

        RecommendCallback recommendCallback;
        for (int i = 0; i < viewHolders.size(); i++) {
            recommendCallback = viewHolders.get(viewHolders.keyAt(i));
            if (recommendCallback != null) {
                recommendCallback.onItemClicked(firstVisibleItem, visibleItemCount,
                        cursorPosition, channelPk, sizeChanged, wifi, keepPlaying);
            }
        }
    }



    /**
     * Kept for the adapter's lifetime, so the recommended strip's scroll offset survives rebuilds.
     */
    @NonNull
    private ScrollPositionKeeper recommendedScrollKeeper = new ScrollPositionKeeper();

    @NonNull
    private ScrollPositionKeeper hotTopicScrollKeeper = new ScrollPositionKeeper();

    /**
     * 暂停广点通广告
     */
    public void pauseGdtAds() {
        gdtManager.pauseAll();
    }

    /**
     * 恢复广点通广告
     */
    public void resumeGdtAds() {
        gdtManager.resumeAll();
    }

    /**
     * 释放广点通广告
     */
    public void releaseGdtAds() {
        gdtManager.destroy();
    }

    private H5ItemBinder adHelper;

    /**
     * Without a pk the row stays empty. A mediation ad for that pk is rendered first, and its
     * controller is released once rendered. Otherwise the GDT ad found by pk is bound into the
     * container, and when neither exists the view is returned without ad content.
     */
    public View bindGdtAd(int position, Context context, View convertView, ArticleModel articleModel) {
        if (context == null) {
            return convertView;
        }
        if (convertView instanceof HotGDTItemView == false) {
            convertView = new HotGDTItemView(context);
        }
        // 如果文章的pk为空，则不显示广点通广告
        if (TextUtils.isEmpty(articleModel.getPk())) {
            return convertView;
        }

        final ViewGroup gdtViewGroup = convertView.findViewById(R.id.hot_gdt_item);

        AppViewAdController viewController = mediationManager.getController(articleModel.getPk());
        boolean isCsj = AdDispatchUtils.renderAd(viewController, gdtViewGroup);
        if (isCsj) {
            viewController.release();
            return convertView;
        }

        GdtAdItem gdtItemAd = gdtManager.findByPositionId(articleModel.getPk());
        if (gdtItemAd == null) {
            return convertView;
        }

        gdtItemAd.bindContainer(gdtViewGroup);
        return convertView;
    }

    /**
     * Reports each focus group once, guarded by its showReported flag, when its placeholder row
     * falls in the visible range. A report logs the group show event and sends the group read url
     * and the read url of the card at the group's current page index.
     */
    public void reportFocusShow() {
        for (int i = visibleStart; i < visibleStart + visibleCount; i++) {
            ArticleModel articleModel = getArticle(i);
            if (articleModel == null || !articleModel.isDailyFocus()) {
                continue;
            }
            for (HotDailyState group : focusCards) {
                final String model_pk = group.getStableId();
                final String pk = articleModel.getPk();
                final boolean albumReported = group.isShowReported();
                if (pk.equals(model_pk) && !albumReported) {
                    group.setShowReported(true);
                    FocusViewUtils.logFocusEvent(context, "DailyFocusGroupShow");
                    FocusViewUtils.reportFocusView(group.getStatReadUrl(), context);
                    final int index = group.getPageIndex();
                    final HotDailyCardModel htmlFeedModel = group.getCards().get(index);
                    FocusViewUtils.reportFocusView(htmlFeedModel.getStatReadUrl(), context);
                }
            }
        }
    }

    /**
     * Must be updated before reportFocusShow, which reads only this range.
     */
    public void setVisibleRange(int firstVisibleItem, int visibleItemCount) {
        visibleStart = firstVisibleItem;
        visibleCount = visibleItemCount;
    }

    /**
     * Any value other than 0 stops bindFocus from resetting the pager and stops snaps from being
     * recorded.
     */
    public void setFocusScrollState(int state) {
        focusScrollState = state;
    }

}

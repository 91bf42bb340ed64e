/*
 * Binds ArticleModel rows to item views in an AdapterView, picking one view kind per item type and
 * reusing convertView only when it has the matching class. getView lets ArticleDspUtils swap in a
 * DSP article from the two stored results, then dispatches on the type to a create method. Ad rows
 * draw on an IntegrationAdManager started in the constructor: refreshAds loads ads from the first
 * DSP result, and createGdtView renders whatever the manager holds under the article pk. Stack and
 * video views are gathered in stackItems for callers. release nulls the list and stops the ad
 * manager, which ends the adapter's use.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdItem;
import com.zalrito.SYLATO_Phone.view.components.gdt.HotGDTItemView;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;
import com.zalrito.SYLATO_Phone.view.newsitem.VRItemLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.HotListItemView;
import com.zalrito.SYLATO_Phone.view.recommend.NewArticleListItemCardView;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCallback;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutItemView;

import java.util.ArrayList;
import java.util.List;

public class IntegrationListAdapter extends BaseAdapter {
    /**
     * Passed to the VR, hot video and article card bind calls.
     */
    private BlockInfoModel blockInfo;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArticleModel> articles;
    /**
     * Set to true once a stack row is built, and never reset in this class.
     */
    private boolean hasBlockItem;
    /**
     * Collects stack and hot video views as RecommendCallback for getStackItems. It stays null
     * until the first such view is built.
     */
    private List<RecommendCallback> stackItems;
    /**
     * Starts as true with no setter in this class, and is passed to the VR and card views.
     */
    private boolean nightMode = true;
    /**
     * The card at this position shows the refresh tip; -1 matches no row.
     */
    private int highlightPosition = -1;
    /**
     * Both DSP results go to replaceWithDspArticle in getView, which may swap in an article from
     * either one.
     */
    private AppDSPArticleResult dspResult;
    private AppDSPArticleResult secondDspResult;
    private String sourceId;
    private int pageIndex;
    private final IntegrationAdManager adManager;

    public IntegrationListAdapter(Context context, BlockInfoModel blockInfo, String sourceId, int pageIndex) {
        this.blockInfo = blockInfo;
        this.articles = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.sourceId = sourceId;
        this.pageIndex = pageIndex;
        this.adManager = new IntegrationAdManager();
        // The manager gets the adapter's own list object, the same one that addArticles later
        // fills.
        this.adManager.start(context, this.getArticles());
    }

    public void addArticles(List<ArticleModel> articles) {
        // Null or empty input leaves the list unchanged.
        if (articles != null && articles.size() > 0) {
            this.articles.addAll(articles);
        }
    }

    public boolean isBlockShown() {
        return hasBlockItem;
    }

    public ArrayList<ArticleModel> getArticles() {
        return articles;
    }

    public void clearArticles() {
        articles.clear();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return getArticle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArticleModel getArticle(int position) {
        // Out-of-range positions give null, so createArticleCardView can safely ask for the type
        // of the row after the last one.
        if (position >= 0 && articles.size() > position) {
            return articles.get(position);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter requires getItemViewType to return values from 0 to 16 for this count.
        return 17;
    }

    @Override
    public int getItemViewType(int position) {
        ArticleModel article = getArticle(position);
        // The type comes from the stored article, while getView binds the article that may have
        // been replaced by a DSP one.
        return ArticleDspUtils.getArticleType(article);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        ArticleModel article = ArticleDspUtils.replaceWithDspArticle(dspResult, secondDspResult, articles, position);
        int type = getItemViewType(position);

        // Any type not listed here is drawn as a plain article card.
        switch (type) {
            case 10: {
                retView = createStackView(position, convertView, parent, article);
                hasBlockItem = true;
                break;
            }
            case 3: {
                retView = createVrView(position, convertView, parent, article);
                break;
            }
            case 2: {
                retView = createParallaxView(position, convertView, parent, article);
                break;
            }
            case 11: {
                // Passes the adapter's context field, not the parent's.
                retView = createGdtView(position, context, convertView, article);
                break;
            }
            case 12: {
                retView = createTopicReadView(position, convertView, parent, article);
                break;
            }
            case 4: {
                retView = createHotVideoView(position, convertView, parent, article);
                break;
            }
            default:
                retView = createArticleCardView(position, convertView, parent, article);
                break;
        }

        return retView;
    }

    private View createTopicReadView(int position, View convertView, ViewGroup parent, ArticleModel article) {
        TopicReadItemView itemView;
        if (convertView instanceof TopicReadItemView) {
            itemView = (TopicReadItemView) convertView;
        } else {
            itemView = new TopicReadItemView(context);
        }
        // For a null article, the recycled view is returned without rebinding and keeps its old
        // content.
        if (article == null) {
            return itemView;
        }
        itemView.setItemValue(article);
        itemView.refreshReadState();
        return itemView;
    }

    public class StackItemHolder {
        StackLayoutItemView itemView;
    }

    private View createStackView(int position, View convertView, ViewGroup parent, ArticleModel article) {
        StackLayoutItemView itemView;
        if (convertView instanceof StackLayoutItemView) {
            itemView = (StackLayoutItemView) convertView;
        } else {
            itemView = new StackLayoutItemView(context);
        }
        // The holder only points back at the view itself, and it is created once per view.
        StackItemHolder holder = (StackItemHolder) itemView.getTag();
        if (holder == null) {
            holder = new StackItemHolder();
            holder.itemView = itemView;
            itemView.setTag(holder);
        }
        holder.itemView.bindArticle(article, position, pageIndex);
        if (stackItems == null) {
            stackItems = new ArrayList<>();
        }
        // Each view is added once, even when recycled. The list only empties in release.
        if (!stackItems.contains(itemView)) {
            stackItems.add(itemView);
        }
        return itemView;
    }

    private View createVrView(int position, View convertView, ViewGroup parent, ArticleModel article) {
        View vrView;

        // 仅复用仍附着在窗口上的VR视图
        if (convertView == null || !(convertView instanceof VRItemLayout)
                || !ViewCompat.isAttachedToWindow(convertView)) {
            // attachToRoot is false because the AdapterView adds the row itself.
            vrView = inflater.inflate(R.layout.news_list_vr_item_layout, parent, false);
        } else {
            vrView = convertView;
        }

        VRItemLayout vrItemLayout = (VRItemLayout) vrView;
        vrItemLayout.setSupportNightStyleEnable(nightMode);
        vrItemLayout.bindArticle(article, blockInfo, sourceId);
        return vrView;
    }

    private View createParallaxView(int position, View convertView, ViewGroup parent, ArticleModel article) {
        // Any other convertView, including null, is replaced by a freshly inflated layout.
        if (!(convertView instanceof ParallaxAnimatorLayout)) {
            convertView = inflater.inflate(R.layout.parallax_animator_layout, parent, false);
        }
        ParallaxAnimatorLayout parallaxAnimatorLayout = (ParallaxAnimatorLayout) convertView;
        ParallaxBinder.bindArticle(article, parallaxAnimatorLayout);
        return convertView;
    }

    /**
     * 视频集
     */
    public class HotDailyVideoHolder {
        public HotDailyVideoItemView videoView;
    }

    private View createHotVideoView(int position, View convertView, ViewGroup parent, ArticleModel article) {
        HotDailyVideoItemView itemView;
        if (convertView instanceof HotDailyVideoItemView) {
            itemView = (HotDailyVideoItemView) convertView;
        } else {
            itemView = new HotDailyVideoItemView(context);
        }
        HotDailyVideoHolder holder = (HotDailyVideoHolder) itemView.getTag();
        if (holder == null) {
            holder = new HotDailyVideoHolder();
            holder.videoView = itemView;
            itemView.setTag(holder);
        }
        // Position and autoplay are set before bind.
        holder.videoView.setItemPosition(position);
        holder.videoView.setAutoPlayAvailable(true);
        holder.videoView.bind(article, blockInfo);
        if (stackItems == null) {
            stackItems = new ArrayList<>();
        }
        // Same once-per-view rule as for stack views.
        if (!stackItems.contains(itemView)) {
            stackItems.add(itemView);
        }

        return itemView;
    }

    public class ArticleCardHolder {
        public NewArticleListItemCardView cardView;
        public View refreshTipView;
        public View separatorView;
    }

    private View createArticleCardView(final int position, View convertView, ViewGroup parent, ArticleModel article) {
        HotListItemView hotListItemView;
        if (convertView instanceof HotListItemView) {
            hotListItemView = (HotListItemView) convertView;
        } else {
            hotListItemView = new HotListItemView(context);
        }

        Object objHolder = hotListItemView.getTag();
        ArticleCardHolder articleCardHolder = null;
        if (objHolder instanceof ArticleCardHolder) {
            articleCardHolder = (ArticleCardHolder) objHolder;
        }
        // The holder is rebuilt when the tag is not an ArticleCardHolder or has no cardView; the
        // three children are then looked up by id.
        if (articleCardHolder == null || articleCardHolder.cardView == null) {
            articleCardHolder = new ArticleCardHolder();
            articleCardHolder.cardView = hotListItemView.findViewById(R.id.hot_daily_list_item_view);
            articleCardHolder.refreshTipView = hotListItemView.findViewById(R.id.refresh_tip_fl);
            articleCardHolder.separatorView = hotListItemView.findViewById(R.id.separator);
            hotListItemView.setTag(articleCardHolder);
        }

        articleCardHolder.cardView.setNeedShowNightModel(nightMode);
        articleCardHolder.cardView.bindArticle(article, blockInfo);
        boolean isSpecialLayout = articleCardHolder.cardView.isSpecialLayout();
        // If the next row is of type 1 and this card is not a special layout, the standalone
        // separator shows and the card's own divider hides; otherwise it is the reverse. At the
        // last row, getArticle returns null, and the type is whatever getArticleType gives for
        // null.
        if (getItemViewType(position + 1) == 1 && !isSpecialLayout) {
            articleCardHolder.separatorView.setVisibility(View.VISIBLE);
            articleCardHolder.cardView.setDividerVisibility(View.GONE);
        } else {
            articleCardHolder.separatorView.setVisibility(View.GONE);
            articleCardHolder.cardView.setDividerVisibility(View.VISIBLE);
        }

        if (highlightPosition == position) {
            articleCardHolder.refreshTipView.setVisibility(View.VISIBLE);
            articleCardHolder.refreshTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅拦截点击
                }
            });
        } else {
            articleCardHolder.refreshTipView.setVisibility(View.GONE);
        }

        return hotListItemView;
    }

    public View createGdtView(int position, Context context, View convertView, ArticleModel article) {
        if (context == null) {
            // convertView is returned unchanged and may be null.
            return convertView;
        }
        HotGDTItemView itemView;
        if (convertView instanceof HotGDTItemView) {
            itemView = (HotGDTItemView) convertView;
        } else {
            itemView = new HotGDTItemView(context);
        }
        // With an empty pk or a stopped manager, the ad view is left blank.
        if (TextUtils.isEmpty(article.getPk()) || adManager.isStopped()) {
            return itemView;
        }
        ViewGroup hotGdtItem = itemView.findViewById(R.id.hot_gdt_item);
        // Mediation rendering is tried first; only if renderAd returns false is the GDT item bound
        // to the same container.
        if (AdDispatchUtils.renderAd(adManager.getMediationController(article.getPk()), hotGdtItem)) {
            return itemView;
        }
        GdtAdItem gdtAdItem = adManager.getGdtController(article.getPk());
        if (gdtAdItem == null) {
            return itemView;
        }
        gdtAdItem.bindContainer(hotGdtItem);
        return itemView;
    }

    public List<RecommendCallback> getStackItems() {
        return stackItems;
    }

    public AppDSPArticleResult getDspResult() {
        return dspResult;
    }

    public void setDspResult(AppDSPArticleResult dspResult) {
        this.dspResult = dspResult;
    }

    public void setSecondDspResult(AppDSPArticleResult secondDspResult) {
        this.secondDspResult = secondDspResult;
    }

    public void refreshAds(boolean clear) {
        // clear becomes loadAds' isRefresh flag, and only the first DSP result is used.
        adManager.loadAds(dspResult, clear);
    }

    /**
     * Mutates and returns the same list, moving read items to the end while keeping order within
     * each group. For example, [A, B(read), C, D(read)] becomes [A, C, B, D]. The list must allow
     * removal and addition.
     */
    public List<ArticleModel> moveReadArticlesLast(List<ArticleModel> articles) {
        if (articles == null || articles.isEmpty()) {
            return articles;
        }

        //存储已读文章
        List<ArticleModel> readArticles = new ArrayList<>();
        for (ArticleModel article : articles) {
            // The read state is looked up by article pk in ReadStateRecoder.
            if (isArticleRead(article)) {
                readArticles.add(article);
            }
        }

        //删除列表中含有的已读文章
        for (ArticleModel article : readArticles) {
            // remove(Object) takes out the first equal element for each read entry.
            if (articles.contains(article)) {
                articles.remove(article);
            }
        }
        //追加删除了的文章在列表后面
        articles.addAll(readArticles);
        return articles;
    }

    private boolean isArticleRead(@NonNull ArticleModel article) {
        return ReadStateRecoder.getInstance().isRead(article.getPk());
    }

    public void release() {
        dspResult = null;
        blockInfo = null;
        if (articles != null) {
            articles.clear();
            articles = null;
        }
        inflater = null;
        if (stackItems != null) {
            stackItems.clear();
            stackItems = null;
        }
        // The ad manager is stopped after the local lists are cleared, which tears down its GDT
        // and mediation loaders.
        adManager.stop();
    }
}

/*
 * Tracks which Flock list items are openable articles, opens the article reader on a tapped item
 * and records which items were read so the list can scroll back to them and redraw them.
 * setFlockItems filters the raw items into two lists, articles and flockItemsWithArticle, whose
 * indexes match. openArticle caches the article list for the reader and remembers the tapped
 * index. recordRead or recordReadFromIntent then maps a reader page back to the raw item list,
 * marks it read and widens the changed range. scrollAndNotify applies that position and range to
 * the adapter, then reset clears them.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveColorOptions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.util.ArrayList;

/**
 * @description Flock 文章打开与阅读记录辅助类
 */
public class FlockArticleHelper {
    /**
     * Required by openArticle, which returns false while it is null; its pk is the fallback key
     * when an article has no app_ids.
     */
    private ChannelModel channelModel;
    private ChannelUrlModel channelUrlModel;
    // 原始 flock items
    private ArrayList<FlockItemModel> flockItems;
    // 处理后的 文章数据（list 形式用于文章翻页）
    private @NonNull ArrayList<ArticleModel> articles;
    // 处理后的 flock items（用于点击文章打开详情页）
    private @NonNull ArrayList<FlockItemModel> flockItemsWithArticle;
    // 当前点击的 item 位置
    private int position = -1;
    /**
     * Smallest and largest raw-list index read since the last reset; the MAX and MIN sentinels
     * mean nothing was recorded, and scrollAndNotify checks for them before notifying.
     */
    private int minPosition = Integer.MAX_VALUE;
    private int maxPosition = Integer.MIN_VALUE;

    /**
     * Title of the item most recently recorded by recordRead; null until then.
     */
    private String currentTitle = null;

    FlockArticleHelper() {
    }

    public void setChannelModel(@NonNull ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.channelUrlModel = channelUrlModel;
    }

    /**
     * Replaces the items and rebuilds both derived lists at once, so the two stay index-aligned;
     * null input leaves both empty.
     */
    public void setFlockItems(ArrayList<FlockItemModel> flockItems) {
        this.flockItems = flockItems;
        collectArticles();
    }

    /**
     * Keeps only non-null items whose open info is an article accepted by isListArticle, adding
     * the article and its item at the same index. For example, raw items [non-article, A, null, B]
     * give articles [A, B], whose items sit at raw indexes 1 and 3.
     */
    private void collectArticles() {
        // New lists on each call, so content from an earlier call is dropped.
        articles = new ArrayList<>();
        flockItemsWithArticle = new ArrayList<>();
        if (flockItems == null) {
            return;
        }
        for (FlockItemModel itemModel : flockItems) {
            if (itemModel == null) {
                continue;
            }
            RecommendItemModel itemOpenInfo = itemModel.getItemOpenInfo();
            if (itemOpenInfo != null && itemOpenInfo.isArticle()) {
                ArticleModel itemArticle = itemOpenInfo.getArticle();
                if (ArticleItemUtils.isListArticle(itemArticle)) {
                    articles.add(itemArticle);
                    flockItemsWithArticle.add(itemModel);
                }
            }
        }
    }

    /**
     * Returns false and opens nothing when no articles are collected, the channel is unset, or the
     * tapped article is missing, has a non-article special open type or is not a list article.
     * Otherwise it stores the whole article list in a content result cached under pk, opens the
     * reader at the tapped article and keeps index as the position for later scrolling.
     */
    public boolean openArticle(@NonNull RecommendItemModel itemBlock, int index, @NonNull Activity activity) {
        if (articles == null || articles.isEmpty()) {
            return false;
        }
        if (channelModel == null) {
            return false;
        }
        ArticleModel itemArticle = itemBlock.getArticle();
        if (itemArticle == null) {
            return false;
        }
        if (isSpecialOpenType(itemArticle)) {
            return false;
        }
        if (!ArticleItemUtils.isListArticle(itemArticle)) {
            return false;
        }

        BaseArticleContentResult contentResult = new BaseArticleContentResult();
        contentResult.setAllContent(articles);
        contentResult.setmChannelUrlModel(channelUrlModel);
        // The article's own app_ids wins; an empty one falls back to the channel pk, and the same
        // key is used for both the cache and the reader.
        String pk = itemArticle.getApp_ids();
        if (TextUtils.isEmpty(pk)) {
            pk = channelModel.getPk();
        }
        contentResult.setmPk(pk);
        FeatureContentResultCache.putResult(contentResult, pk);
        // One-based index for the reader, found by equals in the article list: the third article
        // gives 3, and an article not in the list gives 0.
        int indexArticle = articles.indexOf(itemArticle) + 1;
        String flockListKey = FlockFragment.flockListKey;
        ImmersiveColorOptions imOptions = new ImmersiveColorOptions();
        BoxActivityController boxActivityController = new BoxActivityController(activity);
        boxActivityController.openIntegrationArticle(channelModel, channelModel.getPk(), pk, indexArticle, imOptions, flockListKey);

        // Set only on success; recordRead and scrollAndNotify ignore calls while it is -1.
        position = index;
        return true;

    }

    /**
     * True only when special_info names a non-empty open type other than a, article or web3;
     * missing info or an empty type counts as a normal article.
     */
    private boolean isSpecialOpenType(ArticleModel articleModel) {
        if (articleModel == null) {
            return false;
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel != null && !TextUtils.isEmpty(specialInfoModel.getOpen_type())) {
            // 不能为普通文章的类型均不支持在 Flock 中阅读
            if (!"a".equals(specialInfoModel.getOpen_type())
                    && !"article".equals(specialInfoModel.getOpen_type())
                    && !"web3".equals(specialInfoModel.getOpen_type())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The index counts within flockItemsWithArticle, in reader page order. The matching item is
     * found in the raw list by indexOf. It is marked read in ReadStateRecoder and FlockPreferences
     * only if FlockUtils does not already report it read. Its raw index widens the min/max range
     * and becomes the new scroll position. A -1 index, a missing context or list, or an
     * out-of-range index returns with no change.
     */
    public synchronized void recordRead(int indexOfFlockItem, @Nullable Context context) {
        if (position == -1) {
            return;
        }
        if (indexOfFlockItem == -1) {
            return;
        }
        if (context == null) {
            return;
        }
        if (flockItemsWithArticle == null) {
            return;
        }
        if (flockItems == null) {
            return;
        }
        FlockItemModel clickItemModel = null;
        // An index past the end throws here and leaves the item null, which returns below.
        try {
            clickItemModel = flockItemsWithArticle.get(indexOfFlockItem);
        } catch (Exception e) {
            // 越界容错
        }
        if (clickItemModel == null) {
            return;
        }
        // The raw index is what the adapter shows, so it, not the filtered index, feeds position
        // and the range; filtered index 1 in the example above maps to raw index 3.
        int originIndex = flockItems.indexOf(clickItemModel);
        String pk = clickItemModel.getPk();
        if (originIndex == -1) {
            return;
        }
        if (!FlockUtils.isRead(pk, context)) {
            ReadStateRecoder.getInstance().setPkList(pk);

            FlockPreferences lockPreferences = FlockPreferences.create(context);
            lockPreferences.markRead(pk);
        }

        minPosition = Math.min(minPosition, originIndex);
        maxPosition = Math.max(maxPosition, originIndex);

        position = originIndex;

        currentTitle = clickItemModel.getTitle();
    }

    /**
     * Reads the reader's page from the currPage extra; a missing extra gives -1, which recordRead
     * ignores.
     */
    public void recordReadFromIntent(@Nullable Intent intent, @Nullable Context context) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        int currPage = extras.getInt("currPage", -1);
        recordRead(currPage, context);
    }

    /**
     * Needs a position from openArticle or recordRead. Adds the adapter's header count to turn a
     * list index into an adapter position and scrolls there only if it is off screen. Then it
     * refreshes the read range and resets.
     */
    public void scrollAndNotify(@Nullable FlockAdapter adapter, @Nullable LinearLayoutManager manager) {

        if (adapter == null || manager == null) {
            return;
        }

        if (position == -1) {
            return;
        }

        RecyclerView recyclerView = adapter.getRecyclerView();
        if (recyclerView == null) {
            return;
        }

        // The first position counts only completely visible items, the last counts partly visible
        // ones. So an item cut off at the top still triggers a scroll, while one cut off at the
        // bottom does not.
        int firstVisible = manager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = manager.findLastVisibleItemPosition();
        int adapterPosition = position + adapter.getHeaderLayoutCount();

        if (firstVisible > adapterPosition || lastVisible < adapterPosition) {
            //当前的item位置在现在正在显示的列表的范围之外
            int heightToolbar = recyclerView.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height);
            heightToolbar += WindowLayoutUtils.getStatusBarHeight(recyclerView.getContext());

            manager.scrollToPositionWithOffset(adapterPosition, heightToolbar);
        }

        if (minPosition != Integer.MAX_VALUE
                && maxPosition != Integer.MIN_VALUE) {
            // The range covers every raw index from the lowest to the highest read: min 3 and max
            // 5 with one header give start 4 and count 3.
            int change = maxPosition - minPosition + 1;
            int startIndex = minPosition + adapter.getHeaderLayoutCount();
            if (change > 0) {
                try {
                    adapter.notifyItemRangeChanged(startIndex, change);
                } catch (Exception e) {
                    // 防御，越界
                }
            }
            // Reset runs only when a read was recorded; after only openArticle, the position
            // survives for a later call.
            reset();
        }
    }

    public void reset() {
        position = -1;
        minPosition = Integer.MAX_VALUE;
        maxPosition = Integer.MIN_VALUE;
    }
}

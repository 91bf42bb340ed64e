/*
 * Reacts to list events from the news adapter. An item click records the article pk in the
 * read-state recorder, marks the row read, and opens one of four destinations: an article group, a
 * topic feature, a special-open DSP article, or a pager over the synced article list. It then
 * records a click statistic. The other events go through the adapter's ListManager or the
 * fragment: paging, refresh, edit-mode toggling and check toggling. The channelUrl set through
 * setChannelUrl is passed into the pages that get opened.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.stat.ExposureStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * 处理 recycler view 的 item 事件
 */
public class ElderNewsItemHandler {
    private final EldersNewsFragment fragment;
    private final EldersNewsAdapter adapter;
    private final Activity activity;
    private final BoxActivityController boxManager;
    private final ExposureStatManager favManager;
    /**
     * Stays null until setChannelUrl is called; whatever value it holds is passed on to the DSP
     * and article-list pages.
     */
    private ChannelUrlModel channelUrl;
    private final ReadStateRecoder readStateRecorder;

    public ElderNewsItemHandler(@NonNull EldersNewsFragment context, @NonNull Activity activity,
                                @NonNull EldersNewsAdapter adapter,
                                ReadStateRecoder readStateRecorder) {
        this.fragment = context;
        this.adapter = adapter;
        this.activity = activity;
        this.boxManager = new BoxActivityController(this.activity);
        this.favManager = new ExposureStatManager(this.activity);
        this.readStateRecorder = readStateRecorder;
    }

    public void setChannelUrl(ChannelUrlModel channelUrl) {
        this.channelUrl = channelUrl;
    }

    /**
     * 处理 recycler view 的 item 事件
     */
    void handleEvent(@NonNull ElderNewsListEvent event, @NonNull Bundle param) {
        switch (event) {
            case ITEM_CLICK: {
                // -1 is the default for a missing position, and such events are ignored.
                int position = param.getInt("i_article_item_position", -1);

                if (position == -1) {
                    return;
                }

                Bundle item = adapter.getItemAt(position);

                if (item == null) {
                    return;
                }

                ArticleModel articleModel = item.getParcelable("p_article_obj_key");
                if (articleModel == null) {
                    return;
                }

                if (fragment.dataLoader == null) {
                    return;
                }

                // blockingGet blocks the calling thread until the channel has loaded.
                ChannelModel channel = fragment.dataLoader.loadChannel().blockingGet();
                // This pk belongs to the channel, not the article; it keys the feature cache and
                // the opened pages.
                String pk = channel.getPk();

                if (TextUtils.isEmpty(pk)) {
                    return;
                }

                readStateRecorder.setPkList(articleModel.getPk());

                // 已读标记
                EldersNewsAdapter.ListManager listManager = adapter.getListManager();
                // The row is marked read before any page opens.
                listManager.markItemRead(position);

                SpecialInfoModel articleSpecialModel = articleModel.getSpecial_info();
                // 分组
                if (articleModel.isArticleGroup()) {
                    ArticleGroupModel articleGroupModel = articleModel.getArticlegroup();
                    if (articleGroupModel != null && articleGroupModel.getGroup() != null) {
                        RecommendItemRouter.openItem(articleGroupModel.getGroup(), (Context) activity, null);
                    }
                }
                // 专题
                else if (articleModel.isTopic()) {
                    // Drops any cached result for this channel pk before the feature opens.
                    FeatureContentResultCache.removeResult(pk);
                    boxManager.openFeature(articleModel, pk);
                }
                // flock
                else if (articleSpecialModel != null && !TextUtils.isEmpty(articleSpecialModel.getOpen_type())
                        && !isWeb3Special(articleSpecialModel.getOpen_type(), articleModel.getType(), articleSpecialModel)) {
                    boxManager.openDspArticle(articleModel, channel, channelUrl, null, "ArticleRecommend", pk, null);
                } else {
                    // Opens a pager over every synced article, so the user can swipe to
                    // neighbours. The position handed on is 1-based: an article at index 2 opens
                    // at 3. An article that is not in the list opens alone at position 1.
                    final List<ArticleModel> articles = fragment.articleSync.getArticles();
                    int currentPosition = indexOfArticle(articles, articleModel.getPk());

                    if (currentPosition >= 0) {
                        openArticleList(articles, pk, currentPosition + 1,
                                "FlockRecommend", pk);
                    } else {
                        List<ArticleModel> singleArticle = new ArrayList<>();
                        singleArticle.add(articleModel);
                        openArticleList(singleArticle, pk, 1,
                                "FlockRecommend", pk);
                    }
                }

                // "0" is the default used when the special info has no item type.
                String extendFeature = "0";

                if (articleSpecialModel != null && !TextUtils.isEmpty(articleSpecialModel.getItem_type())) {
                    extendFeature = articleSpecialModel.getItem_type();
                }

                // Every click that got past the early returns is recorded, whichever branch opened
                // the page.
                favManager.recordClick(pk, articleModel.getPk(), extendFeature);

                break;
            }
            case ITEM_FOOTER_CLICK:
                // 加载更多
                fragment.loadBottomPage();

                break;
            case ITEM_REFRESH_TIP_CLICK:
                // 点击刷新
                // 刷新条目可见
                adapter.getListManager().updateLoadingState(true);

                // 加载下一页
                fragment.loadNextPage();

                break;
            case HOT_DAILY_SEARCH_BAR_CLICK:
                // 搜索框点击 -> 打开频道列表
                boxManager.openChannelList();

                break;
            case ITEM_LONG_CLICK: {
                // 当前不是编辑模式 -> 进入
                // 当前是编辑模式 -> 退出
                adapter.getListManager().setEditMode(!adapter.getListManager().isEditOn());

                break;
            }
            case ITEM_CHECK:
                // 勾选状态取反
                boolean isChecked = param.getBoolean("b_item_is_checked");
                int position = param.getInt("i_article_item_position", -1);

                adapter.getListManager().setItemChecked(!isChecked, position);

                break;

        }
    }

    /**
     * 从 {@code currentIdx} 开始向后查找与 {@code targetPk} 相同的元素，找到后对其添加已读标记
     */
    void removeArticle(int currentIdx, @NonNull ArticleModel targetPk) {
        // Despite the name, it removes nothing: it marks read the first matching row at or after
        // currentIdx. Matching uses ArticleModel.equals through Objects.equals, and any exception
        // simply ends the search.
        int searchStart = currentIdx;

        try {
            ListIterator<Bundle> iterator = adapter.listIteratorAt(searchStart);
            ArticleModel currentModel;

            while (iterator.hasNext()) {
                Bundle item = iterator.next();

                currentModel = item.getParcelable("p_article_obj_key");

                if (currentModel == null) {
                    continue;
                }

                if (Objects.equals(currentModel, targetPk)) {
                    // After next(), previousIndex() is the adapter index of the Bundle just
                    // returned.
                    adapter.getListManager().markItemRead(iterator.previousIndex());

                    break;
                }
            }
        } catch (Exception ignore) {

        }
    }

    private void openArticleList(List<ArticleModel> articles, String pk, int currentPosition, String channelRecommendUrl, String channelPk) {
        BaseArticleContentResult articleContentResult = new BaseArticleContentResult();

        // The list is copied, so later changes to the synced list do not reach the cached result.
        articleContentResult.setAllContent(new ArrayList<>(articles));
        articleContentResult.setmChannelUrlModel(channelUrl);
        articleContentResult.setmPk(pk);
        // The result is cached under pk before openFeatureContent is called with the same pk.
        FeatureContentResultCache.putResult(articleContentResult, pk);
        boxManager.openFeatureContent(pk, currentPosition, channelRecommendUrl, channelPk);

    }

    private int indexOfArticle(List<ArticleModel> currentArticles, String pk) {
        // Returns -1 for a null list, an empty pk or no match; otherwise the index of the first
        // article with that pk.
        if (currentArticles == null || TextUtils.isEmpty(pk)) {
            return -1;
        }

        int currentPosition = -1;
        ArticleModel currentArticle;

        for (int i = 0; i < currentArticles.size(); i++) {
            currentArticle = currentArticles.get(i);

            if (currentArticle != null && pk.equals(currentArticle.getPk())) {
                currentPosition = i;

                break;
            }

        }

        return currentPosition;
    }

    private boolean isWeb3Special(String specialInfoArticleOpenType, String articleType, SpecialInfoModel specialInfoModel) {
        return "web3".equals(articleType) && "web3".equals(specialInfoArticleOpenType) && !specialInfoModel.isVideoInside();
    }
}

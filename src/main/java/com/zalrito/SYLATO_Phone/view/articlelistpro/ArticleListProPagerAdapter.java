/*
 * Builds the article pager's pages from the page data held by ArticleFragmentData, which is read
 * 1-based, so pager position p shows page p + 1. Ad pages use an InsertedAdFrameLayout; other
 * pages use a template layout chosen from the page config's template group and style, the article
 * count and a first-article selector. Detached views go into a ViewRecycleBin keyed by reuse name
 * and are taken from it again in instantiateItem. Attached views are tracked by position in
 * itemViews, which markAllInvalidated, destroyItem and releaseAll work from. A page flagged with
 * setRefreshPosition is bound with a refresh on its next instantiation only.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleListDisplayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;

import java.util.List;

public class ArticleListProPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Comes from dataTransfer.getIData() and is null without a transfer, in which case getCount is
     * 0; instantiateItem itself does not check it for null.
     */
    private final ArticleFragmentData articleData;
    /**
     * Detached page views keyed by reuse name: the ad preset's enum name for ads, or the template
     * name stamped on each template view, so lookup and recycling use the same key.
     */
    private final ViewRecycleBin<ArticleListCallback> viewCache;
    private final INewsListDataTransfer dataTransfer;
    /**
     * Views currently attached to the pager, keyed by position. markAllInvalidated casts each
     * value to DataSetInvalidatedTagHolder and releaseAll casts each to ArticleListCallback, so
     * every view stored here must implement both.
     */
    private final SparseArray<Object> itemViews;

    // 刷新页
    private int refreshPosition = -1;

    // 构造器
    public ArticleListProPagerAdapter(Context context, INewsListDataTransfer dataTransfer) {
        super();

        this.context = context;
        this.dataTransfer = dataTransfer;
        if (this.dataTransfer != null) {
            articleData = (ArticleFragmentData) this.dataTransfer.getIData();
        } else {
            articleData = null;
        }

        viewCache = new ViewRecycleBin<>();
        itemViews = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return articleData == null ? 0 : articleData.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 环境
        if (container == null) {
            return null;
        }
        final Context containerContext = container.getContext();
        if (containerContext == null) {
            return null;
        }

        // Page data is 1-based: position 0 reads getPageData(1). Anything that is not an
        // ArticleInfoModel yields no page and returns null.
        Object pageDataObj = articleData.getPageData(position + 1);
        if (!(pageDataObj instanceof ArticleInfoModel)) {
            return null;
        }
        ArticleInfoModel articleInfoModel = (ArticleInfoModel) pageDataObj;

        // 插入Ad
        if (articleInfoModel.isInsertPageAd) {
            // 获取缓存
            ArticleListCallback cachedView = viewCache.obtainView(TemplateRegistry.PresetType.isInsertAd.name());
            // Reuses a recycled ad view when the cache yields one of the right type, otherwise
            // inflates a new one.
            final InsertedAdFrameLayout adFrameLayout;
            if (cachedView instanceof InsertedAdFrameLayout) {
                adFrameLayout = (InsertedAdFrameLayout) cachedView;
            } else {
                adFrameLayout = new InsertedAdFrameLayout(containerContext);
            }
            // 数据
            final WeiboAdMediaModel mediaModel = articleInfoModel.mAdMediaModel;
            final ArticleAdInfoModel adInfo = articleInfoModel.mArticleAdInfo;
            // Returns before anything is added to the container or itemViews, so an ad page
            // without ad info produces no view.
            if (adInfo == null) {
                return null;
            }
            TagInfoModel tagInfo = adInfo.getTagInfo();
            boolean isNeedShowCloseMsg = adInfo.isNeedShowCloseMsg();
            // 刷新tag
            if (tagInfo != null) {
                adFrameLayout.setInsertedAdTagUrl(tagInfo.getImage_url());
                adFrameLayout.setTagPosition(tagInfo.getTag_position());
            } else {
                // An empty URL makes loadTagImage clear the tag image; the tag position is left as
                // it was.
                adFrameLayout.setInsertedAdTagUrl("");
            }
            adFrameLayout.setShouldShowCloseTip(isNeedShowCloseMsg);
            // 刷新数据
            if (mediaModel != null) {
                adFrameLayout.setAdImage(mediaModel.getUrl(), mediaModel.getBgColor());
            }
            // 点击
            adFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdOpenHelper.openArticleAd(adInfo, containerContext);
                }
            });
            // 统计
            String adId = adInfo.getId();
            // Increments a per-channel, per-ad counter in the "ADINFO" preferences every time this
            // ad page is instantiated, including when the pager re-creates it.
            new KeyValuePrefs(containerContext, "ADINFO").incrementCount(articleInfoModel.mChannelModel.getPk(), adId);

            // 添加到视图
            container.addView(adFrameLayout);
            // 临时缓存
            itemViews.put(position, adFrameLayout);
            // 全局标识
            adFrameLayout.setTag(TemplatePageListener.pageTag(position));

            // The returned view is also the page key: isViewFromObject compares by identity, and
            // destroyItem and getItemPosition receive this same object.
            return adFrameLayout;
        }

        // 正常Page
        IpadConfigModel configModel = articleInfoModel.mConfigModel;
        List<ArticleModel> articleListModels = articleInfoModel.mArticleListModels;
        // 获取预设
        String tplStyle = configModel.getTpl_style();
        String tplGroup = configModel.getTpl_group();
        int listSize = articleListModels.size();
        // The preset depends on the list size as well as the labels, so the same config can map to
        // different layouts for different article counts.
        TemplateRegistry.PresetType preset = TemplateRegistry.PresetType.fromLabels(tplGroup, tplStyle, listSize);
        // The selector is -1 by default, 1 when the first article's display type is "vr", and 2
        // when its special info opens "embed_video" and has a video model. "vr" is checked first,
        // so a header matching both gets 1. The selector is part of the template name, so each
        // variant is cached separately.
        int selector = -1;
        if (listSize > 0) {
            ArticleModel header = articleListModels.get(0);
            if (header != null) {
                ArticleListDisplayModel listDisplayModel = header.getArticleListDisplay();
                if (listDisplayModel != null && TextUtils.equals("vr", listDisplayModel.getType())) {
                    selector = 1;
                } else if (header.getSpecial_info() != null && "embed_video".equals(header.getSpecial_info().getOpen_type()) && header.getSpecial_info().getEmbedVideoModel() != null) {
                    selector = 2;
                }
            }
        }
        String templateName = ArticleListTemplates.templateName(preset, selector);

        // 获取缓存
        ArticleListCallback cachedView = viewCache.obtainView(templateName);
        // 构造模板视图
        TemplateFrameLayout templateView;
        // A cache miss creates a new layout and stamps it with templateName, so destroyItem later
        // recycles it under the key used for lookup here. A cached layout instead has its gesture
        // state reset before reuse.
        if (!(cachedView instanceof TemplateFrameLayout)) {
            templateView = ArticleListTemplates.createTemplateLayout(containerContext, preset, ArticleItemBinder.getBgImageRatio(configModel), container, selector);
            templateView.setReusedTag(templateName);
        } else {
            templateView = (TemplateFrameLayout) cachedView;
            // 重置状态
            templateView.initGesture();
        }

        // 刷新
        // 是否需要刷新
        boolean needRefresh = refreshPosition == position;
        // 如果刷新完一个就清除
        if (needRefresh) {
            // The refresh flag is consumed by the first instantiation at that position. For
            // example, after setRefreshPosition(3), page 3 is bound with needRefresh true once and
            // false afterwards.
            refreshPosition = -1;
        }

        // 绑定数据
        ArticleListTemplates.bindTemplate(templateView, articleInfoModel, articleData, position, dataTransfer, needRefresh);

        // 添加到视图
        container.addView(templateView);
        // 临时缓存
        itemViews.put(position, templateView);
        // 全局标识
        templateView.setTag(TemplatePageListener.pageTag(position));

        // 返回插入结果
        return templateView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A view marked POSITION_NONE by markAllInvalidated reports it once and is reset to
        // POSITION_UNCHANGED, so each mark removes the page a single time. Every other object,
        // including non-holders, stays in place.
        if (object instanceof DataSetInvalidatedTagHolder) {
            // 取出标示
            DataSetInvalidatedTagHolder dataSetInvalidatedTagHolder = (DataSetInvalidatedTagHolder) object;
            int dataSetInvalidatedTag = dataSetInvalidatedTagHolder.getDataSetInvalidatedTag();
            // "刷新"标识
            if (dataSetInvalidatedTag == POSITION_NONE) {
                dataSetInvalidatedTagHolder.setDataSetInvalidatedTag(POSITION_UNCHANGED);
                return POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    /**
     * Marks every attached view as invalid and then notifies, so the pager's next getItemPosition
     * pass drops and re-instantiates each of them.
     */
    public void markAllInvalidated() {
        DataSetInvalidatedTagHolder holder;
        for (int index = 0; index < itemViews.size(); index += 1) {
            // 设置已经被弃用
            holder = (DataSetInvalidatedTagHolder) itemViews.valueAt(index);
            holder.setDataSetInvalidatedTag(POSITION_NONE);
        }
        // 通知更新
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Each branch detaches the view, forgets its position and lets it release images through
        // onItemHidden. It then parks the view in the cache under the same key instantiateItem
        // looks it up by. Objects of any other type are left untouched.
        if (object instanceof InsertedAdFrameLayout) {
            InsertedAdFrameLayout adFrameLayout = (InsertedAdFrameLayout) object;
            // 回收视图
            container.removeView(adFrameLayout);
            // 取消缓存
            itemViews.remove(position);
            // 通知视图隐藏
            adFrameLayout.onItemHidden();
            // 存入缓存
            viewCache.recycleView(adFrameLayout, TemplateRegistry.PresetType.isInsertAd.name());
        } else if (object instanceof TemplateFrameLayout) {
            // 模板
            TemplateFrameLayout templateFrameLayout = (TemplateFrameLayout) object;
            // 回收视图
            container.removeView(templateFrameLayout);
            // 取消缓存
            itemViews.remove(position);
            // 通知视图隐藏
            templateFrameLayout.onItemHidden();
            container.removeView(templateFrameLayout);
            itemViews.remove(position);
            // 存入缓存
            viewCache.recycleView(templateFrameLayout, templateFrameLayout.getReusedTag());
        }

    }

    // 释放所有
    public void releaseAll() {
        // Empties the cache first, then calls onItemRecycled on each attached view from the last
        // index down before forgetting them all.
        viewCache.clear();
        for (int index = itemViews.size() - 1; index > -1; index -= 1) {
            ArticleListCallback articleListCallback = (ArticleListCallback) itemViews.valueAt(index);
            articleListCallback.onItemRecycled();
        }
        itemViews.clear();
    }

    // 设置刷新页
    public void setRefreshPosition(int refreshPosition) {
        this.refreshPosition = refreshPosition;
    }

    /**
     * Uses the same 1-based lookup as instantiateItem and returns null when there is no data or
     * the page is not an ArticleInfoModel.
     */
    public List<ArticleModel> getArticleListModels(int position) {
        if (articleData == null) {
            return null;
        }
        Object pageDataObj = articleData.getPageData(position + 1);
        if (pageDataObj instanceof ArticleInfoModel) {
            return ((ArticleInfoModel) pageDataObj).mArticleListModels;
        }
        return null;
    }

}

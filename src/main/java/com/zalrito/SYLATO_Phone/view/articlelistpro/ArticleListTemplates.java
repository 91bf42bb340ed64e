/*
 * Builds one page of an article-list template as a TemplateFrameLayout and binds article data to
 * it. createTemplateLayout must run first: it adds a banner, then one child per template slot,
 * then a footer, and bindTemplate later walks those children in that same order. Article 0 feeds
 * the single lead slot (focus, web or native video item), and articles 1 onward feed the text
 * items in child order. A click on an item posts an ArticleClickEvent on the default EventBus and
 * then hands the article to the data transfer's item-click callback. A banner click may show a
 * confirmation dialog before the ad link is opened.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleClickEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleListDisplayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VRDisplayModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.components.gdt.TableGdtWrappedLayout;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 文章列表模板的创建和数据绑定。
 */
public class ArticleListTemplates {
    /**
     * Builds a template key from the preset's enum name plus a suffix: flag 1 adds "vr", flag 2
     * adds "nv", and any other flag adds nothing, so flag 1 on a preset named X yields "Xvr".
     */
    public static String templateName(TemplateRegistry.PresetType templateType, int videoFlag) {
        String flagSuffix = "";
        switch (videoFlag) {
            case 1:
                flagSuffix = "vr";
                break;
            case 2:
                flagSuffix = "nv";
                break;
        }
        return String.format("%s%s", templateType.name(), flagSuffix);
    }

    /**
     * 按模板类型创建页面布局：顶部 banner、各个条目视图和底部 footer。
     */
    public static TemplateFrameLayout createTemplateLayout(Context context,
                                                           TemplateRegistry.PresetType templateType,
                                                           float screenDensityMargin,
                                                           ViewGroup inflateGroup,
                                                           int templatePage) {
        // Inflated with attachToRoot false, so inflateGroup only supplies layout parameters and
        // the view is returned unattached.
        final TemplateFrameLayout content = (TemplateFrameLayout) LayoutInflater.from(context).inflate(R.layout.article_list_pro_item_layout, inflateGroup, false);
        TemplateRegistry.LayoutPreset layoutPreset = TemplateRegistry.getPreset(templateType);
        TemplateLayoutHelper layoutHelper = new TemplateLayoutHelper(content, layoutPreset);
        content.setLayoutHelper(layoutHelper);
        // The preset receives the footer height in pixels and the margin here; text items below
        // read selectedIndex back to shift the last row by half that height.
        layoutPreset.selectedIndex = context.getResources().getDimensionPixelSize(R.dimen.articlelist_foot_h);
        layoutPreset.marginDp = screenDensityMargin;

        // The banner is always child 0, which bindTemplate relies on when it walks the children in
        // order.
        content.addView(new TableBannerItemView(context));

        // Slots run from 1 to ratioValue inclusive; the slot whose number equals columnCount
        // becomes the lead item and every other slot a text item. For example, ratioValue 4 and
        // columnCount 1 give banner, lead, text, text, text, footer.
        for (int i = 1; i < templateType.ratioValue + 1; ++i) {
            if (i == layoutPreset.columnCount) {
                // Page type 1 gets a web item only on Jelly Bean or later; on older systems it
                // fails the type-2 check and becomes a focus item, as does any page type other
                // than 1 or 2.
                if (templatePage == 1 && SystemUtils2.isJellyBeanOrLater()) {
                    TableWebItemView webItemView = new TableWebItemView(context);
                    content.addView(webItemView);
                }else if(templatePage==2){
                    content.addView(new TableNativeVideoItemView(context));
                } else {
                    TableFocusItemView focusItemView = new TableFocusItemView(context);
                    content.addView(focusItemView);
                }
            } else {
                boolean isFullXItem = false;
                // columnIndices maps a 1-based slot to a 1-based row, and a row span of 1 makes
                // that item fill the full width.
                if (layoutPreset.rowSpans[layoutPreset.columnIndices[i - 1] - 1] == 1) {
                    isFullXItem = true;
                }
                TableTextItemView tableTextItemView = new TableTextItemView(context);
                tableTextItemView.setFillWidth(isFullXItem);

                // A slot whose row equals rowSpans.length sits in the last row, next to the
                // footer, so it is shifted by half the footer height stored above.
                boolean needLoadMoreButton = layoutPreset.columnIndices[i - 1] == layoutPreset.rowSpans.length;
                if (needLoadMoreButton) {
                    tableTextItemView.setAdjustY(layoutPreset.selectedIndex / 2f);
                }
                tableTextItemView.setItemTemplateType(templateType.ratioValue);
                content.addView(tableTextItemView);
            }

        }
        // The footer is always the last child.
        TableFooterItemView tableFooterItemView = new TableFooterItemView(context);
        content.addView(tableFooterItemView);

        return content;
    }

    /**
     * Binds one page built by createTemplateLayout. Nothing is bound when the fragment data, data
     * transfer, info model, config, article list or channel is null. Only the child types tested
     * below are recognised; any other child is left untouched.
     */
    public static void bindTemplate(TemplateFrameLayout content, ArticleInfoModel articleInfoModel, ArticleFragmentData articleFragmentData, int pagePosition, INewsListDataTransfer dataTransfer, boolean videoFlag) {
        if (articleFragmentData == null || dataTransfer == null) {
            return;
        }
        if (articleInfoModel == null) {
            return;
        }
        IpadConfigModel bannerModel = articleInfoModel.mConfigModel;
        List<ArticleModel> mArticleListModels = articleInfoModel.mArticleListModels;
        ChannelModel channelModel = articleInfoModel.mChannelModel;
        Context context = content.getContext();
        if (bannerModel == null || mArticleListModels == null || channelModel == null) {
            return;
        }
        content.setDspMacroListener(dataTransfer.getDspMacroListener());
        if (dataTransfer.isBottomTab()) {
            content.setPadding(0, 0, 0, content.getResources().getDimensionPixelSize(R.dimen.articlelist_foot_bar));
        } else {
            content.setPadding(0, 0, 0, content.getResources().getDimensionPixelSize(R.dimen.articlelist_foot_white));
        }
        // Starts at 1 because article 0 is reserved for the lead item; each text slot, including a
        // GDT wrapper whose content isn't ready, consumes one index.
        int textIndex = 1;
        final int childCount = content.getChildCount();
        for (int j = 0; j < childCount; ++j) {
            View child = content.getChildAt(j);
            // Children that are neither text items nor GDT wrappers are bound by type here and
            // then skip the text binding below through the continue at the end of this block.
            if (!(child instanceof TableTextItemView) && !(child instanceof TableGdtWrappedLayout)) {
                if (child instanceof ProvincialTrafficWrappedLayout) {
                    // A ProvincialTrafficWrappedLayout is bound only when the view it wraps is a
                    // focus item, and then in the same way as a bare focus item.
                    View dspWrappedView = ((ProvincialTrafficWrappedLayout) child).getWrappedChildView();
                    if (dspWrappedView instanceof TableFocusItemView) {
                        // The lead item always takes the first article and tags it with statistics
                        // style "p".
                        ArticleModel model = mArticleListModels.get(0);
                        model.setStatisticsStyle("p");
                        int backgroundColor = ArticleItemBinder.parseBgColor(bannerModel);
                        TableFocusItemView tableFocusItemView = (TableFocusItemView) dspWrappedView;
                        tableFocusItemView.setItemBackgroundColor(backgroundColor);
                        ArticleItemBinder.bindFocusItem(tableFocusItemView, model, articleInfoModel.mHideTime);

                        // The DSP listener is looked up on each touch rather than captured at bind
                        // time, and returning false leaves the event unconsumed so the click
                        // listener still fires.
                        dspWrappedView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                DspTouchListener dspTouchListener = dataTransfer.getDspMacroListener();
                                if (dspTouchListener != null) {
                                    dspTouchListener.onTouch(v, event);
                                }
                                return false;
                            }
                        });

                        // A click marks the item read, posts the click event with the channel and
                        // article keys, then passes the article to the list's item-click callback.
                        dspWrappedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TableFocusItemView) dspWrappedView).setReadState(true);
                                EventBus.getDefault().post(new ArticleClickEvent(channelModel.getPk(), model.getPk(), "p"));
                                dataTransfer.getOnNewsItemClick().OnItemClick(v, model);
                            }
                        });
                    }
                } else if (child instanceof TableFocusItemView) {
                    ArticleModel model = mArticleListModels.get(0);
                    model.setStatisticsStyle("p");
                    int backgroundColor = ArticleItemBinder.parseBgColor(bannerModel);
                    TableFocusItemView tableFocusItemView = (TableFocusItemView) child;
                    tableFocusItemView.setItemBackgroundColor(backgroundColor);
                    ArticleItemBinder.bindFocusItem(tableFocusItemView, model, articleInfoModel.mHideTime);

                    child.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            DspTouchListener dspTouchListener = dataTransfer.getDspMacroListener();
                            if (dspTouchListener != null) {
                                dspTouchListener.onTouch(v, event);
                            }
                            return false;
                        }
                    });

                    // child is reassigned later in the loop and so can't be captured by an
                    // anonymous class; this effectively final copy can.
                    View focusView = child;
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TableFocusItemView) focusView).setReadState(true);
                            EventBus.getDefault().post(new ArticleClickEvent(channelModel.getPk(), model.getPk(), "p"));
                            dataTransfer.getOnNewsItemClick().OnItemClick(v, model);
                        }
                    });
                } else if (child instanceof TableBannerItemView) {
                    TableBannerItemView tableBannerItemView = (TableBannerItemView) child;
                    tableBannerItemView.setText(channelModel.getTitle());
                    // The ad flag and banner image are set only when a DIY config exists;
                    // otherwise the banner shows just the channel title.
                    IpadConfigDiyModel diyAd = bannerModel.getDiy();
                    if (diyAd != null) {
                        tableBannerItemView.setIsAd(diyAd.isAD());
                        tableBannerItemView.setBannerUri(diyAd.getBgimage_url());
                    }

                    // The DIY config is read again at click time, and handleBannerClick does
                    // nothing when it is null.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context == null){
                                return;
                            }
                            handleBannerClick(bannerModel.getDiy(), articleFragmentData.getChannelUrlModel(),channelModel,context);
                        }
                    });
                } else if (child instanceof TableFooterItemView) {
                    TableFooterItemView tableFooterItemView = (TableFooterItemView) child;
                    tableFooterItemView.setHasBottomTab(dataTransfer.isBottomTab());
                    // The footer shows 1-based page numbers that skip an inserted ad page. With
                    // adPageNum 3, pagePosition 4 gives 5, reduced to 4; pagePosition 2 gives 3,
                    // which is not above 3 and stays 3. An adPageNum of 0 or below turns the shift
                    // off.
                    int adPageNum = articleFragmentData.getInsertedAdPageNum();
                    int displayedPage = pagePosition + 1;
                    if (adPageNum > 0 && displayedPage > adPageNum) {
                        displayedPage--;
                    }
                    tableFooterItemView.setPage(displayedPage, articleFragmentData.getPageNumber());
                } else if (child instanceof TableWebItemView) {
                    String key = "p";
                    ArticleModel model = mArticleListModels.get(0);
                    model.setStatisticsStyle(key);
                    ArticleListDisplayModel articleListDisplayModel = model.getArticleListDisplay();
                    int backgroundColor = ArticleItemBinder.parseBgColor(bannerModel);
                    TableWebItemView itemView = (TableWebItemView) child;
                    itemView.setItemBackgroundColor(backgroundColor);
                    itemView.setCanAutoPlayEnable(false);
                    ArticleItemBinder.bindWebItem(itemView, model);
                    if (articleListDisplayModel != null) {
                        VRDisplayModel vrDisplayModel = articleListDisplayModel.getVrDisplay();
                        if (vrDisplayModel != null) {
                            // Zip VR content passes the zip URL with a null web URL, otherwise the
                            // web URL with a null zip URL; the picture, full-screen URL, video
                            // flag and prepare time are passed either way.
                            if (vrDisplayModel.isZip()) {
                                itemView.bindData(null, vrDisplayModel.getZipUrl(), vrDisplayModel.getPicUrl(),
                                        vrDisplayModel.getOpenWebUrl(), videoFlag, vrDisplayModel.getPrepareTime());
                            }else{
                                itemView.bindData(vrDisplayModel.getWebUrl(), null, vrDisplayModel.getPicUrl(),
                                        vrDisplayModel.getOpenWebUrl(), videoFlag, vrDisplayModel.getPrepareTime());
                            }

                            itemView.setOpenFullScreenVRClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArticleListFragmentActivity.requestArticleSpecialClickStatUrl(context.getApplicationContext(), model, channelModel.getPk());
                                    // The cast requires the layout's context to be an Activity;
                                    // the statistics request is sent before the full-screen page
                                    // is opened.
                                    ArticleContentUtils.openUrlWithFullScreen(vrDisplayModel.getOpenWebUrl(), (Activity) context, true);
                                }
                            });
                        }
                    }
                }else if(child instanceof  TableNativeVideoItemView){
                    // Native video items take the first article with style "p", together with the
                    // page's video flag.
                    String key = "p";
                    ArticleModel model = mArticleListModels.get(0);
                    model.setStatisticsStyle(key);
                    TableNativeVideoItemView itemView = (TableNativeVideoItemView) child;
                    ArticleItemBinder.bindNativeVideoItem(itemView, model, videoFlag);
                }
                continue;
            }
            
            // 检查是否是外投广告包装容器
            if (child instanceof TableGdtWrappedLayout) {
                // 取出被包装的内容视图
                TableGdtWrappedLayout gdtWrapper = (TableGdtWrappedLayout) child;
                child = gdtWrapper.getContentView();
                if (child == null) {
                    // 内容视图还未准备好，跳过该条目，保留其对应的文章位置
                    ++textIndex;
                    continue;
                }
            }
            
            // Text slots beyond the end of the article list stay unbound; textIndex isn't
            // advanced, which has no effect because every later slot is also beyond the end.
            if (mArticleListModels.size() <= textIndex) {
                continue;
            }
            String key = "t";
            // Articles 1 onward go to the text items in child order, tagged with statistics style
            // "t".
            ArticleModel articleModel = mArticleListModels.get(textIndex);
            articleModel.setStatisticsStyle(key);
            // The cast assumes that a GDT wrapper's content view is a TableTextItemView.
            final TableTextItemView itemView = (TableTextItemView) child;
            ArticleItemBinder.bindTextItem(itemView, articleModel, articleInfoModel.mHideTime);
            
            child.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DspTouchListener dspTouchListener = dataTransfer.getDspMacroListener();
                    if (dspTouchListener != null) {
                        dspTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click marks the text item read, resets its gesture state and redraws it
                    // before posting the click event with style "t" and calling the item-click
                    // callback.
                    itemView.setReadState(true);
                    itemView.initGesture();
                    itemView.invalidate();
                    EventBus.getDefault().post(new ArticleClickEvent(channelModel.getPk(), articleModel.getPk(), "t"));
                    dataTransfer.getOnNewsItemClick().OnItemClick(v, articleModel);
                }
            });
            
            // Only articles that carry native unified ad data get a GDT wrapper bound to this
            // item.
            attachGdtAd(itemView,articleModel);
            ++textIndex;
        }
    }
    
    /**
     * 处理Banner广告点击事件
     */
    private static void handleBannerClick(IpadConfigDiyModel diyAd, ChannelUrlModel channelUrlModel, ChannelModel channelModel,Context context) {
        // Discussion-type banners are tracked in analytics before opening; a non-empty confirm
        // text shows a yes/no dialog first, otherwise the ad opens at once.
        if (diyAd == null) {
            return;
        }
        String confirm = diyAd.getOpen_confirm();
        if ("discussion".equals(diyAd.getOpen_type())) {
            AnalyticsManager.getInstance().trackEvent(context, "ChannelBannerToDiscussion", "ChannelBannerToDiscussion");
        }
        if (confirm == null || TextUtils.isEmpty(confirm)) {
            openBannerAd(diyAd, channelUrlModel, channelModel,context);
        } else {
            showBannerConfirm(diyAd, channelUrlModel, channelModel,context);
        }
    }

    private static void showBannerConfirm(IpadConfigDiyModel diyAd, ChannelUrlModel channelUrlModel, ChannelModel channelModel,Context context) {
        // Only the yes button opens the ad; the no button and the check box do nothing, so
        // dismissing the dialog leaves the banner unopened.
        CheckYesNoDialog dialog = new CheckYesNoDialog(context);
        dialog.showDialog();
        dialog.setMessage(diyAd.getOpen_confirm());
        dialog.setYesTextResId(R.string.ad_info_yes);
        dialog.setNoTextResId(R.string.ad_info_no);
        dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
            @Override
            public void onClickYes(View v) {
                openBannerAd(diyAd, channelUrlModel, channelModel, context);
            }

            @Override
            public void onClickNo(View v) {
            }

            @Override
            public void onClickCheck(boolean isCheck, View v) {
            }
        });
    }
    private static void openBannerAd(IpadConfigDiyModel diyAd, ChannelUrlModel channelUrlModel, ChannelModel channelModel,Context context) {
        // A new AdLinkRouter, tied to the given context, is created for each open.
        AdLinkRouter adLinkRouter = new AdLinkRouter(context);
        AdOpenHelper.openIpadDiyWithChannel(adLinkRouter,diyAd, channelUrlModel, channelModel);
    }

    /**
     * Synchronized on the class. Returns without change when the article has no
     * NativeUnifiedADData; otherwise a new TableGdtWrappedLayout is given this item as its nested
     * view and binds the ad data to it.
     */
    private static synchronized void attachGdtAd(@NonNull final TableTextItemView itemView, @NonNull ArticleModel articleModel) {
        NativeUnifiedADData nativeUnifiedAdData = articleModel.getNativeUnifiedADData();
        if(nativeUnifiedAdData==null)return;
        Context context = itemView.getContext();
        TableGdtWrappedLayout gdtWrappedLayout = new TableGdtWrappedLayout(context);
        gdtWrappedLayout.setNestedTextItemView(itemView);
        gdtWrappedLayout.bindAdData(itemView,nativeUnifiedAdData);
    }
}

/*
 * Shows a feature page as one list: a header with banner, title and abstract, then the feature's
 * recommended items, then a comment section. Load results from FeatureProLoader arrive in
 * handleLoadResult, which picks one of four binders from the result's flags. Each binder fills
 * dataList, the same list object the adapter holds, and all but bindOldFeature then post a
 * LoadFeatureProTask. Background tasks get taskHandler, and handleTaskMessage switches on their
 * message codes: code 400 leads through updateFooter to the comment fetch, and codes 300 and 600
 * bind comment pages. Comment taps, replies and deletions edit the same dataList and then redraw
 * the adapter.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetVoteResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ShareCommentGuideUtil;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ShareCommentPopupWinowShareDB;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentObjectUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentDetailsShareEvent;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentListenerPresenterImpl;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentMenuImp;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.MenuListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.AddLikeRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.DelCommentRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ObjectRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ReportRunnable;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentWriterFilter;
import com.zalrito.SYLATO_Phone.view.boxview.RatingPrompt;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxProDataSource;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.nativevideo.AutoLoopVideoController;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.sylato.support.imerssive.SystemCompat;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.sylato.support.imerssive.WindowLayoutUtils;

/**
 * Serves as the adapter's row and comment listener, the banner's item listener and the bottom
 * bar's host. Rows, comments and replies all live in dataList, so every handler here changes that
 * list and then calls notifyDataSetChanged.
 */
public class FeatureProFragment extends FeatureBaseFragment implements OnItemClickCommentDetailListener, BannerPagerAdapter.ItemSelectListener, FeatureProClickListener {
    /**
     * Hot flag from the last comment result. It is copied onto the wrapper model of every comment
     * row, including rows added later by addReplyToComment.
     */
    private boolean commentHot;
    private ShareCommentGuidePopupWindow shareCommentGuidePopup;
    private PhoneBindingController snsGuideHelper;
    private static int requestCodeBase = 1000;
    private String newestTitle = null;
    /**
     * Set while a next-page comment request is running, so onDataReady posts at most one at a
     * time. bindComments clears it when any comment result arrives, even a null one.
     */
    private boolean loadingMore = false;
    private String commentTitle;
    /**
     * Parsed from the result's count string in bindComments, raised by addReplyToComment and
     * lowered by onClickDeleteCommentEvent. When it falls below 1 the empty state shows. A count
     * string that doesn't parse leaves the previous value.
     */
    private int commentCount = 0;
    private String commentDesc;
    private ShareInfoModel shareInfo;
    /**
     * Rebuilt on each normal load result from shareInfo plus the topic pk. It also gets the
     * channel pk when the topic channel row is shown.
     */
    ShareParams shareParams;
    /**
     * Taken from the block info in setupCommentInfo. It is stamped as the article pk on every
     * comment row and used for the bottom bar and reply bundles, so it stays null until comments
     * are set up.
     */
    private String topicId;
    /**
     * Reply, delete and report endpoints taken from the share info. They are handed to the reply
     * bundle, DelCommentRunnable and ReportRunnable.
     */
    private String commentReplyUrl;
    private String commentDelUrl;
    private String commentReportUrl;
    private CommentDetailsShareEvent commentShareEvent;
    private CommentListenerPresenterImpl commentPresenter;
    /**
     * Non-null only between tapping reply on a comment and the reply input being cleared. While it
     * is set, scheduleCommentBar opens the reply screen aimed at that comment instead of at the
     * topic.
     */
    private ReplyCommentDataBuilder replyDataBuilder;
    /**
     * Kept from onCreateLoader so the binders' tasks can be given it and message 400 can read its
     * id.
     */
    private FeatureProLoader featureLoader;
    /**
     * Created anew each time setupCommentInfo starts a first comment fetch, and reused by the
     * next-page fetches in onDataReady. sendShowStats asks it whether anything was filtered.
     */
    private CommentFilter commentFilterHelper;
    /** Number of feature entries; comments posted here are inserted right after them. */
    private int dataSize;
    /**
     * List footer shown only when the comment filter reports filtered entries. It is removed when
     * the feature has no comment list url.
     */
    private View commentFilterTipView;
    /**
     * Given to every background task posted here. handleTaskMessage switches on the codes of the
     * messages those tasks return.
     */
    protected final Handler taskHandler = new FeatureProHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.initViews(inflater, view, savedInstanceState);
        shareCommentGuidePopup = new ShareCommentGuidePopupWindow(this.getContext(), getResources().getString(R.string.share_comment_guide));
        snsGuideHelper = new PhoneBindingController();
        return view;
    }

    /**
     * Headers and footers are added before setAdapter. dataList is handed to the adapter as the
     * same list object, so from then on any change to dataList followed by notifyDataSetChanged is
     * what the list shows.
     */
    protected void initViews(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        this.initHeaderView(inflater, view, savedInstanceState);
        this.initFooterView(inflater, view, savedInstanceState);
        this.listView.setAreHeadersSticky(false);
        this.dataList = new ArrayList<>();
        this.adapter = new FeatureProAdapter(this.context, this.skinUtil);
        this.adapter.setModels(this.dataList);
        this.adapter.setListener(this);
        this.listView.setAdapter(adapter);
        this.listView.setSelector(this.skinUtil.featureItemSelector);
        // A row tap opens FeatureContentActivity with the tapped list position and the fragment's
        // pk argument. That position counts header rows. onActivityResult only redraws the adapter
        // afterwards.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeatureProFragment.this.getActivity(), FeatureContentActivity.class);
                intent.putExtra("page", position);
                intent.putExtra("pk", FeatureProFragment.this.getArguments().getString("pk"));
                FeatureProFragment.this.startActivityForResult(intent, 0);
                FeatureProFragment.this.getActivity().overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
            }
        });
        // Pull-to-refresh may take the gesture only while the first list row is at the top, so a
        // pull in the middle of the list scrolls instead of refreshing.
        this.swipeRefreshLayout.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
            @Override
            public boolean intercept() {
                return FeatureProFragment.this.listView.getFirstVisiblePosition() == 0;
            }
        });
        // The bottom comment bar calls back into this fragment, for example to open the reply
        // screen.
        this.commentBottomBar.setProFragment(this);
    }

    /**
     * Turns swipe-back on or off in the hosting BaseActivity. scheduleCommentBar turns it off
     * before opening the reply screen. Nothing happens when the fragment is detached or the host
     * is another activity type.
     */
    private void refreshData(boolean enable) {
        if (this.getContext() == null) {
            return;
        }
        if (this.getContext() instanceof BaseActivity) {
            ((BaseActivity) this.getContext()).setSwipeBackEnable(enable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.commentPresenter = new CommentListenerPresenterImpl(this.getActivity(), this);
        this.startInitialLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.topicAutoLoopSwitchView != null) {
            this.topicAutoLoopSwitchView.onItemRecycled();
            this.topicAutoLoopSwitchView = null;
        }
        if (this.commentShareEvent != null) {
            this.commentShareEvent.destory();
        }
        if (this.shareCommentGuidePopup != null) {
            this.shareCommentGuidePopup.hideGuidePopupWindow();
            this.shareCommentGuidePopup = null;
        }

        if (snsGuideHelper != null) {
            snsGuideHelper.release();
        }
    }

    @NonNull
    @Override
    public Loader<FeatureProData> onCreateLoader(int id, Bundle args) {
        this.featureLoader = new FeatureProLoader(this.context, this.getArguments());
        return featureLoader;
    }

    @Override
    public void handleLoadResult(Loader<FeatureProData> loader, FeatureProData data) {
        super.handleLoadResult(loader, data);
        if (data != null && loader != null) {
            this.loadingView.hideImmediately();
            this.headerMenuView.setVisibility(View.VISIBLE);
            AppGetFeatureResult result = data.getFeatureResult();
            if (result != null && result.isNormal()) {
                this.headerStyle = data.getBgImageIconStyle();
                this.updateTitleTheme();
                if (result.isOldFeature()) {
                    this.bindNewFeature(loader, data);
                } else if (result.isSponsorFeature()) {
                    this.bindSponsorFeature(loader, data);
                } else if (!result.isChangeFeature() && !result.isNewFeature() && !result.isDailyFeature()) {
                    this.bindOldFeature(loader, data);
                } else {
                    this.showFeatureLayout(loader, data);
                }
                this.shareInfo = result.getInfo();
                String title = null;
                String timeLineTitle = null;
                String content = null;
                String shareUrl = null;
                String iconUrl = null;
                if (this.shareInfo != null) {
                    title = this.shareInfo.getTitle();
                    timeLineTitle = this.shareInfo.getTimeLineTitle();
                    content = this.shareInfo.getContent();
                    shareUrl = this.shareInfo.getShareUrl();
                    iconUrl = this.shareInfo.getIconUrl();
                }

                // With no share content, the titles of the first three items of the first
                // recommend group stand in. For example, titles A and B give "A;B;".
                if (TextUtils.isEmpty(content)) {
                    content = this.buildAbstractFromRecommend(result);
                }
                String channelPk = null;
                ChannelModel topicChannel = result.getTopic_list();
                BlockInfoModel blockInfo = this.getBlockInfo();
                // The topic channel row shows only when the result names a channel and the block
                // info exists with a come-from value other than "topic_channel". Only then does
                // the channel pk go into shareParams; otherwise channelPk stays null.
                if (topicChannel != null && blockInfo != null && !"topic_channel".equals(blockInfo.getC_Comefrom())) {
                    channelPk = topicChannel.getPk();
                    this.topicChannelView.setVisibility(View.VISIBLE);
                    this.topicChannelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChannelRouter.openDefault(FeatureProFragment.this.getActivity(), topicChannel);
                        }
                    });
                }

                String topicPk = this.getTopicPk();
                this.shareParams = (new ShareParams()).setTopicPk(topicPk).setTitle(title).setTimeline(timeLineTitle).setContent(content).setShareUrl(shareUrl).setIconUrl(iconUrl).setChannelPk(channelPk);
            } else {
                // Failure path. The footer spinner is stopped first so it never stays spinning
                // over an error.
                this.setFooterLoading(false);
                if (this.dataList != null && !this.dataList.isEmpty()) {
                    this.loadingView.hideImmediately();
                    if (loader.getId() == 2) {
                        this.footerView.setVisibility(View.VISIBLE);
                        this.footerText.setText(R.string.feature_load_next_err);
                    }

                    this.showToast(this.context.getString(R.string.net_error));
                } else {
                    this.loadingView.showNetError();
                }
            }

            // hideLoading rebuilds itemModels from dataList, so it runs after binding on both the
            // success and the failure path. stopLoading then ends delivery from this loader.
            this.hideLoading();
            loader.stopLoading();
        }

    }

    /**
     * Picks one of three layouts. With both flags true, the banner sits below the title bar plus
     * header height, the list starts flush at the top and auto-refresh is off. With a banner
     * outside more-topic mode, the banner sits at the top, the list starts below the status bar
     * and auto-refresh is on. Otherwise the list starts below the title bar plus header. Margins
     * are written into the existing layout params, so they take effect on the next layout pass.
     */
    private void updateHeaderMargins(boolean shouldShowBanner, boolean hasBanner) {
        if (this.swipeRefreshLayout == null) {
            return;
        }
        if (hasBanner && shouldShowBanner) {
            if (this.topicAutoLoopSwitchView != null) {
                ViewGroup.MarginLayoutParams bannerParams = (ViewGroup.MarginLayoutParams) this.topicAutoLoopSwitchView.getLayoutParams();
                bannerParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.feature_title_height) + this.getHeaderHeight();
            }
            ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) this.swipeRefreshLayout.getLayoutParams();
            swipeParams.topMargin = 0;

            this.setAutoRefreshEnabled(false);
        } else if (hasBanner && !this.isMoreTopic()) {
            if (this.topicAutoLoopSwitchView != null) {
                ViewGroup.MarginLayoutParams bannerParams = (ViewGroup.MarginLayoutParams) this.topicAutoLoopSwitchView.getLayoutParams();
                bannerParams.topMargin = 0;
            }
            ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) this.swipeRefreshLayout.getLayoutParams();
            swipeParams.topMargin = WindowLayoutUtils.getStatusBarHeight(this.context);
            this.setAutoRefreshEnabled(true);
        } else {
            ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) this.swipeRefreshLayout.getLayoutParams();
            swipeParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.feature_title_height) + this.getHeaderHeight();
            this.setAutoRefreshEnabled(false);
        }
    }

    /**
     * Handles change, new and daily results. In more-topic mode the next_url argument gets the
     * result's more url, busy is set and the adapter hides its header. Otherwise next_url is
     * cleared and the comment state view stays hidden until comments arrive.
     */
    private void showFeatureLayout(@NonNull Loader<FeatureProData> loader, @NonNull FeatureProData data) {
        this.inflateHeaderContent();
        AppGetFeatureResult result = data.getFeatureResult();
        BlockInfoModel blockInfo = result.getBlockInfo();
        // The block's banner flag is passed as the first argument and the check for loader items
        // as the second.
        boolean hasBannerShow = blockInfo != null && blockInfo.isBannerShow();
        boolean shouldShowBanner = false;
        if (loader instanceof BoxProDataSource) {
            shouldShowBanner = ((BoxProDataSource) loader).getProCount() > 0;
        }
        this.updateHeaderMargins(hasBannerShow, shouldShowBanner);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (this.isMoreTopic()) {
                this.busy = true;
                bundle.putString("next_url", data.getMoreUrl());
                this.adapter.setHeaderHidden(true);
            } else {
                bundle.putString("next_url", null);
                this.commentStateView.setCommentStateViewVisibility(View.GONE);
                this.commentStateView.setSpaceViewVisibility(View.GONE);
            }
        }
        listView.removeFooterView(topicChannelView);
        this.applyMoreTopicMode();
        this.listView.setAreHeadersSticky(false);
        int id = loader.getId();
        // The load-more threshold follows the size of this page's model list, or 0 when the list
        // is absent.
        this.loadMoreTracker.updateThreshold(result.getModels() == null ? 0 : result.getModels().size());
        // Ids 0 and 1 rebuild the header for the feature type and replace the rows. Id 2 only
        // appends the new models. Any other id changes no rows, although the footer handling below
        // still runs.
        switch (id) {
            case 0:
            case 1:
                this.applyHeaderColor(data.getTitleBgColor());
                this.setBannerColor(loader, data.getTitleBgColor());
                if (result.isChangeFeature()) {
                    this.adapter.setFeatureType(FeatureType.isChangeFeature);
                    this.updateHeader(data, true);
                } else if (result.isNewFeature()) {
                    this.adapter.setFeatureType(FeatureType.isRevisionFeature);
                    headerChannelList.setVisibility(View.GONE);
                    this.headerAbstractText.setVisibility(View.GONE);
                    this.headerPlaceholder.setVisibility(View.GONE);
                    this.setupTabs(result.getTabGroup(), data.getTitleBgColor());
                    this.updateHeader(data, false);
                    this.bindHeader(data.getDiyImageUrl(), data.getTitleBgColor(), this.getBlockTitle(), data.shouldHideTitle());
                    this.updateBackShareIcons();
                    if (shouldShowBanner) {
                        this.setHeaderBackground(data.getTitleBgColor());
                    }
                } else if (result.isDailyFeature()) {
                    headerChannelList.setVisibility(View.GONE);
                    this.headerAbstractText.setVisibility(View.GONE);
                    this.headerPlaceholder.setVisibility(View.GONE);
                    this.adapter.setFeatureType(FeatureType.isDailyFeature);
                    this.adapter.setBgColor(data.getTitleBgColor());
                    this.bindHeader(data.getDiyImageUrl(), data.getTitleBgColor(), this.getBlockTitle(), data.shouldHideTitle());
                    this.updateBackShareIcons();
                }

                // A true return means the first row's pk is the same before and after the reload,
                // in which case clearShowStats may show the no-more-content toast.
                if (this.appendRecommendModels(result, false)) {
                    this.clearShowStats();
                }
                // Despite its name, this posts one vote request per vote row.
                this.applyTabSkin();
                break;
            case 2:
                this.appendRecommendModels(result, true);
        }

        // Outside more-topic mode the plain footer is removed and the comment footer stays. In
        // more-topic mode it is the other way round.
        if (!isMoreTopic()) {
            listView.removeFooterView(this.footerView);
        } else {
            listView.removeFooterView(commentStateView);
            this.setFooterLoading(false);
        }
        // The task runs on the shared thread pool with the loader and result, and reports back
        // through taskHandler.
        if (id == 0 || id == 1 || id == 2) {
            LoadFeatureProTask task = new LoadFeatureProTask(this.featureLoader, result, this.taskHandler);
            ThreadPoolManager.getInstance().postTask(task);
        }

    }

    /**
     * An empty colour does nothing. In night mode the theme colour is used. Otherwise the string
     * is parsed, and a colour that fails to parse leaves the background as it was. When a banner
     * view exists, the background height is set to the banner height plus a fixed offset.
     */
    private void setHeaderBackground(@NonNull final String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }

        if (headerBackground != null) {
            headerBackground.setVisibility(View.VISIBLE);
            if (PersonalizeSettings.isNightMode(this.getContext())) {
                headerBackground.setBackgroundColor(ContextCompat.getColor(this.getContext(), ThemeManager.themeColor));
            } else {
                try {
                    headerBackground.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.topicAutoLoopSwitchView != null) {
                headerBackground.getLayoutParams().height = this.topicAutoLoopSwitchView.getLayoutParams().height + this.getContext().getResources().getDimensionPixelOffset(R.dimen.feature_header_bg_margin);
            }
        }
    }

    /**
     * Binds the block title, falling back to getBlockTitle when there is no block info. When the
     * flag is false, showTitle is never called, so the title view keeps whatever visibility it
     * already had. The abstract is shown whenever its text is non-empty.
     */
    private void updateHeader(@NonNull FeatureProData data, boolean evenIfAbstractIsEmpty) {
        AppGetFeatureResult result = data.getFeatureResult();
        BlockInfoModel blockInfo = result.getBlockInfo();
        String Abstract_title = result.getAbstract_title();
        String blockTitle = blockInfo != null ? blockInfo.getTitle() : this.getBlockTitle();
        String abstractString = result.getAbstractString();
        this.bindHeader(data.getDiyImageUrl(), data.getTitleBgColor(), blockTitle, false);
        boolean isCenter = result.isAbstractCenter();
        boolean isShowTitle = evenIfAbstractIsEmpty && this.showTitle(Abstract_title);
        boolean isShowAbstract = this.showAbstract(abstractString, isCenter);
        // With neither a title nor an abstract shown, the adapter drops its top divider.
        if (!isShowAbstract && !isShowTitle) {
            this.adapter.setShowTopDivider(false);
        }
        if (!this.isMoreTopic()) {
            this.setSpaceVisible(isShowTitle && !isShowAbstract);
        }

        if (this.headerAbstractText != null) {
            int desc_margin_top = this.context.getResources().getDimensionPixelSize(R.dimen.feature_pro_abstract_desc_margin_top);
            int desc_left_padding = this.context.getResources().getDimensionPixelSize(R.dimen.feature_pro_abstract_desc_left_margin);
            int desc_margin_bottom = this.context.getResources().getDimensionPixelSize(R.dimen.feature_pro_abstract_title_margin_bottom);
            // With a title, the abstract uses the desc top size on top and the title-bottom size
            // at the bottom. Without a title the two values are swapped.
            if (isShowTitle) {
                this.headerAbstractText.setPadding(desc_left_padding, desc_margin_top, desc_left_padding, desc_margin_bottom);
            } else {
                this.headerAbstractText.setPadding(desc_left_padding, desc_margin_bottom, desc_left_padding, desc_margin_top);
            }
        }

        if (this.headerTitleText != null) {
            if (PersonalizeSettings.isNightMode(this.getContext())) {
                this.headerTitleText.setTextColor(this.context.getResources().getColor(R.color.sylato_title_color_night));
            } else {
                this.headerTitleText.setTextColor(this.context.getResources().getColor(R.color.feature_pro_title_color));
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.headerTitleText.getLayoutParams();
            // The title's top margin uses the pro abstract size when an abstract is shown and the
            // sponsor size otherwise.
            if (isShowAbstract) {
                layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.feature_pro_abstract_title_margin_top);
            } else {
                layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.feature_sponsor_abstract_title_margin_top);
            }
            this.headerTitleText.setLayoutParams(layoutParams);
        }

        // setSpaceVisible can only show the placeholder, so this call and the one above can add it
        // but never hide it.
        this.setSpaceVisible(!isShowAbstract && !isShowTitle);
        if (this.headerPlaceholder != null) {
            this.headerPlaceholder.getLayoutParams().height = this.getResources().getDimensionPixelOffset(R.dimen.feature_space_height);
        }
    }

    /**
     * Runs only for loaders that are a BoxProDataSource. It sets up the banner, gives the banner
     * adapter the parsed title colour, and then sizes the banner from the first item's image width
     * and height strings. When either string is missing, it falls back to the default 4:3 height.
     */
    private void setBannerColor(Loader<FeatureProData> loader, String bgColor) {
        if (loader instanceof BoxProDataSource) {
            BoxProDataSource dataSource = (BoxProDataSource) loader;
            this.setupBanner(dataSource);
            if (this.bannerAdapter != null && !TextUtils.isEmpty(bgColor)) {
                try {
                    this.bannerAdapter.setFeatureIndex(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            RecommendItemModel recommendItemModel = (RecommendItemModel) dataSource.getProItem(0);
            if (recommendItemModel != null && !TextUtils.isEmpty(recommendItemModel.getImg_width()) && !TextUtils.isEmpty(recommendItemModel.getImg_height())) {
                float width = Float.parseFloat(recommendItemModel.getImg_width());
                float height = Float.parseFloat(recommendItemModel.getImg_height());
                this.setBannerAspectRatio(width, height);
            } else {
                this.adjustHeaderHeight();
            }
        }
    }

    /**
     * Posts one VoteRequestTask per vote row that has a recommend model. Code 500 in
     * handleTaskMessage is the branch that takes an AppGetVoteResult and adds it to the adapter.
     */
    private void applyTabSkin() {
        if (this.dataList != null && !this.dataList.isEmpty()) {
            Iterator<FeatureProModel> iterator = this.dataList.iterator();
            while (iterator.hasNext()) {
                FeatureProModel proModel = iterator.next();
                if (proModel.isVote()) {
                    WrappedRecommendItemModel itemModel = proModel.getWrappedRecommendItemModel();
                    if (itemModel != null) {
                        RecommendItemModel model = itemModel.getModel();
                        if (model != null) {
                            VoteRequestTask task = new VoteRequestTask(model.getVoteInfoModel(), this.taskHandler);
                            ThreadPoolManager.getInstance().postTask(task);
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        if (!NetworkUtils.isNetworkConnected(this.activityContext)) {
            this.showNetworkError();
        } else if (!this.loadingMore && !this.isMoreTopic()) {
            int count = this.adapter.getCount();
            FeatureProModel model = this.adapter.getModel2(count - 1);
            // Stops when the adapter has no model for its last row.
            if (model == null) {
                return;
            }

            if (model.getCommentProModel() != null) {
                ArticleWriterProModel articleWriterProModel = model.getCommentProModel();
                String moreUrl = articleWriterProModel.getNextUrl();
                if (count > 1 && !TextUtils.isEmpty(moreUrl)) {
                    this.loadingMore = true;
                    articleWriterProModel.setShowFooterLoading(true);
                    this.adapter.notifyDataSetChanged();
                    this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoading);
                    CommentProTask task = new CommentProTask(this.activityContext, moreUrl, this.topicId, this.taskHandler, true);
                    // Reuses the filter from the first fetch, so the filter tip reflects that
                    // filter's state.
                    task.setListener(this.commentFilterHelper);
                    ThreadPoolManager.getInstance().postTask(task);
                }
            }
        }
    }

    /**
     * Returns null when the result has no recommend groups, and an empty string when none of the
     * first group's first three items has a title. Items after the third are ignored.
     */
    private String buildAbstractFromRecommend(AppGetFeatureResult featureResult) {
        StringBuilder abstractBuilder = new StringBuilder();
        List<RecommendModel> recommendModels = featureResult.getRecommendModels();
        if (recommendModels != null && !recommendModels.isEmpty()) {
            RecommendModel recommendModel = recommendModels.get(0);
            List<RecommendItemModel> recommendItemModels = recommendModel.getItemList();

            for (int i = 0; recommendItemModels != null && i < recommendItemModels.size() && i < 3; ++i) {
                RecommendItemModel itemModel = recommendItemModels.get(i);
                if (itemModel != null) {
                    String title = itemModel.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        abstractBuilder.append(title).append(";");
                    }
                }
            }

            return abstractBuilder.toString();
        } else {
            return null;
        }
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
        this.rebuildFeatureItems(true);
        this.onResumeStats();
    }

    /**
     * itemModels mirrors dataList shifted by one. Index 0 is always a null placeholder, followed
     * by one entry per row, which is null for rows without a recommend model, such as comments or
     * articles. For example, two feature rows and one comment give [null, A, B, null]. Message 400
     * passes false so that shownModels survives.
     */
    private void rebuildFeatureItems(boolean showHeader) {
        this.itemModels.clear();
        if (showHeader) {
            this.shownModels.clear();
        }

        this.itemModels.add((RecommendItemModel) null);
        if (this.dataList == null) {
            return;
        }

        for (int i = 0; i < this.dataList.size(); ++i) {
            FeatureProModel proModel = this.dataList.get(i);
            WrappedRecommendItemModel itemModel = proModel.getWrappedRecommendItemModel();
            if (itemModel == null) {
                this.itemModels.add((RecommendItemModel) null);
            } else {
                RecommendItemModel model = itemModel.getModel();
                if (model == null) {
                    this.itemModels.add((RecommendItemModel) null);
                } else {
                    this.itemModels.add(model);
                }
            }
        }

    }

    /**
     * Height equals (list width minus 40dp) divided by (width/height). For example, with a 1080px
     * list, 40dp = 120px at 3x density and a 960×540 image, the ratio is 1.777… and the height is
     * 540. Before layout the list width is 0, which makes the value negative, so the screen width
     * is used instead. A zero image height gives an infinite ratio and a height of 0, which leaves
     * the banner unchanged.
     */
    private void setBannerAspectRatio(float preDefineWidth, float preDefineHeight) {
        if (this.topicAutoLoopSwitchView == null) {
            return;
        }

        float listViewWidth = listView.getWidth() - BitmapUtils.dpToPx(this.activityContext, 40.0F);
        float ratio = preDefineWidth / preDefineHeight;
        int bannerHeight = (int) (listViewWidth / ratio);
        if (bannerHeight <= 0) {
            bannerHeight = (int) (this.screenWidth / ratio);
        }
        
        if (bannerHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams bannerParams = this.topicAutoLoopSwitchView.getLayoutParams();
        bannerParams.height = bannerHeight;
    }

    /**
     * Before layout the list width is 0, so the screen width is used. For example, 1080 /
     * 1.3333334 truncates to 809. If both widths give 0, the height is left alone.
     */
    private void adjustHeaderHeight() {
        if (this.topicAutoLoopSwitchView == null) {
            return;
        }
        // default banner aspect ratio 4:3
        int defaultHeight = (int) (listView.getWidth() / 1.3333334F);
        if (defaultHeight <= 0) {
            defaultHeight = (int) (this.screenWidth / 1.3333334F);
        }
        if (defaultHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams headerParams = this.topicAutoLoopSwitchView.getLayoutParams();
        headerParams.height = defaultHeight;
    }

    /**
     * Sponsor layout. The list starts below the status bar with auto-refresh on, the banner gets
     * the default 4:3 height, and the topic and comment footers are removed. A first load drops
     * the title image, sets the header colour and banner, and shows the abstract, title and
     * subtitle. The placeholder shows when a title or subtitle exists without an abstract. Id 2
     * only appends.
     */
    void bindSponsorFeature(Loader<FeatureProData> loader, FeatureProData data) {
        this.inflateHeaderContent();
        this.setAutoRefreshEnabled(true);
        this.adapter.setFeatureType(FeatureType.isSponsorFeature);
        ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) this.swipeRefreshLayout.getLayoutParams();
        swipeParams.topMargin = WindowLayoutUtils.getStatusBarHeight(this.context);
        this.listView.setAreHeadersSticky(false);
        this.adjustHeaderHeight();
        listView.removeFooterView(topicChannelView);
        listView.removeFooterView(commentStateView);
        int id = loader.getId();
        AppGetFeatureResult result = data.getFeatureResult();
        switch (id) {
            case 0:
            case 1:
                this.removeTitleImage();
                this.applyHeaderColor(data.getTitleBgColor());
                if (loader instanceof BoxProDataSource) {
                    this.setupBanner((BoxProDataSource) loader);
                }

                String Abstract_title = result.getAbstract_title();
                String Abstract_sub_title = result.getAbstract_sub_title();
                boolean isShowAbstract = this.showAbstract(result.getAbstractString(), false);
                boolean isShowTitle = this.showTitle(Abstract_title);
                boolean isShowSpace = this.showSubtitle(Abstract_sub_title);
                this.setSpaceVisible((isShowTitle || isShowSpace) && !isShowAbstract);
                if (this.headerAbstractText != null) {
                    // The abstract gets the same padding on left, top and right, and the sponsor
                    // title margin at the bottom.
                    int padding_left_right = this.context.getResources().getDimensionPixelSize(R.dimen.hotdaily_list_item_left_margin);
                    int padding_bottom = this.context.getResources().getDimensionPixelSize(R.dimen.feature_sponsor_abstract_title_margin_top);
                    this.headerAbstractText.setPadding(padding_left_right, padding_left_right, padding_left_right, padding_bottom);
                }
                if (this.appendRecommendModels(result, false)) {
                    this.clearShowStats();
                }
                break;
            case 2:
                this.appendRecommendModels(result, true);
        }

        this.setFooterLoading(false);
        if (id == 0 || id == 1 || id == 2) {
            LoadFeatureProTask task = new LoadFeatureProTask(this.featureLoader, result, this.taskHandler);
            ThreadPoolManager.getInstance().postTask(task);
        }

    }

    /**
     * Reached for results flagged isOldFeature. The list starts below the title bar plus header
     * with auto-refresh off. A first load binds the header, banner and abstract, lays out the
     * focus groups as channel rows, and replaces the rows. next_url takes the more url only in
     * more-topic mode.
     */
    void bindNewFeature(Loader<FeatureProData> loader, FeatureProData data) {
        this.setAutoRefreshEnabled(false);
        this.inflateHeaderContent();
        ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) this.swipeRefreshLayout.getLayoutParams();
        swipeParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.feature_title_height) + this.getHeaderHeight();
        this.adapter.setFeatureType(FeatureType.isNewFeature);
        this.applyMoreTopicMode();
        listView.removeFooterView(commentStateView);
        int id = loader.getId();
        AppGetFeatureResult result = data.getFeatureResult();
        switch (id) {
            case 0:
            case 1:
                this.bindHeader(data.getDiyImageUrl(), data.getTitleBgColor(), this.getBlockTitle(), false);
                if (loader instanceof BoxProDataSource) {
                    this.setupBanner((BoxProDataSource) loader);
                }
                this.showAbstract(result.getAbstractString(), false);
                this.setRecommendGroups(result.getFocus());
                if (this.appendRecommendModels(result, false)) {
                    this.clearShowStats();
                }
                break;
            case 2:
                this.appendRecommendModels(result, true);
        }

        if (this.isMoreTopic()) {
            this.getArguments().putString("next_url", data.getMoreUrl());
        } else {
            this.getArguments().putString("next_url", null);
        }

        this.setFooterLoading(false);
        if (id == 0 || id == 1 || id == 2) {
            LoadFeatureProTask task = new LoadFeatureProTask(this.featureLoader, result, this.taskHandler);
            ThreadPoolManager.getInstance().postTask(task);
        }

    }

    /**
     * Article layout: rows hold ArticleModels instead of recommend items, load-more and sticky
     * headers are off, and the footer is visible. A first load hides the banner, abstract and
     * group rows. next_url takes the data's next url here rather than a more url. No
     * LoadFeatureProTask is posted from this binder.
     */
    void bindOldFeature(Loader<FeatureProData> loader, FeatureProData data) {
        this.setAutoRefreshEnabled(false);
        int id = loader.getId();
        this.adapter.setFeatureType(FeatureType.isOldFeature);
        listView.removeFooterView(commentStateView);
        this.listView.setAreHeadersSticky(false);
        this.adapter.setLoadMoreEnabled(false);
        this.footerView.setVisibility(View.VISIBLE);
        switch (id) {
            case 0:
            case 1:
                this.bindHeader(data.getDiyImageUrl(), data.getTitleBgColor(), this.getBlockTitle(), data.shouldHideTitle());
                this.setupBanner((BoxProDataSource) null);
                this.showAbstract((String) null, false);
                this.setRecommendGroups((List) null);
                this.appendArticles(data.getFeatureResult(), false);
                break;
            case 2:
                this.appendArticles(data.getFeatureResult(), true);
        }

        this.getArguments().putString("next_url", data.getNextUrl());
        this.setFooterLoading(false);
    }

    /**
     * A more-topic page shows the footer and turns off load-more and sticky headers. A normal page
     * hides the footer, collapses its height to 0 so it takes no space, and turns both on.
     */
    private void applyMoreTopicMode() {
        if (this.isMoreTopic()) {
            this.listView.setAreHeadersSticky(false);
            this.adapter.setLoadMoreEnabled(false);
            this.footerView.setVisibility(View.VISIBLE);
        } else {
            this.footerView.setVisibility(View.GONE);
            this.footerView.getLayoutParams().height = 0;
            this.listView.setAreHeadersSticky(true);
            this.adapter.setLoadMoreEnabled(true);
        }

    }

    /**
     * Set only by onLinkClick when it opens another page. Missing arguments count as false.
     */
    private boolean isMoreTopic() {
        return this.getArguments() == null ? false : this.getArguments().getBoolean("is_more_topic", false);
    }

    /**
     * Passing false clears dataList first, so a first load replaces the rows while id 2 appends.
     * New rows are inserted starting at the adapter's count. When the result is abnormal or has no
     * articles, it returns false and nothing changes.
     */
    boolean appendArticles(AppGetFeatureResult result, boolean resetList) {
        if (result != null && result.isNormal()) {
            List<ArticleModel> articles = result.getArticles();
            if (articles != null && !articles.isEmpty()) {
                if (!resetList) {
                    this.dataList.clear();
                }

                int position = this.adapter.getCount();
                for (int index = 0; index < articles.size(); ++index) {
                    FeatureProModel model = new FeatureProModel();
                    model.setArticleModel(articles.get(index));
                    this.dataList.add(position, model);
                    ++position;
                }
                this.adapter.notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Follows the same replace or append rule as appendArticles. It returns true when the first
     * row's pk before the call equals the first row's pk after it, as with a reload that brings
     * back the same first item. It returns false when the list was empty before.
     */
    boolean appendRecommendModels(AppGetFeatureResult result, boolean resetList) {
        boolean isFromHistory = false;
        if (result != null && result.isNormal()) {
            List<WrappedRecommendItemModel> wrappedRecommendItemModels = result.getModels();
            if (wrappedRecommendItemModels != null && !wrappedRecommendItemModels.isEmpty()) {
                FeatureProModel oldDataModel = this.dataList.isEmpty() ? null : this.dataList.get(0);
                if (!resetList) {
                    this.dataList.clear();
                }

                int position = this.adapter.getCount();
                for (int index = 0; index < wrappedRecommendItemModels.size(); ++index) {
                    FeatureProModel model = new FeatureProModel();
                    model.setWrappedRecommendItemModel(wrappedRecommendItemModels.get(index));
                    this.dataList.add(position, model);
                    ++position;
                }

                if (oldDataModel != null && oldDataModel.getWrappedRecommendItemModel() != null && oldDataModel.getWrappedRecommendItemModel().getModel() != null) {
                    isFromHistory = oldDataModel.getWrappedRecommendItemModel().getModel().getPk().equals(this.dataList.get(0).getWrappedRecommendItemModel().getModel().getPk());
                }

                if(this.dataList != null && !this.dataList.isEmpty()) {
                    // listPosition includes header views. For example, 20 items with 2 headers gives
                    // 22.
                    this.dataSize = this.dataList.size();
                    this.listPosition = this.dataSize + this.listView.getHeaderViewsCount();
                }
                this.adapter.notifyDataSetChanged();
                return isFromHistory;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Without share info nothing happens, not even the bottom bar bind. Otherwise it stores the
     * comment endpoints and texts. With a list url it starts a first-page CommentProTask (flag
     * false) with a new CommentFilter and turns loading on. Without one it turns loading off,
     * hides the bar and the spacer, and removes the filter tip footer. The bar is then bound to
     * topicId with no draft.
     */
    private void setupCommentInfo(BlockInfoModel blockInfo, ShareInfoModel shareInfo) {
        if (shareInfo == null) {
            return;
        }

        if (blockInfo != null) {
            this.topicId = blockInfo.getTopicId();
        }
        String commentUrl = shareInfo.getCommentListUrl();
        this.commentReplyUrl = shareInfo.getCommentReplyUrl();
        this.commentDelUrl = shareInfo.getCommentDelUrl();
        this.commentReportUrl = shareInfo.getCommentReportUrl();
        this.commentTitle = shareInfo.getCommentTitle();
        this.commentStateView.setTitle(this.commentTitle);
        this.commentDesc = shareInfo.getCommentDesc();
        this.commentStateView.setDesc(this.commentDesc);
        if (!TextUtils.isEmpty(commentUrl)) {
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoading);
            CommentProTask task = new CommentProTask(this.activityContext, commentUrl, this.topicId, this.taskHandler, false);
            commentFilterHelper = new CommentFilter();
            task.setListener(commentFilterHelper);
            ThreadPoolManager.getInstance().postTask(task);
            this.loadingDisabled = false;
        } else {
            this.loadingDisabled = true;
            this.commentBottomBar.setVisibility(View.GONE);
            this.commentStateView.setSpaceViewVisibility(View.GONE);
            if (this.listView != null) {
                this.listView.removeFooterView(this.commentFilterTipView);
            }
        }

        if (this.commentBottomBar != null) {
            this.commentBottomBar.bindComment(this.topicId, (String) null, false);
        }

    }

    /**
     * Null or empty groups hide the channel rows. Nothing happens without the row view or a
     * fragment view.
     */
    void setRecommendGroups(List<List<RecommendItemModel>> groups) {
        if (this.headerChannelList != null && this.getView() != null) {
            if (groups != null && groups.size() > 0) {
                this.headerChannelList.removeAllViews();
                this.headerChannelList.setVisibility(View.VISIBLE);
                // Row layout needs the view's measured width, which is 0 before layout, so it is
                // posted. The Runnable checks context, views and groups again because the fragment
                // may have lost them by the time it runs.
                this.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureProFragment.this.context != null && FeatureProFragment.this.headerChannelList != null && groups != null && FeatureProFragment.this.getView() != null) {
                            int margin_top = FeatureProFragment.this.context.getResources().getDimensionPixelSize(R.dimen.hotdaily_list_item_left_margin);
                            int mHeaderItemPaddingLeftAndRight = FeatureProFragment.this.context.getResources().getDimensionPixelSize(R.dimen.channellist_header_padding);
                            int left_padding = FeatureProFragment.this.context.getResources().getDimensionPixelSize(R.dimen.sylato_main_padding_left);
                            FeatureProFragment.this.headerChannelList.layoutRows(FeatureProFragment.this.getView().getWidth(), left_padding, margin_top, left_padding, margin_top, mHeaderItemPaddingLeftAndRight, groups, FeatureProFragment.this.getActivity());
                        }
                    }
                });
                // While the abstract is showing, its bottom padding drops to 0 so the rows sit
                // right under it. Its left padding is reused for the other sides.
                if (this.headerAbstractText != null && this.headerAbstractText.isShown()) {
                    int firstHeight = this.headerAbstractText.getPaddingLeft();
                    this.headerAbstractText.setPadding(firstHeight, firstHeight, firstHeight, 0);
                }
            } else {
                this.headerChannelList.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns whether the title is now visible. Without a title view it returns false and changes
     * nothing. Empty text hides the view.
     */
    private boolean showTitle(String title) {
        if (this.headerTitleText == null) {
            return false;
        } else if (TextUtils.isEmpty(title)) {
            this.headerTitleText.setVisibility(View.GONE);
            return false;
        } else {
            this.headerTitleText.setVisibility(View.VISIBLE);
            this.headerTitleText.setTextColor(this.skinUtil.titleTextColor);
            this.headerTitleText.setText(title);
            this.headerTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            return true;
        }
    }

    /**
     * Same rule as showTitle. The subtitle also gets the skin's abstract subtitle background.
     */
    private boolean showSubtitle(String subtitle) {
        if (this.headerSubtitleText == null) {
            return false;
        } else if (TextUtils.isEmpty(subtitle)) {
            this.headerSubtitleText.setVisibility(View.GONE);
            return false;
        } else {
            this.headerSubtitleText.setVisibility(View.VISIBLE);
            this.headerSubtitleText.setTextColor(this.skinUtil.titleTextColor);
            this.headerSubtitleText.setBackgroundResource(this.skinUtil.abstractSubtitleBackground);
            this.headerSubtitleText.setText(subtitle);
            return true;
        }
    }

    /**
     * Returns whether the abstract is now visible. The text colour follows the skin, and without a
     * view it returns false.
     */
    private boolean showAbstract(String abs, boolean centered) {
        if (this.headerAbstractText != null) {
            if (TextUtils.isEmpty(abs)) {
                this.headerAbstractText.setVisibility(View.GONE);
                return false;
            } else {
                this.headerAbstractText.setVisibility(View.VISIBLE);
                this.headerAbstractText.setTextColor(this.skinUtil.titleTextColor);
                this.headerAbstractText.setText(abs);
                if (centered) {
                    // Gravity is changed only when centered is true.
                    this.headerAbstractText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Only ever shows the placeholder. Passing false leaves it as it is.
     */
    private void setSpaceVisible(boolean visible) {
        if (visible && this.headerPlaceholder != null) {
            this.headerPlaceholder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a new banner adapter on each call from the gallery items, casting the data source to
     * FeatureProLoader. It links a video controller and schedules message 4 on the base handler
     * after 2 s, removing any pending one first so repeated binds leave a single message. A null
     * or empty source hides the banner. Nothing happens without the banner view.
     */
    void setupBanner(BoxProDataSource dataSource) {
        if (this.topicAutoLoopSwitchView != null) {
            if (dataSource != null && dataSource.getProCount() > 0) {
                List<RecommendItemModel> recommendItemModels = ((FeatureProLoader) dataSource).getGalleryItems();
                this.bannerAdapter = new BannerPagerAdapter(this.context, recommendItemModels, "FeaturePro");
                this.bannerAdapter.setItemSelectListener(this);
                AutoLoopVideoController videoController = new AutoLoopVideoController(this.topicAutoLoopSwitchView, this.bannerAdapter);
                this.bannerAdapter.setVideoListener(videoController);
                this.topicAutoLoopSwitchView.setAdapter(this.bannerAdapter);
                this.bannerAdapter.refresh();
                this.topicAutoLoopSwitchView.setVisibility(View.VISIBLE);
                this.handler.removeMessages(4);
                this.handler.sendEmptyMessageDelayed(4, 2000L);
            } else {
                this.topicAutoLoopSwitchView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onItemSelect(RecommendItemModel itemModel) {
        if (itemModel != null) {
            String topicPk = this.getTopicPk();
            RecommendItemRouter.dispatchItemWithStats(itemModel, this.getActivity(), null, OpenBlockType.OpenDefault, "Topic", topicPk);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.setBannerShow(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setBannerShow(false);
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.setBannerShow(true);
        if (this.topicAutoLoopSwitchView != null) {
            this.topicAutoLoopSwitchView.stop();
        }

        if (this.bannerAdapter != null) {
            this.bannerAdapter.setVideoEnabled(false);
        }

        if (this.shareCommentGuidePopup != null) {
            this.shareCommentGuidePopup.hideGuidePopupWindow();
        }
        this.handler.sendEmptyMessage(5);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, 300L);
    }

    /**
     * The flag means hide, so it is inverted before it reaches the banner.
     */
    private void setBannerShow(boolean hide) {
        if (this.topicAutoLoopSwitchView != null) {
            this.topicAutoLoopSwitchView.setShow(!hide);
        }

    }

    @Override
    public void onItemClick2(View bottomLayout, RecommendItemModel itemModel) {
        if (itemModel != null) {
            if (itemModel.isDiscussion()) {
                AnalyticsManager.getInstance().trackEvent(this.context, "TopicArticleToDiscussion", "TopicArticleToDiscussion");
            }

            if (itemModel.isArticle()) {
                ArticleModel Article = itemModel.getArticle();
                if (Article != null && Article.getSpecial_info() != null) {
                    String url = Article.getSpecial_info().getStatClickUrl();
                    if (!TextUtils.isEmpty(url)) {
                        //上报点击统计数据
                        HashMap<String, String> urlParammap = ApiParamsUtils.getDefaultParams(this.activityContext);
                        EventStatManager.getInstance(this.context).sendLongDelayedWithParams(url, urlParammap);
                    }
                }
            }

            String topicPk = this.getTopicPk();
            RecommendItemRouter.dispatchItemWithStats(itemModel, bottomLayout.getContext(), null, OpenBlockType.OpenDefault, "Topic", topicPk);
            TextView title = (TextView) bottomLayout.findViewById(R.id.title);
            TextView author = (TextView) bottomLayout.findViewById(R.id.author);
            TextView dailyHeaderTitle = (TextView) bottomLayout.findViewById(R.id.feature_daily_header_title);
            if (title != null) {
                if (PersonalizeSettings.isNightMode(this.getContext())) {
                    title.setTextColor(this.context.getResources().getColor(R.color.had_read_article));
                    author.setTextColor(this.context.getResources().getColor(R.color.had_read_article));
                } else {
                    if (dailyHeaderTitle != null) {
                        dailyHeaderTitle.setTextColor(this.context.getResources().getColor(R.color.hotdaily_list_title_read_text));
                    }
                    title.setTextColor(this.context.getResources().getColor(R.color.hotdaily_list_title_read_text));
                }
            }
            ReadStateRecoder.getInstance().setPkList(bottomLayout, itemModel.getPk());
        }
    }

    @Override
    public void onLinkClick(View view, String nextUrl) {
        Intent intent = new Intent(this.context, FeatureProActivity.class);
        Bundle bundle = new Bundle();
        BlockInfoModel blockInfoModel = this.getBlockInfo();
        if (blockInfoModel == null) {
            blockInfoModel = new BlockInfoModel();
        }
        blockInfoModel.setApi_url(nextUrl);
        bundle.putSerializable("block_info", blockInfoModel);
        bundle.putString("pk", this.getPk());
        bundle.putBoolean("is_more_topic", true);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
        ((Activity) this.context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    /**
     * Handles both the first page (false) and later pages (true). The filter tip is updated and
     * loadingMore cleared even for a null result. Each top-level comment may hold several writer
     * entries, and each entry becomes its own row appended to dataList. Each row carries topicId,
     * its like and object state and the parent's next url, plus a wrapper with the section title,
     * description and hot flag.
     */
    private void bindComments(AppCommentProResult result, boolean removeExisting) {
        this.sendShowStats();
        this.loadingMore = false;
        if (result == null) {
            return;
        }

        if (adapter != null) {
            adapter.setShowShare(result.isShowCommentShare());
        }

        ArrayList<ArticleCommentProModel> commentProModels = result.getCommentContents();
        if (commentProModels != null && !commentProModels.isEmpty()) {
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
            this.commentStateView.setCommentStateViewVisibility(View.GONE);
            this.commentStateView.setSpaceViewVisibility(View.VISIBLE);
            String extra = result.getCommentCounts();
            commentHot = result.isHotStat();
            try {
                this.commentCount = Integer.parseInt(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int size = commentProModels.size();
            CommentUtils.getAllCommentLikedRecorder(this.getContext());
            for (int i = 0; i < size; i++) {
                ArticleCommentProModel proModel = commentProModels.get(i);
                ArrayList<ArticleWriterProModel> articleWriterProModels = proModel.getCommentWriters();
                // Every entry's next url is the parent comment's, so the last row's url is the one
                // onDataReady follows.
                for (int j = 0; j < articleWriterProModels.size(); j++) {
                    ArticleWriterProModel articleWriterProModel = articleWriterProModels.get(j);
                    FeatureProModel model = new FeatureProModel();
                    articleWriterProModel.setArticlePk(this.topicId);
                    this.setCommentLikeState(articleWriterProModel);
                    articleWriterProModel.setNextUrl(proModel.getNextUrl());
                    model.setCommentProModel(articleWriterProModel);
                    WrappedRecommendItemModel itemModel = new WrappedRecommendItemModel();
                    itemModel.isHot(this.commentHot);
                    itemModel.setTitle(this.commentTitle);
                    itemModel.setDesc(this.commentDesc);
                    model.setWrappedRecommendItemModel(itemModel);
                    model.setComment(true);
                    this.dataList.add(model);
                }
            }
            this.adapter.notifyDataSetChanged();
            this.adapter.setCommentListener(this);
        } else {
            // An empty later page just shows the loaded state. An empty first page shows the empty
            // state, and tapping it opens the reply screen for the topic.
            if (removeExisting) {
                this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
                this.commentStateView.setCommentStateViewVisibility(View.GONE);
                this.commentStateView.setSpaceViewVisibility(View.VISIBLE);
            } else {
                this.commentStateView.setCommentStateViewVisibility(View.VISIBLE);
                this.commentStateView.setSpaceViewVisibility(View.GONE);
                this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isEmpty);
                this.commentStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeatureProFragment.this.scheduleCommentBar();
                    }
                });
            }
        }

    }

    /**
     * Marks the comment and each of its shown replies as liked or objected by looking up their pks
     * in the stored records. The user level flag goes into setLiked.
     */
    private void setCommentLikeState(ArticleWriterProModel articleWriterProModel) {
        List<String> likeFlags = CommentUtils.getAllCommentLikedRecorder(this.getContext());
        List<String> ojectFlages = CommentObjectUtils.getAllCommentObjectedRecorder(this.getContext());
        int flag = KolUserHelper.getUserLevelFlag(this.activityContext);
        articleWriterProModel.setLiked(likeFlags.contains(articleWriterProModel.getPk()), flag);
        articleWriterProModel.setObjected(ojectFlages.contains(articleWriterProModel.getPk()));
        List<ArticleWriterProModel> replyCommentModels = articleWriterProModel.getChildCommentList();
        if (replyCommentModels != null && !replyCommentModels.isEmpty()) {

            for (ArticleWriterProModel replyCommentModel : replyCommentModels) {
                replyCommentModel.setLiked(likeFlags.contains(replyCommentModel.getPk()), flag);
                replyCommentModel.setObjected(ojectFlages.contains(replyCommentModel.getPk()));
            }

        }

    }

    /**
     * Returns the pending reply builder, or null when no comment is being replied to.
     */
    public ReplyCommentDataBuilder updateTabStripPosition() {
        return this.replyDataBuilder;
    }

    public void setReplyInput(boolean clearInput, String comment) {
        this.setReplyInputState(clearInput, comment, true);
    }

    /**
     * clickGood is passed on to the bottom bar's bind. The reply target is dropped when the caller
     * asks to clear or the draft is empty, so the next open targets the topic.
     */
    public void setReplyInputState(boolean clearInput, String comment, boolean clickGood) {
        this.commentBottomBar.setAnimationEnable(true);
        this.commentBottomBar.bindComment(this.topicId, comment, clickGood);
        if (clearInput || TextUtils.isEmpty(comment)) {
            this.replyDataBuilder = null;
        }

    }

    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        // 被点赞之后，判断评分弹窗
        boolean isLiked = !articleWriterProModel.isLiked();
        if (isLiked) {
            if (getContext() instanceof FragmentActivity) {
                RatingPrompt.showScorePromptIfNeeded((FragmentActivity) getContext());
            }
        }
        int likedFlag = KolUserHelper.getUserLevelFlag(this.context);
        articleWriterProModel.setLiked(isLiked, likedFlag);
        boolean cached = CommentUtils.like(this.activityContext, isLiked, articleWriterProModel.getPk());
        if (isLiked) {
            if (!cached) {
                ThreadPoolManager.getInstance().postTask(new AddLikeRunnable(articleWriterProModel, this.activityContext, false, null));
            }
        } else {
            int likeNum = articleWriterProModel.getLikeNum() - likedFlag;
            articleWriterProModel.setLikeNum(likeNum < 0 ? 0 : likeNum);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel commentProModel, int position) {
        boolean isCurUser = CommentUtils.isCurUser(this.getContext(), commentProModel.getPk());
        if (!isCurUser) {
            String blockPk;
            if (ShareBindingHelper.defaultChannel == null) {
                blockPk = "";
            } else {
                blockPk = ShareBindingHelper.defaultChannel.getPk();
            }

            commentProModel.getAutherName();
            String replyCommentPk = commentProModel.getPk();
            boolean isDeleting = commentProModel.isDeleteStat();
            SnsUserModel authorInfoModel = commentProModel.getAutherInfoObj();
            boolean isReplySecondComment = commentProModel.isClickSecondComment();
            if (isReplySecondComment) {
                ArticleWriterProModel floorModel = commentProModel.getArticleWriterProModel();
                replyCommentPk = floorModel.getPk();
                floorModel.getAutherName();
                isDeleting = floorModel.isDeleteStat();
                authorInfoModel = floorModel.getAutherInfoObj();
            }

            if (!isDeleting) {
                this.replyDataBuilder = (new ReplyCommentDataBuilder()).setReplyContent(this.commentBottomBar.getInputContent()).setCommentPk(commentProModel.getPk()).setBlockPk(blockPk).setActionType(StatEventNames.CommentEvent.isReplyFromCommentList).setArticlePk(commentProModel.getArticlePk()).setReplyAuthor(authorInfoModel).setReplyFloorHost(!isReplySecondComment).setReplyCommentPk(replyCommentPk).setNewestTitle(this.newestTitle).setReplyUrl(this.commentReplyUrl).setIsWeekend(false);
                this.scheduleCommentBar();
            }

        }
    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel commentProModel, int position) {
        if (!NetworkUtils.isNetworkConnected(this.getContext())) {
            DialogUtils.showToastResId(R.string.webservice_network_exception, Gravity.BOTTOM, this.getContext());
        } else {
            DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) this.getContext()).getSupportFragmentManager());
            if (((FragmentActivity) this.getContext()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((FragmentActivity) this.getContext()).getSupportFragmentManager().popBackStack();
            }
            ThreadPoolManager.getInstance().postTask(new ReportRunnable(this.activityContext, commentProModel, ShareBindingHelper.defaultChannel == null ? null : ShareBindingHelper.defaultChannel.getPk(), this.taskHandler, position, false, this.commentReportUrl));
        }
    }

    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) this.getContext()).getSupportFragmentManager());
        // 被吐槽之后，判断评分弹窗
        boolean isObjected = !articleWriterProModel.isObjected();
        if (isObjected) {
            if (getContext() instanceof FragmentActivity) {
                RatingPrompt.showScorePromptIfNeeded((FragmentActivity) getContext());
            }
        }
        articleWriterProModel.setObjected(isObjected);
        boolean cached = CommentObjectUtils.object(this.activityContext, isObjected, articleWriterProModel.getPk());
        if (isObjected && !cached) {
            ThreadPoolManager.getInstance().postTask(new ObjectRunnable(articleWriterProModel, this.activityContext, true, null));
        }

        this.adapter.notifyDataSetChanged();
        String objectText = this.getContext().getString(R.string.main_comment_object_text);
        if (articleWriterProModel.isClickSecondComment()) {
            objectText = this.getContext().getString(R.string.sub_comment_object_text);
        }

        if (isObjected) {
            DialogUtils.showToast(objectText, Gravity.BOTTOM, this.getContext());
        }
    }

    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel commentProModel, int position) {
        commentProModel.setArticlePk(this.topicId);
        DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) this.getContext()).getSupportFragmentManager());
        if (NetworkUtils.isNetworkConnected(this.activityContext)) {
            commentProModel.setHasDeleting(true);
            ThreadPoolManager.getInstance().postTask(new DelCommentRunnable(this.activityContext, commentProModel, ShareBindingHelper.defaultChannel == null ? null : ShareBindingHelper.defaultChannel.getPk(), this.taskHandler, position, true, this.commentDelUrl));
            --this.commentCount;
            if (this.commentCount < 1) {
                this.commentStateView.setCommentStateViewVisibility(View.VISIBLE);
                this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isEmpty);
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel articleWriterProModel, int position) {
    }

    @Override
    public void onLongClickItemEvent(ArticleWriterProModel commentProModel, int position, String CommentPk, String text, String resendObjectContent) {
        CommentMenuImp commentMenuImp = new CommentMenuImp(this.context, new MenuListener(this, this.context));
        commentMenuImp.onLongClickItemEvent(commentProModel, position, CommentPk, text, resendObjectContent);
    }

    @Override
    public void onClickCopyCommentEvent(String commentContent, String ArticlePk) {
        if (this.commentPresenter != null) {
            this.commentPresenter.onClickCopyCommentEvent(commentContent, ArticlePk);
        }

    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel commentProModel, int position) {
        if (this.commentPresenter != null) {
            this.commentPresenter.onShowDeleteCommentEvent(commentProModel, position);
        }

    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel commentProModel, String floodPk) {
        if (this.shareInfo == null) {
            return;
        }

        ArticleModel articleModel = new ArticleModel();
        articleModel.setTitle(this.shareInfo.getTitle());
        articleModel.setAuther_name("");
        articleModel.setWeburl(this.shareInfo.getShareUrl());
        if (this.commentPresenter != null) {
            this.commentPresenter.enterCommentDetailEvent(commentProModel, floodPk, "2", articleModel);
        }

    }

    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel commentProModel, int position) {
        if (this.shareInfo != null && commentProModel != null) {
            ShareCommentModel shareCommentModel = new ShareCommentModel();
            shareCommentModel.setAutherTitle(this.shareInfo.getTitle());
            shareCommentModel.setAutherName("");
            shareCommentModel.setCommentIcon(commentProModel.getAutherIcon());
            shareCommentModel.setCommentName(commentProModel.getAutherName());
            shareCommentModel.setCommentLikeNum(String.valueOf(commentProModel.getLikeNum()));
            shareCommentModel.setCommentContent(commentProModel.getContent());
            shareCommentModel.setWebUrl(this.shareInfo.getShareUrl());
            this.commentShareEvent = new CommentDetailsShareEvent(this.getActivity(), shareCommentModel);
            this.commentShareEvent.drawShareCommentPic();
        }
    }

    @Override
    public void shareCommentGuidePopupEvent(View anchor) {
        if (this.shareCommentGuidePopup == null) {
            return;
        }
        ShareCommentGuideUtil.showShareGuide(this.getContext(), anchor, this.shareCommentGuidePopup);

    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        CommentWriterFilter.openWriterProfile(this.getContext(), articleWriterProModel);
    }

    public void onEventMainThread(SnsUserStateEvent event) {
        // Acts only on a follow event with a user. It passes that uid and the adapter's models to
        // CommentWriterFilter.removeFeatureWriter and then redraws.
        if (event.getFollowing() && event.getUser() != null && this.adapter != null) {
            String uid = event.getUser().getUid();
            CommentWriterFilter.removeFeatureWriter(this.getContext(), uid, this.adapter.getModels());
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Takes the new comment and the pk it answers. If a row with that pk exists, the comment joins
     * that row's children and its reply count rises by one. Otherwise it becomes a new row at
     * index dataSize, right after the feature rows and before older comments. The section title
     * falls back to a string resource. A comment without a pk does nothing.
     */
    public void addReplyToComment(ArticleWriterProModel bundle, String pk) {
        if (bundle != null && !TextUtils.isEmpty(bundle.getPk())) {
            WrappedRecommendItemModel itemModel = new WrappedRecommendItemModel();
            if (TextUtils.isEmpty(this.commentTitle)) {
                itemModel.setTitle(this.activityContext.getResources().getString(R.string.feature_comment_title));
            } else {
                itemModel.setTitle(this.commentTitle);
            }

            itemModel.isHot(this.commentHot);
            itemModel.setDesc(this.commentDesc);
            boolean isExsit = false;
            Iterator<FeatureProModel> iterator = this.dataList.iterator();

            while (iterator.hasNext()) {
                FeatureProModel model = iterator.next();
                ArticleWriterProModel articleWriterProModel = model.getCommentProModel();
                if (articleWriterProModel != null && TextUtils.equals(articleWriterProModel.getPk(), pk)) {
                    int count = articleWriterProModel.getReplyNum() + 1;
                    articleWriterProModel.setReplyNum("" + count);
                    List<ArticleWriterProModel> childComments = articleWriterProModel.getChildCommentList();
                    if (childComments == null) {
                        childComments = new ArrayList<>();
                    }
                    childComments.add(bundle);
                    articleWriterProModel.setChildCommentList(childComments);
                    model.setWrappedRecommendItemModel(itemModel);
                    model.setCommentProModel(articleWriterProModel);
                    model.setComment(true);
                    isExsit = true;
                    break;
                }
            }

            if (!isExsit) {
                FeatureProModel model = new FeatureProModel();
                model.setWrappedRecommendItemModel(itemModel);
                model.setCommentProModel(bundle);
                model.setComment(true);
                this.dataList.add(this.dataSize, model);
            }

            // Records the new comment's pk in the share popup store and switches the comment
            // section to loaded.
            ShareCommentPopupWinowShareDB commentPopupWinowShareDB = ShareCommentPopupWinowShareDB.getInstance(this.context);
            commentPopupWinowShareDB.setCommentModelPK(bundle.getPk());
            ++this.commentCount;
            this.commentStateView.setCommentStateViewVisibility(View.GONE);
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
            this.commentStateView.setSpaceViewVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }

    }

    public void onReplyDeleted(Intent intent) {
        // Reads the floor pk and the deleted pk from the intent. A floor that matches but has no
        // children is skipped, and the search continues with the next row. Only the first floor
        // that is handled is changed. The list is redrawn only when both pks are present.
        if (this.dataList != null && !this.dataList.isEmpty()) {
            String floorArticlePk = intent.getStringExtra("args_article_main_key");
            String floorCommentPk = intent.getStringExtra("args_article_sub_key");
            ArticleWriterProModel lastreplyCommentPk = intent.getParcelableExtra("comment_model_args_key");
            if (!TextUtils.isEmpty(floorArticlePk) && !TextUtils.isEmpty(floorCommentPk)) {
                Iterator<FeatureProModel> modelIterator = this.dataList.iterator();
                while (modelIterator.hasNext()) {
                    FeatureProModel model = modelIterator.next();
                    ArticleWriterProModel articleWriterProModel = model.getCommentProModel();
                    if (articleWriterProModel != null && TextUtils.equals(articleWriterProModel.getPk(), floorArticlePk)) {
                        List<ArticleWriterProModel> childComments = articleWriterProModel.getChildCommentList();
                        // The floor itself was deleted. It is marked with stat "2" and its row
                        // removed when it has no replies.
                        if (TextUtils.equals(articleWriterProModel.getPk(), floorCommentPk)) {
                            articleWriterProModel.setStat("2");
                            if (childComments == null || childComments.isEmpty()) {
                                this.dataList.remove(model);
                            }
                        } else {
                            // A deleted reply is removed from the floor. When fewer than 3
                            // children remain, the comment model from the intent is appended, and
                            // a floor already deleted that ends with no children loses its row.
                            // The reply count drops by one even when no child matched.
                            if (childComments == null || childComments.isEmpty()) {
                                continue;
                            }

                            Iterator<ArticleWriterProModel> childIterator = childComments.iterator();

                            while (childIterator.hasNext()) {
                                ArticleWriterProModel replyCommentModel = childIterator.next();
                                if (replyCommentModel != null && TextUtils.equals(replyCommentModel.getPk(), floorCommentPk)) {
                                    childComments.remove(replyCommentModel);
                                    if (lastreplyCommentPk != null && childComments.size() < 3) {
                                        childComments.add(lastreplyCommentPk);
                                    }

                                    if (articleWriterProModel.isDeleteStat() && childComments.isEmpty()) {
                                        this.dataList.remove(model);
                                    }
                                    break;
                                }
                            }
                            articleWriterProModel.setReplyNum("" + (articleWriterProModel.getReplyNum() - 1));
                        }
                        break;
                    }
                }

                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the bundle for a comment on the topic itself. Passing true carries the current input
     * as the draft, and false an empty draft. With no default channel the block pk is empty.
     */
    public Bundle moveTabStrip(boolean clickGood) {
        String blockPk;
        if (ShareBindingHelper.defaultChannel == null) {
            blockPk = "";
        } else {
            blockPk = ShareBindingHelper.defaultChannel.getPk();
        }
        String commentContent = clickGood ? this.commentBottomBar.getInputContent() : "";
        ReplyCommentDataBuilder dataBuilder = (new ReplyCommentDataBuilder()).setArticlePk(this.topicId).setActionType(StatEventNames.CommentEvent.isFromArticle).setReplyContent(commentContent).setBlockPk(blockPk).setReplyUrl(this.commentReplyUrl).setIsWeekend(false);
        return dataBuilder.build();
    }

    /**
     * Turns off swipe-back and the bar animation, then opens ReplyCommentActivity through the host
     * activity, so the result goes to that activity. A pending reply builder gives request code
     * 333 with its draft cleared; otherwise the request code is 1 with a topic-level bundle.
     */
    public void scheduleCommentBar() {
        this.refreshData(false);
        this.commentBottomBar.setAnimationEnable(false);
        Intent intent = new Intent(this.activityContext, ReplyCommentActivity.class);
        Bundle bundle;
        int tabPosition;
        if (this.replyDataBuilder != null) {
            this.replyDataBuilder.setReplyContent("");
            bundle = this.replyDataBuilder.build();
            tabPosition = 333;
        } else {
            tabPosition = 1;
            bundle = this.moveTabStrip(false);
        }
        bundle.putInt("args_immersive_color_key", this.getResources().getColor(R.color.white_template_comment_send_tv_color));
        intent.putExtras(bundle);
        intent.putExtra("reply_flag", "FeatureProFragment");
        ((Activity) this.activityContext).startActivityForResult(intent, tabPosition);
        ((Activity) this.activityContext).overridePendingTransition(0, 0);
    }

    /**
     * Starts phone binding only when the event's action matches this class's tag.
     */
    public void onEventMainThread(ExtrasEvent event) {
        if (event == null) return;
        if ("FeatureProFragment".equals(event.action)) {
            snsGuideHelper.startPhoneBinding(getContext(), event.extras, null, "FeatureProFragment");
        }
    }

    /**
     * Returns topicId, which is null until setupCommentInfo has run with share info.
     */
    public String refreshCommentBar() {
        return this.topicId;
    }

    /**
     * Comments belong only to change or new features with rows, outside more-topic mode, so daily
     * pages and empty lists lose the comment footer. In the remaining cases setupCommentInfo
     * starts the comment fetch.
     */
    public void updateFooter(AppGetFeatureResult featureResult) {
        if (featureResult != null && this.listView != null) {
            if ((!featureResult.isChangeFeature() && !featureResult.isNewFeature()) || this.dataList == null || this.dataList.isEmpty() || this.isMoreTopic()) {
                this.listView.removeFooterView(this.commentStateView);
                return;
            }

            this.setupCommentInfo(featureResult.getBlockInfo(), featureResult.getInfo());
        }

    }

    /**
     * Each code casts msg.obj to its own type: 100 a report result with its row in arg1, 200 a
     * Bundle with the deleted pk and a message with its row in arg1, 300 and 600 comment pages,
     * 400 a feature result, and 500 a vote result. Any other code does nothing.
     */
    public void handleTaskMessage(Message msg) {
        switch (msg.what) {
            case 100:
                AppCommentProResult informResult = (AppCommentProResult) msg.obj;
                int position = msg.arg1;
                FeatureProModel informedModel = this.adapter.getModel2(position);
                ArticleWriterProModel articleWriterProModel = informedModel.getCommentProModel();
                // The row is marked informed only for a normal result. The server message shows
                // whenever a result exists.
                if (AppBasicProResult.isNormal(informResult) && articleWriterProModel != null) {
                    articleWriterProModel.setInformed(true);
                }

                if (informResult != null) {
                    this.showToast(informResult.getMsg());
                }

                this.adapter.notifyDataSetChanged();
                break;
            case 200:
                Bundle commentPk = (Bundle) msg.obj;
                int pk = msg.arg1;
                String floodPk = commentPk.getString("commentPk");
                String floodMsg = commentPk.getString("result_msg");
                FeatureProModel floodModel = this.adapter.getModel2(pk);
                ArticleWriterProModel floodComment = floodModel.getCommentProModel();
                List<ArticleWriterProModel> childComments = floodComment.getChildCommentList();
                // When the floor itself was deleted, it stays marked with stat "2" if it has
                // replies; without replies its row is removed. When a reply was deleted, it is
                // removed from the floor and the floor's count lowered by one.
                if (TextUtils.equals(floodPk, floodComment.getPk())) {
                    if (childComments != null && !childComments.isEmpty()) {
                        this.showToast(floodMsg);
                        floodComment.setHasDeleting(false);
                        floodComment.setStat("2");
                    } else {
                        this.adapter.removeItem(pk);
                        floodComment.setHasDeleting(false);
                        this.showToast(floodMsg);
                    }
                } else if (childComments != null && !childComments.isEmpty()) {
                    Iterator<ArticleWriterProModel> childIterator = childComments.iterator();
                    while (childIterator.hasNext()) {
                        ArticleWriterProModel childComment = childIterator.next();
                        if (TextUtils.equals(floodPk, childComment.getPk())) {
                            floodComment.setReplyNum("" + (floodComment.getReplyNum() - 1));
                            childComments.remove(childComment);
                            this.showToast(floodMsg);
                            childComment.setHasDeleting(false);
                            break;
                        }
                    }
                }

                this.adapter.notifyDataSetChanged();
                break;
            case 300:
                AppCommentProResult commentProResult = (AppCommentProResult) msg.obj;
                this.bindComments(commentProResult, false);
                break;
            case 400:
                AppGetFeatureResult appGetFeatureResult = (AppGetFeatureResult) msg.obj;
                // Models are appended only when arg1 is 1, and the loader id picks the mode, with
                // 2 appending. Then the more footer shows, itemModels is rebuilt with shownModels
                // kept, and updateFooter may start the comment fetch.
                int id = this.featureLoader.getId();
                if (1 == msg.arg1) {
                    this.appendRecommendModels(appGetFeatureResult, 2 == id);
                }

                this.adapter.setShowMoreFooter(true);
                this.adapter.notifyDataSetChanged();
                this.rebuildFeatureItems(false);
                this.updateFooter(appGetFeatureResult);
                break;
            case 500:
                AppGetVoteResult voteResult = (AppGetVoteResult) msg.obj;
                if (voteResult != null && voteResult.getVoteModel() != null) {
                    this.adapter.addVote(voteResult.getVoteModel());
                    this.adapter.notifyDataSetChanged();
                }
                break;
            case 600:
                AppCommentProResult commentProResult2 = (AppCommentProResult) msg.obj;
                this.bindComments(commentProResult2, true);
        }

    }

    /**
     * All toasts here show at the bottom using the fragment's context.
     */
    private void showToast(String text) {
        DialogUtils.showToast(text, Gravity.BOTTOM, this.context);
    }

    @Override
    protected void onCreateHeaderExtra(@NonNull LayoutInflater inflater) {
        this.commentFilterTipView = inflater.inflate(R.layout.comment_filter_tip_layout, this.listView, false);
        this.listView.addFooterView(this.commentFilterTipView);
        CommentFilter.applyTipTheme(this.commentFilterTipView, getContext());
        this.commentFilterTipView.setVisibility(View.GONE);
    }

    /**
     * Shows the filter tip only when the last comment filter reports filtering, and does nothing
     * before the first comment fetch.
     */
    private void sendShowStats() {
        if (this.commentFilterTipView != null && this.commentFilterHelper != null) {
            int visible = this.commentFilterHelper.isFiltered() ? View.VISIBLE : View.GONE;
            this.commentFilterTipView.setVisibility(visible);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (this.commentFilterTipView != null && this.getContext() != null) {
            CommentFilter.applyTipTheme(this.commentFilterTipView, getContext());
        }
    }

    /**
     * Shows the no-more-content toast only when the loader id is 1. It needs both a context and a
     * loader.
     */
    private void clearShowStats() {
        if (this.context != null) {
            if (this.featureLoader != null) {
                if (this.featureLoader.getId() != 1) {
                    return;
                }

                DialogUtils.showToastExtended(this.getString(R.string.featurepro_no_more_content), Gravity.BOTTOM, this.context, false);
            }
        }
    }

}

/*
 * Shows a post feed under a header that holds a promotion banner carousel and a grid of up to
 * eight topic tiles, plus a floating write button. Loads go through the parent's loadPosts, and
 * onLoadFinished reads a result Bundle carrying banner, recommended and subscribed topic results
 * and three web-OK flags. From these it shows a full network error, an in-header retry view, or a
 * filled header, and only in that last case does it pass the Bundle to the parent to bind posts.
 * Tiles come from subscribed topics when logged in and from recommended topics otherwise; later
 * subscribe results patch the cached topicDataList and rebuild the grid. Visibility and scroll
 * callbacks start and stop banner switching, and the header holder, write button and a posted
 * margin Runnable are shared state freed in releaseHeader.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.share.community.ShareToCommunityActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicSubscribeFragment extends PostListFragment implements LoaderManager.LoaderCallbacks<Object>, TopicActionListener {
    /**
     * Pk given to the TopicModel that newInstance stores in the arguments; it is public, static
     * and non-final, so reassigning it changes every instance created afterwards.
     */
    public static String subscribePk = "get_post_subscribe";//群组字段
    /**
     * Created once in initHeaderView and reused when the header is re-added; onLoadFinished and
     * setErrorState dereference it directly, so they rely on initHeaderView having run first.
     */
    private TopicChoiceHeaderViewHolder headerViewHolder;
    private ImageView sendIcon;
    /**
     * Recommended and subscribed results from the latest Bundle; which one drives the header
     * depends on login state at load time.
     */
    private AppTopicResult recommendedResult;//推荐话题列表
    private AppTopicResult subscribedResult;//已订阅话题列表
    /**
     * Logged-in user's topics, cleared and refilled in place on each load and edited by
     * updateSubscribedTopics; stays null until a logged-in header update runs.
     */
    private List<TopicDataObject> topicDataList;//话题数据列表
    /**
     * Latest Runnable posted to the header; kept so it can be removed before a new one is posted
     * and when the header is released.
     */
    private Runnable marginAdjuster;

    /**
     * hasBanner and hasTopicData decide in showEmptyRetry and showError whether an error goes to
     * the header retry view or to the full-screen loading view.
     */
    private boolean hasBanner = false;
    private boolean hasTopicData = false;
    /**
     * True from loadPosts until onLoadFinished; while set, setNewContentToastVisible keeps the
     * toast hidden.
     */
    private boolean isLoading = false;
    /**
     * Makes the first call of shouldRefreshOnVisible skip the staleness refresh.
     */
    private boolean isFirstVisible = true;

    /**
     * Builds a fragment for the Topics tab with a placeholder topic in its arguments; forbid-write
     * and topic-copy flags are set on the instance before it is attached.
     */
    public static TopicSubscribeFragment newInstance() {
        TopicModel subscribeTopic = new TopicModel();
        subscribeTopic.setPk(subscribePk);
        TopicSubscribeFragment subscribeFragment = new TopicSubscribeFragment();
        Bundle args = new Bundle();
        args.putInt("is_hot_tab_flag", GroupPostLoader.PostListTab.Topics.tabValue);
        args.putParcelable("TOPIC_MODEL", subscribeTopic);
        subscribeFragment.setArguments(args);
        subscribeFragment.setForbidWrite(true);
        subscribeFragment.setUseTopicCopy(true);
        return subscribeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the list, swipe layout, root layout and tip view used by the calls
        // that follow.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        swipeLayout.setEnabled(true);
        // Must run after super, because it adds the write button to rootLayout; the button starts
        // hidden.
        resendDraft();
        initNewContentToast();
        this.sourceTag = "SocialDiscussionList";
        return rootView;
    }

    @Override
    protected void initHeaderView() {
        // Detaches the holder from the list first, so re-running this method does not add the same
        // header view twice.
        releaseHeader();

        if (headerViewHolder == null) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.post_choice_header_view, null, false);
            headerViewHolder = new TopicChoiceHeaderViewHolder(headerView);

            // A ListView header needs AbsListView.LayoutParams; full width, wrap height.
            headerViewHolder.headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        listView.addHeaderView(headerViewHolder.headerContainer);
        swipeLayout.setEnabled(true);

        // Reports whether the list shows its first row; how a true result is used is decided by
        // InterceptSwipeRefreshLayout.
        this.swipeLayout.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
            @Override
            public boolean intercept() {
                if (listView == null) {
                    return false;
                } else {
                    return listView.getFirstVisiblePosition() == 0;
                }
            }
        });
    }

    @Override
    public void loadPosts(GroupPostLoader.LoadType loadType) {
        // Any load other than load-more hides the new-content toast and marks the discussion
        // bubble shown; isLoading is set before super so the toast stays hidden while the load is
        // in flight.
        if (loadType != GroupPostLoader.LoadType.isLoadMorePostList) {
            setNewContentToastVisible(false);
            MessageBubbleManager2.getInstance(getActivity()).markShown(MessageBubbleType.PC_DISCUSSION_FEED);
        }
        this.isLoading = true;
        super.loadPosts(loadType);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        this.isLoading = false;
        // Saved even when the load fails; shouldRefreshOnVisible compares against this time.
        AppSettings2.getInstance(this.context).saveUpdatePostListTime(System.currentTimeMillis());

        // Only a Bundle carries header data; anything else goes straight to the parent.
        if (data instanceof Bundle) {
            Bundle dataBundle = (Bundle) data;
            AppPromoteResult bannerResult = (AppPromoteResult) dataBundle.getParcelable("load_recommended_promote_key");
            //获取到的topic
            recommendedResult = (AppTopicResult) dataBundle.getParcelable("load_recommended_topics_key");
            subscribedResult = (AppTopicResult) dataBundle.getParcelable("load_subscribed_topics_key");

            boolean promoteResultOK = dataBundle.getBoolean("load_recommended_promote_web_ok_key", false);
            boolean topicWebResultOK = dataBundle.getBoolean("load_topics_web_ok_key", false);
            boolean postWebResultOK = dataBundle.getBoolean("load_post_list_web_ok_key", false);

            // A missing or abnormal banner result is treated as a total failure: banner and grid
            // hidden, spinner stopped, full network error shown, write button hidden, and the
            // parent never binds posts.
            if (bannerResult == null || !bannerResult.isNormal()) {
                hasBanner = false;
                this.headerViewHolder.loopSwitchView.setVisibility(View.GONE);
                this.headerViewHolder.gridContainer.setVisibility(View.GONE);

                swipeLayout.setRefreshing(false);
                super.loadingView.showNetError();
                setWriteButtonVisible(false);
                return;
            }

            showBanner(bannerResult.getPromotions());
            // Partial failure: if any of the three web flags is false, a toast is shown and
            // can_show_network_error=false is written into the same Bundle before it reaches
            // super.onLoadFinished below.
            if (!promoteResultOK || !topicWebResultOK || !postWebResultOK) {
                showFollowFailTip();
                dataBundle.putBoolean("can_show_network_error", false);
            }

            // The loader id encodes the load type.
            GroupPostLoader.LoadType loadType = GroupPostLoader.LoadType.fromCode(loader.getId());

            // A fresh load empties the adapter so the parent's new posts replace rather than
            // append.
            if (loadType != GroupPostLoader.LoadType.isLoadMorePostList && this.adapter != null) {
                this.adapter.clearData();
                this.adapter.notifyDataSetInvalidated();
            }

            // Parsed as (logged in AND subscribed abnormal) OR (guest AND recommended abnormal);
            // e.g. a logged-in user with a normal recommended list but an abnormal subscribed list
            // counts as failed.
            boolean isTopicFailed = (isLoggedIn() && !AppBasicProResult.isNormal(subscribedResult) //登录成功后，如果订阅话题列表不返回数据，则为话题接口失败
                    || !isLoggedIn() && !AppBasicProResult.isNormal(recommendedResult));//未登录状态下，如果推荐话题列表请求失败，则为话题接口失败
            if (isTopicFailed) {
                hasTopicData = false;
                swipeLayout.setRefreshing(false);

                //话题类型切换，此处headerTips和header:gridContainer进行显示状态
                this.headerViewHolder.headerTips.setVisibility(View.GONE);
                this.headerViewHolder.gridContainer.setVisibility(View.GONE);

                // Shows the header retry view and returns, so posts from this Bundle are not
                // bound.
                setErrorState(true);
                setWriteButtonVisible(false);
                return;
            }

            setErrorState(false);
            updateTopicHeader(subscribedResult, recommendedResult);

            // Posts are bound only after the header is filled.
            super.onLoadFinished(loader, data);

            // updateTopicHeader has set hasTopicData to true by this point, so the button is shown
            // on this path.
            setWriteButtonVisible(hasTopicData);
        } else {
            super.onLoadFinished(loader, data);
        }
    }

    //针对listView对Error tips进行调整
    private void setErrorState(boolean isErrorState) {
        // Error state: stops the spinner, hides the full loading view and grid, and shows a retry
        // view that refreshes and hides itself; the listener is reset on every call.
        if (isErrorState) {
            swipeLayout.setRefreshing(false);
            super.loadingView.hideImmediately();
            this.headerViewHolder.gridContainer.setVisibility(View.GONE);
            this.headerViewHolder.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshPosts(true);
                    headerViewHolder.retryView.setVisibility(View.GONE);
                }
            });

            headerViewHolder.retryView.setVisibility(View.VISIBLE);
            // Keeps the new-content toast from showing alongside the retry view.
            updateTipView.setVisibility(View.GONE);
            // Centres the retry view when the list has no posts.
            adjustRetryButtonMargin(true);
        } else {
            headerViewHolder.gridContainer.setVisibility(View.VISIBLE);
            headerViewHolder.retryView.setVisibility(View.GONE);
            // Normal state: grid shown, retry hidden, list background restored.
            rootLayout.setBackgroundResource(R.color.channel_list_search_bar_bg);
        }
    }

    //屏幕不足一屏的情况下对加载异常文案进行居中处理
    private void adjustRetryButtonMargin(boolean shouldAdjust) {
        if (this.headerViewHolder == null) {
            return;
        }
        // Fixed margins apply when not adjusting or when the adapter has posts; the centring
        // branch runs only when adjusting and the adapter is null or empty.
        if (!shouldAdjust || (this.adapter != null && !this.adapter.isEmpty())) {
            Resources resources = this.context.getResources();
            int margin = resources.getDimensionPixelSize(R.dimen.topic_header_retry_button_margin);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.headerViewHolder.retryView.getLayoutParams();
            layoutParams.bottomMargin = margin;
            layoutParams.topMargin = margin;
        } else {
            // Drops any pending Runnable so only the latest one runs.
            if (marginAdjuster != null) {
                headerViewHolder.headerContainer.removeCallbacks(marginAdjuster);
            }
            marginAdjuster = new Runnable() {
                @Override
                public void run() {
                    // Runs after the post below, once layout has produced measured heights.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerViewHolder.retryView.getLayoutParams();
                    layoutParams.bottomMargin = layoutParams.topMargin = 0;
                    if (rootLayout == null) {
                        return;
                    }
                    rootLayout.invalidate();
                    // Splits the space left after visible banner, visible grid, retry view and tab
                    // strip evenly above and below; e.g. root 1600, banner 400, grid gone, retry
                    // 200, strip 100 gives (1600-400-200-100)/2 = 450 px each.
                    layoutParams.bottomMargin = layoutParams.topMargin = (rootLayout.getMeasuredHeight()
                            - (headerViewHolder.loopSwitchView.getVisibility() == View.VISIBLE ? headerViewHolder.loopSwitchView.getMeasuredHeight() : 0)
                            - (headerViewHolder.gridContainer.getVisibility() == View.VISIBLE ? headerViewHolder.gridContainer.getMeasuredHeight() : 0)
                            - headerViewHolder.retryView.getMeasuredHeight()
                            - context.getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height)) / 2;
                    // White background when there are no posts, list background otherwise.
                    if (adapter == null || adapter.isEmpty()) {
                        rootLayout.setBackgroundResource(R.color.white);
                    } else {
                        rootLayout.setBackgroundResource(R.color.channel_list_search_bar_bg);
                    }
                }
            };
            // post defers the centring until after the current layout pass.
            headerViewHolder.headerContainer.post(marginAdjuster);
        }
    }

    @Override
    public void showEmptyRetry() {
        // With banner or topic data present, the header retry view keeps that content visible;
        // otherwise the full-screen empty view is used.
        if (hasBanner || hasTopicData) {
            setErrorState(true);
        } else {
            if (super.loadingView != null) {
                super.loadingView.showEmpty();
            }
        }
    }

    @Override
    public void showError() {
        // Same routing as showEmptyRetry, but the fallback is the full-screen network error.
        if (hasBanner || hasTopicData) {
            setErrorState(true);
        } else {
            if (super.loadingView != null) {
                super.loadingView.showNetError();
            }
        }
    }

    @Override
    public boolean canSubscribe() {
        return false;
    }

    @Override
    public boolean isTopicEditable() {
        return false;
    }

    @Override
    protected void showFollowFailTip() {
        // The toast is shown only when the host is a BaseActivity; otherwise nothing happens.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToastTip(R.string.post_web_fail_toast, Gravity.BOTTOM);
        }
    }

    /**
     * Marks topic data present whatever the list size. Logged in: refills topicDataList in place
     * from the subscribed result through TopicListManager and binds it as the user's topics.
     * Guest: builds a fresh, uncached list from the recommended result. A null result yields an
     * empty list.
     */
    private void updateTopicHeader(AppTopicResult subscribedResult, AppTopicResult recommendedResult) {
        hasTopicData = true;
        this.headerViewHolder.headerTips.setVisibility(View.VISIBLE);
        if (isLoggedIn()) {
            this.headerViewHolder.headerTips.setText(getString(R.string.topic_header_tip_my_choice));
            // Reuses the same list so updateSubscribedTopics later edits what the grid was built
            // from.
            if (topicDataList == null) {
                topicDataList = new ArrayList<>();
            } else {
                topicDataList.clear();
            }
            if (subscribedResult != null) {
                TopicListManager topicManager = new TopicListManager(this.context);
                topicManager.loadTopics(subscribedResult, false);
                topicManager.getTopics();
                topicDataList.addAll(topicManager.getTopics());
            }
            bindTopicList(topicDataList, true);
        } else {
            this.headerViewHolder.headerTips.setText(getString(R.string.topic_header_tip_recommend));

            List<TopicDataObject> recommendList = new ArrayList<>();
            if (recommendedResult != null) {
                TopicListManager topicListManager = new TopicListManager(context);
                topicListManager.loadTopics(recommendedResult, true);
                topicListManager.getTopics();
                recommendList.addAll(topicListManager.getTopics());
            }

            bindTopicList(recommendList, false);
        }
    }

    /**
     * 加载话题gird
     *
     * @param topicList  话题列表
     * @param isMyTopics 是否是我关注的话题
     */
    private void bindTopicList(@NonNull List<TopicDataObject> topicList, boolean isMyTopics) {
        // Mutates the given list: section and empty entries are removed in place, which on the
        // logged-in path edits topicDataList itself.
        resetHeaderViews();

        // The index advances only when nothing was removed, so adjacent removable entries are not
        // skipped.
        for (int i = 0; i < topicList.size(); ) {
            if ((topicList.get(i)).getViewType() == (TopicAdapter.TopicViewType.isSection.value)// 没有分区标题
                    || (topicList.get(i)).getViewType() == (TopicAdapter.TopicViewType.isEmpty.value)) {// 去除空类型
                topicList.remove(i);
            } else {
                i++;
            }
        }

        // 1 to 3 items (or 0 for a guest) give a 4-cell row; 4 or more give 8 cells in two rows.
        // E.g. 5 items give 8, 2 give 4; a logged-in user with 0 items gets the no-content tip and
        // a hidden grid instead.
        int itemCount = topicList.size();
        int gridCount = 4;
        if (itemCount >= 4) {
            gridCount = 8;          //最多8个格子
        } else if (itemCount == 0 && isMyTopics) {
            headerViewHolder.noContentTip.setVisibility(View.VISIBLE);
            headerViewHolder.noContentTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, TopicListActivity.class);
                    // NEW_TASK plus CLEAR_TOP start the topic list on top of the existing task
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            this.headerViewHolder.gridContainer.setVisibility(View.GONE);
            return;
        }

        // Four columns, so 8 cells form two rows.
        this.headerViewHolder.gridContainer.setColumnLimit(4);          //一行放4个
        headerViewHolder.gridContainer.setDrawDivider(true);
        this.headerViewHolder.gridContainer.setRowDividerPadding(this.getResources().getDimensionPixelSize(R.dimen.topic_head_grid_view_margin_lr));
        this.headerViewHolder.gridContainer.setDividerColor(this.getResources().getColor(R.color.divider_color));
        this.headerViewHolder.gridContainer.setVisibility(View.VISIBLE);

        fillTopicGrid(gridCount, itemCount, isMyTopics, topicList);
    }

    //清除头部
    private void resetHeaderViews() {
        // Hides the no-content tip and removes old tiles so repeated binds do not stack views.
        if (headerViewHolder != null) {
            headerViewHolder.noContentTip.setVisibility(View.GONE);
            headerViewHolder.gridContainer.clearChildren();
        }
    }

    //分类填充gridContainer headerViewHolder
    private void fillTopicGrid(int gridCount, int itemCount, boolean isMyTopics, List<TopicDataObject> topicList) {
        // A cell below itemCount gets a topic tile unless it is the last cell, which becomes the
        // more tile; the first cell past the data gets the more tile; later cells stay null. E.g.
        // 2 items in 4 cells give tiles 0–1, more at 2, nothing at 3; 8 items in 8 cells give
        // tiles 0–6 and more at 7, so the eighth topic is not shown.
        boolean gridMoreIsShow = false;
        for (int i = 0; i < gridCount; i++) {
            TopicItemView topicItemView = null;
            if (i < itemCount) {
                final TopicDataObject dataObject = topicList.get(i);
                topicItemView = new TopicItemView(context);
                // Index into the filtered list, passed on to the click handler.
                final int dataIndex = i;
                if (i != gridCount - 1) {
                    bindTopicItem(topicItemView, dataObject, dataIndex);
                } else {
                    // The parameter receives the combined condition: the see-more variant appears
                    // only for the user's own list with more than 7 items, i.e. at least one topic
                    // beyond the seven shown.
                    bindMoreItem(topicItemView, isMyTopics && itemCount > 7);
                    gridMoreIsShow = true;
                }
            } else if (!gridMoreIsShow) {
                topicItemView = new TopicItemView(context);
                bindMoreItem(topicItemView, isMyTopics && itemCount > 7);
                gridMoreIsShow = true;
            }
            addGridItem(topicItemView, i, gridCount);
        }
    }

    private void addGridItem(TopicItemView topicItemView, int dataIndex, int gridCount) {
        // Null cells from fillTopicGrid are skipped.
        if (topicItemView == null || this.headerViewHolder.gridContainer == null) {
            return;
        }

        int topPadding = this.context.getResources().getDimensionPixelSize(R.dimen.topic_head_item_icon_padding_top);
        int bottomPadding = this.context.getResources().getDimensionPixelSize(R.dimen.topic_head_item_icon_padding_bottom);

        // In an 8-cell grid the first row (0–3) gets top padding above and bottom padding below,
        // and the second row gets them swapped; a single 4-cell row keeps default padding.
        if (dataIndex < 4 && gridCount > 4) {
            topicItemView.setPadding(0, topPadding, 0, bottomPadding);
        } else if (dataIndex > 3) {
            topicItemView.setPadding(0, bottomPadding, 0, topPadding);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerViewHolder.gridContainer.addView(topicItemView, layoutParams);
    }

    private void bindTopicItem(TopicItemView topicItemView, final TopicDataObject dataObject, final int dataIndex) {
        // Null data or model leaves the tile unbound, though it is still added to the grid.
        if (dataObject == null) {
            return;
        }
        TopicModel topicModel = dataObject.getTopicModel();
        if (topicModel == null) {
            return;
        }

        topicItemView.setData(topicModel);
        // Tile taps route to handleTopicLongClick, which opens the topic's post list.
        topicItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTopicLongClick(dataObject, dataIndex);
            }
        });
    }

    private void bindMoreItem(TopicItemView topicItemView, boolean isMyTopics) {
        // A blank model clears any topic data; text and icon are then set per variant.
        topicItemView.setData(new TopicModel());
        String statisticValue = null;
        if (isMyTopics) {
            topicItemView.setText(getString(R.string.topic_header_more));
            topicItemView.setIcon(R.drawable.topic_add_login);
            // The analytics label records which variant was tapped.
            statisticValue = "SeeMoreClick";
        } else {
            topicItemView.setText(getString(R.string.topic_header_add_topic));
            topicItemView.setIcon(R.drawable.topic_add_nologin);
            statisticValue = "AddTopicClick";
        }

        final String finalStatisticValue = statisticValue;
        topicItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TopicListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                AnalyticsManager.getInstance().trackEvent(context, "TopicSubscribeTab", finalStatisticValue);
            }
        });
    }

    private void showBanner(List<RecommendItemModel> bannerList) {
        // No holder means no banner; an empty list hides the carousel.
        if (this.headerViewHolder == null) {
            hasBanner = false;
            return;
        }
        if (bannerList == null || bannerList.isEmpty()) {
            this.headerViewHolder.loopSwitchView.setVisibility(View.GONE);
            hasBanner = false;
        } else {
            //动态修改banner的尺寸
            adjustBannerSize(bannerList.get(0));

            BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(context, bannerList);
            bannerAdapter.setItemSelectListener(new BannerPagerAdapter.ItemSelectListener() {
                @Override
                public void onItemSelect(RecommendItemModel paramRecommendItemModel) {
                    if (paramRecommendItemModel != null) {
                        // Opens the tapped promotion through the router with this feed's promote
                        // tag and the item pk; null items are ignored.
                        RecommendItemRouter.dispatchItemWithStats(paramRecommendItemModel, getContext(), null, OpenBlockType.OpenDefault, "SocialDiscussionPromote", paramRecommendItemModel.getPk());
                    }
                }
            });
            this.headerViewHolder.loopSwitchView.setVisibility(View.VISIBLE);
            this.headerViewHolder.loopSwitchView.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();

            hasBanner = true;
        }
    }

    /**
     * Uses full screen width and scales the height by the first item's image ratio; e.g. screen
     * 1080 and image 750x300 give 1080*300/750 = 432 px, while missing or zero dimensions give
     * 1080/3.75 = 288 px.
     */
    private void adjustBannerSize(RecommendItemModel recommendItemModel) {
        int width = 0;
        int height = 0;
        if (recommendItemModel != null) {
            try {
                // A failed parse leaves width or height at 0, which selects the default ratio
                // below.
                width = Integer.parseInt(recommendItemModel.getImg_width());
                height = Integer.parseInt(recommendItemModel.getImg_height());
            } catch (Exception e) {
                //do nothing
            }
        }

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.headerViewHolder.loopSwitchView.getLayoutParams();
        if (width == 0 || height == 0) {//使用默认比例

            // 默认按3.75的宽高比进行适配
            height = (int) (metrics.widthPixels / 3.75f);
        } else {
            // Multiplies before dividing so integer division does not drop the ratio to 0.
            height = metrics.widthPixels * height / width;
        }

        // New params are created when the carousel has none yet; the cast assumes the carousel
        // sits in a LinearLayout.
        if (layoutParams != null) {
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = height;
        } else {
            layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels, height);
        }

        this.headerViewHolder.loopSwitchView.setLayoutParams(layoutParams);
    }

    /**
     * Builds the floating write button only once, guarded by headerView: a FrameLayout with a
     * background and a centred send icon, pinned bottom-right of rootLayout through RelativeLayout
     * params. It starts hidden and is shown by setWriteButtonVisible.
     */
    public void resendDraft() {
        if (headerView != null) {
            return;
        }

        this.headerView = new FrameLayout(getContext());
        int widthPixelSize = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_width);
        int heightPixelSize = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height);
        int margin = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPixelSize, heightPixelSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;

        this.headerView.setBackgroundResource(R.drawable.ic_topic_send_bg);
        this.headerView.setLayoutParams(layoutParams);
        this.sendIcon = new ImageView(getContext());

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(widthPixelSize, heightPixelSize);
        layoutParams2.leftMargin = margin;
        layoutParams2.topMargin = margin;
        layoutParams2.rightMargin = margin;
        layoutParams2.bottomMargin = margin;
        layoutParams2.gravity = Gravity.CENTER;
        sendIcon.setLayoutParams(layoutParams2);
        Drawable sendIconDrawable = new ThemeDrawables(getContext()).getDefaultSendIcon();
        sendIcon.setImageDrawable(sendIconDrawable);

        ((FrameLayout) headerView).addView(sendIcon);
        // Logged in: opens the community compose screen. Otherwise: starts login with request code
        // 2, which onActivityResult handles. The click is tracked in both cases.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoggedIn()) {
                    Intent intent = new Intent(getContext(), ShareToCommunityActivity.class);
                    intent.putExtra("is_tag_list", true);
                    getActivity().startActivity(intent);

                    ActivityTransitions.applyPushLeftIn(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), SnsLoginActivity.class);
                    intent.putExtra("requestSource", 10);
                    startActivityForResult(intent, 2);
                    ActivityTransitions.applyPushLeftIn(getActivity());
                }
                AnalyticsManager.getInstance().trackEvent(context, "TopicSubscribeTab", "WriteTopicClick");
            }
        });
        headerView.setVisibility(View.GONE);
        rootLayout.addView(headerView);
    }

    private void setWriteButtonVisible(boolean isVisible) {
        // Creates the button if it does not exist yet, so the visibility call below has a view.
        if (headerView == null) {
            resendDraft();
        }
        if (isVisible) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 2 is the login started by the write button; with result code 1 and a non-null
        // inherited topic it opens the compose screen just as the button would.
        if (2 == requestCode) {//登录回调
            if (1 == resultCode) {
                if (this.topic != null) {
                    Intent shareIntent = new Intent(getContext(), ShareToCommunityActivity.class);
                    shareIntent.putExtra("is_tag_list", true);
                    getActivity().startActivity(shareIntent);
                    ActivityTransitions.applyPushLeftIn(getActivity());
                }
            }
        } else if (3 == requestCode) {
            refreshVisibleItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts only when the ViewPager reports this page as visible to the user.
        refreshVisibleItems();
        if (this.getUserVisibleHint()) {
            onPageStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so timing ends only for the visible page.
        if (this.getUserVisibleHint()) {
            onPageEnded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible may refresh stale posts (the result is ignored), starts page timing,
        // marks the bubble shown and resumes the banner if it is on screen; becoming hidden ends
        // timing and stops the banner.
        if (isVisibleToUser) {
            shouldRefreshOnVisible();

            onPageStarted();
            MessageBubbleManager2.getInstance(getActivity()).markShown(MessageBubbleType.PC_DISCUSSION_FEED);//标注气泡已经显示

            updateBannerVisibility(true);
        } else {
            onPageEnded();
            updateBannerVisibility(false);
        }
    }

    //banner可见时进行滚动和自动切换
    private void updateBannerVisibility(boolean isVisibleOnScreen) {
        // Nothing is done without a holder, a list, a first list child and a visible carousel.
        if (this.headerViewHolder == null || this.listView == null) {
            return;
        }
        if (this.listView.getChildAt(0) == null) {
            return;
        }
        if (this.headerViewHolder.loopSwitchView.getVisibility() != View.VISIBLE) {
            return;
        }

        int bannerHeight = this.headerViewHolder.loopSwitchView.getMeasuredHeight();
        // Before the first layout the height is 0, so the carousel is measured unconstrained; if
        // it is still 0, the banner state is left unchanged.
        if (bannerHeight == 0) {
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.headerViewHolder.loopSwitchView.measure(width, height);

            bannerHeight = headerViewHolder.loopSwitchView.getMeasuredHeight();
            if (bannerHeight == 0) {
                return;
            }
        }

        // How far the first visible row has scrolled up. The banner counts as on screen while the
        // header is that row and that is less than its height.
        int bannerTop = -listView.getChildAt(0).getTop();
        boolean bannerIsOnScreen = false;
        // E.g. banner 400 px and first child top -150 give 150 < 400, so it is on screen; a top of
        // -450 puts it off screen.
        if (listView.getFirstVisiblePosition() == 0 && bannerTop < bannerHeight) {
            bannerIsOnScreen = true;
        }

        // Switching starts only when both the fragment and the banner are visible; every other
        // case stops it.
        if (isVisibleOnScreen && bannerIsOnScreen) {
            this.headerViewHolder.loopSwitchView.setCurrentVisible(true);
            this.headerViewHolder.loopSwitchView.setOnResume(true);
            this.headerViewHolder.loopSwitchView.start();
        } else {
            this.headerViewHolder.loopSwitchView.setOnResume(false);
            this.headerViewHolder.loopSwitchView.stop();
        }
    }

    //根据banner状态更新banner动画变化
    private void updateBannerAnimation(boolean isVisibleOnScreen) {
        // Lighter check used on scroll: no measuring, and switching starts only when the first
        // item is at the top and the page is visible to the user.
        if (headerViewHolder == null) {
            return;
        }
        if (isVisibleOnScreen && this.getUserVisibleHint()) {
            this.headerViewHolder.loopSwitchView.start();
        } else {
            this.headerViewHolder.loopSwitchView.stop();
        }
    }

    @Override
    protected void recordExposure(int firstVisibleItem, int visibleItemCount) {
        // Item 0 is the header row, so the banner counts as in view whenever the list is at its
        // top row.
        if (firstVisibleItem == 0) {//第一项切换动画 banner
            updateBannerAnimation(true);
        } else {
            updateBannerAnimation(false);
        }
        super.recordExposure(firstVisibleItem, visibleItemCount);
    }

    //判断onVisible是否需要进行刷新
    private boolean shouldRefreshOnVisible() {
        // The first call returns false without refreshing; later calls refresh when more than
        // 1,800,000 ms have passed since the time saved in onLoadFinished, e.g. a load 31 minutes
        // ago (1,860,000 ms) triggers one.
        if (isFirstVisible) {
            isFirstVisible = false;
            return false;
        }

        long lastUpdateTime = AppSettings2.getInstance(this.context).getUpdatePostListTime();
        //大于halfhour访问一次网络
        long halfhour = 30 * 60 * 1000;
        if (System.currentTimeMillis() - lastUpdateTime > halfhour) {
            refreshPosts(true);
            return true;
        }
        return false;
    }

    @Override
    public void onTertiaryAction(View view, int position) {
        // Opens the post's discussion info URL in a post list screen; a missing special info model
        // or an empty URL does nothing.
        GroupPostModel groupPostModel = adapter.getPost(position);
        if (groupPostModel != null && groupPostModel.getSpecialInfoModel() != null) {
            String discussionInfoUrl = groupPostModel.getSpecialInfoModel().getDiscussion_info_url();
            if (TextUtils.isEmpty(discussionInfoUrl)) {
                return;
            }

            startActivity(PostListActivity.createIntentFromUrl(getActivity(), discussionInfoUrl));
            ActivityTransitions.applyPushLeftIn(getActivity());
        }
    }

    /**
     * Left empty; subscribe results reach this screen through interceptSubscribeResult instead.
     */
    @Override
    protected void onSubscribeResult(final TopicModel subscribeTopic, final int subscribeAction, final boolean result, final String topicResultPk) {
    }

    @Override
    protected void onSubscribeStarted(TopicModel subscribeTopic, int subscribeAction) {
    }

    @Override
    protected void clearPending() {
    }

    @Override
    protected void onTopicSubscribed(TopicModel subscribeTopic) {
    }

    @Override
    protected String getPageMonitorName() {
        return "TopicChoicePage";
    }

    @Override
    public void onDetach() {
        // Releasing on detach removes the header from the list and cancels any pending margin
        // Runnable.
        super.onDetach();
        releaseHeader();
    }

    @Override
    public void refreshTopics() {
        // Offline: only the fail toast is shown. Online: refreshes unless a refresh is already
        // running, which avoids overlapping loads.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showFollowFailTip();
            return;
        }
        if (swipeLayout != null && !swipeLayout.isRefreshing()) {
            refreshPosts(true);
        }
    }

    @Override
    public boolean handleTopicClick(TopicDataObject dataObject, int listIndex) {
        return false;
    }

    @Override
    public boolean handleTopicLongClick(TopicDataObject dataObject, int listIndex) {
        // Opens the topic's post list for result with request code 4; a non-empty remind
        // description selects the intent built with the load flag. Tiles reach here only with a
        // non-null model, because bindTopicItem sets no listener otherwise.
        TopicModel dataModel = dataObject.getTopicModel();
        boolean isUserContent = dataObject.getViewType() == TopicAdapter.TopicViewType.isUserContent.value;
        Intent intent;
        if (TextUtils.isEmpty(dataModel.getRemindDescri())) {
            intent = PostListActivity.createIntent(getActivity(), dataModel, isUserContent, listIndex);
        } else {
            intent = PostListActivity.createIntentWithLoadFlag(getActivity(), dataModel, isUserContent, listIndex, true);
        }

        startActivityForResult(intent, 4);
        ActivityTransitions.applyPushLeftIn(getActivity());
        return false;
    }

    @Override
    protected void onTopicUnsubscribed(TopicModel unsubscribeTopic) {
    }

    @Override
    public boolean isTopicSubscribed() {
        return false;
    }

    @Override
    protected void onDlosedidChanged(boolean isRefreshPostList) {
        // Refreshes whatever the argument says.
        refreshPosts(true);
    }

    @Override
    protected boolean interceptSubscribeResult(TopicModel subscribeTopic, int subscribeAction, boolean result, String topicResultPk, boolean isFollow) {
        // Patches the local grid before the parent handles the result.
        updateSubscribedTopics(result, subscribeTopic, subscribeAction);
        return super.interceptSubscribeResult(subscribeTopic, subscribeAction, result, topicResultPk, isFollow);
    }

    //内存管理
    private void releaseHeader() {
        // Recycles banner items, cancels the pending margin Runnable, detaches the header from the
        // list and clears the tiles; the holder itself is kept for reuse by initHeaderView.
        if (headerViewHolder == null) {
            return;
        }
        this.headerViewHolder.loopSwitchView.onItemRecycled();

        if (marginAdjuster != null) {
            headerViewHolder.headerContainer.removeCallbacks(marginAdjuster);
        }
        if (listView != null) {
            listView.removeHeaderView(headerViewHolder.headerContainer);
        }
        headerViewHolder.gridContainer.clearChildren();
    }

    private void initNewContentToast() {
        //初始化
        this.updateTipView.setVisibility(View.GONE);
        updateTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBubbleManager2.getInstance(getActivity()).markShown(MessageBubbleType.PC_DISCUSSION_FEED);
                MessageBubbleManager2.getInstance(getActivity()).markReadAndShown(MessageBubbleType.PC_DISCUSSION_FEED);
                refreshPosts(true);
                updateTipView.setVisibility(View.GONE);
                AnalyticsManager.getInstance().trackEvent(context, "TopicSubscribeTab", "NewContentToastClick");
            }
        });
    }

    //控制new content气泡显隐
    public void setNewContentToastVisible(boolean isVisible) {
        // Shown only when the parent has normal data, no load is in flight and the retry view is
        // not visible; in every other case the toast is hidden.
        if (updateTipView == null) {
            return;
        }
        if (!hasNormalData || isLoading) {
            updateTipView.setVisibility(View.GONE);
            return;
        }

        if (headerViewHolder.retryView == null || headerViewHolder.retryView.getVisibility() != View.VISIBLE) {
            //重试按钮可见时不显示气泡
            if (isVisible) {
                updateTipView.setVisibility(View.VISIBLE);
            } else {
                updateTipView.setVisibility(View.GONE);
            }
        } else {
            updateTipView.setVisibility(View.GONE);
        }
    }

    private void updateSubscribedTopics(boolean subscribeSuccess, TopicModel paramTopicModel, int subscribeAction) {
        // Ignores failed results, null topics, and a null list (no logged-in header has been built
        // yet).
        if (!subscribeSuccess || topicDataList == null || paramTopicModel == null) {
            return;
        }
        switch (subscribeAction) {
            // Action 1 puts the new topic first, so it lands in the first grid cell after the
            // rebuild.
            case 1:        //  订阅成功 话题添加到头部
                TopicDataObject dataObject = new TopicDataObject();
                dataObject.setTopicModel(paramTopicModel);
                topicDataList.add(0, dataObject);
                bindTopicList(topicDataList, true);
                break;
            case 0:
                // Action 0 removes every entry with a matching pk; idex-- keeps the index on the
                // shifted element, e.g. [A,B,A'] with A and A' sharing a pk becomes [B]. Any other
                // action leaves the list and grid unchanged.
                for (int idex = 0; idex < topicDataList.size(); idex++) {
                    TopicDataObject currentDataObject = topicDataList.get(idex);
                    if (currentDataObject != null && currentDataObject.getTopicModel() != null
                            && currentDataObject.getTopicModel().getPk().equals(paramTopicModel.getPk())) {
                        topicDataList.remove(idex);
                        idex--;
                    }
                }
                bindTopicList(topicDataList, true);
                break;
        }

    }
}

/*
 * Hosts the community page: a ViewPager of topic tabs backed by TopicMainFragmentAdapter, mirrored
 * by a TabLayout that lives in the host activity's layout. Once the activity exists, it registers
 * a bubble listener with MessageBubbleManager2, asks for a bubble refresh and starts a loader
 * whose result rebuilds the tab list. Tab selection keeps tabIndex up to date, and
 * getCurrentFragment uses it to route activity results, visibility changes, refresh messages and
 * bubble reactions to the active child. The bubble callbacks compare stored times with the
 * bubble's time to decide whether the circle or subscribe tab gets a red dot. The loader result
 * uses adapter, viewPager and tabLayout without null checks, so it relies on onCreateView having
 * run first.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.VisibilityEvent;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDiscussionTopTabResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.theme.config.HeaderTheme;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleFilter;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.NoOpMessageBubbleListener;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.snspro.DynamicFragment;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLog;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLogWriter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 圈子主页
 */
public class TopicMainContainerFragment extends TopicSubscribeBaseFragment implements LoaderManager.LoaderCallbacks<Object>, TopicFragment.SubscribeListener {
    ViewPager viewPager;
    private TabLayout tabLayout;
    private TopicMainFragmentAdapter adapter;
    //刷新时间
    private final long longRefreshInterval = 1800000; //1800000ms = 30m
    /**
     * Minimum gap since the last post-list update before a discussion-feed bubble may dot the
     * subscribe tab; isBlocked compares it with System.currentTimeMillis() minus the stored update
     * time.
     */
    private final long shortRefreshInterval = 600000; //600000ms = 10m
    /**
     * -1 means no start time is recorded yet; markPageStart only writes it while it is still
     * negative.
     */
    private long pageStartTime = -1;
    /**
     * Position of the last selected tab. It is 0 by default, so before any selection
     * getCurrentFragment returns the first page.
     */
    private int tabIndex;
    private Runnable delayedRunnable;
    /**
     * Header theme, read in initViews and again in switchAppSkin; applySkinTabColors reads its
     * colours and its enabled flag.
     */
    private HeaderTheme skinConfig;
    //动态跳转到关注标签
    private boolean pendingSubTab = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tab strip is looked up in the activity, not in the inflated layout, so the host
        // activity must already contain R.id.topic_sliding_tab.
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.topic_home_page_container_layout, container, false);
        initViews(fragmentView);
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).switchTab(TabType.itemTopic);
        }
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is added before refreshBubbles(true), so bubbles delivered by that refresh
        // already reach this fragment.
        MessageBubbleManager2.getInstance(context).addListener(bubbleListener);
        MessageBubbleManager2.getInstance(context).refreshBubbles(true);
        // The loader id is the LoaderType code; onLoadFinished turns it back into a type with
        // fromCode.
        getLoaderManager().initLoader(TopicLoader.LoaderType.isTopicTopTabLoader.code, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the shared manager stops calling
        // into this destroyed fragment.
        MessageBubbleManager2.getInstance(context).removeListener(bubbleListener);
    }

    //初始化视图
    private void initViews(View fragmentContainerView) {
        skinConfig = ThemeManager.getInstance(context).getHeaderTheme();
        viewPager = (ViewPager) fragmentContainerView.findViewById(R.id.topic_main_pager);
        tabLayout = (TabLayout) getActivity().findViewById(R.id.topic_sliding_tab);
        tabLayout.setSelectedIndicatorMode(1);
        tabLayout.setTabMode(0);
        tabLayout.setAdjustWithTextWidth(true);//标签长度根据文字长度而定

        adapter = new TopicMainFragmentAdapter(getChildFragmentManager(), this, getActivity());
        // The TabLayout belongs to the activity and may still hold tabs from an earlier view, so
        // it is emptied before tabs are added from the adapter.
        tabLayout.removeAllTabs();
        // Tab messages go to RefreshHandler, which holds this fragment only weakly.
        tabLayout.setTabHandler(new RefreshHandler(this));
        tabLayout.addTabsFromAdapter(adapter);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        tabLayout.setTabLayoutScrollChanged(new TabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int startX, int endX, int rb) {
            }
        });
        tabLayout.setUseCustomBubbleColor(skinConfig.enabled);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);
        // Pager swipes drive the tab strip; handleTopTabResult removes this listener and adds it
        // back while it rebuilds the tabs.
        viewPager.addOnPageChangeListener(tabLayout.getPageChangeListener());
        switchAppSkin();

    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        skinConfig = ThemeManager.getInstance(context).getHeaderTheme();
        // Guards calls that arrive before initViews has created the tab strip.
        if (tabLayout != null) {
            tabLayout.applySkin(false);
            applySkinTabColors();
        }
    }

    @Override
    protected boolean shouldShowBubble(MessageBubbleModel bubble) {
        // The superclass result is ignored: every bubble is accepted, and a current child that
        // implements TopicActionListener is asked to reload its topics.
        super.shouldShowBubble(bubble);
        BaseContentFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof TopicActionListener) {
            TopicActionListener topicActionListener = (TopicActionListener) currentFragment;
            topicActionListener.refreshTopics();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 0 and 3 are passed on to the child at tabIndex; other results are
        // dropped, and the superclass is not called.
        if (requestCode == 0 || requestCode == 3) {
            BaseContentFragment currentFragement = adapter.getFragmentAt(tabIndex);
            if (currentFragement != null) {
                currentFragement.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public BaseContentFragment getCurrentFragment() {
        // Returns null until initViews has created the adapter.
        if (adapter == null) return null;
        return adapter.getFragmentAt(tabIndex);
    }

    //tab切换埋点
    private void trackTabClick() {
        if (tabIndex == -1) {
            return;
        }
        // Tab types that match no case are recorded with an empty event name.
        String eventName = "";
        switch (adapter.getTabType(tabIndex)) {
            case isChoice:
                eventName = "SelectionTabClick";
                break;
            case isCircle:
                eventName = "FriendsCircleTabClick";
                break;
            case isSub:
                eventName = "CommunityTopicTabClick";
                break;
            default:
                break;
        }
        EventStatHelper.recordEvent(getContext(), eventName);
    }

    @Override
    public void onSubscribeRequested() {
        // A subscribe request from a child moves the pager to the isRcmd tab.
        viewPager.setCurrentItem(adapter.getTabPosition(TopicMainFragmentAdapter.TabType.isRcmd));
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new TopicLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Loader results can arrive after the fragment has left its activity; in that case they
        // are ignored.
        if (getActivity() == null) return;
        TopicLoader.LoaderType loaderType = TopicLoader.LoaderType.fromCode(loader.getId());
        switch (loaderType) {
            case isTopicTopTabLoader:
                handleTopTabResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * 处理标签加载结果
     */
    private void handleTopTabResult(Object data) {
        if (getActivity() == null) {
            return;
        }
        if (!(data instanceof AppDiscussionTopTabResult)) {
            return;
        }
        // The selected tab type and index are captured before the adapter changes, so the same tab
        // can be selected again after the rebuild.
        final TopicMainFragmentAdapter.TabType selectType = adapter.getTabType(viewPager.getCurrentItem());
        int selectIndex = viewPager.getCurrentItem();
        AppDiscussionTopTabResult topTabResult = (AppDiscussionTopTabResult) data;
        // Nothing is rebuilt when syncTabs() reports false and the result brings no tabs (a null
        // or empty list).
        if (!adapter.syncTabs() &&
                (topTabResult.getList() == null ||
                        (topTabResult.getList() != null && topTabResult.getList().size() == 0))) {
            return;
        }

        if (topTabResult.getList() != null) {
            List<ArticleTabInfoModel> tabInfoList = topTabResult.getList();
            adapter.addTabs(tabInfoList);
        }

        // Removes every page-change listener, so page changes made during the rebuild do not move
        // the tab strip; the posted runnable adds the strip's listener back.
        viewPager.clearOnPageChangeListeners();//清除监听器

        adapter.notifyDataSetChanged();
        tabLayout.removeAllTabs();
        // Tells the strip to lay out five tabs in the visible width out of the adapter's total
        // count.
        tabLayout.setVisibleTabCount(5, adapter.getCount());
        tabLayout.addTabsFromAdapter(adapter);

        // The new position is looked up by the old tab type. A tab of type isNone has no stable
        // identity, so its old index is kept while it is still in range; for example, index 3 with
        // six tabs after the update stays at 3.
        int pos = adapter.getTabPosition(selectType);

        if (selectIndex < adapter.getCount() && selectType == TopicMainFragmentAdapter.TabType.isNone) {
            pos = selectIndex;
        }
        viewPager.setCurrentItem(pos, false);
        tabLayout.setScrollPosition(pos, 0.0F);
        // Pager and tabs stay disabled until the posted runnable runs on a later pass of the
        // message loop, after the new tab views are in place.
        viewPager.setEnabled(false);
        tabLayout.setEnabled(false);
        final int finalPos = pos;
        // Deferred so that selecting the tab, refreshing the tab views and reattaching the page
        // listener all happen once the rebuilt strip exists; the select is skipped if finalPos is
        // no longer a valid tab.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout == null) {
                    return;
                }
                viewPager.setEnabled(true);
                tabLayout.setEnabled(true);
                if (tabLayout.getTabCount() > finalPos) {
                    tabLayout.getTabAt(finalPos).select();
                }
                tabLayout.refreshTabViews();
                viewPager.addOnPageChangeListener(tabLayout.getPageChangeListener());
            }
        });
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // When the pager already shows this page, for example after a swipe, the pager is not
            // moved and no click event is recorded.
            tabIndex = tab.getPosition();
            if (viewPager.getCurrentItem() != tabIndex) {
                viewPager.setCurrentItem(tabIndex);
                trackTabClick();
            }
            // Opening a tab that shows a dot hides the dot and logs the dismissal; for the circle
            // tab, a VisibilityEvent is also posted on the default EventBus.
            if (tab.hasBubble()) {
                if (adapter.getTabType(tabIndex) == TopicMainFragmentAdapter.TabType.isCircle) {
                    EventBus.getDefault().post(new VisibilityEvent(true));
                }
                tab.setBubbleVisible(false);
                FeedLogWriter.getInstance(context).write(new FeedLog.FeedLogBuilder(FeedLog.FeedLogType.isShown, context).setMessage(context.getString(R.string.feed_log_dismiss_success)).build());
            }

            // Every selection marks the friend-group and discussion-following bubbles read and
            // shown, whichever tab was chosen.
            MessageBubbleManager2.getInstance(getActivity()).markReadAndShown(MessageBubbleType.PC_FRIEND_GROUP);
            MessageBubbleManager2.getInstance(getActivity()).markTabShown(MessageBubbleType.PC_FRIEND_GROUP);

            MessageBubbleManager2.getInstance(getActivity()).markReadAndShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
            MessageBubbleManager2.getInstance(getActivity()).markTabShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting only brings the pager back into step, with no click event and no bubble
            // handling.
            tabIndex = tab.getPosition();
            if (viewPager.getCurrentItem() != tabIndex) {
                viewPager.setCurrentItem(tabIndex);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Children's loops and hints are updated first, then page timing: showing starts the page,
        // and hiding records a start time if none exists before ending the page.
        updateFragmentVisibility(hidden);
        if (!hidden) {
            onPageStarted();
            ((BoxViewActivity) getActivity()).switchTab(TabType.itemTopic);
        } else {
            markPageStart();
            onPageEnded();
        }
        // Passes the hidden state on to the active child page.
        if (getCurrentFragment() instanceof BaseFragment) {
            getCurrentFragment().onHiddenChanged(hidden);
        }
    }

    /**
     * 更新子fragment的显示状态，管理子fragment的生命周期
     *
     * @param hidden 当前TopicMainContainerFragment是否被隐藏
     */
    private void updateFragmentVisibility(boolean hidden) {
        // Only the isChoice tab (banner looping) and the isSub tab (user-visible hint) react;
        // other tabs are left untouched.
        if (adapter == null) return;
        TopicMainFragmentAdapter.TabType currentTab = adapter.getTabType(tabIndex);
        Fragment fragment = adapter.getFragmentAt(tabIndex);
        if (currentTab == TopicMainFragmentAdapter.TabType.isChoice) {
            if (fragment instanceof TopicChoiceFragment) {
                TopicChoiceFragment choiceFragment = (TopicChoiceFragment) fragment;
                choiceFragment.setBannerLoopShow(!hidden);
            }
        } else if (currentTab == TopicMainFragmentAdapter.TabType.isSub) {
            if (fragment instanceof TopicSubscribeBaseFragment) {
                fragment.setUserVisibleHint(!hidden);
            }
        }
    }

    /**
     * 尚未记录时记录当前时间
     */
    private void markPageStart() {
        if (pageStartTime < 0) {
            pageStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Can be called before the views exist; the request then stays pending, because
     * switchToPendingSubTab does nothing while viewPager is null.
     */
    public void setPendingSubTab(boolean pendingSubTab) {
        this.pendingSubTab = pendingSubTab;
        switchToPendingSubTab();
    }

    /**
     * 切换到pending的关注Tab
     */
    private void switchToPendingSubTab() {
        if (pendingSubTab && viewPager != null) {
            viewPager.setCurrentItem(adapter.getTabPosition(TopicMainFragmentAdapter.TabType.isSub));
            pendingSubTab = false;
        }
    }

    /**
     * 刷新关注tab里的内容
     */
    private void refreshSubscribeFragment() {
        // The new-content toast goes to the subscribe fragment, either because it is the current
        // page or by finding it at the isSub position.
        if (getCurrentFragment() instanceof TopicSubscribeFragment) {
            ((TopicSubscribeFragment) getCurrentFragment()).setNewContentToastVisible(true);
        } else {
            BaseContentFragment fragment = adapter.getFragmentAt(adapter.getTabPosition(TopicMainFragmentAdapter.TabType.isSub));
            if (fragment instanceof TopicSubscribeFragment) {
                ((TopicSubscribeFragment) fragment).setNewContentToastVisible(true);
            }
        }
    }

    /**
     * 判断毫秒值字符串是否晚于给定时间，无法解析时返回false
     *
     * @param time                  比较的毫秒时间
     * @param currentTimeMillsValue 毫秒值字符串
     */
    private boolean isTimeAfter(long time, String currentTimeMillsValue) {
        // Example: time 1600 and "1700" give true, while "1600" gives false. A null or non-numeric
        // string makes Long.valueOf throw, which is caught and returns false.
        try {
            long millon = Long.valueOf(currentTimeMillsValue);
            return millon > time;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the pager's views and the adapter's fragments when the fragment leaves its
        // activity.
        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            viewPager.removeAllViews();
        }
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    @Override
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        super.setIsCurrentFragment(isCurrentFragment);
        // The current-fragment flag is forwarded to the active child page.
        if (getCurrentFragment() instanceof BaseFragment) {
            getCurrentFragment().setIsCurrentFragment(isCurrentFragment);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so messages still queued do not keep a finished
     * fragment alive.
     */
    private static class RefreshHandler extends Handler {
        WeakReference<TopicMainContainerFragment> fragmentRef;

        RefreshHandler(TopicMainContainerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 8888 trigger a refresh; all others are ignored.
            if (msg.what != 8888) return;
            TopicMainContainerFragment fragment = fragmentRef.get();
            if (fragment == null) return;//fragment已被回收
            BaseContentFragment child = fragment.getCurrentFragment();
            if (child != null && child instanceof TopicActionListener) {
                ((TopicActionListener) child).refreshTopics();
            }
        }
    }

    private void applySkinTabColors() {
        // Custom tab colours apply only when the header theme is enabled and night mode is off.
        if (tabLayout != null && skinConfig != null && skinConfig.enabled) {
            if (!PersonalizeSettings.isNightMode(getContext()))
                tabLayout.setTabColors(skinConfig.backColor, skinConfig.backgroundColor);
        }
    }

    private MessageBubbleFilter bubbleListener = new NoOpMessageBubbleListener() {

        @Override
        public boolean isForwarded(MessageBubbleModel bubbleModel) {
            return super.isForwarded(bubbleModel);
        }

        @Override
        public boolean isReceived(MessageBubbleModel bubbleModel) {
            // Every received bubble is logged first. If its send time is not after the stored
            // circle time (for example circleTime 1000 and send_time "900", or an unparsable
            // value), it returns true without showing a dot.
            if (bubbleModel != null) {
                FeedLogWriter.getInstance(context).write(new FeedLog.FeedLogBuilder(FeedLog.FeedLogType.isShown, context).setMessage(bubbleModel.getPk() + "  " + context.getString(R.string.feed_log_show_success)).build(), bubbleModel);
                long circleTime = AppSettings2.getInstance(context).getCircleTime();
                if (!isTimeAfter(circleTime, bubbleModel.getSend_time())) {
                    return true;
                }
                //在朋友圈内出红点
                MessageBubbleInfoModel messageBubbleInfoModel = bubbleModel.getShow_type_info();
                //获得当前显示的fragment
                BaseContentFragment fragment = getCurrentFragment();

                // An open DynamicFragment shows the count directly, using "1" when the bubble
                // carries no number. Otherwise the circle tab gets a dot, and the superclass
                // decides the return value.
                if (fragment != null && fragment instanceof DynamicFragment) {
                    String number = (messageBubbleInfoModel == null || TextUtils.isEmpty(messageBubbleInfoModel.getNumber())) ? "1" : messageBubbleInfoModel.getNumber();
                    ((DynamicFragment) fragment).showDynamicCount(number);
                    return true;
                } else {
                    int circlePosition = adapter.getTabPosition(TopicMainFragmentAdapter.TabType.isCircle);
                    TabLayout.Tab circleTab = tabLayout.getTabAt(circlePosition);
                    circleTab.setBubbleVisible(true);
                }
            }
            return super.isReceived(bubbleModel);
        }

        @Override
        public boolean isBlocked(MessageBubbleModel bubbleModel) {
            // Bubbles that are null or already read, or that arrive with no context, skip all tab
            // handling.
            if (bubbleModel == null || bubbleModel.isReaded() || context == null) {
                return super.isBlocked(bubbleModel);
            }
            MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_DISCUSSION_FEED);
            long updateTime = AppSettings2.getInstance(context).getUpdatePostListTime();
            // Example: an update 4 minutes ago gives 240000, which is below 600000, so the feed
            // bubble is marked read with no dot and no refresh.
            if (System.currentTimeMillis() - updateTime < shortRefreshInterval) {
                //距离上次刷新没到10分钟，不出红点，不刷新
                MessageBubbleManager2.getInstance(context).markReadAndShown(MessageBubbleType.PC_DISCUSSION_FEED);
                return super.isBlocked(bubbleModel);
            } else {
                if (delayedRunnable != null) {
                    tabLayout.removeCallbacks(delayedRunnable);
                }
                // The subscribe tab gets a dot only while this page is visible and another tab is
                // selected; the subscribe fragment is asked to show its new-content toast in
                // either case.
                if (!TopicMainContainerFragment.this.isHidden() && tabIndex != adapter.getTabPosition(TopicMainFragmentAdapter.TabType.isSub)) {
                    //标签上打上红点
                    int index = adapter.getTabPosition(TopicMainFragmentAdapter.TabType.isSub);
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    tab.setBubbleVisible(true);
                }
                refreshSubscribeFragment();
            }
            // Whatever happened above, the blocking decision itself comes from the superclass.
            return super.isBlocked(bubbleModel);
        }

        @Override
        public boolean isReported(MessageBubbleModel bubble) {
            // The superclass result is discarded: reported bubbles mark the discussion-following
            // type read and shown, and the method returns true.
            super.isReported(bubble);
            if (context != null) {
                MessageBubbleManager2.getInstance(context).markReadAndShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
            }

            return true;
        }
    };

    @Override
    protected String getPageMonitorName() {
        // Name under which this page is reported to page monitoring.
        return "CommunityTab";
    }
}

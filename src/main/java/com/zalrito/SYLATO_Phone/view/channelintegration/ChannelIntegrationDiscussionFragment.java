/*
 * Shows a topic's post list inside a channel tab, building on PostListFragment and answering
 * TopicActionListener callbacks. newInstance packs the topic, tab and page type into the
 * arguments. onCreate turns the page type into three mode flags, which decide when loading
 * spinners show, where activity results are delivered and whether media-flag events are posted.
 * Loading waits for the page to become visible: setUserVisibleHint asks for a first load. A pause
 * or a leaving-channel event stamps lastPauseTime, so a return more than fifteen minutes later
 * triggers a pull-to-refresh reload. The write-post header and CountEvent both lead to
 * openWriteEditor, which opens the editor or the login screen, or shows a network error.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ChannelState;
import com.zalrito.SYLATO_Phone.event.CountEvent;
import com.zalrito.SYLATO_Phone.event.MediaFlagsEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.post.GroupPostLoader;
import com.zalrito.SYLATO_Phone.view.post.PostListFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicActionListener;
import com.zalrito.SYLATO_Phone.view.post.TopicDataObject;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import de.greenrobot.event.EventBus;

/**
 * 圈子列表子类界面
 */
public class ChannelIntegrationDiscussionFragment extends PostListFragment implements TopicActionListener {
    /**
     * 用户退出圈子界面
     */
    private long lastPauseTime = -1;
    /**
     * Last value given to setUserVisibleHint; showHeader shows the header only while this is true.
     */
    private boolean isVisibleToUser = false;
    /**
     * Staleness threshold: 15 × 60 × 1000 = 900000 ms, so fifteen minutes between the stamped
     * pause time and a return.
     */
    private long refreshIntervalMs = 15 * 60 * 1000;

    /**
     * Default entry for a channel tab: converts the tab's discussion data to a TopicModel and
     * builds a channel-integration page on the Newest tab, not attended, at position 0 and without
     * forcing a network load.
     */
    public static ChannelIntegrationDiscussionFragment newInstance(ArticleTabInfoModel tabModel) {
        TopicModel tb = AdLinkRouter.toTopicModel(tabModel.getDiscussion());
        return newInstance(tb, false, 0, false, FragmentType.isChannelIntergrationType, GroupPostLoader.PostListTab.Newest);
    }

    /**
     * Same as the one above, but with a page type chosen by the caller and the Other tab.
     */
    public static ChannelIntegrationDiscussionFragment newInstance(ArticleTabInfoModel tabModel, FragmentType type) {
        TopicModel tb = AdLinkRouter.toTopicModel(tabModel.getDiscussion());
        return newInstance(tb, false, 0, false, type, GroupPostLoader.PostListTab.Other);
    }

    /**
     * Stamps the moment the page stopped being seen, but only when no stamp is pending (-1). A
     * second pause before a refresh keeps the older time, so staleness counts from the first
     * departure.
     */
    private void resendDraft() {
        if (lastPauseTime < 0) {
            this.lastPauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Reloads only when a list is already loaded and the stamp is more than refreshIntervalMs from
     * now. For example, returning 16 minutes after leaving gives 960000 ms > 900000 ms, so the
     * stamp is cleared, the swipe spinner is shown and the list is reloaded.
     */
    private void refreshIfStale() {
        if (dataLoaded && Math.abs(lastPauseTime - System.currentTimeMillis()) > refreshIntervalMs) {
            lastPauseTime = -1;
            swipeLayout.setRefreshing(true);
            loadPosts(GroupPostLoader.LoadType.isLoadPostList);
        }
    }

    public static ChannelIntegrationDiscussionFragment newInstance(TopicModel topic,
                                                                   boolean isAttention,
                                                                   int position,
                                                                   boolean directlyLoadFromNet,
                                                                   FragmentType fragmentType,
                                                                   GroupPostLoader.PostListTab tab) {
        // Values go into arguments rather than fields so they survive the system recreating the
        // fragment; fragment_type_key is read back by initFragmentType.
        ChannelIntegrationDiscussionFragment fragment = new ChannelIntegrationDiscussionFragment();
        Bundle args = new Bundle();
        args.putInt("is_hot_tab_flag", tab.tabValue);
        args.putParcelable("TOPIC_MODEL", topic);
        args.putBoolean("TOPIC_ACTTENTION", isAttention);
        args.putInt("topic_position_key", position);
        args.putBoolean("directly_load_from_net", directlyLoadFromNet);
        args.putInt("fragment_type_key", fragmentType.value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the type flags are set; setUserVisibleHint sets it again only when the
        // page is shown before the list view exists.
        this.autoLoad = false;
        initFragmentType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Enabled after super has built the layout; refreshIfStale drives the spinner of this same
        // swipeLayout.
        swipeLayout.setEnabled(true);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void startNewPost() {
        openWriteEditor("");
    }

    @Override
    public void openWriteEditor(String shuoshuoId) {

        // Three outcomes. A logged-in user with a topic gets WritePostActivity (request code 3),
        // and a missing topic shows the network error and hides the header. A logged-out user with
        // a topic goes to SnsLoginActivity (request code 2). An empty shuoshuoId means a new post,
        // and a non-empty one is passed as the post to re-edit.
        if (this.isLoggedIn() && this.topic != null) {
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), WritePostActivity.class);
            intent.putExtra("KEY_BLOCK_INFO", (Parcelable) this.topic);
            if (!TextUtils.isEmpty(shuoshuoId)) {
                intent.putExtra("REEDIT_TIES_ID", shuoshuoId);
            }
            // When started from a fragment, the fragment itself asks for the result, so its own
            // onActivityResult receives it; otherwise the hosting activity does.
            if (this.isStartedFromFragment) {
                startActivityForResult(intent, 3);
            } else {
                getActivity().startActivityForResult(intent, 3);
            }
            ActivityTransitions.applyPushLeftInForContext(getActivity());
        } else if (this.topic == null) {
            this.loadingView.showNetError();
            if (this.headerView != null) {
                this.headerView.setVisibility(View.INVISIBLE);
            }
        } else {
            Intent intent = new Intent(this.getActivity(), SnsLoginActivity.class);
            intent.putExtra("requestSource", 10);
            if (this.isStartedFromFragment) {
                startActivityForResult(intent, 2);
            } else {
                getActivity().startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    protected void initHeaderView() {
        // Adds a full-width header row whose height is converted from 0 dp, giving the list a
        // header slot without visible space.
        View spaceView = new View(getActivity());
        spaceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getActivity(), 0)));
        this.listView.addHeaderView(spaceView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // When shown with the list already built, loads now and then checks staleness; if the view
        // isn't built yet, autoLoad records the request. Hiding stamps the pause time (only once
        // views exist) and hides the header and media flag.
        if (isVisibleToUser) {
            if (this.listView != null) {
                this.autoLoad = false;
                loadIfNotLoaded();
                refreshIfStale();
            } else {
                this.autoLoad = true;
            }
            this.refreshLoadingState();
        } else {
            if (this.listView != null) {
                this.resendDraft();
            }
            this.hideLoadingViews();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
    }

    @Override
    public void onPause() {
        super.onPause();
        resendDraft();
    }

    /**
     * Leaving the integrated channel (mode isChannelIntegration, integrated false) overwrites the
     * stamp unconditionally, unlike resendDraft, so staleness counts from that moment. greenrobot
     * EventBus calls onEventMainThread methods on the main thread for registered subscribers.
     */
    public void onEventMainThread(com.zalrito.SYLATO_Phone.event.ChannelState event) {
        if (event.mode == ChannelState.Mode.isChannelIntegration) {
            if (!event.integrated) {
                lastPauseTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public RelativeLayout createFooterView() {
        RelativeLayout footer = new RelativeLayout(getActivity());
        this.footerLoading = new SylatoLoading(getActivity(), R.drawable.sylato_gray_loading);
        // The spinner is a square whose side is footer_more_progressbar_width, rounded to the
        // nearest pixel by adding 0.5f and truncating, e.g. 23.6 becomes 24.
        int width = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        int height = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        footer.addView(this.footerLoading, params);
        int adWriteHeight = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height);
        int adWriteMargin = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);
        // Footer height is half of the write icon's height plus its margin, using integer
        // division, e.g. (48 + 15) / 2 = 31 px.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ((adWriteHeight + adWriteMargin) / 2)));
        // Stays hidden until loadPosts asks for more posts.
        this.footerLoading.setVisibility(View.GONE);
        return footer;

    }

    /**
     * 枚举标识使用创建为哪一个页面
     */
    public enum FragmentType {
        isChannelIntergrationType(1),
        isDiscussionTabType(2);

        public int value;

        FragmentType(int i) {
            this.value = i;
        }

        /**
         * Linear search over the constants. Any unmatched value, including the 0 that getInt
         * returns for a missing key, falls back to isChannelIntergrationType.
         */
        public static FragmentType fromValue(int value) {
            FragmentType type = isChannelIntergrationType;
            for (int i = 0; i < values().length; ++i) {
                if (values()[i].value == value) {
                    type = values()[i];
                }
            }
            return type;
        }

    }

    /**
     * 在这儿初始化对应类型的fragment界面
     */
    void initFragmentType() {
        // getArguments() must be non-null, as newInstance ensures; a fragment built any other way
        // fails here.
        FragmentType fragmentType = FragmentType.fromValue(getArguments().getInt("fragment_type_key"));
        // Channel-integration pages show no loading view on list reloads and send results to the
        // activity. Discussion-tab pages show it, route results to this fragment, and post
        // MediaFlagsEvent from showHeader and hideLoadingViews.
        switch (fragmentType) {
            case isChannelIntergrationType:
                isDiscussionTabMode = false;
                isStartedFromFragment = false;
                showsPostActions = false;
                break;
            case isDiscussionTabType:
                isDiscussionTabMode = true;
                isStartedFromFragment = true;
                showsPostActions = true;
                break;
        }
    }

    /**
     * discussion片段类型
     */
    private boolean isDiscussionTabMode = false;
    private boolean isStartedFromFragment = false;

    // 根据当前Fragment过来的类型决定是否显示Loading图

    private boolean showsPostActions = false;

    @Override
    protected boolean shouldShowLoading() {
        // True only on discussion-tab pages; loadPosts uses it to decide on the loading view for
        // isLoadPostList.
        return this.showsPostActions;
    }


    @Override
    public void setHeaderView(View headerView) {
        // The plain listener set here is replaced in showHeader by one that also logs an analytics
        // event.
        if (headerView != null) {
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNewPost();
                }
            });
        }
        super.setHeaderView(headerView);
    }

    @Override
    public void showHeader() {
        // Shown only while the page is visible, so a header update that reaches a hidden page
        // leaves it unchanged.
        if (this.headerView != null && isVisibleToUser) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "RTWritePostButtonClick", "RTWritePostButtonClick");
                    startNewPost();
                }
            });
        }

        if (this.isDiscussionTabMode && isVisibleToUser) {
            EventBus.getDefault().post(new MediaFlagsEvent(true, false));
        }
    }

    private void refreshLoadingState() {
        // Header visibility follows the data: with normal data the header is shown; otherwise it
        // is hidden along with the media flag.
        if (hasNormalData) {
            showHeader();
        } else {
            hideLoadingViews();
        }
    }

    private void hideLoadingViews() {
        if (this.headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (this.isDiscussionTabMode) {
            EventBus.getDefault().post(new MediaFlagsEvent(false, false));
        }
    }

    public void onEventMainThread(CountEvent event) {
        // The event's count carries a view id; a match with the write action opens the editor just
        // as a header tap does.
        if (event.count == R.id.action_topic_write) {
            startNewPost();
        }
    }

    public void onEventMainThread(MediaFlagsEvent event) {
        // Only events with hasVideo set make the page re-check its header.
        if (event.hasVideo) {
            refreshLoadingState();
        }
    }

    @Override
    public void refreshTopics() {
        // Without normal data nothing is reloaded.
        if (hasNormalData) {
            this.reloadOnReturn();
        }
    }

    /**
     * These TopicActionListener hooks answer false for every input.
     */
    @Override
    public boolean handleTopicClick(TopicDataObject topic, int position) {
        return false;
    }

    @Override
    public boolean handleTopicLongClick(TopicDataObject item, int position) {
        return false;
    }

    @Override
    public boolean isTopicSubscribed() {
        return false;
    }

    @Override
    public boolean isTopicEditable() {
        return false;
    }

    @Override
    public boolean canSubscribe() {
        return false;
    }

    @Override
    public void loadPosts(GroupPostLoader.LoadType loadType) {
        // isLoadPostList shows the full loading view only on discussion-tab pages,
        // isLoadMorePostList shows the footer spinner, and isFirstLoadPostList always shows the
        // loading view. Every type then goes to loadWithLoader.
        if (loadType == GroupPostLoader.LoadType.isLoadPostList && this.shouldShowLoading()) {
            loadingView.showLoading();
        }

        if (loadType == GroupPostLoader.LoadType.isLoadMorePostList) {
            if (this.footerLoading != null) {
                this.footerLoading.setVisibility(View.VISIBLE);
            }
        }
        if (loadType == GroupPostLoader.LoadType.isFirstLoadPostList) {
            loadingView.showLoading();
        }
        this.loadWithLoader(loadType);
    }

    @Override
    public void scrollToTop() {
        // Does nothing once onDetach has cleared listView.
        if (listView != null) {
            ListViewScrollHelper.scrollToPosition(listView, 0, scrollListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses any open dialog before the views and topic are dropped, so nothing from the
        // list is held after detach.
        if (this.activeDialog != null) {
            this.activeDialog.dismiss();
        }
        headerView = null;
        topic = null;
        activeDialog = null;
        listView = null;
    }
}

/*
 * Shows the selection post list on top of PostListFragment, using a fixed topic pk and the Elected
 * tab as its Loader arguments. Each finished load first goes to the parent. If the result is a
 * Bundle with a normal promotion result, the list is shown as a banner header that replaces a
 * zero-height placeholder header, and an empty promotion list takes the banner away and restores
 * the placeholder. Page analytics are tied to the user-visible hint in onResume and onPause. The
 * TopicActionListener queries all return false, and the draft and closed-state hooks are empty.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.life.BannerSwitchView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;

import java.util.List;

/**
 * function:精选社区列表，带banner展示
 */

public class TopicChoiceFragment extends PostListFragment implements LoaderManager.LoaderCallbacks<Object>, TopicActionListener {
    /**
     * Zero-height placeholder header that holds the header slot while no banner is shown.
     */
    View headerView2;
    private BannerSwitchView bannerView;
    private boolean bannerLoaded = false;
    private boolean bannerVisible = false;

    /**
     * The arguments built here are the same Bundle that loadPosts hands to every Loader, so the
     * fixed pk and tab value reach each load.
     */
    public static TopicChoiceFragment newInstance() {
        //精选使用固定的PK
        TopicModel recommendModel = new TopicModel();
        recommendModel.setPk("get_post_selected");
        // fragment传参
        TopicChoiceFragment fragment = new TopicChoiceFragment();
        //传递tab默认值
        Bundle bundle = new Bundle();
        bundle.putInt("is_hot_tab_flag", GroupPostLoader.PostListTab.Elected.tabValue);
        bundle.putParcelable("TOPIC_MODEL", recommendModel);
        fragment.setArguments(bundle);
        fragment.setForbidWrite(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh may take over the gesture only while the first visible list position is
        // 0, that is, while the list is at the top.
        swipeLayout.setEnabled(true);
        swipeLayout.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
            @Override
            public boolean intercept() {
                return listView.getFirstVisiblePosition() == 0;
            }
        });
        return v;
    }

    @Override
    protected void initHeaderView() {
        // 0 dp converts to 0 px, so the placeholder takes no space.
        int headerViewHeight = DensityUtils.dpToPx(getActivity(), 0);
        headerView2 = new View(getActivity());
        headerView2.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerViewHeight));
        listView.addHeaderView(headerView2);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        super.onLoadFinished(loader, data);
        // A non-Bundle result goes only to the parent; a missing or abnormal promotion result
        // leaves the current banner unchanged.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            AppPromoteResult promoteResult = (AppPromoteResult) bundle.getParcelable("load_recommended_promote_key");
            if (promoteResult != null && promoteResult.isNormal()) {
                List<RecommendItemModel> recommendItemModels = promoteResult.getPromotions();
                showBanner(recommendItemModels);
            }
        }
    }

    private void showBanner(List<RecommendItemModel> itemModels) {
        if (itemModels != null && !itemModels.isEmpty()) {
            if (bannerView == null) {
                bannerView = new BannerSwitchView(getActivity());
                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) bannerView.getLayoutParams();
                // The banner height is the screen width divided by 3.75; for example, 1080 px wide
                // gives 288 px high.
                int bannerHeight = (int) (metrics.widthPixels / 3.75f);
                if (layoutParams != null) {
                    layoutParams.width = metrics.widthPixels;
                    layoutParams.height = bannerHeight;
                } else {
                    layoutParams = new AbsListView.LayoutParams(metrics.widthPixels, bannerHeight);
                }
                bannerView.setLayoutParams(layoutParams);
                // The placeholder is removed before the banner is added so that only one of the
                // two headers is in the list.
                listView.removeHeaderView(headerView2);
                listView.addHeaderView(bannerView);
                bannerView.setOnPromoteItemClickListener(promoteClickListener);
                bannerView.setItemValue(itemModels);
                int bannerMarginBottom = DensityUtils.dpToPx(getActivity(), 6);
                // The 6 dp bottom padding leaves a gap between the banner and the first post.
                bannerView.setPadding(0, 0, 0, bannerMarginBottom);
            } else {
                // An existing banner is updated in place instead of being rebuilt.
                bannerView.updateItems(itemModels);
            }
        } else if (bannerView != null) {
            listView.removeHeaderView(bannerView);
            initHeaderView();
            bannerView = null;
        }
    }

    BannerPagerAdapter.ItemSelectListener promoteClickListener = new BannerPagerAdapter.ItemSelectListener() {
        @Override
        public void onItemSelect(RecommendItemModel itemValue) {
            if (itemValue != null) {
                // Routes the tapped promotion with the stats label and the item's pk so the open
                // can be attributed.
                RecommendItemRouter.dispatchItemWithStats(itemValue, getContext(), null, OpenBlockType.OpenDefault, "SocialSelectionPromote", itemValue.getPk());
            }
        }
    };

    /**
     * 设置banner是否轮播
     */
    public void setBannerLoopShow(boolean isShow) {
        // Does nothing until the first non-empty promotion list has created the banner.
        if (bannerView != null) {
            bannerView.setLoopShow(isShow);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the post page only for posts that carry special info, passing that info's
        // discussion URL and the list label.
        GroupPostModel groupPostModel = adapter.getPost(position);
        if (groupPostModel.getSpecialInfoModel() != null) {
            String url = groupPostModel.getSpecialInfoModel().getDiscussion_info_url();
            startActivity(GroupPostActivity.createIntent(getActivity(), groupPostModel, url, "SocialSelectionList"));
            ActivityTransitions.applyPushLeftIn(getActivity());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Visible rows are refreshed on each resume, but the page-start event is sent only when
        // the fragment is the visible page.
        refreshVisibleItems();
        if (getUserVisibleHint()) {
            onPageStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onPageEnded();
        }
    }


    @Override
    public void onTertiaryAction(View v, int position) {
        GroupPostModel groupPostModel = adapter.getPost(position);
        if (groupPostModel != null && groupPostModel.getSpecialInfoModel() != null) {
            String url = groupPostModel.getSpecialInfoModel().getDiscussion_info_url();
            startActivity(PostListActivity.createIntentFromUrl(getActivity(), url));
            ActivityTransitions.applyPushLeftIn(getActivity());
        }
    }

    @Override
    public void refreshTopics() {
        // Offline, a tip is shown instead; online, a refresh starts only if one is not already
        // running, so two refreshes do not overlap.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showFollowFailTip();
        } else if (swipeLayout != null && !swipeLayout.isRefreshing()) {
            refreshPosts(true);
        }
    }

    @Override
    public void loadPosts(GroupPostLoader.LoadType loadType) {
        GroupPostLoader.LoadType loadPostList = GroupPostLoader.LoadType.isLoadPostList;
        // Load-more shows the footer spinner and the first load shows the full loading view; other
        // load types show neither.
        if (loadType == GroupPostLoader.LoadType.isLoadMorePostList && footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        if (loadType == GroupPostLoader.LoadType.isFirstLoadPostList) {
            loadingView.showLoading();
        }
        // 按加载类型初始化或重启Loader
        if (getLoaderManager().getLoader(loadType.code) == null) {
            getLoaderManager().initLoader(loadType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loadType.code, getArguments(), this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the banner's child views when the fragment leaves its activity.
        if (bannerView != null) {
            bannerView.removeAllViews();
        }
    }

    /**
     * Returning false here and in the query methods below means this page does not take over
     * clicks, long clicks, subscribing or editing.
     */
    @Override
    public boolean handleTopicClick(TopicDataObject dataObject, int position) {
        return false;
    }

    @Override
    public boolean handleTopicLongClick(TopicDataObject dataObject, int position) {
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
    protected String getPageMonitorName() {
        return "TopicChoicePage";
    }

    @Override
    public boolean canSubscribe() {
        return false;
    }

    @Override
    protected void initDraftManager() {

    }

    @Override
    protected void onDlosedidChanged(boolean isShowClosed) {

    }
}

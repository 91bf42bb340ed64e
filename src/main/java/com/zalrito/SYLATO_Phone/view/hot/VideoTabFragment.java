/*
 * Video channel page that, inside BoxViewActivity, drives the activity's video tab strip instead
 * of its own tab bar and switches that activity to the video tab when created or shown again. Tab
 * data comes from VideoTabLoader, started per loader type through startLoader; handleTabInfoResult
 * and handleTabRefreshResult take the Bundle that loader builds, the latter also from a posted
 * BundleHolder, and read the short-video tab info to restyle and re-render the tabs. The current
 * child page, taken from the adapter, receives selection, hidden-state, bubble, tip and memory
 * calls. Visibility changes are posted as StackItemState events, and hiding also posts a
 * VideoPlayEvent.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.BundleHolder;
import com.zalrito.SYLATO_Phone.event.FlagCountEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.theme.config.HeaderTheme;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListLoader;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationDiscussionFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationWebViewFragment;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;

import java.util.List;

import de.greenrobot.event.EventBus;

public class VideoTabFragment extends ChannelIntegrationFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Header theme read in onCreateView; applyTabStyle does nothing while it is null.
     */
    private HeaderTheme styleConfig;
    /**
     * Time of the last tap on the strip's first child, -1 before any tap, compared against for the
     * one-second double tap.
     */
    private long lastTabClickTime = -1;

    @Override
    public void onStop() {
        super.onStop();
        // Stopping always posts the not-visible state, while onResume posts the value of
        // !isHidden().
        StackItemState stackItemState = new StackItemState(false, 1);
        EventBus.getDefault().post(stackItemState);
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        Fragment fragment = getCurrentFragment();
        // Selection is forwarded only to a child that is still attached and not being removed, and
        // only if it is a BaseContentFragment.
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()){
            return;
        }
        if (fragment instanceof BaseContentFragment){
            ((BaseContentFragment)fragment).onSelectedChanged(isSelected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is built first, since loadingView and topBarLayout are used right after
        // it.
        View view = super.onCreateView(layoutInflater, container, savedInstanceState);
        // Read before updateTabStyle below, which applies its colours through applyTabStyle.
        styleConfig = ThemeManager.getInstance(context).getHeaderTheme();
        if (this.getActivity() instanceof BoxViewActivity) {

            final BoxViewActivity mainTabActivity = ((BoxViewActivity) this.getActivity());
            mainTabActivity.switchTab(TabType.itemVideo);
            this.loadingView.setVisibility(View.GONE);
            // The main toolbar is the tab's bar; the column page's own (its back closes the page) stays hidden.
            this.topBarLayout.setVisibility(View.GONE);

            // The strip lives in the activity layout, so it is looked up from the activity rather
            // than from this fragment's view.
            this.tabLayout = ((TabLayout) getActivity().findViewById(R.id.video_sliding_tab));
            this.tabLayout.setAdjustWithTextWidth(true);
            this.tabLayout.setSelectedIndicatorMode(1);
            if (this.tabLayout.getChildCount() > 0) {
                // Only a LinearLayout first child gets the double-tap listener; with any other
                // child no scroll-to-top is wired.
                if (tabLayout.getChildAt(0) instanceof LinearLayout) {
                    ((LinearLayout) this.tabLayout.getChildAt(0)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // 1秒内再次点击则滚动到顶部
                            long l = System.currentTimeMillis() - VideoTabFragment.this.lastTabClickTime;
                            VideoTabFragment.this.lastTabClickTime = System.currentTimeMillis();
                            if ((l < 1000) && (VideoTabFragment.this.getCurrentFragment() instanceof TopScrollable)) {
                                ((TopScrollable) VideoTabFragment.this.getCurrentFragment()).scrollToTop();
                            }
                        }
                    });
                }
            }

            this.tabLayout.setOnTabSelectedListener(this.tabSelectedListener);

            //设置风格
            updateTabStyle();
        }
        return view;
    }

    @Override
    protected void createAdapter() {
        // The adapter is built once and kept, so these settings are applied only at creation.
        if (adapter == null) {
            adapter = new ChannelIntegrationAdapter(this.getChildFragmentManager());
            adapter.setPageSize(1);
            adapter.setTitleLength(256);
            adapter.setPullRefresh(true);
            adapter.setRefreshKey("VideoTab");
        }
    }

    @Override
    protected void renderTabs(int index) {
        super.renderTabs(index);
        // Restyled after rendering because updateTabStyle chooses by tab count, which rendering
        // can change; the activity's video title is then refreshed to match.
        updateTabStyle();
        disposeTitle();
    }

    @Override
    protected void updateTabVisibility(int itemSize) {
        // Under a BoxViewActivity the tabs are on the main screen's strip, so the page's own tab area
        // stays hidden and the list stands under that strip, as with one tab.
        super.updateTabVisibility(getActivity() instanceof BoxViewActivity ? 1 : itemSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page as visible only when it is not hidden, so resuming while hidden posts
        // false.
        EventBus.getDefault().post(new StackItemState(!isHidden(), 1));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The child page is told first, and setFragmentHidden also posts the matching
        // StackItemState.
        setFragmentHidden(getCurrentFragment(), hidden);

        if (hidden) {
            // Hiding posts a VideoPlayEvent with false; showing again under BoxViewActivity
            // reselects the video tab.
            EventBus.getDefault().post(new VideoPlayEvent(0, 0, false));
        } else if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).switchTab(TabType.itemVideo);
        }
    }

    private void setFragmentHidden(Fragment fragment, boolean isHidden) {
        // A detached or removing child is skipped entirely, so no StackItemState is posted for it
        // either.
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
            return;
        }
        fragment.onHiddenChanged(isHidden);
        StackItemState itemState = new StackItemState(!isHidden, 1);
        EventBus.getDefault().post(itemState);
    }

    public Fragment getCurrentFragment() {
        // Null until createAdapter has run; otherwise the adapter's primary page, which may itself
        // be null.
        return adapter != null ? adapter.getPrimaryFragment() : null;
    }

    @Override
    protected boolean allowsTipDisplay() {
        // HotDailyProFragment pages decide for themselves; every other page uses the base rule.
        if (getCurrentFragment() instanceof HotDailyProFragment) {
            return ((HotDailyProFragment) getCurrentFragment()).allowsTipDisplay();
        }
        return super.allowsTipDisplay();
    }

    @Override
    protected boolean shouldShowBubble(MessageBubbleModel messageBubbleModel) {
        // The base call runs for its side effects only; its answer is not used, and this method
        // returns true on every path.
        super.shouldShowBubble(messageBubbleModel);
        Fragment fragment = getCurrentFragment();
        // Each known page type refreshes in its own way; any other page type gets no call.
        if (fragment instanceof HotDailyProFragment) {
            ((HotDailyProFragment) fragment).handleBubble(messageBubbleModel);
        } else if (fragment instanceof ChannelIntegrationWebViewFragment) {
            ((ChannelIntegrationWebViewFragment) fragment).refresh(true);
        } else if (fragment instanceof ChannelArticleListFragment) {
            ((ChannelArticleListFragment) fragment).requestRefresh(true);
        } else if (fragment instanceof LifeFragment) {
            ((LifeFragment) fragment).shouldShowBubble(messageBubbleModel);
        } else if (fragment instanceof ChannelIntegrationDiscussionFragment) {
            ((ChannelIntegrationDiscussionFragment) fragment).refreshTopics();
        }
        return true;
    }


    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel messageBubbleModel, boolean isDataValid, boolean isBubbleEnabled) {
        return super.shouldShowBubbleWithState(messageBubbleModel, isDataValid, isBubbleEnabled);
    }

    @Override
    protected void startLoader(ChannelArticleListLoader.LoaderType loaderType) {
        // One loader per type, keyed by its value: initLoader on first use, restartLoader
        // afterwards, because initLoader with an existing id would hand back the old loader and
        // its old result instead of loading again with the current arguments.
        Loader loader = this.getLoaderManager().getLoader(loaderType.value);
        if (loader == null) {
            this.getLoaderManager().initLoader(loaderType.value, this.getArguments(), this);
        } else {
            this.getLoaderManager().restartLoader(loaderType.value, this.getArguments(), this);
        }
    }



    @Override
    @NonNull
    public Loader<Object> onCreateLoader(int loaderId, Bundle bundle) {
        // The id is not needed here, as VideoTabLoader reads its type from its own id.
        return new VideoTabLoader(this.getActivity(), bundle);
    }


    @Override
    protected void handleTabRefreshResult(Object result) {
        // Anything but a Bundle, null included, shows the network error and closes the loading
        // toast.
        if (!(result instanceof Bundle)) {
            cancelLoading();
            if (this.toastUtil != null) {
                this.toastUtil.closeLoadingToast();
            }
            return;
        }
        final Bundle data = (Bundle) result;
        final int pageIndex = data.getInt("tab_selected_index");
        // The parcelable is used only if it is an AppGetAppStyleResult, otherwise null.
        final AppGetAppStyleResult appGetAppStyleResult = (data.getParcelable("loader_object") instanceof AppGetAppStyleResult ? (AppGetAppStyleResult) data.getParcelable("loader_object") : null);
        // Tabs are replaced only when the result is normal and has a short-video section;
        // otherwise the current tabs stay as they are and only the toast is closed.
        if (AppBasicProResult.isNormal(appGetAppStyleResult) && (appGetAppStyleResult.getShortVideo() != null)) {
            this.columnInfo = appGetAppStyleResult.getShortVideo().getTop_tab_info();
            this.updateTabStyle();
            // renderTabs calls updateTabStyle once more after rendering.
            this.renderTabs(pageIndex);
        }

        if (this.toastUtil != null) {
            this.toastUtil.closeLoadingToast();
        }
    }

    @Override
    protected void handleTabInfoResult(Object result) {
        // A non-Bundle result shows the network error without refreshing the title.
        if (!(result instanceof Bundle)) {
            cancelLoading();
            return;
        }

        final Bundle data = (Bundle)result;
        final int pageIndex = data.getInt("tab_selected_index");
        final AppGetAppStyleResult appGetAppStyleResult = (data.getParcelable("loader_object") instanceof AppGetAppStyleResult ? (AppGetAppStyleResult) data.getParcelable("loader_object") : null);

        // A normal result missing the short-video section or its top tab info ends as a load
        // failure with a title refresh; an abnormal result does the same through cancelLoading.
        if (AppBasicProResult.isNormal(appGetAppStyleResult)) {
            if (appGetAppStyleResult.getShortVideo() == null) {
                showLoadFailed();
                disposeTitle();
                return;
            }
            this.columnInfo = appGetAppStyleResult.getShortVideo().getTop_tab_info();
            if (this.columnInfo == null) {
                showLoadFailed();
                disposeTitle();
                return;
            }
            // The handler is created lazily and then reused across results.
            if (this.messageHandler == null) {
                this.messageHandler = new MessageHandler(this);
            }
            // The selected index is passed to the handler as message 2, delivered 100 ms later
            // rather than at once.
            this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(2, Integer.valueOf(pageIndex)), 100L);
            if (this.loadingView != null) {
                this.loadingView.hideWithAnimation();
            }
        } else {
            cancelLoading();
            disposeTitle();
        }
    }

    @Override
    protected void updateTabStyle() {
        if (tabLayout == null) {
            return;
        }
        int color;
        // Several tabs fill the width with the indicator colour; a single tab wraps its content
        // and its indicator takes the text colour. Example: 3 tabs give MATCH_PARENT and mode 0, 1
        // tab gives WRAP_CONTENT and mode 1.
        if (tabLayout.getTabCount() > 1) {
            color = getThemeColor(R.color.theme_white_colorTabLayoutSelectedIndicatorColor);
            tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabLayout.setTabMode(0);
        } else {
            color = getThemeColor(R.color.theme_white_colorTabLayoutText);
            tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabLayout.setTabMode(1);
        }
        tabLayout.setTabSelectedIndicatorColor(color);
        // Header theme colours are applied after the width and mode are set.
        applyTabStyle();
    }

    private void applyTabStyle(){
        // Only an enabled header theme outside night mode recolours the strip.
        if (tabLayout != null && styleConfig != null && styleConfig.enabled && !PersonalizeSettings.isNightMode(getContext())){
            tabLayout.applyTabColors(styleConfig.backColor,styleConfig.backgroundColor);
        }
    }

    @ColorInt
    private int getThemeColor(int colorRes) {
        // Needs an attached fragment, since getContext() returns null once detached.
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private void cancelLoading() {
        if (this.loadingView != null) {
            this.loadingView.showNetError();
            return;
        }
    }

    private void showLoadFailed() {
        if (this.loadingView != null) {
            this.loadingView.showNetError();
        }
    }


    private void disposeTitle() {
        // Only BoxViewActivity has a video title to refresh; under any other activity this does
        // nothing.
        if ((getActivity() instanceof BoxViewActivity)) {
            ((BoxViewActivity) getActivity()).refreshVideoTitle();
        }
    }

    protected void hideLoadingView(int paramInt) {
        // Hides at once, without the animation used in handleTabInfoResult.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted BundleHolder while this
     * fragment is registered.
     */
    public void onEventMainThread(BundleHolder holder) {
        if (holder != null) {
            // A null holder is ignored. A holder whose bundle is not a Bundle ends up in the
            // failure path of handleTabRefreshResult.
            handleTabRefreshResult(holder.bundle);
        }
    }

    public void onEventMainThread(FlagCountEvent event) {
        // A null event turns no-scroll off; otherwise the event's flag is passed as the no-scroll
        // state.
        if (event == null) {
            this.viewPager.setNoScroll(false);
        } else {
            this.viewPager.setNoScroll(event.flag);
        }
    }

    @Override
    public void freeMemory() {
        // isAdded is checked first, because getChildFragmentManager throws IllegalStateException
        // on a fragment not attached to a host.
        if (!isAdded()) {
            return;
        }

        if (this.getChildFragmentManager() == null) return;

        List<Fragment> childFragments = this.getChildFragmentManager().getFragments();
        if (childFragments == null || childFragments.isEmpty()) {
            return;
        }

        for (Fragment childFragment : childFragments){
            // Only children that are MemoryReleasable, added and not detached are asked to free
            // memory.
            if ((childFragment instanceof MemoryReleasable) && (childFragment.isAdded()) && (!childFragment.isDetached())){
                ((MemoryReleasable)childFragment).freeMemory();
            }
        }


    }


}

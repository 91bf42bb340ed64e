/*
 * Shows the channel tabs of the integration page, each tab backed by a pager page that
 * ChannelRecommendAdapter builds. onCreateView starts a loader and arms a ten-second timeout.
 * onLoadFinished then either drops a late result or builds the adapter, filters out hidden
 * channels, and links the pager with a tab layout that the host activity owns. Visibility, memory
 * release, skin changes and activity results are passed on to the current page or to the child
 * fragments, and onDetach tears down the views and the web block receiver registered at creation.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewFragment;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.hot.MemoryReleasable;
import com.zalrito.SYLATO_Phone.view.hot.TabPageListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 综合页容器
 */

public class ChannelIntegrationFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Bundle>, MemoryReleasable {

    private TabLayout tabLayout;
    public final String tag = this.getClass().getSimpleName();
    private ChannelRecommendAdapter adapter;
    private CanOverScrollViewPager viewPager;
    private View rootView;
    private GlobalLoadingView loadingView;

    /**
     * Set when the timeout fires before the loader finishes. The next onLoadFinished then discards
     * its result and clears the flag.
     */
    private boolean timedOut;
    @NonNull
    private FragmentHandler handler = new FragmentHandler(this);
    private static final int MSG_LOAD_TIME_OUT = 0x02;

    /**
     * Holds the fragment weakly so a pending delayed timeout message does not keep a destroyed
     * fragment alive. Messages that arrive after the fragment is collected are ignored.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<ChannelIntegrationFragment> fragmentRef;

        FragmentHandler(ChannelIntegrationFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                ChannelIntegrationFragment fragment = fragmentRef.get();
                switch (msg.what) {
                    case MSG_LOAD_TIME_OUT:
                        // The flag is set only while a loading view exists, because onDetach nulls
                        // the loading view.
                        if (fragment.loadingView != null) {
                            fragment.loadingView.showNetError();
                            fragment.timedOut = true;
                        }
                        break;
                    // Nothing in this class sends message 7777, but the handler is also handed to
                    // the tab layout in setupTabs. It calls shouldShowBubble with no bubble model.
                    case 7777:
                        fragment.shouldShowBubble((MessageBubbleModel) null);
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View tempView = rootView = inflater.inflate(R.layout.news_integration_layout, container, false);

        // The tab layout belongs to the host activity's toolbar, not to this fragment's layout.
        // The fragment therefore needs an activity that provides news_sliding_tab; otherwise this
        // is null and the next call fails.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.news_sliding_tab);

        tabLayout.setSelectedIndicatorMode(1);
        tabLayout.setAdjustWithTextWidth(true);//自适应tab的宽度，字多tab占宽多，字少tab占宽少。
        tabLayout.setTabMode(0);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        tabLayout.setUseCustomBubbleColor(false);

        viewPager = (CanOverScrollViewPager) tempView.findViewById(R.id.channel_integration_view_pager);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new TabPageListener(TabType.itemSubAndHot.name()));
        loadingView = (GlobalLoadingView) tempView.findViewById(R.id.load_area);
        loadingView.showLoading();
        // Retrying goes through startLoader, which uses restartLoader once the loader exists, so a
        // fresh load runs instead of the old result being redelivered.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });

        loadChannels();
        switchAppSkin();
        // Registered here and unregistered in onDetach.
        WebBlockCommandReceiver.getInstance().register(context);

        return tempView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page currently shown receives the result; other pages do not.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置每个tab
     */
    private void setupTabs(Bundle args) {
        Activity activity = getActivity();
        // Returns with nothing built when the fragment has lost its activity or the loader
        // delivered no bundle.
        if (activity == null || args == null) {
            return;
        }

        //得到所有频道
        ArrayList<ChannelTabModel> channelTabModels = args.getParcelableArrayList("loader_object");
        // A missing or empty tab list shows the error state, whose retry button reloads the
        // channels.
        if (channelTabModels == null || channelTabModels.isEmpty()) {
            this.loadingView.showNetError();
            return;
        }

        // A new adapter is made for each successful load, and its tab list starts empty.
        adapter = new ChannelRecommendAdapter(getContext(), getChildFragmentManager());

        channelTabModels = filterHiddenChannels(channelTabModels);
        adapter.addTabs(channelTabModels);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tabLayout.removeAllTabs();
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setVisibleTabCount(5, adapter.getCount());
        tabLayout.setTabHandler(handler);
        // Swiping records the target index in onPageSelected, and the tab is selected only once
        // the pager is idle again. onTabSelected then finds the pager already on that page and
        // does not move it. The indicator still follows the finger through onPageScrolled.
        viewPager.addOnPageChangeListener(new ReboundViewPager.PageChangeListener() {
            private int scrollState;
            private boolean selectionPending = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.setScrollPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                pendingTabIndex = position;
                selectionPending = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (scrollState == ViewPager.SCROLL_STATE_IDLE && selectionPending) {
                    tabLayout.getTabAt(pendingTabIndex).select();
                    selectionPending = false;
                }
            }
        });
    }


    @NonNull
    private ArrayList<ChannelTabModel> filterHiddenChannels(@NonNull final ArrayList<ChannelTabModel> channelTabModels) {
        // Removes, in place, only tabs whose channel model exists and reports isShow as false.
        // Tabs with no list model or no channel model stay. Example: A shown, B hidden and C with
        // a null list model leave A and C, and the same list object is returned.
        if (channelTabModels.isEmpty()) {
            return channelTabModels;
        }

        Iterator<ChannelTabModel> iterator = channelTabModels.iterator();
        while (iterator.hasNext()) {
            ChannelListModel channelListModel = iterator.next().getChannelListModel();
            if (channelListModel == null) {
                continue;
            }

            ChannelModel channelModel = channelListModel.getChannelModel();
            if (channelModel == null || channelModel.isShow()) {
                continue;
            }

            iterator.remove();
        }
        return channelTabModels;
    }

    /**
     * 显示加载状态并开始加载频道，超时后显示错误
     */
    protected void loadChannels() {
        loadingView.showLoading();
        // The flag is cleared first so an earlier expiry does not cause this load's result to be
        // discarded. 1000 * 10 ms is ten seconds.
        timedOut = false;
        handler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, 1000 * 10);
        startLoader(ChannelTabLoader.LoaderType.isChannelIntegrationTabLoader);
    }

    /**
     * The page index from the pager listener in setupTabs, applied when scrolling stops. It is -1
     * until the first page selection.
     */
    private int pendingTabIndex = -1;
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (viewPager == null) {
                return;
            }
            // Skips setCurrentItem when the pager is already on this tab, which is the case when a
            // swipe caused the selection.
            if (viewPager.getCurrentItem() != tab.getPosition()) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * The first call creates the loader with initLoader; later calls use restartLoader so the
     * previous load is dropped. Both pass this fragment's arguments.
     */
    protected void startLoader(ChannelTabLoader.LoaderType id) {
        Loader loader = getLoaderManager().getLoader(id.value);
        if (loader == null) {
            this.getLoaderManager().initLoader(id.value, this.getArguments(), this);
        } else {
            this.getLoaderManager().restartLoader(id.value, this.getArguments(), this);
        }
    }

    @Override
    public Loader<Bundle> onCreateLoader(final int id, final Bundle bundle) {
        // Every loader id is served by a ChannelTabLoader built from the given bundle.
        return new ChannelTabLoader(getActivity(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
        // The timeout is cancelled in every case, so it cannot fire after a result has arrived.
        handler.removeMessages(MSG_LOAD_TIME_OUT);
        if (getActivity() == null) {
            timedOut = false;
            return;
        }

        if (timedOut) {
            //如果超过了等待时间，这里不进行操作。
            timedOut = false;
            return;
        }

        loadingView.hideWithAnimation();
        setupTabs(data);
    }

    @Override
    public void onLoaderReset(Loader<Bundle> loader) {

    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (tabLayout != null) {
            tabLayout.switchSkin(false);
        }
        // loadingView is used without a null check, so this must run only between onCreateView and
        // onDetach.
        loadingView.updateBackground();
        updateBackground();
    }

    private void updateBackground() {
        if (rootView == null) {
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            rootView.setBackgroundResource(R.color.background_night_color);
        } else {
            rootView.setBackgroundResource(R.color.background_color);
        }
    }

    @Override
    protected boolean allowsTipDisplay() {
        // The current page decides when it is a BoxViewFragment; otherwise the base rule applies.
        if (getCurrentFragment() instanceof BoxViewFragment) {
            return ((BoxViewFragment) getCurrentFragment()).allowsTipDisplay();
        }
        return super.allowsTipDisplay();
    }

    public Fragment getCurrentFragment() {
        // Null before tabs are set up and after onDetach, because the adapter field is null then.
        if (adapter != null) {
            return adapter.getCurrentFragment();
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }

        // Clears the tabs and drops the views and adapter so the detached fragment holds no pager
        // pages or loading view. The web block receiver is then unregistered to match
        // onCreateView.
        if (adapter != null) {
            adapter.clearTabs();
        }

        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }

        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setOverScrollListener(null);
        }

        loadingView = null;
        mSylatoProgressLoading = null;
        adapter = null;
        viewPager = null;
        WebBlockCommandReceiver.getInstance().unregister(context);
    }

    @Override
    public void freeMemory() {
        if (getChildFragmentManager() == null) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        for (Fragment fragment : fragments) {
            // Only child fragments that are added, not detached and implement MemoryReleasable are
            // told to free memory; restore below follows the same rule.
            if (fragment instanceof MemoryReleasable && fragment.isAdded() && !fragment.isDetached()) {
                ((MemoryReleasable) fragment).freeMemory();
            }
        }
    }

    @Override
    public void restore() {
        if (getChildFragmentManager() == null) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (fragment instanceof MemoryReleasable && fragment.isAdded() && !fragment.isDetached()) {
                ((MemoryReleasable) fragment).restore();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing starts page tracking and makes the pager visible; hiding ends both. The current
        // page then gets the same hidden state, which the activity triggers from its resume and
        // pause.
        if (!hidden) {
            onPageStarted();
            if (viewPager != null) {
                viewPager.setVisible(true);
            }
        } else {
            onPageEnded();
            if (viewPager != null) {
                viewPager.setVisible(false);
            }
        }
        if (adapter == null) {
            return;
        }
        Fragment currentFragment = adapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        super.setIsCurrentFragment(isCurrentFragment);
        // Passes the current-fragment flag down to the visible page when it is a BaseFragment.
        if (getCurrentFragment() instanceof BaseFragment) {
            ((BaseFragment) getCurrentFragment()).setIsCurrentFragment(isCurrentFragment);
        }
    }

    /**
     * 更新当前Choice频道页面的顶部可见性
     */
    public void updateChoiceFragment(boolean isTopVisible, boolean animatable) {
        Fragment currentFragment = getCurrentFragment();
        // Only a ChannelChoiceFragment page has a switch layout to update. The activity calls this
        // when it toggles full screen.
        if (currentFragment instanceof ChannelChoiceFragment) {
            ((ChannelChoiceFragment) currentFragment).updateSwitchLayout(isTopVisible, animatable);
        }
    }


    @Override
    protected String getPageMonitorName() {
        return "NewsIntegrationFragment";
    }
}

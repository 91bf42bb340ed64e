/*
 * Hosts the bottom tab bar and swaps one child content fragment per tab into the shared content
 * container. Each child lives in the FragmentManager under a fixed tag. It is created the first
 * time its tab is shown, then hidden and shown rather than recreated. The chosen tab is persisted
 * in AppSettings2, and an elder-mode subscription decides whether the regular or the elder
 * fragment set is kept. Message-bubble badges flow from MessageBubbleManager2 through a filtering
 * listener onto the tab items. The lifecycle drives them in order: onCreate hides restored
 * children, onStart schedules the bubble fetch, onPause persists the tab, and onDetach unregisters
 * and resets the bubble managers.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.news.ElderNewsChannelType;
import com.zalrito.SYLATO_Phone.elder.news.EldersNewsFragment;
import com.zalrito.SYLATO_Phone.elder.personal.EldersPersonalFragment;
import com.zalrito.SYLATO_Phone.event.ConnectedEvent;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.event.ResultCodeEvent;
import com.zalrito.SYLATO_Phone.event.StartEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.NewsIntegrationTracker;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatHelper;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;
import com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleFilter;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRecorderManager;
import com.zalrito.SYLATO_Phone.view.bubble.NoOpMessageBubbleListener;
import com.zalrito.SYLATO_Phone.view.channel.path.event.ChannelAddRequestEvent;
import com.zalrito.SYLATO_Phone.view.channel.path.event.ChannelAddDismissEvent;
import com.zalrito.SYLATO_Phone.view.channel.path.stub.ChannelUpdateEvent;
import com.zalrito.SYLATO_Phone.view.components.snackbar.SnackbarHelper;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.discover.DiscoverTabFragment;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.hot.HotDailyIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.hot.VideoTabFragment;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.SYLATO_Phone.view.local.LocationPermissionHelper;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicMainContainerFragment;
import com.zalrito.SYLATO_Phone.view.post.write.SendPostController;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.LocalTabFragment;
import com.zalrito.SYLATO_Phone.view.signin.SignInRemindTask2;
import com.zalrito.SYLATO_Phone.modules.boxview.BoxViewMarker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself with TabView as the item click listener, so every tap on a tab item arrives in
 * onTabItemClick and goes through the location-permission helper before any switch happens.
 */
public class TabFragment extends BaseTabFragment implements TabView.OnTabItemClickListener {
    /**
     * Set to the elder-mode flag at the end of applyElderMode. While true, refreshBubbles does
     * nothing, and selectTab passes the negation of this value as its refresh argument.
     */
    private boolean initialized;
    final String logTag = "TabFragment";
    /**
     * Defaults to the home tab but is overwritten in onCreate from the stored index.
     * ensureLocalTab may also move it off itemLocal when no local channel is configured.
     */
    private TabType currentTab = TabType.itemSubAndHot;
    /**
     * Holds the tab that was current just before performTabSwitch. shouldSuppressBubble reads it,
     * so a discussion or local badge stays hidden right after the user leaves that tab as well as
     * while on it.
     */
    private TabType previousTab = TabType.unknown;
    /**
     * Before every notification, setFragment is called with the current newsIntegrationFragment,
     * because that reference is replaced or nulled as fragments are added and removed.
     */
    private NewsIntegrationTracker statManager;
    /**
     * These references mirror the FragmentManager entries found by tag. Null means the fragment
     * was never added here or has since been removed.
     */
    NewsIntegrationFragment newsIntegrationFragment;
    TopicMainContainerFragment topicFragment;
    VideoTabFragment videoFragment;
    LocalTabFragment localFragment;
    PersonalCenterFragment personalCenterFragment;
    DiscoverTabFragment discoverFragment;
    AppSettings2 appPrefs;
    private TabView tabView;
    /**
     * Only showTabFragment assigns this field, so it always points at the child most recently
     * shown in the content container.
     */
    BaseContentFragment currentFragment = null;
    /**
     * A pending-removal flag. removeLocalTab acts only while it is set and clears it first, so the
     * removal runs at most once per request.
     */
    private boolean needRemoveLocalTab = false;
    /**
     * Owns the location-permission request behind local-tab taps. It receives both the permission
     * results and the activity results forwarded below.
     */
    private LocationPermissionHelper localTabController = new LocationPermissionHelper();
    EldersNewsFragment eldersNewsFragment;
    EldersPersonalFragment eldersPersonalFragment;
    /**
     * Keeps the elder-mode subscription so onDestroy can dispose it.
     */
    private io.reactivex.disposables.Disposable subscription;

    /**
     * This listener is registered with the bubble manager by DelayedBubbleTask and removed in
     * onDetach, after which the field is set to null.
     */
    private MessageBubbleFilter bubbleListener = new NoOpMessageBubbleListener() {
        @Override
        public boolean hasVisibleBubbles(HashMap<TabType, MessageBubbleModel> models) {
            super.hasVisibleBubbles(models);
            // Walks every tab's model and shows those that pass shouldSuppressBubble. A suppressed
            // entry leaves that tab's current badge as it was instead of clearing it.
            Set<Map.Entry<TabType, MessageBubbleModel>> entrySet = models.entrySet();
            for (Map.Entry<TabType, MessageBubbleModel> entry : entrySet) {
                MessageBubbleModel model = entry.getValue();
                if(!shouldSuppressBubble(model)) {
                    tabView.showBubble(entry.getKey(), model);
                }
            }
            return true;
        }

        @Override
        public boolean isVisibleIn(TabType tabType, MessageBubbleModel model) {
            super.isVisibleIn(tabType, model);

            // A null model means the tab has no bubble, so its pop tip is cleared. Any other model
            // replaces the bubble on that tab item.
            if (model == null) {
                tabView.clearPopTip(tabType);
            } else {
                tabView.showBubble(tabType, model);
            }
            return true;
        }
    };
    private AppCommonApiModel apiModel;
    /**
     * Zero means no first back press is pending. confirmExit compares the current time against
     * this value, and resetBackPressTimer puts it back to zero.
     */
    long lastBackPressTime = 0L;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context so the settings singleton does not keep a reference to the
        // activity.
        appPrefs = AppSettings2.getInstance(context.getApplicationContext());
        statManager = new NewsIntegrationTracker(getContext());
        // Starts from the stored tab. restoreTabOnPause only ever stores home or local, so this is
        // one of those two unless the value was written elsewhere.
        currentTab = TabType.fromIndex(appPrefs.getNewBoxViewLastTab());
        // 找到fragment并将fragment隐藏
        FragmentManager fragmentManager = getFragmentManager();
        // These tags are the same ones showTabFragment adds children under. When the framework
        // restores fragments after recreation they are found here; on a first start every lookup
        // returns null.
        newsIntegrationFragment = (NewsIntegrationFragment) fragmentManager.findFragmentByTag("TAG_BOXVIEW");
        personalCenterFragment = (PersonalCenterFragment) fragmentManager.findFragmentByTag("TAG_MESSAGECENTER");
        topicFragment = (TopicMainContainerFragment) fragmentManager.findFragmentByTag("TAG_TOPIC");
        videoFragment = (VideoTabFragment) fragmentManager.findFragmentByTag("TAG_VIDEO");
        localFragment = (LocalTabFragment) fragmentManager.findFragmentByTag("TAG_LOCAL");
        discoverFragment = (DiscoverTabFragment) fragmentManager.findFragmentByTag("TAG_DISCOVER");
        eldersNewsFragment = (EldersNewsFragment) fragmentManager.findFragmentByTag("TAG_ELDERS_NEWS");
        eldersPersonalFragment = (EldersPersonalFragment) fragmentManager.findFragmentByTag("TAG_ELDERS_PERSONAL");

        // Hides every restored child in a single transaction so that none overlap. The correct one
        // is shown again later through showTabFragment. commitAllowingStateLoss lets the commit go
        // through even after state has been saved, instead of throwing.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (null != newsIntegrationFragment) {
            fragmentTransaction.hide(newsIntegrationFragment);
        }
        if (null != topicFragment) {
            fragmentTransaction.hide(topicFragment);
        }
        if (null != discoverFragment) {
            fragmentTransaction.hide(discoverFragment);
        }
        if (null != videoFragment) {
            fragmentTransaction.hide(videoFragment);
        }
        if (null != personalCenterFragment) {
            fragmentTransaction.hide(personalCenterFragment);
        }
        if (null != localFragment) {
            fragmentTransaction.hide(localFragment);
        }
        if (null != eldersNewsFragment) {
            fragmentTransaction.hide(eldersNewsFragment);
        }
        if (null != eldersPersonalFragment) {
            fragmentTransaction.hide(eldersPersonalFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();

        // Results are delivered on the main thread because applyElderMode commits fragment
        // transactions and touches the tab view.
        subscription = ElderModeManager.getInstance().observeEnabled()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(enabled -> applyElderMode(enabled));
    }

    /**
     * First removes the fragment set that does not match the mode reported by
     * ElderModeManager.isEnabled, rather than the argument. It then chooses a tab: the stored tab
     * when elder mode is off, home when it is on. The argument is passed as the refresh flag and
     * finally stored in initialized.
     */
    private void applyElderMode(Boolean enabled) throws Exception {
        removeStaleFragments();
        TabType tab;
        if (!enabled) {
            // Leaves after the stale fragments were already removed but before any tab is
            // selected, when the fragment is no longer attached to an activity.
            if (getActivity() == null) return;
            tab = TabType.fromIndex(appPrefs.getNewBoxViewLastTab());
        } else {
            tab = TabType.itemSubAndHot;
        }
        // initialized still holds the previous value here. For example, with initialized false,
        // enabled false and the stored tab already current, selectTabAndUpdate returns early and
        // nothing switches.
        selectTabAndUpdate(tab, enabled);
        initialized = enabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is itself the TabView. It is kept so bubbles, item selection and pop
        // tips can be driven on it later.
        tabView = (TabView) inflater.inflate(R.layout.fragment_tab, container, false);
        tabView.setOnTabItemClickListener(this);
        // Paired with unsubscribeElderMode in onDestroyView.
        tabView.subscribeElderMode();
        return tabView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(statManager != null){
            statManager.setFragment(newsIntegrationFragment);
            // Reports leaving the current tab for unknown, which closes the stats for the tab the
            // user was on.
            statManager.onTabSwitch(currentTab, TabType.unknown);
        }
        // Saves the messages before the listener is removed and the managers are reset, so pending
        // bubble state is not lost.
        MessageBubbleManager2.getInstance(context).saveMessages();

        MessageBubbleManager2.getInstance(context).removeListener(bubbleListener);
        MessageBubbleManager2.getInstance(context).reset();
        MessageRecorderManager.getInstance().reset();

        // Dismisses any dialog or loading indicator that is still open, so neither outlives the
        // detached fragment.
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (null != tabView) {
            tabView.removeAllViews();
        }
        localTabController.release();
        // Once the listener is collected, a DelayedBubbleTask that is still pending finds its weak
        // reference cleared and does nothing.
        bubbleListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // No hide/show transaction runs on resume, so the current child is told directly that it
        // is visible again. The news child also refreshes its hot-daily content.
        if (null != currentFragment) {
            if (currentFragment instanceof NewsIntegrationFragment) {
                ((NewsIntegrationFragment) currentFragment).refreshHotDaily();
            }
            currentFragment.onHiddenChanged(false);
        }
        if(statManager != null) {
            statManager.setFragment(newsIntegrationFragment);
            // The reverse of onDetach: the stats see a move from unknown back to the current tab.
            statManager.onTabReselect(TabType.unknown, currentTab);
        }
        // Applies a local-tab removal requested while the fragment was paused, then consumes any
        // stored redirect.
        removeLocalTab();
        applyRedirectPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the bubble messages and queues the article list save on the thread pool. It then
        // tells the current child it is hidden and stores the tab.
        MessageBubbleManager2.getInstance(context).saveMessages();
        ThreadPoolManager.getInstance().postTask(new ArticleListSaveInfoRunable(getContext()));
        if (null != currentFragment) {
            currentFragment.onHiddenChanged(true);
        }
        restoreTabOnPause(currentTab);
    }

    /**
     * Only home and local are stored as they are; every other tab is stored as home. For example,
     * pausing on itemVideo stores itemSubAndHot, so the next onCreate reopens home.
     */
    private void restoreTabOnPause(TabType t){
        switch (t) {
            case itemSubAndHot:
            case itemLocal:
                persistTab(t);
                break;
            default:
                persistTab(TabType.itemSubAndHot);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Schedules the delayed bubble fetch. That fetch is skipped while initialized is true.
        refreshBubbles();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A StartEvent both requests the local-tab removal and applies it at once.
     */
    public void onEventMainThread(StartEvent event){
        LocationPermissionHelper.log("in MerelyBrowsingEvent");
        needRemoveLocalTab = true;
        removeLocalTab();
    }

    /**
     * Handles each state reported by LocationPermissionHelper. State -1 always ensures the tab.
     * State 2 ensures it only when withPrompt is set, otherwise it marks it for removal. State 1
     * always marks it for removal. When removeImmediately is false, the flag waits for the next
     * removeLocalTab call, from onResume or a tab switch.
     */
    public void showLocalTab(boolean withPrompt, boolean removeImmediately) {
        int state = LocationPermissionHelper.getLocationState();
        LocationPermissionHelper.log("showLocalTab state: " + state);
        switch (state) {
            case -1:
                ensureLocalTab();
                return;
            case 2:
                if (withPrompt) {
                    ensureLocalTab();
                } else {
                    needRemoveLocalTab = true;
                    if (removeImmediately) {
                        removeLocalTab();
                    }
                }
                break;
            case 1:
                needRemoveLocalTab = true;
                if (removeImmediately) {
                    removeLocalTab();
                }
                break;
        }
        // Reached for every state except -1, which returns early.
        LocationPermissionHelper.log("!!!may be error showLocalTab");
    }

    public void removeLocalTab() {
        LocationPermissionHelper.log("removeLocalTab mNeedRemoveLocalTab: " + needRemoveLocalTab);
        // Returns here unless a removal is pending, so the frequent calls from onTabSwitched cost
        // nothing.
        if (!needRemoveLocalTab){
            return;
        }
        needRemoveLocalTab = false;
        tabView.setAddLocalTab(false);

        if (null != localFragment) {
            getFragmentManager().beginTransaction().remove(localFragment).commitAllowingStateLoss();
            localFragment = null;
        }
        // If the user was on the local tab, falls back to home in the stored settings and on
        // screen through selectTabByIndex.
        if(currentTab == TabType.itemLocal) {
            persistTab(TabType.itemSubAndHot);
            currentTab = TabType.itemSubAndHot;
            selectTabByIndex(currentTab.ordinal());
        }
    }


    /**
     * Removes in one transaction the fragments that belong to the other mode. With elder mode on,
     * all six regular children go. Otherwise only the two elder children go.
     */
    private void removeStaleFragments() {
        FragmentManager fragmentManager = this.getFragmentManager();
        // No FragmentManager means the fragment is not attached, so there is nothing to remove.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean elderEnabled = ElderModeManager.getInstance().isEnabled();
        if (elderEnabled) {
            if (newsIntegrationFragment != null) {
                transaction.remove(newsIntegrationFragment);
                newsIntegrationFragment = null;
            }
            if (localFragment != null) {
                transaction.remove(localFragment);
                localFragment = null;
            }
            if (personalCenterFragment != null) {
                transaction.remove(personalCenterFragment);
                personalCenterFragment = null;
            }
            if (videoFragment != null) {
                transaction.remove(videoFragment);
                videoFragment = null;
            }
            if (topicFragment != null) {
                transaction.remove(topicFragment);
                topicFragment = null;
            }
            if (discoverFragment != null) {
                transaction.remove(discoverFragment);
                discoverFragment = null;
            }
        } else {
            if (eldersNewsFragment != null) {
                transaction.remove(eldersNewsFragment);
                eldersNewsFragment = null;
            }
            if (eldersPersonalFragment != null) {
                transaction.remove(eldersPersonalFragment);
                eldersPersonalFragment = null;
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void applyRedirectPosition() {
        // A one-shot redirect kept in settings. The unknown ordinal marks that no redirect is
        // pending.
        int redirectPosition = appPrefs.getRedirectPushPosition();
        if(redirectPosition == TabType.unknown.ordinal()){
            return;
        }

        TabType targetTab = TabType.fromIndex(redirectPosition);

        // Cleared before the checks below, so the redirect is consumed even when it is then
        // ignored.
        appPrefs.setRedirectPushPosition(TabType.unknown.ordinal());

        // Ignored when the target is already current, or when the target is the local tab and no
        // local channel is configured.
        if(targetTab == currentTab || (targetTab == TabType.itemLocal && !AppStyleHelper.hasChannelConfigured(context))){
            return;
        }

        persistTab(targetTab);
        // selectTab receives the old tab and the new one, so it must run before currentTab
        // changes. onTabSwitched also reads the old value for its end-of-record stats before
        // overwriting it.
        tabView.selectTab(currentTab, targetTab);
        onTabSwitched(targetTab);
        currentTab = targetTab;
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).switchTab(getCurrentTab());
            ((BoxViewActivity) getActivity()).switchAppSkin();
        }
    }

    private void ensureLocalTab() {
        // When a channel is configured and the view exists, any pending removal is cancelled and
        // the item is shown. An existing local child gets the current channel. Without a channel,
        // only currentTab moves off itemLocal; nothing is shown or persisted.
        boolean hasLocalTab = AppStyleHelper.hasChannelConfigured(getContext());

        LocationPermissionHelper.log("TabFragment ensureLocalTab hasLocalTab: " + hasLocalTab);

        if (hasLocalTab) {
            if (null != tabView) {
                needRemoveLocalTab = false;
                tabView.setAddLocalTab(true);
                if (null != localFragment) {
                    localFragment.setChannel(AppStyleHelper.getChannel(getContext()));
                    localFragment.setUserVisibleHint(true);
                }
                // switch the activity to the local tab if it is the current one
                if (getCurrentTab() == TabType.itemLocal && getActivity() instanceof BoxViewActivity) {
                    ((BoxViewActivity) getActivity()).switchTab(TabType.itemLocal);
                }
            }
        } else {
            if (currentTab == TabType.itemLocal) {
                currentTab = TabType.itemSubAndHot;
            }
        }
    }

    public int getCurrentTabIndex() {
        // Falls back to the stored index only when currentTab is null, loading the settings lazily
        // when needed.
        if(null != currentTab){
            return currentTab.ordinal();
        }
        if(null == appPrefs){
            appPrefs = AppSettings2.getInstance(context.getApplicationContext());
        }
        return appPrefs.getNewBoxViewLastTab();
    }

    // 找到onCreate方法中隐藏的fragment，并使其show
    public Fragment showTabFragment(String tag) {
        // Hides the current child, finds the target by tag or creates and adds it, then shows it,
        // all in one transaction. Returns null when the fragment is not attached.
        Fragment fragment = null;
        FragmentManager fragmentManager = this.getFragmentManager();

        if (fragmentManager != null) {
            fragment = fragmentManager.findFragmentByTag(tag);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            boolean isCurrentTopic = null != currentFragment && currentFragment instanceof TopicMainContainerFragment;

            if (null != currentFragment) {
                fragmentTransaction.hide(currentFragment);
            }

            // A fragment is created only when none is registered under the tag, so each tab keeps
            // a single instance until something removes it.
            if (null == fragment) {
                switch (tag) {
                    case "TAG_VIDEO":
                        fragment = new VideoTabFragment();
                        // Its column page reads the theme colour and keeps the tab url in the arguments.
                        fragment.setArguments(new Bundle());
                        break;
                    case "TAG_MESSAGECENTER":
                        fragment = PersonalCenterFragment.newInstance();
                        break;
                    case "TAG_TOPIC":
                        fragment = new TopicMainContainerFragment();
                        break;
                    case "TAG_LOCAL":
                        fragment = new LocalTabFragment();
                        ((LocalTabFragment) fragment).setChannel(AppStyleHelper.getChannel(getContext()));
                        break;
                    case "TAG_BOXVIEW":
                        fragment = new NewsIntegrationFragment();
                        break;
                    case "TAG_DISCOVER":
                        fragment = new DiscoverTabFragment();
                        break;
                    case "TAG_ELDERS_NEWS":
                        fragment = EldersNewsFragment.newInstance(ElderNewsChannelType.HOT_DAILY, HotDailyIntegrationAdapter.createDailyHotChannel());
                        break;
                    case "TAG_ELDERS_PERSONAL":
                        fragment = new EldersPersonalFragment();
                        break;
                    default:
                        break;
                }
                fragmentTransaction.add(R.id.fragment_content, fragment, tag);
            }
            // Two PageIndexEvents, with indices 0 and 2, are posted whenever the child being
            // replaced is the news fragment. This includes showing that same fragment again.
            if (currentFragment instanceof NewsIntegrationFragment) {
                de.greenrobot.event.EventBus.getDefault().post(new PageIndexEvent(0, true));
                de.greenrobot.event.EventBus.getDefault().post(new PageIndexEvent(2, true));
            }
            // 记录当前Fragment，并立刻显示
            currentFragment = (BaseContentFragment) fragment;
            fragmentTransaction.show(currentFragment);
            // A single commit covers the hide, the optional add and the show.
            fragmentTransaction.commitAllowingStateLoss();
        }
        return fragment;
    }


    public void reloadTabFromPrefs(final Context context)
    {
        // Re-selects whichever tab index is stored in settings.
        final int position = appPrefs.getNewBoxViewLastTab();
        selectTabByIndex(position);
    }

    public void selectTabByIndex(final int position){
        // The index is stored before ensureLocalTab runs. For example, with itemLocal.ordinal()
        // and no channel configured, itemLocal is saved but currentTab then becomes home. Because
        // currentTab is already the new tab when onTabSwitched runs, its end-of-record stats for
        // leaving local or home do not fire here.
        currentTab = TabType.fromIndex(position);
        // Stored, so the elder-mode start-up selection (applyElderMode) keeps this tab.
        persistTab(currentTab);
        ensureLocalTab();
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).switchTab(getCurrentTab());
        }
        if(position != TabType.itemSubAndHot.ordinal()) {
            newsIntegrationFragment = (NewsIntegrationFragment) showTabFragment("TAG_BOXVIEW");

        }
        onTabSwitched(getCurrentTab());
        // Highlights the item for the tab that ensureLocalTab may have adjusted, not necessarily
        // the one whose index was passed in.
        tabView.setTabItemSelected(getCurrentTab());
    }

    public void selectTab(@NonNull TabType tab) {
        // Passes the negation of initialized, so the equality check in selectTabAndUpdate never
        // holds here and only the view check can stop the switch. Selecting the current tab again
        // therefore re-runs onTabSwitched.
        selectTabAndUpdate(tab, !initialized);
    }

    public void selectTabAndUpdate(@NonNull TabType tab, boolean refreshPopTip){
        // Stops only when the tab is unchanged and the flag matches initialized.
        if (tab == currentTab && initialized == refreshPopTip) {
            return;
        }
        // If called before onCreateView there is no tab view yet, and nothing switches.
        if (null == tabView) {
            return;
        }
        tabView.selectTab(currentTab, tab);
        onTabSwitched(tab);
        currentTab = tab;
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).switchTab(currentTab);
        }
    }

    public TabType getCurrentTab(){
        return currentTab;
    }

    public boolean handleBackPress() {
        // Requires a shown child. Exit confirmation runs only when that child allows the tip;
        // otherwise it returns false.
        if(currentFragment.allowsTipDisplay()){
            return confirmExit();
        }

        return false;
    }

    void persistTab(TabType tab) {
        // unknown is never stored, so settings always keep the last real tab.
        if (tab == TabType.unknown) {
            return;
        }
        appPrefs.setNewBoxViewLastTab(tab.ordinal());
    }

    @Override
    public void onTabItemClick(final TabType tab)
    {
        // The permission modal is requested only when the user taps the local tab from another
        // tab. The switch itself runs in the callback passed to the helper.
        boolean showModalView = tab == TabType.itemLocal && currentTab != TabType.itemLocal;
        localTabController.requestLocationPermission(showModalView, this, () -> confirmTabClick(tab));
    }

    private void confirmTabClick(TabType tab){
        performTabSwitch(tab);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the helper that issued the request.
        localTabController.onPermissionResult(requestCode, permissions, grantResults);
    }

    public void onEventMainThread(ChannelAddRequestEvent event){
        // Answers a ChannelAddRequestEvent by posting the discover item's position on screen.
        ChannelUpdateEvent p = getDiscoverLocation();
        de.greenrobot.event.EventBus.getDefault().post(p);
    }

    public void onEventMainThread(ChannelAddDismissEvent event){
        // Swaps the discover item's icon for the animation drawable and starts it when that
        // drawable resolves.
        TabItemLayout target = (TabItemLayout)tabView.getTabView(TabType.itemDiscover).findViewById(R.id.tab_item_clickv);
        AnimationDrawable ad = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.item_discover_tab_icon);
        if(null != ad) {
            target.setIconDrawable(ad);
            ad.start();
        }
    }

    public void onEventMainThread(BoxViewMarker marker){
        // Simulates a tap on the discover item, so it goes through the same click handling as a
        // real touch.
        TabItemLayout target = (TabItemLayout)tabView.getTabView(TabType.itemDiscover).findViewById(R.id.tab_item_clickv);
        if(null != target){
            target.performClick();
        }
    }

    private ChannelUpdateEvent getDiscoverLocation(){
        View discoverView = tabView.getTabView(TabType.itemDiscover);
        int[] loc = new int[2];
        // getLocationOnScreen fills the array with the x and y of the view's top-left corner, in
        // pixels.
        discoverView.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        return new ChannelUpdateEvent(x, y);
    }

    private void trackTabClick(TabType tab){
        String statKey = "";
        switch (tab){
            case itemPersonal:  // 我的
                statKey = "MyTabClick";
                break;
            case itemSubAndHot:  // 首页
                statKey = "NewsTabClick";
                break;
            case itemTopic:  // 社区
                statKey = "CommunityTabClick";
                break;
            case itemDiscover:   // 发现
                statKey = "DiscoveryTabClick";
                break;
            case itemVideo:     // 视频
                statKey = "VideoTabClick";
                break;
            case itemLocal:      // 本地
                statKey = "LocalTabClick";
                break;
            default:
                break;
        }
        EventStatHelper.recordEvent(getContext(), statKey);
    }

    /**
     * 切换tab时显示对应的fragment，并记录埋点数据
     */
    private void onTabSwitched(TabType tab){
        if(tab != TabType.itemLife && null != apiModel) {
            EventStatManager.getInstance(getActivity()).cancel(apiModel.getWl_stat_load_wl_tab_url());
        }
        // Runs the old child's deselect calls before the switch below replaces currentFragment.
        // The new child gets the matching calls at the end.
        if (null != currentFragment) {
            currentFragment.setIsCurrentFragment(false);
        }
        if(statManager != null) {
            statManager.setFragment(newsIntegrationFragment);
            // The stats still see the old currentTab as the source, because it is only overwritten
            // below.
            statManager.onUserTabSwitch(currentTab, tab );
        }
        // 埋点
       if(currentTab == TabType.itemLocal && currentTab != tab) {
            if(null != localFragment) {
                BaseActivity.mChannelStatManager.endRecord(localFragment.ensureAdManager());
            }
        }
        // 埋点
        if(currentTab == TabType.itemSubAndHot && currentTab != tab) {
            BaseActivity.mChannelStatManager.endRecord("400000");
        }
        if (null != currentFragment) {
            currentFragment.onSelectedChanged(true);
        }
        // Set before showing the child, so removeLocalTab sees the new tab and does not fall back
        // to home because of the old one.
        currentTab = tab;
        switch (tab) {
            case itemSubAndHot:
                // In elder mode the elder news child is shown instead. The exposure tracking and
                // removeLocalTab are skipped.
                if (ElderModeManager.getInstance().isEnabled()) {
                    eldersNewsFragment = (EldersNewsFragment) showTabFragment("TAG_ELDERS_NEWS");
                    break;
                }
                newsIntegrationFragment = (NewsIntegrationFragment) showTabFragment("TAG_BOXVIEW");
                newsIntegrationFragment.trackHotDailyExposure();
                // The local case below never calls removeLocalTab, so a pending removal waits
                // until the user is on another tab.
                removeLocalTab();
                break;
            case itemTopic:
                topicFragment = (TopicMainContainerFragment) showTabFragment("TAG_TOPIC");
                if (topicFragment != null) {
                    topicFragment.setIsCurrentFragment(true);
                }
                removeLocalTab();
                break;
            case itemDiscover:
                discoverFragment = (DiscoverTabFragment) showTabFragment("TAG_DISCOVER");
                removeLocalTab();
                DiscoverEventTracker.trackEvent(getContext(), "DiscoveryTabClick");
                break;
            case itemLocal:
                localFragment = (LocalTabFragment) showTabFragment("TAG_LOCAL");
                // 本地频道点击统计
                if(null != localFragment){
                    // Records the visit day and starts the channel ad record that onTabSwitched
                    // ends when leaving local.
                    localFragment.recordFavoriteClickDay();
                    BaseActivity.mChannelStatManager.startRecord(localFragment.ensureAdManager(), localFragment.getChannelTitle());
                }
                break;
            case itemPersonal:
                if (ElderModeManager.getInstance().isEnabled()) {
                    eldersPersonalFragment = (EldersPersonalFragment) showTabFragment("TAG_ELDERS_PERSONAL");
                    break;
                }
                personalCenterFragment = (PersonalCenterFragment) showTabFragment("TAG_MESSAGECENTER");
                removeLocalTab();
                break;
            case itemVideo:
                trackVideoTabClick();
                videoFragment = (VideoTabFragment) showTabFragment("TAG_VIDEO");
                removeLocalTab();
                break;
            default:
                break;
        }
        // 埋点
        if(null != currentFragment) {
            currentFragment.setIsCurrentFragment(true);
        }

        if (null != currentFragment) {
            currentFragment.onSelectedChanged(false);
        }
    }

    /**
     * 点击视频频道触发的点击统计
     */
    private void trackVideoTabClick(){
        AnalyticsManager.getInstance().trackEvent(context, "VideoTabClick", "tabClick");
    }

    private void performTabSwitch(final TabType tab){
        // Kept for shouldSuppressBubble.
        previousTab = currentTab;
        // Read before clearPopTip below, so the model is still present.
        MessageBubbleModel model = tabView.getBubbleModel(tab);
        boolean isChanged = currentTab != tab;
        if (isChanged) {
            de.greenrobot.event.EventBus.getDefault().post(new ResultCodeEvent(2, tab.name()));
            // Switching tabs restarts the back-press window, so the next back press only shows the
            // tip.
            resetBackPressTimer();
            tabView.selectTab(currentTab, tab);
            if (tab == TabType.itemPersonal) {
                AnalyticsManager.getInstance().trackEvent(getContext(), "MyMessageClick", "MyMessageClick");
            }
            onTabSwitched(tab);
            currentTab = tab;
            trackTabClick(tab);
        } else {
            // Tapping the current tab again hands the bubble model to the child instead of
            // switching.
            currentFragment.shouldShowBubble(model);
        }

        // Must run before clearPopTip, since it passes whether the tab's bubble is shown right
        // now.
        currentFragment.shouldShowBubbleWithState(model, tabView.isTabBubbleShown(tab), isChanged);

        tabView.clearPopTip(tab);

        //获取最新气泡
        MessageBubbleManager2.getInstance(context).fetchBubbles();
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).switchTab(tab);
            ((BoxViewActivity) getActivity()).switchAppSkin();
            if (tab == TabType.itemSubAndHot) {
                ((BoxViewActivity) getActivity()).onTabChanged(tab);
            }
        }
        CoverManager.getInstance().writeTraceLog(getContext());
    }

    /**
     * 清除本地tab的气泡
     */
    public void removeLocalTabItem() {
        // remove local tab popTip
        if(null != tabView) {
            // Only the local item's pop tip is cleared; the item itself stays.
            tabView.clearPopTip(TabType.itemLocal);
        }
    }

    /**
     * @param model
     * @return 是否需要抑制气泡显示
     */
    private boolean shouldSuppressBubble(MessageBubbleModel model) {
        // Pop-type bubbles are suppressed on the home tab while the StartEventHolder pop flag is
        // set.
        if(TabType.itemSubAndHot.equals(currentTab) && StartEventHolder.get().isPopFlag() && null != model){
            BubbleDisplayType type = BubbleDisplayType.fromCodes(model.getShow_type(), model.getTop_show_type());
            if(BubbleDisplayType.isPop.equals(type)){
                return true;
            }
        }

        MessageBubbleType bubbleType = MessageBubbleType.fromModel(model);
        MessageBubbleManager2 bubbleManager = MessageBubbleManager2.getInstance(getActivity());
        if (null == bubbleManager) {
            return false;
        }
        switch (bubbleType) {
            // Weekend-center bubbles are always suppressed and marked shown, so the manager treats
            // them as consumed.
            case WC_WEEKEND_CENTER: {
                // do not show the badge
                bubbleManager.markShown(MessageBubbleType.WC_WEEKEND_CENTER);
                return true;
            }
            case PT_DISCUSSION_CENTER: {
                // Discussion-center bubbles are suppressed while on the topic tab or just after
                // leaving it. The local-center case below follows the same rule for the local tab.
                if ((TabType.itemTopic.equals(currentTab) || TabType.itemTopic.equals(previousTab))) {
                    bubbleManager.markShown(MessageBubbleType.PT_DISCUSSION_CENTER);
                    return true;
                }
                break;
            }
            case PT_LOCAL_CENTER: {
                if ((TabType.itemLocal.equals(currentTab) || TabType.itemLocal.equals(previousTab))) {
                    bubbleManager.markShown(MessageBubbleType.PT_LOCAL_CENTER);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    boolean confirmExit() {
        // Worked example: with lastBackPressTime at 0, a press at 10000 ms gives a difference of
        // 10000, which is over 2000, so the tip shows, 10000 is stored and false is returned. A
        // press at 11500 gives 1500, so the timer resets, the post controller is released and true
        // is returned. Exactly 2000 also counts as the confirming press.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            SnackbarHelper.show(R.string.box_quit_tip, getActivity());
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }

        resetBackPressTimer();
        SendPostController.getInstance(getActivity()).release();
        return true;
    }

    void resetBackPressTimer(){
        // Zero makes the next press always count as the first one.
        lastBackPressTime = 0;
    }

    @Override
    public void onDestroy() {
        // Releases the post controller and disposes the elder-mode subscription so it stops
        // calling applyElderMode.
        SendPostController.getInstance(getActivity()).release();
        super.onDestroy();
        if (null != subscription) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != tabView) {
            // Paired with subscribeElderMode in onCreateView.
            tabView.unsubscribeElderMode();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (null != tabView) {
            // Redraws the tab items with the new skin.
            tabView.refreshTabItems();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go both to the permission helper and to the current child.
        localTabController.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode,resultCode,data);

            // The sign-in state is refreshed unless the personal center is current.
            if (currentFragment != personalCenterFragment){
                // 刷新签到状态
                SignInRemindTask2 task = new SignInRemindTask2(getContext(),getFragmentManager());
                task.execute();
            }
        }
    }

    public void checkDiscussionTab() {
        AppSettings appSettings = AppSettings.getInstance(context);
        // For a logged-out user, hides the topic dot and consumes both discussion bubble types.
        if (!appSettings.hasLoginUid()) {
            tabView.hideTabDot(TabType.itemTopic);
            clearDiscussionBadges();
        }
    }

    private void clearDiscussionBadges() {
        // Each type is marked shown and also marked read and shown.
        MessageBubbleManager2.getInstance(getActivity()).markShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
        MessageBubbleManager2.getInstance(getActivity()).markReadAndShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
        MessageBubbleManager2.getInstance(getActivity()).markShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
        MessageBubbleManager2.getInstance(getActivity()).markReadAndShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
    }

    public void refreshBubbles(){
        // Skipped while initialized is true.
        if (initialized) {
            return;
        }
        MessageBubbleManager2 manager = MessageBubbleManager2.getInstance(context);
        if (null != tabView) {
            // 这里不能立刻获取消息气泡
            tabView.postDelayed(new DelayedBubbleTask(manager, bubbleListener), 500);
        }
    }

    public void scheduleTabRefresh(){
        // Only schedules a refresh when a pop tip is showing, and re-reads the field when the
        // callback runs.
        if(null != tabView && tabView.hasPopTip()) {
            tabView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(null != tabView) {
                        tabView.refreshPopTip();
                    }
                }
            }, 500);
        }
    }

    public void removeFragmentForTab(TabType item){
        // Each removal commits its own transaction. Home and personal remove both their regular
        // and elder variants. Discover and every other tab are left untouched.
        switch (item){
            case itemSubAndHot:
                if(null != newsIntegrationFragment){
                    getFragmentManager().beginTransaction().remove(newsIntegrationFragment).commitAllowingStateLoss();
                    newsIntegrationFragment = null;
                }
                if(null != eldersNewsFragment){
                    getFragmentManager().beginTransaction().remove(eldersNewsFragment).commitAllowingStateLoss();
                    eldersNewsFragment = null;
                }
                break;
            case itemTopic:
                if(null != topicFragment){
                    getFragmentManager().beginTransaction().remove(topicFragment).commitAllowingStateLoss();
                    topicFragment = null;
                }
                break;
            case itemVideo:
                if(null != videoFragment){
                    getFragmentManager().beginTransaction().remove(videoFragment).commitAllowingStateLoss();
                    videoFragment = null;
                }
                break;
            case itemLocal:
                if(null != localFragment){
                    getFragmentManager().beginTransaction().remove(localFragment).commitAllowingStateLoss();
                    localFragment = null;
                }
                break;
            case itemPersonal:
                if(null != personalCenterFragment){
                    getFragmentManager().beginTransaction().remove(personalCenterFragment).commitAllowingStateLoss();
                    personalCenterFragment = null;
                }
                if (eldersPersonalFragment != null) {
                    getFragmentManager().beginTransaction().remove(eldersPersonalFragment).commitAllowingStateLoss();
                    eldersPersonalFragment = null;
                }
                break;
            default:
                break;
        }
    }

    public void removeFragmentIfNotCurrent(TabType item){
        // The current tab's child is never removed.
        if(item != currentTab){
            removeFragmentForTab(item);
        }
    }

    public void removeCachedTabs(){
        // Home and discover are not in this list, so their children are always kept.
        removeFragmentIfNotCurrent(TabType.itemVideo);
        removeFragmentIfNotCurrent(TabType.itemTopic);
        removeFragmentIfNotCurrent(TabType.itemLocal);
        removeFragmentIfNotCurrent(TabType.itemPersonal);
    }

    @Override
    public void freeMemory(){
        // Drops the non-current cached tabs, then asks the news and video children to free their
        // own memory.
        removeCachedTabs();
        if(newsIntegrationFragment != null){
            newsIntegrationFragment.freeMemory();
        }
        if(videoFragment != null){
            videoFragment.freeMemory();
        }
        if(statManager != null){
            statManager.setFragment(newsIntegrationFragment);
            statManager.onPendingTabSwitch(currentTab, TabType.unknown);
        }
    }

    @Override
    public void restore() {
        // Only the news child is restored.
        if(newsIntegrationFragment != null){
            newsIntegrationFragment.restore();
        }
    }

    /**
     * 刷新当前内容
     * @param refreshBoxViewBg
     * @param willVisible
     */
    public void refreshCurrentContent(boolean refreshBoxViewBg, boolean willVisible) {
        // The behaviour depends on the child shown inside the news or video container. Banner
        // pages get the banner mode; hot-daily pages restore their scroll after layout.
        if (currentFragment == newsIntegrationFragment) {
            if (newsIntegrationFragment.getCurrentFragment() instanceof BoxViewFragment) {
                ((BoxViewFragment) newsIntegrationFragment.getCurrentFragment()).setBannerMode(refreshBoxViewBg, willVisible);
            } else if (newsIntegrationFragment.getCurrentFragment() instanceof HotDailyProFragment) {
                // When refreshBoxViewBg is false, the news scroll is locked.
                setNewsFragmentHidden(!refreshBoxViewBg);
                ((HotDailyProFragment) newsIntegrationFragment.getCurrentFragment()).restoreScrollAfterLayout(refreshBoxViewBg);
            }
        } else if (currentFragment == videoFragment) {
            if (videoFragment.getCurrentFragment() instanceof HotDailyProFragment) {
                ((HotDailyProFragment) videoFragment.getCurrentFragment()).restoreScrollAfterLayout(refreshBoxViewBg);
            }
        }
    }

    public void restartCurrentVideo() {
        if (currentFragment == newsIntegrationFragment) {
            // A banner page only has its banner switching stopped. A hot-daily page gets the
            // full-screen event, is marked not playing and restores its scroll.
            if (newsIntegrationFragment.getCurrentFragment() instanceof BoxViewFragment) {
                ((BoxViewFragment) newsIntegrationFragment.getCurrentFragment()).stopBannerSwitch();
            } else if (newsIntegrationFragment.getCurrentFragment() instanceof HotDailyProFragment) {
                HotDailyProFragment fragment = (HotDailyProFragment) newsIntegrationFragment.getCurrentFragment();
                de.greenrobot.event.EventBus.getDefault().post(new FullScreenEvent(16, null));
                fragment.setVideoPlaying(false);
                fragment.restoreScrollAfterLayout(true);
            }
        } else if (currentFragment == videoFragment) {
            if (videoFragment.getCurrentFragment() instanceof HotDailyProFragment) {
                HotDailyProFragment fragment = (HotDailyProFragment) videoFragment.getCurrentFragment();
                de.greenrobot.event.EventBus.getDefault().post(new FullScreenEvent(16, null));
                fragment.setVideoPlaying(false);
                fragment.restoreScrollAfterLayout(true);
            }
        }
    }

    /**
     * @param refreshBg
     */
    public void updateBoxViewState(boolean refreshBg) {
        // Acts only when the news container is current and shows a banner page.
        if (currentFragment == newsIntegrationFragment && newsIntegrationFragment.getCurrentFragment() instanceof BoxViewFragment) {
            ((BoxViewFragment) newsIntegrationFragment.getCurrentFragment()).refreshColumnWidth(refreshBg);
        }
    }

    public void restartVideoTab() {
        // Same steps as restartCurrentVideo for hot-daily pages, but the video container is
        // checked first.
        if (currentFragment == videoFragment) {
            if (videoFragment.getCurrentFragment() instanceof HotDailyProFragment) {
                HotDailyProFragment fragment = (HotDailyProFragment) videoFragment.getCurrentFragment();
                de.greenrobot.event.EventBus.getDefault().post(new FullScreenEvent(16, null));
                fragment.setVideoPlaying(false);
                fragment.restoreScrollAfterLayout(true);
            }
        } else if (currentFragment == newsIntegrationFragment) {
            if (newsIntegrationFragment.getCurrentFragment() instanceof HotDailyProFragment) {
                de.greenrobot.event.EventBus.getDefault().post(new FullScreenEvent(16, null));
                HotDailyProFragment fragment = (HotDailyProFragment) newsIntegrationFragment.getCurrentFragment();
                fragment.setVideoPlaying(false);
                fragment.restoreScrollAfterLayout(true);
            }
        }
    }

    /**
     * Static and holding only weak references, so a task posted with a delay does not keep the
     * manager or the listener alive.
     */
    public static class DelayedBubbleTask implements Runnable {
        private WeakReference<MessageBubbleManager2> managerRef;
        private WeakReference<MessageBubbleFilter> listenerRef;

        public DelayedBubbleTask(MessageBubbleManager2 bubbleManager, MessageBubbleFilter listener) {
            managerRef = new WeakReference<>(bubbleManager);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            // Skips the work if either referent was collected, for example after onDetach cleared
            // the listener field.
            if (null == managerRef || null == managerRef.get() || null == listenerRef || null == listenerRef.get()) {
                return;
            }
            // Registers first so that the listener receives the bubbles fetched right after.
            managerRef.get().addListener(listenerRef.get());
            managerRef.get().fetchBubbles();
        }
    }

    public void setNewsFragmentHidden(boolean hidden) {
        // Takes effect only while the news container is current.
        if (currentFragment == newsIntegrationFragment) {
            newsIntegrationFragment.setScrollLocked(hidden);
        }
    }

    public void onEventMainThread(ConnectedEvent event) {
        if (null != event) {
            // A connection event only reaches the stats when it reports connected.
            if (event.connected) {
                if(statManager != null) {
                    statManager.setFragment(newsIntegrationFragment);
                    statManager.onPendingTabSwitchDone(TabType.unknown, currentTab);
                }
            }
        }
    }

    public NewsIntegrationFragment getNewsFragment() {
        // May return null after elder mode or memory trimming has removed the news child.
        return newsIntegrationFragment;
    }
}

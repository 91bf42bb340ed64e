/*
 * Drives the personal-center tab: a sticky-header list whose rows come from PersonalCenterMenu,
 * with a promotion header, an account-icon header and a thin footer separator. Message-bubble
 * callbacks, broadcasts and EventBus events update menu badges and subtitles, then call
 * notifyDataSetChanged so the list redraws. PromotionLoadTask fills the promotion header, and the
 * refreshing flag keeps a new task from starting while one is running. Menu taps open other
 * screens, and screens that need a login start a login for result first; onActivityResult reopens
 * the target when result code 1 comes back. Registrations are paired across the lifecycle:
 * onAttach/onDetach for the local login receiver, onActivityCreated/onDestroy for the download
 * receiver and the bubble listener.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PayloadEvent;
import com.zalrito.SYLATO_Phone.event.TextHolder;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.AccountIconThemeHelper;
import com.zalrito.SYLATO_Phone.theme.ThemeEventListener;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.utils.FeedbackParamsTask;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.PersonalAccountIconView;
import com.zalrito.SYLATO_Phone.view.authentication.AuthenticationActivity;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenTask;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleFilter;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;
import com.zalrito.SYLATO_Phone.view.bubble.NoOpMessageBubbleListener;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.SnsTipPopup;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.life.MineLifeActivity;
import com.zalrito.SYLATO_Phone.view.post.PostPersonalMessageListActivity;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.skincenter.SkinCenterActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsPlaceholder;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements several callback interfaces so the fragment itself can be handed as the listener to
 * the adapter, the promotion header, the promotion task, the feedback task and the login
 * controller.
 */
public class PersonalCenterFragment extends BaseContentFragment implements ThemeEventListener, FeedbackParamsTask.FeedbackCallback, PersonalCenterAdapter.ItemClickListener, RecommendClickListener, PromotionLoadTask.PromotionLoadListener, SnsLoginController.LoginCallback {
    private PersonalCenterrHeaderView headerView;
    private GlobalTipText tipText;
    private View accountPopView;
    private PersonalCenterAdapter adapter;
    private StickyListHeadersListView listView;
    /**
     * Set true by onLoadStart and back to false in onPromotionsLoaded; refreshData will not start
     * another PromotionLoadTask while it is true.
     */
    private boolean refreshing = false;
    boolean needsReload = false;
    Handler handler = new Handler();
    private View rootView;
    private View contentView;
    private View footerView;
    /**
     * Snapshot of the last user seen by checkSnsUserChange; it starts null, so the first check
     * after a login returns 1.
     */
    private SnsUserModel snsUser = null;
    private ChannelUrlModel channelUrl;
    private PersonalAccountIconView accountIcon;
    private AccountIconThemeHelper themeManager;
    private PersonalCenterMenu menuManager;
    private PromotionLoadTask refreshTask;
    /**
     * Reset to true on every pause and cleared when onActivityResult receives result code 1.
     */
    private boolean loginPending = true;
    private boolean visible = true;
    private boolean resumed = false;
    private SnsLoginController snsGuideHelper;
    /**
     * The list last bound into headerView, which hasSidebarChanged compares new results against;
     * onDetach empties it.
     */
    private ArrayList<BoxSidebarBaseModel> sidebarItems = null;
    /**
     * Captured in onAttach; navigation helpers use it as their attached-or-not guard.
     */
    private Activity activity;
    private Context appContext;
    protected AppSettings localDataManager;
    private AppSettings2 appSettings;
    private SnsTipPopup loadingDialog;
    private String busValue;
    /**
     * Registered with MessageBubbleManager2 in onActivityCreated and removed in onDestroy. Each
     * callback turns a bubble model into menu state on menuManager (badge, subtitle, count) and
     * then notifies the adapter. Apart from isReplied, the callbacks return true on every path,
     * whether or not the bubble was handled.
     */
    private MessageBubbleFilter messageBubbleListener = new NoOpMessageBubbleListener() {
        @Override
        public boolean isHidden(MessageBubbleModel bubbleModel) {
            // Handles the activity-center row. For a sub-text bubble, a red-spot value of "Y"
            // turns the badge on, and the expiry time and text are saved in AppSettings. The
            // subtitle is then set. A null bubble, missing context or missing adapter skips all of
            // this but still returns true.
            if (bubbleModel != null) {
                if (context == null || adapter == null) {
                    return true;
                } else {
                    BubbleDisplayType type = BubbleDisplayType.fromCode(bubbleModel.getShow_type());
                    MessageBubbleInfoModel info = bubbleModel.getShow_type_info();
                    switch (type) {
                        case isSubText:
                            if (info != null) {
                                // Comparing from the literal side keeps a null red-spot value from
                                // throwing; null or any other value just leaves the badge
                                // unchanged.
                                if ("Y".equals(info.getRed_spot_show())) {
                                    menuManager.setActCenterBubble(true);
                                }
                                AppSettings.getInstance(context).saveClubExpiredTime(
                                        bubbleModel.getExpired_time());
                                AppSettings.getInstance(context).saveClubSubText(info.getText());
                                menuManager.setActCenterSubtitle(info.getText());
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean isSelected(MessageBubbleModel bubbleModel) {
            // Same pattern as isHidden, but for the credit-mall row. It sets the score badge and
            // subtitle and saves them under the mall keys in AppSettings.
            if (bubbleModel != null) {
                if (context == null) {
                    return true;
                } else {
                    BubbleDisplayType type = BubbleDisplayType.fromCode(bubbleModel.getShow_type());
                    MessageBubbleInfoModel info = bubbleModel.getShow_type_info();
                    switch (type) {
                        case isSubText:
                            if (info != null) {
                                if ("Y".equals(info.getRed_spot_show())) {
                                    menuManager.setScoreBubble(true);
                                }
                                AppSettings.getInstance(context).saveMallExpiredTime(
                                        bubbleModel.getExpired_time());
                                AppSettings.getInstance(context).saveCreditMallSubText(info.getText());
                                menuManager.setScoreSubtitle(info.getText());
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean isFavorite(MessageBubbleModel bubbleModel) {
            if (bubbleModel != null) {
                BubbleDisplayType type = BubbleDisplayType.fromCode(bubbleModel.getShow_type());
                bubbleModel.getShow_type_info();
                type.ordinal();
            }
            return super.isFavorite(bubbleModel);
        }

        @Override
        public boolean isUnread(MessageBubbleModel bubbleModel) {
            return super.isUnread(bubbleModel);
        }

        @Override
        public boolean hasVisibleBubbles(HashMap<TabType, MessageBubbleModel> typeInfoMap) {
            // Posts the personal-tab-shown event on the default EventBus on every call, whatever
            // the map holds, before the base class decides the result.
            EventBus.getDefault().post(new PayloadEvent(PayloadEvent.EventType.isSetPersonalTabMessageShown, null));
            return super.hasVisibleBubbles(typeInfoMap);
        }

        @Override
        public boolean isSent(MessageBubbleModel bubbleModel) {
            // The base call runs only for its side effects; its return value is dropped. A
            // point-type bubble just forces a list redraw.
            super.isSent(bubbleModel);
            if (bubbleModel != null) {
                if (adapter == null) {
                    return true;
                } else {
                    BubbleDisplayType type = BubbleDisplayType.fromCode(bubbleModel.getShow_type());
                    switch (type) {
                        case isPoint:
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean isRevoked(MessageBubbleModel bubbleModel) {
            if (bubbleModel != null) {
                BubbleDisplayType type = BubbleDisplayType.fromCode(bubbleModel.getShow_type());
                // Reads the top info (not the regular info) for number and friend-notice bubbles,
                // and passes its text to the menu as the message count.
                MessageBubbleInfoModel info = bubbleModel.getTop_show_type_info();
                switch (type) {
                    case isNumber:
                    case isFriendNotice:
                        if (info != null && menuManager != null) {
                            menuManager.setMessageCount(info.getText());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        @Override
        public boolean isReplied(MessageBubbleModel bubbleModel) {
            // Unlike the other callbacks, this returns false when the bubble, menu or adapter is
            // missing. For a point bubble with no top info, the feedback subtitle is set to "" so
            // an old subtitle is cleared.
            if (bubbleModel != null && menuManager != null && adapter != null) {
                BubbleDisplayType type = BubbleDisplayType.fromCode(bubbleModel.getShow_type());
                switch (type) {
                    case isPoint:
                        MessageBubbleInfoModel info = bubbleModel.getTop_show_type_info();
                        if (info == null) {
                            menuManager.setFeedbackSubtitle("");
                        } else {
                            menuManager.setFeedbackSubtitle(info.getText());
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                return super.isReplied(bubbleModel);
            } else {
                return false;
            }
        }
    };

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the fragment already has a context here. menuManager
        // must be created in this method because onCreateView builds the adapter from it.
        context = getContext();
        appContext = context.getApplicationContext();
        appSettings = AppSettings2.getInstance(appContext);
        localDataManager = AppSettings.getInstance(appContext);
        menuManager = new PersonalCenterMenu();
        snsGuideHelper = new SnsLoginController(this, getContext());
    }

    @Override
    public void onStart() {
        // Asks for four bubble types on every start; their results come back through
        // messageBubbleListener.
        super.onStart();
        if (appContext == null) {
            return;
        }
        MessageBubbleManager2.getInstance(appContext).fetchBubbleFor(MessageBubbleType.PC_FRIEND_FEED);
        MessageBubbleManager2.getInstance(appContext).fetchBubbleFor(MessageBubbleType.PC_FRIEND_MESSAGE);
        MessageBubbleManager2.getInstance(appContext).fetchBubbleFor(MessageBubbleType.PC_RECOMMENDATION);
        MessageBubbleManager2.getInstance(appContext).fetchBubbleFor(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appContext == null) {
            return;
        }
        resumed = true;
        // The account-name-change bubble is fetched again on every resume, not only on the first
        // one.
        MessageBubbleManager2.getInstance(appContext).fetchBubbleFor(MessageBubbleType.PC_ACCOUNT_NAME_CHANGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        loginPending = true;
        resumed = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The receiver registers here and unregisters in onDetach, so it only gets callbacks while
        // the fragment is attached.
        this.activity = activity;
        registerLoginReceiver();
    }

    /**
     * Handles only the SSO callback action. It starts the SSO login with the returned code and
     * state only when the flag extra matches the personal-center flag, so callbacks meant for
     * other screens are ignored here.
     */
    protected BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wx_sso_login_callback_action".equals(intent.getAction())) {
                String code = intent.getStringExtra("wx_sso_code_key");
                String state = intent.getStringExtra("wx_sso_state_key");
                if (intent.getStringExtra("wx_login_flag").equals("person_login_wechat_falg")) {
                    SnsLoginNavigator.startSsoLoginWithExtras(getContext(), 1, null, null,
                            true, code, state);
                }
            }
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process arrive here.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_sso_login_callback_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(wxLoginReceiver, intentFilter);
    }

    protected void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wxLoginReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.personal_center_layout1, container, false);
        if (context == null) {
            context = getContext();
        }
        rootView = contentView.findViewById(R.id.root_rl);
        tipText = (GlobalTipText) contentView.findViewById(R.id.banner_tip);
        listView = (StickyListHeadersListView) contentView.findViewById(R.id.personal_center_content);
        ViewUtils.disableOverScroll(listView);
        // Headers scroll with the list instead of staying pinned at the top.
        listView.setAreHeadersSticky(false);
        // The rows come from menuManager, which was built in onCreate. Badge changes made later
        // through menuManager are shown when the adapter is notified.
        adapter = new PersonalCenterAdapter(this.context, menuManager.buildItems(this.context));
        adapter.setItemClickListener(this);
        headerView = new PersonalCenterrHeaderView(this.context, null);
        // The promotion header is added before the account icon and cannot be selected as a list
        // item.
        listView.addHeaderView(headerView, null, false);

        accountPopView = contentView.findViewById(R.id.personal_account_pop_v);
        if(getActivity() instanceof BoxViewActivity)
        {
            ((BoxViewActivity)getActivity()).switchTab(TabType.itemPersonal);
        }

        accountIcon = new PersonalAccountIconView(this.context, null);
        // post defers the first refresh until the view's message queue runs, instead of running it
        // inside onCreateView. The null check covers the view being released first.
        accountIcon.post(new Runnable() {
            @Override
            public void run() {
                if (accountIcon != null) {
                    accountIcon.refresh();
                }
            }
        });
            listView.addHeaderView(accountIcon, null, false);
        createFooterView();
        // createFooterView has to run first so footerView exists; it gives the footer a fixed
        // separator height.
        listView.addFooterView(footerView);

        // Primes the snsUser snapshot and ignores the result, so the first change the download
        // receiver reports is measured against the state at view creation.
        checkSnsUserChange();

        // switchAppSkin returns early without an activity or adapter, so it must run after the
        // adapter is created above.
        switchAppSkin();
        // Called by hand so the visible path runs once: tab switch, theme, page-start analytics
        // and the promotion refresh check.
        onHiddenChanged(false);
        // All headers and the footer are added before the adapter is set, which older ListView
        // versions require.
        listView.setAdapter(adapter);
        return contentView;
    }

    /**
     * 创建底部分割线
     */
    private void createFooterView() {
        if (context == null) {
            return;
        }
        this.footerView = new View(context);
        // The height of 0 is only a placeholder; the next line replaces it with the separator
        // dimension.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.setting_bottom_separate);
        this.footerView.setLayoutParams(layoutParams);
    }


    @Override
    public void onEventMainThread(SnsPlaceholder placeholder) {
        if (accountIcon != null) {
            accountIcon.refresh();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.activity != null) {
            IntentFilter dofilter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
            dofilter.addAction("com.zalrito.SYLATO_Phone.intent.action.UPDATE_PERSONALCENTER_OFFDOWNLOAD");
            // The same receiver is registered both globally and with LocalBroadcastManager under
            // one filter, so either kind of broadcast reaches it. onDestroy undoes both
            // registrations.
            this.activity.registerReceiver(offlineDownloadReceiver, dofilter);

            LocalBroadcastManager.getInstance(this.activity).registerReceiver(offlineDownloadReceiver, dofilter);

            // The listener is added before refreshBubbles(true) so the results of that refresh
            // reach it.
            MessageBubbleManager2.getInstance(this.activity).addListener(this.messageBubbleListener);
            MessageBubbleManager2.getInstance(this.activity).refreshBubbles(true);
        }
        //刷新个人中心数据
        this.refreshData(false);
    }

    /**
     * Returns true only when it actually started a new PromotionLoadTask. The fresh argument
     * becomes the task's force-refresh setting, and the fragment listens for its progress and
     * results.
     */
    private boolean refreshData(boolean fresh) {
        if (context == null) {
            return false;
        }
        boolean shouldRefresh = !this.refreshing;
        if (shouldRefresh) {
            this.refreshTask = new PromotionLoadTask(context);
            this.refreshTask.setListener(this);
            this.refreshTask.setForceRefresh(fresh);
            this.refreshTask.execute();
        }
        return shouldRefresh;
    }

    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel model, boolean hasContent, boolean sameChannel) {
        if (context == null || appContext == null) {
            return false;
        }
        MessageRefreshInfoModel info = MessageRefreshHelper.getRefreshInfo(
                MessageBubbleType.PC_PROMOTION, context);
        this.visible = true;
        MessageBubbleManager2.getInstance(appContext).fetchBubbleFor(MessageBubbleType.PC_ACCOUNT_NAME_CHANGE);
        int refreshTag = info.getRefreshTag();
        switch (refreshTag) {
            case 0:
                break;
            case 1:
                this.refreshData(true);
                this.needsReload = true;
                break;
            default:
                break;
        }
        if (listView != null && hasContent) {
            listView.setSelectionFromTop(0, 0);
        }
        return super.shouldShowBubbleWithState(model, hasContent, sameChannel);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.visible = !hidden;
        if (context == null) {
            return;
        }
        if (hidden) {
            if (accountIcon != null) {
                accountIcon.resetSignIn();
            }
            // Closes the "MyView" page that the visible branch opens with trackPageStart, so page
            // time is counted only while the tab is shown.
            AnalyticsManager.getInstance().trackPageEnd(context, "MyView");
        } else {
            // Standalone in PersonalCenterActivity (opened from the topic list) there is no tab bar.
            if (getActivity() instanceof BoxViewActivity) {
                ((BoxViewActivity) getActivity()).switchTab(TabType.itemPersonal);
            }

            this.applySkinTheme();
            AnalyticsManager.getInstance().trackPageStart(context, "MyView");
            MessageRefreshInfoModel info = MessageRefreshHelper.getRefreshInfo(
                    MessageBubbleType.PC_PROMOTION, context);
            onPromotionRefreshed();
            int refreshTag = info.getRefreshTag();
            // Tag 0 does nothing and tag 1 forces a refresh. Here the default branch still runs a
            // normal refresh (for example, tag 2 calls refreshData(false)), unlike
            // shouldShowBubbleWithState, where other tags do nothing.
            switch (refreshTag) {
                case 0:
                    break;
                case 1:
                    this.refreshData(true);
                    if (tipText != null) {
                        this.needsReload = true;
                    }
                    break;
                default:
                    this.refreshData(false);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.activity != null) {
            this.activity.unregisterReceiver(this.offlineDownloadReceiver);
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.offlineDownloadReceiver);
        }
        if (this.refreshTask != null) {
            // The cast only fixes the parameter type for the null argument.
            this.refreshTask.setListener((PromotionLoadTask.PromotionLoadListener) null);
        }
        if (appContext != null) {
            MessageBubbleManager2.getInstance(appContext).removeListener(this.messageBubbleListener);
        }
    }

    /**
     * Only the DLOSEDID_SETTING action is handled, although the filter also admits the
     * offline-download update action. checkSnsUserChange gives 1 after a login, 2 after a logout
     * and -1 otherwise, and a flag extra of 3 overrides it. For example, a logout gives 2: the
     * message count is cleared and three bubble types are marked read. A missing extra defaults to
     * -1 and changes nothing. The account icon is refreshed in every case.
     */
    BroadcastReceiver offlineDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(intent.getAction())) {
                if (appContext == null) {
                    return;
                }
                int side = checkSnsUserChange();
                int flag = intent.getIntExtra("intent_action_dlosedid_flag_key", -1);
                if (flag == 3) {
                    side = 3;
                }
                switch (side) {
                    case 1:
                        MessageBubbleManager2.getInstance(appContext).fetchBubbles();
                        break;
                    case 2:
                        menuManager.clearMessageCount();
                        adapter.notifyDataSetChanged();
                        MessageBubbleManager2.getInstance(appContext).markReadAndShown(MessageBubbleType.PC_FRIEND_FEED);
                        MessageBubbleManager2.getInstance(appContext).markReadAndShown(MessageBubbleType.PC_FRIEND_MESSAGE);
                        MessageBubbleManager2.getInstance(appContext).markReadAndShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
                        break;
                    case 3:
                        MessageBubbleManager2.getInstance(appContext).fetchBubbles();
                        break;
                }
                if (accountIcon != null) {
                    accountIcon.refresh();
                }
            }
        }
    };

    /**
     * 返回 1 表示登录，2 表示退出登录，否则 -1
     */
    int checkSnsUserChange() {
        SnsUserModel oldSnsUser = this.snsUser;
        this.snsUser = SnsUserStore.getSnsUser(appContext);
        if ((oldSnsUser == null) && (this.snsUser != null)) {
            return 1;
        } else if ((oldSnsUser != null) && (this.snsUser == null)) {
            return 2;
        } else {
            return -1;
        }
    }

    @Override
    public void onRecommendClick(RecommendItemModel recommendItemModel) {
        // The view and activity checks make a click after the view is destroyed do nothing.
        if (getView() != null && this.activity != null) {
            RecommendItemRouter.openItem(recommendItemModel, this.activity, this.channelUrl);
        }
    }

    @Override
    public void onLoadStart() {
        this.refreshing = true;
    }

    @Override
    public void onPromotionsLoaded(ArrayList<BoxSidebarBaseModel> promotions, SnsUserModel snsUserModel,
                                   ChannelUrlModel channel) {
        // onDetach sets refreshTask to null, so results that arrive after detaching are dropped
        // here.
        if (refreshTask == null || appContext == null) {
            return;
        }

        // The header is rebuilt only if the new list differs. The promotion bubble is then marked
        // shown so its badge does not stay after the data has loaded.
        updateSidebar(promotions);
        this.refreshing = false;
        this.needsReload = true;
        MessageBubbleManager2.getInstance(appContext).markShown(MessageBubbleType.PC_PROMOTION);
    }

    /**
     * Returns false for a null or empty result, so an empty load never clears the current header.
     * Otherwise every promote item in the new list must have an equal item among the old promote
     * items, and other model types are ignored. For example, old [A,B] against new [B,A] is false,
     * while new [A,C] is true. Because matching is one-way, new [A,A] against old [A,B] is also
     * false.
     */
    private boolean hasSidebarChanged(ArrayList<BoxSidebarBaseModel> sidebarItems) {
        if (sidebarItems == null || sidebarItems.isEmpty()) {
            return false;
        }

        // 以前为空，或者数组大小不同，说明有变化
        if (this.sidebarItems == null || this.sidebarItems.size() != sidebarItems.size()) {
            return true;
        }

        for (BoxSidebarBaseModel boxSidebarBaseModel : sidebarItems) {
            if (boxSidebarBaseModel instanceof BoxSidebarPromoteModel) {
                RecommendItemModel currentItem = ((BoxSidebarPromoteModel) boxSidebarBaseModel).getRecommendItemModel();
                boolean found = false;
                for (BoxSidebarBaseModel boxSidebarBaseModel1 : this.sidebarItems) {
                    if (boxSidebarBaseModel1 instanceof BoxSidebarPromoteModel) {
                        RecommendItemModel preItem = ((BoxSidebarPromoteModel) boxSidebarBaseModel1).getRecommendItemModel();
                        // Equality that handles nulls: a null item matches only a null item.
                        if (currentItem == null ? preItem == null : currentItem.equals(preItem)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only BoxSidebarPromoteModel entries become header views. The list passed in is kept as the
     * same object, so the clear in onDetach empties that same list.
     */
    private void updateSidebar(ArrayList<BoxSidebarBaseModel> sidebarItems) {
        if (hasSidebarChanged(sidebarItems)) {
            headerView.removeAllViews();
            for (BoxSidebarBaseModel boxSidebarBaseModel : sidebarItems) {
                if (boxSidebarBaseModel instanceof BoxSidebarPromoteModel) {
                    headerView.bind(boxSidebarBaseModel, this);
                }
            }
            this.sidebarItems = sidebarItems;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            this.loginPending = false;
            switch (requestCode) {
                case 1:
                    if (snsGuideHelper != null && data != null) {
                        // Starts at 4. When it is still 4 and pk is not empty, pk decides the
                        // code: "400007" gives 3, "400008" gives 5, and any other value gives 1.
                        // For example, pk "123" gives 1.
                        int reqCode = 4;
                        if (data != null) {
                            reqCode = data.getIntExtra("loginRequestCode", 4);
                        }
                        String pk = data.getStringExtra("pk");
                        if (reqCode == 4 && !TextUtils.isEmpty(pk)) {
                            if ("400007".equals(pk)) {
                                reqCode = 3;
                            } else if ("100000".equals(pk) || !"400008".equals(pk)) {
                                reqCode = 1;
                            } else {
                                reqCode = 5;
                            }
                        }
                        // reqCode 3 and 5 pick the other two tags; 1, 4 and any other value keep
                        // the default tag.
                        String snsTag = "sina";
                        if (reqCode == 1) {
                            snsTag = "sina";
                        } else if (reqCode == 3) {
                            snsTag = "qq";
                        } else if (reqCode == 5) {
                            snsTag = "wechat";
                        }
                        snsGuideHelper.login(getContext(), snsTag, reqCode, "personal");
                    }
                    break;
                case 9:
                    openPersonalMessage(false);
                    break;
                case 11:
                    openPersonalMessages();
                    break;
                case 12:
                    openMineLife();
                    break;
                case 14:
                    openMessageCenter();
                    break;
                case 19:
                    openSnsProfile();
                    break;
                case 5:
                    openFavorites();
                    break;
                default:
                    break;
            }
        }


        // Runs whatever the result code is. Returning from authentication (request 26, started
        // from the menu) or request 24 refreshes the account icon.
        switch (requestCode) {
            case 24:
            case 26:
                if (accountIcon != null) {
                    accountIcon.refresh();
                }
                break;
            default:
                break;
        }
    }



    /**
     * Sets a shared static fallback event name, so later analytics read it no matter which screen
     * set it.
     */
    private void openFavorites() {
        if (this.activity != null && this.getView() != null) {
            ChannelRouter.openReadHistory(this.activity, true, OpenBlockType.OpenDefault);
            StatEventNames.ActionEvent.fallback = StatEventNames.ActionEvent.ENTER_MY_FAVOR_BLOCK;
        }
    }

    /**
     * Loads the user from the store only if there is no snapshot, and does nothing if there is
     * still no user. Filling snsUser here also changes what the next checkSnsUserChange treats as
     * the old state.
     */
    private void openSnsProfile() {
        if (this.activity != null && this.getView() != null) {
            if (snsUser == null) {
                snsUser = SnsUserStore.getSnsUser(activity);
            }
            if (snsUser != null) {
                SnsNavigator.openDynamic(activity, snsUser);
            }

        }
    }

    /**
     * When topNotify is false, KEY_TYPE 2 is added; the push-message row passes true, and the
     * login result for request 9 passes false.
     */
    protected void openPersonalMessage(boolean topNotify) {
        Intent intent = new Intent(activity, PersonalMessageActivity.class);
        if (!topNotify) {
            intent.putExtra("KEY_TYPE", 2);
        }
        activity.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(activity);
    }

    @Override
    public void onItemClick(PersonalCenterMenu.MenuItemId id, View view) {
        if (this.activity == null || menuManager == null) {
            return;
        }
        switch (id) {
            case idOfMyFavor:
                AnalyticsManager.getInstance().trackEvent(this.activity, "TouchProfileCollectionBtn",
                        "toMyFavor");
                openFavorites();
                return;
            case idOfPushMessage:
                AnalyticsManager.getInstance().trackEvent(this.activity, "TouchProPushMessage", "toPushMessage");
                AnalyticsManager.getInstance().trackEvent(this.activity, "SettingPushClick", "SettingPushClick");
                openPersonalMessage(true);
                return;
            case idOfActivityScore:
                menuManager.setScoreBubble(false);
                adapter.notifyDataSetChanged();
                // Both marks are applied to the same type, first shown and then read-and-shown.
                MessageBubbleManager2.getInstance(this.activity).markShown(MessageBubbleType.PC_CREDIT_MALL);
                MessageBubbleManager2.getInstance(this.activity).markReadAndShown(MessageBubbleType.PC_CREDIT_MALL);
                openCreditMall();
                return;
            case idOfActCenter:
                menuManager.setActCenterBubble(false);
                adapter.notifyDataSetChanged();
                MessageBubbleManager2.getInstance(this.activity).markShown(MessageBubbleType.PC_SYLATO_CLUB);
                MessageBubbleManager2.getInstance(this.activity).markReadAndShown(MessageBubbleType.PC_SYLATO_CLUB);
                openSylatoClub();
                return;
            case isSYLATOCoin:
                openCoinCenter();
                return;
            case idOfReport:
                Intent intent = new Intent(getContext(), WebBrowserBaseActivity.class);
                intent.putExtra("url", "http://www.gdjubao.cn/jb/?harm_type=18");
                this.activity.startActivity(intent);
                ActivityTransitions.applyPushLeftIn(this.activity);
                return;
            case idOfFeedback:
                // The feedback subtitle is cleared at once. FeedbackParamsTask then gathers its
                // parameters in the background, and the screen opens from
                // onGetFeedBackParamsFinish.
                menuManager.clearFeedbackSubtitle();
                MessageBubbleManager2.getInstance(this.activity).markShown(MessageBubbleType.PC_FEEDBACK);
                this.adapter.notifyDataSetChanged();

                AnalyticsManager.getInstance().trackEvent(this.activity, "FeedbackClick",
                        "FeedbackClick");
                new FeedbackParamsTask(this.getActivity(), this).execute();
                return;
            case idOfMoreSettings:
                AnalyticsManager.getInstance().trackEvent(this.activity, "TouchProfileSettingBtn",
                        "SettingButtonClick");
                // Two independent one-time flags: the first tap clears the never-clicked flag, and
                // the night-mode popup flag is switched off. Both may fire on the same tap, and
                // each one recomputes the bubbles on the more-settings row.
                if (appSettings.isNeverClickMoreSetting()) {
                    appSettings.disableNeverClickMoreSetting();
                    menuManager.refreshMoreBubbles(activity);
                    adapter.notifyDataSetChanged();
                }
                if (appSettings.shouldShowNightModelPopup()) {
                    appSettings.hideNightModelPopup();
                    menuManager.refreshMoreBubbles(activity);
                    adapter.notifyDataSetChanged();
                }
                Intent moreIntent = new Intent(activity, SettingMoreActivity.class);
                activity.startActivity(moreIntent);
                ActivityTransitions.applyPushLeftIn(activity);
                return;
            case isMessageCenter:
                menuManager.clearMessageCount();
                adapter.notifyDataSetChanged();
                MessageBubbleManager2.getInstance(this.activity).markShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
                MessageBubbleManager2.getInstance(this.activity).markReadAndShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
                openMessageCenter();
                return;
            case isSkinCenter:
                AnalyticsManager.getInstance().trackEvent(this.activity, "SkinMallClick", "");
                startActivity(SkinCenterActivity.createIntent(activity));
                ActivityTransitions.applyPushLeftIn(getActivity());
                break;
            case isUserAuthentication:
                Intent authIntent = AuthenticationActivity.newIntent(activity);
                // Request code 26 makes onActivityResult refresh the account icon on return,
                // whatever the result.
                startActivityForResult(authIntent, 26);
                ActivityTransitions.applyPushLeftIn(activity);
                break;
            default:
                break;
        }
    }

    private void openCoinCenter() {
        if (this.activity == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this.activity, "CoinCenterClick", "");
        Intent intent = new Intent(this.activity, WebBrowserBaseActivity.class);
        // Takes the coin-center address from the cached common API result and decorates it with
        // buildUrlWithWebCode before passing it to the browser with "def" false.
        String cUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSylato_coin_url();
        String url = UrlUtils.buildUrlWithWebCode(cUrl, this.activity);
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, this.activity.getString(R.string.personal_coin_activity_title));
        intent.putExtra("def", false);
        intent.putExtra("url", url);
        startActivity(intent);
        ActivityTransitions.applyPushLeftIn(getActivity());
    }

    private void openCreditMall() {
        if (this.activity == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this.activity,
                "TouchProfileCreditMallBtn", "toCreditMall");
        AnalyticsManager.getInstance().trackEvent(this.activity, "IntegralMallClick", "IntegralMallClick");
        Intent intent = new Intent(this.activity, WebBrowserBaseActivity.class);
        // The fixed credit-mall address gets the same web-code decoration as the other browser
        // pages.
        String url = UrlUtils.buildUrlWithWebCode("http://iphone.newsapp.example/credit/credit_mall.php",
                this.activity);
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, this.activity.getString(R.string.personal_score_activity_title));
        intent.putExtra("def", false);
        intent.putExtra("url", url);
        this.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(this.activity);
    }

    private void openSylatoClub() {
        if (this.activity == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this.activity, "TouchProfileSylatoClubBtn", "toSylatoClub");
        AnalyticsManager.getInstance().trackEvent(this.activity, "ActivityCenterClick", "ActivityCenterClick");
        Intent intent = new Intent(this.activity, WebBrowserBaseActivity.class);
        String cUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSylato_club_url();
        String url = UrlUtils.buildUrlWithWebCode(cUrl, this.activity);
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, this.activity.getString(R.string.personal_center_activity_title));
        intent.putExtra("def", false);
        intent.putExtra("url", url);
        // Only the activity-center page also passes a "pos" extra.
        intent.putExtra("pos", "ActivityCenter");
        this.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(this.activity);
    }


    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (this.activity == null || this.adapter == null) {
            return;
        }

        BoxViewStyle mBoxViewStyle = new BoxViewStyle(this.activity);
        ensureThemePresentAttach();
        themeManager.applyTheme();
        if (accountIcon != null) {
            accountIcon.applyTheme();
        }
        this.adapter.setTheme(mBoxViewStyle);
        if (this.rootView != null) {
            this.rootView.setBackgroundResource(mBoxViewStyle.personalCenterBgColor);
        }
        if (footerView != null) {
            if (PersonalizeSettings.isNightMode(getContext())) {
                footerView.setBackgroundResource(R.color.featurepro_content_bg_night_color);
            } else {
                footerView.setBackgroundResource(mBoxViewStyle.topicSectionBgColor);
            }
        }
    }







    /**
     * With a login uid, MineLifeActivity opens. Otherwise a login starts for result with request
     * code 12, and onActivityResult calls this method again after a successful login.
     */
    private void openMineLife() {
        if (this.activity == null) {
            return;
        }
        if (AppSettings.getInstance(this.getActivity()).hasLoginUid()) {
            Intent intent = MineLifeActivity.createIntent(this.getActivity());
            this.startActivity(intent);
            ActivityTransitions.applyPushLeftIn(this.getActivity());
        } else {
            SnsLoginNavigator.startSnsLoginForResult(activity, 8,
                    12);
        }

    }

    //我的动态
    private void openPersonalMessages() {
        // Same login check as openMineLife, using request code 11 to come back here.
        if (this.activity == null) {
            return;
        }
        if (AppSettings.getInstance(this.getActivity()).hasLoginUid()) {
            Intent intent = PostPersonalMessageListActivity.createIntent(this.getActivity(), "");
            this.startActivity(intent);
            ActivityTransitions.applyPushLeftIn(this.getActivity());
        } else {
            SnsLoginNavigator.startSnsLoginForResult(activity, 8,
                    11);
        }
    }

    //消息中心
    private void openMessageCenter() {
        // The analytics event is sent before the login check, so it is counted even when a login
        // is shown first; request code 14 brings the user back here.
        if (this.activity == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this.activity, "TouchProfileMyMessageBtn",
                "toMessageCenter");
        if (AppSettings.getInstance(this.getActivity()).hasLoginUid()) {
            Intent intent = PersonalMessageCenterActivity.createIntent(this.getActivity(), this.getString(R.string.personal_center_message_center));
            this.startActivity(intent);
            ActivityTransitions.applyPushLeftIn(this.getActivity());
        } else {
            SnsLoginNavigator.startSnsLoginForResult(activity, 8,
                    14);
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (themeManager != null) {
            themeManager.detach();
        }
        if (this.refreshTask != null) {
            this.refreshTask.cancel(true);
            this.refreshTask = null;
        }
        if (this.activeDialog != null) {
            this.activeDialog.dismiss();
        }
        if (this.mSylatoProgressLoading != null) {
            this.mSylatoProgressLoading.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (this.accountIcon != null) {
            this.accountIcon.removeAllViews();
        }
        if (adapter != null) {
            this.adapter.release();
        }
        if (headerView != null) {
            this.headerView.removeAllViews();
        }
        if (tipText != null) {
            this.tipText.clearText();
        }
        if (this.sidebarItems != null) {
            this.sidebarItems.clear();
        }


        unregisterLoginReceiver();
    }

    public void onEventMainThread(TextHolder textHolder) {
        // The value is stored only while the account icon exists.
        if (this.accountIcon != null) {
            this.busValue = textHolder.getValue();
        }
    }

    @Override
    public void onGetFeedBackParamsFinish(HashMap<String, String> paramsMap) {
        if (this.activity == null) {
            return;
        }
        if (this.activity.isFinishing()) {
            return;
        }
        Intent i = FeedbackParamsTask.buildFeedbackIntent(this.getContext(), paramsMap);
        this.activity.startActivity(i);
        ActivityTransitions.applyPushLeftIn(this.activity);
    }

    @Override
    public void ensureThemePresentAttach() {
        this.ensureThemeManager();

        if (themeManager.isAttached() == false && this.accountIcon != null) {
            themeManager.bindViews(this.getActivity(), new PersonalAccountIconView[]{this.accountIcon});
        }
        themeManager.loadTheme(this.getContext());
    }

    @Override
    public void onEventMainThread(ThemeLabel themeLabel) {
        // Prepares theme images first, then reapplies the whole skin so the adapter and
        // backgrounds match the new theme.
        ImageHelper.prepareTheme(this.getContext(), this, themeManager);
        switchAppSkin();
    }

    public void ensureThemeManager() {
        if (this.themeManager == null) {
            this.themeManager = new AccountIconThemeHelper();
        }
    }

    /**
     * Used when the tab becomes visible; it applies only the account-icon theme, while
     * switchAppSkin also restyles the list and backgrounds.
     */
    private void applySkinTheme() {
        this.ensureThemePresentAttach();
        this.themeManager.applyTheme();
    }

    /**
     * Starts a token task only when no token is stored, and marks it as fetched right away without
     * waiting for the task. A later call will not start a second task even if the first one did
     * not produce a token.
     */
    private void checkAuthToken() {
        Context context = this.getContext();
        SecurityPrefs prefs = SecurityPrefs.create(context);
        if (prefs.isAuthTokenAbsent()) {
            AuthTokenTask authTokenTask = new AuthTokenTask(context, true);
            authTokenTask.execute();
            prefs.markAuthTokenFetched();
        }
    }

    @Override
    public void onResult(int extra, int extra2, int extra3, String extra4, String extra5) {
        checkAuthToken();
    }

    private void onPromotionRefreshed() {
    }

    @Override
    public void onCancel(int extra) {

    }

    @Override
    public void onThemeSelected(PersonalThemeRadioGroup personalThemeRadioGroup, int extra) {

    }

    @Override
    public void onFailure(int extra) {

    }

    @Override
    public void onHandled(int extra) {

    }

    @Override
    public void onStart2(int extra) {

    }
}

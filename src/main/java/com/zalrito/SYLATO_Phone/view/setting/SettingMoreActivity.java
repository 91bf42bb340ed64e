/*
 * Builds and runs the "more settings" screen. onSetupHook assembles SettingItem rows into a list
 * of groups. onResumeHook wraps each group in a SettingItemAdapter inside the shared
 * sectionAdapter. onItemClick routes each tap, by item type and then by key, to a toggle, an
 * activity launch, a dialog or a share action. Checkbox rows save their new state through
 * configStore, dataStore, MoreSettingPrefs or PersonalizeSettings and then notify the adapter so
 * the row redraws; broadcasts, bus events, a loader and async task callbacks later update single
 * rows, so they all rely on fields that onSetupHook created. Debug rows are built, and their
 * clicks handled, only on debuggable builds.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.NotificationChannel;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.BackEvent;
import com.zalrito.SYLATO_Phone.event.CacheSnapshot;
import com.zalrito.SYLATO_Phone.event.FlagEvent;
import com.zalrito.SYLATO_Phone.manager.ClearCacheController;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.StatPageName;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.InvitationResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.MoreSettingPrefs;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountManagerActivity;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsDebugFlags;
import com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.CacheCleaner;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.utils.NavigationUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.authentication.AuthenticationActivity;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.boxview.ProgressListener;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.snackbar.SnackbarHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;
import com.zalrito.SYLATO_Phone.view.push.NotificationChannelHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.HuaweiPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.MultiProcessPreferences;
import com.zalrito.SYLATO_Phone.view.pushpro.XiaomiPushManager;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.update.AppUpdateTask;
import com.zalrito.SYLATO_Phone.wxapi.WXEntryActivity;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;
import com.sylato.support.rom.RomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the listener for its own adapters, its loader, the update task, the clear-cache
 * controller and the yes/no dialog, so all of those callbacks arrive in this class. Several of the
 * interface methods are left empty.
 */
public class SettingMoreActivity extends SettingBaseActivity implements LoaderManager.LoaderCallbacks, ProgressListener, YesNoDialogFragment.OnYesNoClickListener, PersonalThemeRadioGroup.OnThemeSelectedListener, SettingItemAdapter.OnItemClickListener2, SettingItemAdapter.OnIncrementClickListener, AppUpdateTask.UpdateCallback {
    /**
     * The rows below are created in onSetupHook or initDebugItems. Taps are matched to them by
     * comparing key strings, so a duplicate key would send a tap to whichever branch is checked
     * first.
     */
    private SettingItem cleanCacheItem;
    private SettingItem commentRuleItem;
    private SettingItem tellFriendsItem;
    private SettingItem versionCheckItem;
    private SettingItem commentItem;
    private SettingItem aboutUsItem;
    private SettingItem privacyItem;
    private SettingItem nightModeItem;
    private SettingItem trafficItem;
    private SettingItem fontItem;
    private SettingItem pushItem;
    private SettingItem batteryItem;
    private SettingItem pushSoundItem;
    private SettingItem doubleClickCloseItem;
    private SettingItem wifiDownloadItem;
    private SettingItem addOrderItem;
    private SettingItem themeItem;
    private SettingItem testUserItem;
    private SettingItem networkDiagnosticItem;
    private SettingItem dspTypeItem;
    private SettingItem editArticleItem;
    private SettingItem webviewNocacheItem;
    private SettingItem httpDnsItem;
    private SettingItem noWifiItem;
    private SettingItem coverTestItem;
    private SettingItem messageIntervalItem;
    private SettingItem servicesCacheItem;
    private SettingItem ipConnectItem;
    private SettingItem selectListTempItem;
    private SettingItem selectContentTempItem;
    private SettingItem cityTempItem;
    private SettingItem pushTypeItem;
    private SettingItem networkTypeItem;
    private SettingItem userTestAppidItem;
    private SettingItem mrMuscleItem;
    private SettingItem faceRecognitionItem;
    private SettingItem showPushItem;
    private SettingItem coldBootItem;
    private SettingItem advancedPushTestItem;
    private SettingItem shareItem;
    private SettingItem themeTestItem;
    private SettingItem pushTypeTestItem;
    /**
     * The signed-in social user is read again on every setup. When it is non-null, the account row
     * is added and handleAccountClick runs after every tap.
     */
    private SnsUserModel snsUser;
    private SettingItem authenticationItem;
    /**
     * Holds the group currently being filled during setup. It is replaced by a fresh list after
     * each group is added, so once setup finishes it points at the last group built.
     */
    private List<SettingItem> itemList;
    /**
     * Holds the sections in display order. onResumeHook creates one adapter for each entry.
     */
    private List<List<SettingItem>> itemGroups;
    /**
     * Filled by onInvitationLoaded when the invitation loader returns a normal result. The
     * share-event handler returns early while this is null.
     */
    private FriendShareInfoModel friendShareInfo;
    /**
     * Also comes from the invitation loader. shareToWeChatFriends does nothing while this is null.
     */
    private RecommendItemModel recommendItem;
    /**
     * A new controller is created on every onSetupHook call. onStart, the cache callbacks and the
     * cache bus events all skip their work while this is null.
     */
    private ClearCacheController cacheManager;
    /**
     * Kept so that onDestroy can detach the callback and cancel a check that is still running.
     */
    private AppUpdateTask updateTask;
    private SettingItem accountManagerDividerItem;
    private SettingItem pullDownItem;
    private SettingItem switchArticleItem;
    /**
     * Rebuilds the whole screen when the setting-change broadcast arrives. onSetupHook builds
     * fresh items, and clear3 empties the section adapter so that onResumeHook does not append a
     * second copy of every section. The list is then redrawn.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingMoreActivity.this.onSetupHook();
            SettingMoreActivity.this.sectionAdapter.clear3();
            SettingMoreActivity.this.onResumeHook();
            SettingMoreActivity.this.sectionAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Receives the local font broadcast and passes the intent to onReceiveBroadcast, which chooses
     * what to do from the options extra.
     */
    private BroadcastReceiver fontReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingMoreActivity.this.onReceiveBroadcast(intent);
        }
    };
    private boolean initialized = false;
    private SettingItem cityItem = null;
    private SettingItem eldersItem = null;
    private int defaultFontSizeIndex = 18;
    private int fontSizeIndex = 0;

    /**
     * Builds the items and then attaches the adapters, in that order because onResumeHook loops
     * over itemGroups. The font receiver is registered with LocalBroadcastManager and the refresh
     * receiver with the context, and onDestroy unregisters each one from the same place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetupHook();
        onResumeHook();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrito.SYLATO_Phone.font");
        LocalBroadcastManager.getInstance(this).registerReceiver(fontReceiver, filter);
        // The setting-change action is registered with the context, not the local manager, so a
        // broadcast sent through the context by another component also triggers a full rebuild.
        IntentFilter settingChangeFilter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        registerReceiver(refreshReceiver, settingChangeFilter);

        // A launch whose recommend_key extra is true opens the share menu at once, which also
        // starts the invitation loader.
        if (getIntent().getBooleanExtra("recommend_key", false)) {
            openShareMenu();
        }
        // The badge update runs only on API 24 (N) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationHelper.updateBadge(this);
        }
    }

    /**
     * Request 512 is the account manager started by handleAccountClick, and its result code 258
     * closes this screen. Request 1024 is the elder-mode screen; a RESULT_OK return closes this
     * screen only if elder mode is now enabled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 512) {
            if (resultCode == 258) {
                finish();
            }
        } else if (requestCode == 1024 && resultCode == RESULT_OK) {
            if (ElderModeManager.getInstance().isEnabled()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered from the same manager it was registered with in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.fontReceiver);
        unregisterReceiver(this.refreshReceiver);
        // Both lists are cleared so the adapters no longer hold rows after destruction.
        if (this.itemList != null) {
            this.itemList.clear();
        }
        if (this.itemGroups != null) {
            this.itemGroups.clear();
        }
        // The callback is removed before cancelling, so the task no longer holds this activity as
        // its callback once it is cancelled. The field is then reset to null.
        if (this.updateTask != null) {
            this.updateTask.setCallback(null);
            this.updateTask.cancel(true);
            this.updateTask = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The root-block tip is shown only after onSetupHook has created the controller.
        if (this.cacheManager != null) {
            this.cacheManager.showRootBlockTip();
        }
    }

    /**
     * Builds all rows and groups from scratch on each call. In display order the groups are: an
     * optional account/elder group, privacy, general display options, push, about, and on
     * debuggable builds a debug group. Each row reads its current stored value here, so a second
     * call, as the refresh receiver makes, picks up changes made elsewhere.
     */
    @Override
    protected void onSetupHook() {
        super.onSetupHook();
        this.cacheManager = new ClearCacheController(this, this);
        this.itemGroups = new ArrayList<>();
        // Read again on each call, so a change of signed-in user shows up after the refresh
        // receiver rebuilds the screen.
        this.snsUser = SnsUserStore.getSnsUser(this);
        this.itemList = new ArrayList<>();
        // The account row is shown only when a social user is signed in.
        if (this.snsUser != null) {
            this.accountManagerDividerItem = new SettingItem();
            this.accountManagerDividerItem.key = getString(R.string.setting_more_account_manager_pk);
            this.accountManagerDividerItem.type = SettingItemType.isListPreference;
            this.accountManagerDividerItem.title = getString(R.string.setting_more_account_manager_title);
            this.itemList.add(this.accountManagerDividerItem);
            boolean isInitialized = this.initialized;
        }
        this.eldersItem = new SettingItem();
        // eldersItem is always created, so onItemClick can compare against it. It gets a key and
        // is shown only when elder mode is available; otherwise its key stays unset and the equals
        // check against it in onItemClick never matches.
        if (ElderModeManager.getInstance().isAvailable()) {
            this.eldersItem.key = getString(R.string.setting_elders_mode_pk);
            this.eldersItem.type = SettingItemType.isListPreference;
            this.eldersItem.title = getString(R.string.setting_elders_mode_title);
            this.eldersItem.value = ElderModeManager.getInstance().getStatusText();
            this.itemList.add(this.eldersItem);
        }
        // The first group can be empty, when there is no user and elder mode is unavailable. It is
        // then skipped rather than shown as a blank section.
        if (!this.itemList.isEmpty()) {
            this.itemGroups.add(this.itemList);
        }
        // A new list is started after each group is added because itemGroups keeps a reference to
        // the old one; reusing the old list would merge groups.
        this.itemList = new ArrayList<>();
        this.privacyItem = new SettingItem();
        this.privacyItem.key = getString(R.string.setting_more_privacy_settings_pk);
        this.privacyItem.type = SettingItemType.isListPreference;
        this.privacyItem.title = getString(R.string.setting_more_privacy_settings_title);
        // hideDivider is set on the row that closes this one-row group.
        this.privacyItem.hideDivider = true;
        // A row that carries an intent is opened by the generic launch block in onItemClick, and
        // only when the row is highlighted.
        this.privacyItem.intent = new Intent(this, PrivacySettingsActivity.class);
        this.itemList.add(this.privacyItem);
        this.itemGroups.add(this.itemList);
        this.itemList = new ArrayList<>();
        this.cityItem = new SettingItem();
        this.cityItem.key = getString(R.string.setting_more_city_selector_pk);
        this.cityItem.type = SettingItemType.isListPreference;
        this.cityItem.title = getString(R.string.setting_more_city_selector_title);
        // refreshCitySummary fills the value from the stored global city name. cityItem must be
        // assigned before this call, because the method returns early on null.
        refreshCitySummary();
        this.itemList.add(this.cityItem);
        this.shareItem = new SettingItem();
        this.shareItem.key = getString(R.string.setting_social_pk);
        this.shareItem.type = SettingItemType.isListPreference;
        this.shareItem.title = getString(R.string.setting_social_title);
        this.shareItem.summary = getString(R.string.setting_social_summary2);
        this.shareItem.intent = new Intent(this, SettingShareManager.class);
        this.itemList.add(this.shareItem);
        this.nightModeItem = new SettingItem();
        this.nightModeItem.key = getString(R.string.setting_more_night_mode_pk);
        this.nightModeItem.type = SettingItemType.isCheckBoxPreference;
        this.nightModeItem.title = getString(R.string.setting_more_night_mode_title);
        // refreshNightMode and refreshTraffic read the current state from PersonalizeSettings, so
        // these two rows are not taken from configStore.
        refreshNightMode();
        this.itemList.add(this.nightModeItem);
        this.trafficItem = new SettingItem();
        this.trafficItem.key = getString(R.string.setting_traffic_key_2);
        this.trafficItem.type = SettingItemType.isCheckBoxPreference;
        this.trafficItem.title = getString(R.string.setting_traffic_title);
        refreshTraffic();
        this.itemList.add(this.trafficItem);
        this.httpDnsItem = new SettingItem();
        this.httpDnsItem.key = getString(R.string.setting_http_dns_key);
        this.httpDnsItem.type = SettingItemType.isCheckBoxPreference;
        this.httpDnsItem.title = getString(R.string.setting_http_dns_title);
        this.httpDnsItem.checked = AppSettings2.getInstance(this).isOpenHttpDns();
        this.httpDnsItem.summary = getString(R.string.setting_http_dns_summary);
        // The HTTP DNS row is listed only when DnsDebugFlags.enabled is set. The item is still
        // built in both cases, so the key comparison in onItemClick can still run.
        if (DnsDebugFlags.enabled) {
            this.httpDnsItem.hideDivider = true;
            this.itemList.add(this.httpDnsItem);
        } else {
            this.httpDnsItem.hideDivider = false;
        }
        this.fontItem = new SettingItem();
        this.fontItem.key = getString(R.string.setting_new_font_key);
        this.fontItem.title = getString(R.string.setting_new_font_title);
        this.fontItem.type = SettingItemType.isListPreference;
        // The options extra tells SettingOptionsActivity which list to show. The same option names
        // ("font_type", "push_type", "network_type", "dsp_type") are the values onReceiveBroadcast
        // checks for.
        this.fontItem.intent = new Intent(this, SettingOptionsActivity.class);
        this.fontItem.intent.putExtra("options", "font_type");
        // updateFontSummary sets both the summary label and the tip marker from the stored font
        // code.
        updateFontSummary();
        this.itemList.add(this.fontItem);
        this.doubleClickCloseItem = new SettingItem();
        this.doubleClickCloseItem.key = getString(R.string.setting_quit_read_key);
        this.doubleClickCloseItem.type = SettingItemType.isCheckBoxPreference;
        this.doubleClickCloseItem.checked = this.configStore.isQuitReadEnabled();
        this.doubleClickCloseItem.title = getString(R.string.setting_double_close_title);
        this.itemList.add(this.doubleClickCloseItem);
        this.pullDownItem = new SettingItem();
        this.pullDownItem.key = getString(R.string.setting_more_pull_down_pk);
        this.pullDownItem.title = getString(R.string.setting_more_pull_down_title);
        this.pullDownItem.type = SettingItemType.isCheckBoxPreference;
        this.pullDownItem.summary = getString(R.string.setting_more_pull_down_summary);
        this.pullDownItem.checked = this.configStore.isPullDown();
        this.itemList.add(this.pullDownItem);
        this.switchArticleItem = new SettingItem();
        this.switchArticleItem.key = getString(R.string.setting_more_switch_article_pk);
        this.switchArticleItem.title = getString(R.string.setting_more_switch_article_title);
        this.switchArticleItem.type = SettingItemType.isCheckBoxPreference;
        // MoreSettingPrefs is created on each use here and in the click handlers, rather than kept
        // in a field.
        this.switchArticleItem.checked = MoreSettingPrefs.create(this).isSwitchArticle();
        this.itemList.add(this.switchArticleItem);

        // Built here but not shown in any group
        this.authenticationItem = new SettingItem();
        this.authenticationItem.key = getString(R.string.setting_user_authentication_pk);
        this.authenticationItem.title = getString(R.string.personal_center_user_authentication);
        this.authenticationItem.type = SettingItemType.isListPreference;
        this.authenticationItem.intent = AuthenticationActivity.newIntent(this);
        this.cleanCacheItem = new SettingItem();
        this.cleanCacheItem.key = getString(R.string.setting_more_clean_cache_pk);
        this.cleanCacheItem.title = getString(R.string.setting_more_clean_cache_title);
        this.cleanCacheItem.type = SettingItemType.isListPreference;
        // refreshCacheSize returns without setting a value while sectionAdapter is null. A later
        // CacheSnapshot event or onSuccess calls it again.
        refreshCacheSize();
        this.cleanCacheItem.hideDivider = true;
        this.itemList.add(this.cleanCacheItem);
        this.itemGroups.add(this.itemList);
        this.itemList = new ArrayList<>();
        this.pushItem = new SettingItem();
        this.pushItem.key = getString(R.string.setting_push_key);
        this.pushItem.type = SettingItemType.isListPreference;
        this.pushItem.summary = getString(R.string.setting_push_summary);
        this.pushItem.title = getString(R.string.setting_push_title);
        this.pushItem.intent = new Intent(this, PushToggleActivity.class);
        this.pushItem.intent.putExtra("options", "font_type");
        this.itemList.add(this.pushItem);
        // This flag records whether the battery row was added in this call, since batteryItem is
        // assigned only inside the branch below.
        boolean isBatteryOptimizationSettingsOpen = false;
        // The battery row appears only when phone permission is missing and the isSmartisan ROM
        // check is false.
        if (!PermissionHelper.hasPhonePermission(this) && !RomUtils.isSmartisan()) {
            this.batteryItem = new SettingItem();
            this.batteryItem.key = getString(R.string.setting_battery_key);
            this.batteryItem.type = SettingItemType.isListPreference;
            this.batteryItem.summary = getString(R.string.setting_battery_step);
            this.batteryItem.title = getString(R.string.setting_battery_title);
            // Opens the system battery-optimisation list through its action string.
            this.batteryItem.intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            this.itemList.add(this.batteryItem);
            isBatteryOptimizationSettingsOpen = true;
        }
        this.pushSoundItem = new SettingItem();
        this.pushSoundItem.key = getString(R.string.setting_push_sound_key);
        boolean isPushSoundAvailable = false;
        // On API 26 and later, the sound row links to the system settings page for a single
        // notification channel. If the channel lookup fails, the row gets no intent and is not
        // shown; before API 26 it is never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.pushSoundItem.type = SettingItemType.isListPreference;
            this.pushSoundItem.summary = getString(R.string.setting_push_sound_setting_step);
            this.pushSoundItem.title = getString(R.string.setting_push_sound_title);
            NotificationChannel channel = NotificationChannelHelper.getChannel(this, getString(R.string.notificiation_sounds_new_id));
            if (channel != null && channel.getId() != null) {
                this.pushSoundItem.intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                this.pushSoundItem.intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                this.pushSoundItem.intent.putExtra("android.provider.extra.CHANNEL_ID", channel.getId());
                isPushSoundAvailable = true;
            }
        }
        // Example: if notifications are enabled and the channel was found, the sound row is added
        // and closes the group. Otherwise the hidden divider goes to the battery row if this call
        // added it, or else to the push row, so the push group always ends on a divider-less row.
        if (NotificationHelper.notificationsEnabled(this) && isPushSoundAvailable) {
            this.pushSoundItem.hideDivider = true;
            this.itemList.add(this.pushSoundItem);
        } else {
            if (isBatteryOptimizationSettingsOpen) {
                this.batteryItem.hideDivider = true;
            } else {
                this.pushItem.hideDivider = true;
            }
        }
        this.itemGroups.add(this.itemList);
        this.itemList = new ArrayList<>();
        this.tellFriendsItem = new SettingItem();
        this.tellFriendsItem.key = getString(R.string.setting_tell_friends_pk);
        // A dialog-type row: its tap is handled in the isSimpleDialogPreference branch of
        // onItemClick, which opens the share menu.
        this.tellFriendsItem.type = SettingItemType.isSimpleDialogPreference;
        this.tellFriendsItem.title = getString(R.string.setting_tell_friends_title);
        this.itemList.add(this.tellFriendsItem);
        this.commentItem = new SettingItem();
        this.commentItem.key = getString(R.string.setting_comment_pk);
        // Jump-type rows get their intents later, built on the first tap in onItemClick.
        this.commentItem.type = SettingItemType.isOnlyJumpPreference;
        this.commentItem.title = getString(R.string.setting_comment_title);
        this.itemList.add(this.commentItem);
        this.commentRuleItem = new SettingItem();
        this.commentRuleItem.key = getString(R.string.setting_comment_rule_pk);
        this.commentRuleItem.type = SettingItemType.isOnlyJumpPreference;
        this.commentRuleItem.title = getString(R.string.setting_comment_rule_title);
        this.itemList.add(this.commentRuleItem);
        this.versionCheckItem = new SettingItem();
        this.versionCheckItem.key = getString(R.string.setting_verison_check_pk);
        this.versionCheckItem.type = SettingItemType.isListPreference;
        // refreshVersionItem sets the title, value and tip from whether a newer version is known.
        // It must run after versionCheckItem is assigned, because it returns early on null.
        refreshVersionItem(getApplicationContext());
        this.itemList.add(this.versionCheckItem);
        this.wifiDownloadItem = new SettingItem();
        this.wifiDownloadItem.key = getString(R.string.setting_wifi_download_update);
        this.wifiDownloadItem.type = SettingItemType.isCheckBoxPreference;
        this.wifiDownloadItem.checked = MoreSettingPrefs.create(this).isWifiDownloadUpdate();
        this.wifiDownloadItem.title = getString(R.string.setting_wifi_download_update_title);
        this.itemList.add(this.wifiDownloadItem);
        this.aboutUsItem = new SettingItem();
        this.aboutUsItem.key = getString(R.string.setting_about_us_pk);
        this.aboutUsItem.type = SettingItemType.isOnlyJumpPreference;
        this.aboutUsItem.title = getString(R.string.setting_about_us_title);
        this.aboutUsItem.hideDivider = true;
        this.itemList.add(this.aboutUsItem);
        this.itemGroups.add(this.itemList);
        // The debug group, when built, is appended after all the regular groups.
        initDebugItems();
    }

    // Debug-only entries, shown on debuggable builds
    private void initDebugItems() {
        // Builds the debug rows, each reading its current flag from dataStore, and collects them
        // into one final group. Clicks on these rows are handled in handleDebugClick, which
        // onItemClick calls only on the same debuggable condition.
        if (SystemUtils2.isDebuggable(this)) {
            this.networkDiagnosticItem = new SettingItemExtra();
            this.networkDiagnosticItem.key = "network-diagnostic";
            this.networkDiagnosticItem.title = getString(R.string.setting_debug_network_diagnostic);
            this.networkDiagnosticItem.type = SettingItemType.isOnlyJumpPreference;
            this.editArticleItem = new SettingItem();
            this.editArticleItem.key = "setting_edit_article_key";
            this.editArticleItem.title = getString(R.string.setting_edit_article_title);
            this.editArticleItem.checked = this.dataStore.isSettingEditArticle();
            this.editArticleItem.type = SettingItemType.isCheckBoxPreference;
            this.webviewNocacheItem = new SettingItem();
            this.webviewNocacheItem.key = "webview_nocache_key";
            this.webviewNocacheItem.title = getString(R.string.setting_webview_nocache);
            this.webviewNocacheItem.checked = this.dataStore.isWebviewNoCache();
            this.webviewNocacheItem.type = SettingItemType.isCheckBoxPreference;
            this.testUserItem = new SettingItem();
            this.testUserItem.key = "setting_test_user_key";
            this.testUserItem.title = getString(R.string.setting_test_user_title);
            this.testUserItem.checked = this.dataStore.isTestUser();
            this.testUserItem.type = SettingItemType.isCheckBoxPreference;
            this.noWifiItem = new SettingItem();
            this.noWifiItem.key = "mNoWifiEntry";
            this.noWifiItem.title = getString(R.string.setting_debug_no_wifi);
            this.noWifiItem.checked = this.dataStore.isNoWifiModel();
            this.noWifiItem.type = SettingItemType.isCheckBoxPreference;
            this.coverTestItem = new SettingItem();
            this.coverTestItem.key = "mCoverTestEntry";
            this.coverTestItem.title = getString(R.string.setting_cover_test_title);
            this.coverTestItem.checked = this.dataStore.isCoverTestEntry();
            this.coverTestItem.type = SettingItemType.isCheckBoxPreference;
            this.messageIntervalItem = new SettingItem();
            this.messageIntervalItem.key = "mMessageIntevalEntry";
            this.messageIntervalItem.title = getString(R.string.setting_interval_title);
            this.messageIntervalItem.checked = this.dataStore.isTestMessageEnable();
            this.messageIntervalItem.type = SettingItemType.isCheckBoxPreference;
            this.servicesCacheItem = new SettingItem();
            this.servicesCacheItem.key = "setting_use_services_cache_key";
            this.servicesCacheItem.title = getString(R.string.setting_use_services_cache_title);
            this.servicesCacheItem.checked = this.dataStore.isUseServicesCache();
            this.servicesCacheItem.type = SettingItemType.isCheckBoxPreference;
            this.ipConnectItem = new SettingItem();
            this.ipConnectItem.key = "setting_use_ip_connect_key";
            this.ipConnectItem.title = getString(R.string.setting_use_ip_connect_title);
            this.ipConnectItem.checked = this.dataStore.isUseIpConnect();
            this.ipConnectItem.type = SettingItemType.isCheckBoxPreference;
            this.selectListTempItem = new SettingItem();
            this.selectListTempItem.key = "setting_use_select_list_temp_key";
            this.selectListTempItem.title = getString(R.string.setting_use_select_list_temp_title);
            this.selectListTempItem.checked = this.dataStore.isUseSelectListTemp();
            this.selectListTempItem.type = SettingItemType.isCheckBoxPreference;
            this.selectContentTempItem = new SettingItem();
            this.selectContentTempItem.key = "setting_use_select_content_temp_key";
            this.selectContentTempItem.title = getString(R.string.setting_use_select_content_temp_title);
            this.selectContentTempItem.checked = this.dataStore.isUseSelectContentTemp();
            this.selectContentTempItem.type = SettingItemType.isCheckBoxPreference;
            this.cityTempItem = new SettingItem();
            this.cityTempItem.key = "setting_use_city_selector_temp_key";
            this.cityTempItem.title = getString(R.string.setting_use_city_selector_temp_title);
            this.cityTempItem.checked = this.dataStore.isUseCitySelectorTemp();
            this.cityTempItem.type = SettingItemType.isCheckBoxPreference;
            this.pushTypeItem = new SettingItem();
            this.pushTypeItem.key = "pushTypeEntry";
            this.pushTypeItem.type = SettingItemType.isListPreference;
            this.pushTypeItem.title = getString(R.string.setting_push_type_title);
            this.pushTypeItem.intent = new Intent(this, SettingOptionsActivity.class);
            this.pushTypeItem.intent.putExtra("options", "push_type");
            // updatePushTypeSummary reads pushTypeItem's key, so the key must be set before this
            // call.
            updatePushTypeSummary();
            this.networkTypeItem = new SettingItem();
            this.networkTypeItem.key = "networkTypeEntry";
            this.networkTypeItem.type = SettingItemType.isListPreference;
            this.networkTypeItem.title = getString(R.string.setting_network_type_title);
            this.networkTypeItem.intent = new Intent(this, SettingOptionsActivity.class);
            this.networkTypeItem.intent.putExtra("options", "network_type");
            updateNetworkTypeSummary();
            this.dspTypeItem = new SettingItemExtra();
            this.dspTypeItem.key = "dspTypeEntry";
            this.dspTypeItem.title = getString(R.string.setting_debug_dsp_type_title);
            this.dspTypeItem.type = SettingItemType.isOnlyJumpPreference;
            this.dspTypeItem.intent = new Intent(this, SettingOptionsActivity.class);
            this.dspTypeItem.intent.putExtra("options", "dsp_type");
            loadDspTypeSummary();
            // A fresh list starts the debug group, so the regular groups already in itemGroups are
            // left untouched.
            this.itemList = new ArrayList<>();
            this.itemList.add(this.pushTypeItem);
            this.itemList.add(this.networkTypeItem);
            this.itemList.add(this.dspTypeItem);
            this.itemList.add(this.editArticleItem);
            this.itemList.add(this.networkDiagnosticItem);
            this.itemList.add(this.webviewNocacheItem);
            this.itemList.add(this.testUserItem);
            this.itemList.add(this.noWifiItem);
            this.itemList.add(this.servicesCacheItem);
            this.itemList.add(this.messageIntervalItem);
            this.itemList.add(this.ipConnectItem);
            this.itemList.add(this.selectListTempItem);
            this.itemList.add(this.selectContentTempItem);
            this.itemList.add(this.cityTempItem);
            this.userTestAppidItem = new SettingItem();
            this.userTestAppidItem.key = "mUserTestAppidEntry";
            this.userTestAppidItem.title = "开启androidphonetest接口";
            this.userTestAppidItem.checked = this.dataStore.isOpenedAppIdTest();
            this.userTestAppidItem.type = SettingItemType.isCheckBoxPreference;
            this.itemList.add(this.userTestAppidItem);
            this.mrMuscleItem = new SettingItem();
            this.mrMuscleItem.key = "MrMuscle";
            this.mrMuscleItem.type = SettingItemType.isSimpleDialogPreference;
            this.mrMuscleItem.title = getString(R.string.mr_muscle_title);
            this.itemList.add(this.mrMuscleItem);
            this.faceRecognitionItem = new SettingItem();
            this.faceRecognitionItem.key = "faceRecogition";
            this.faceRecognitionItem.title = getString(R.string.setting_face_recognition_title);
            this.faceRecognitionItem.type = SettingItemType.isCheckBoxPreference;
            this.faceRecognitionItem.checked = this.dataStore.isOpenFaceRecognitionCropPic();
            this.itemList.add(this.faceRecognitionItem);
            this.showPushItem = new SettingItem();
            this.showPushItem.key = "showPush";
            this.showPushItem.title = getString(R.string.setting_show_push_title);
            this.showPushItem.type = SettingItemType.isCheckBoxPreference;
            this.showPushItem.checked = this.dataStore.isOpenShowTestPush();
            this.itemList.add(this.showPushItem);
            this.advancedPushTestItem = new SettingItem();
            this.advancedPushTestItem.key = "AdvancedPushTest";
            this.advancedPushTestItem.title = getString(R.string.setting_advanced_push_test_title);
            this.advancedPushTestItem.type = SettingItemType.isSimpleDialogPreference;
            this.itemList.add(this.advancedPushTestItem);
            this.themeTestItem = new SettingItem();
            this.themeTestItem.key = "ThemeTest";
            this.themeTestItem.title = getString(R.string.setting_theme_test);
            this.themeTestItem.type = SettingItemType.isSimpleDialogPreference;
            this.itemList.add(this.themeTestItem);
            this.pushTypeTestItem = new SettingItem();
            this.pushTypeTestItem.key = "PushTypeTest";
            this.pushTypeTestItem.title = getString(R.string.setting_push_type);
            this.pushTypeTestItem.type = SettingItemType.isListPreference;
            updatePushTypeTestSummary();
            // pushTypeTestItem is added after coldBootItem, so this divider-less row ends the
            // debug group.
            this.pushTypeTestItem.hideDivider = true;
            this.coldBootItem = new SettingItem();
            this.coldBootItem.key = "coldBootTest";
            this.coldBootItem.title = getString(R.string.setting_cool_boot_title);
            this.coldBootItem.type = SettingItemType.isCheckBoxPreference;
            this.coldBootItem.checked = this.dataStore.isOpenArticleListColdBoot();
            this.itemList.add(this.coldBootItem);
            this.itemList.add(this.pushTypeTestItem);
            this.itemGroups.add(this.itemList);
        }
    }

    /**
     * The summary shows the label of the stored dsp type followed by the raw value from
     * MoreSettingPrefs. When the stored key is missing or does not match any array entry, it falls
     * back to the first entry alone. Example: if the preference saved under the row key equals the
     * third array entry, the summary is that entry, then " value : ", then getDebugDspType().
     */
    private void loadDspTypeSummary() {
        // dspTypeItem is null on non-debuggable builds, yet a "dsp_type" broadcast can still reach
        // this method.
        if (this.dspTypeItem == null) {
            return;
        }
        CharSequence[] type = getResources().getTextArray(R.array.debug_dsp_type_value);
        String key = this.dspTypeItem.key;
        String currentTypeKey = this.configStore.getRootPrefs().getString(key, null);
        String currentTypeValue = null;
        if (currentTypeKey != null) {
            // The entry found by indexOf is reused as the label, so the array holds both the
            // stored keys and the displayed names.
            int index = Arrays.asList(type).indexOf(currentTypeKey);
            if (index != -1) {
                currentTypeValue = type[index].toString() + " value : " + MoreSettingPrefs.create(this).getDebugDspType();
            }
        }
        if (currentTypeValue == null) {
            currentTypeValue = type[0].toString();
        }
        this.dspTypeItem.summary = currentTypeValue;
    }

    /**
     * Shows which push channel is active. HuaweiPushManager.isSupported is checked first, then
     * XiaomiPushManager.isXiaomiPushEnabled, and anything else gets the "other" label.
     */
    private void updatePushTypeTestSummary() {
        if (HuaweiPushManager.isSupported(this)) {
            this.pushTypeTestItem.value = getResources().getString(R.string.push_type_huawei);
        } else if (XiaomiPushManager.isXiaomiPushEnabled(this)) {
            this.pushTypeTestItem.value = getResources().getString(R.string.push_type_xiaomi);
        } else {
            this.pushTypeTestItem.value = getResources().getString(R.string.push_type_other);
        }
    }

    /**
     * showTip draws a marker until a font has been picked. It is turned off when the stored font
     * code is "2" or once markFontSelected has been called. Example: stored "1" and never selected
     * gives the built-in label with the tip shown.
     */
    private void updateFontSummary() {
        String fontSetting = this.configStore.getFontName();
        this.fontItem.summary = getFontLabel(fontSetting);
        this.fontItem.showTip = !"2".equals(fontSetting) && !this.configStore.isFontSelected();
    }

    /**
     * Returns early when called before onSetupHook. If a newer version is known, the title
     * changes, the tip is shown and the value is emptied. Otherwise the value is the about prefix
     * followed by the version name from SystemUtils2.
     */
    public void refreshVersionItem(Context context) {
        if (this.versionCheckItem == null) {
            return;
        }
        if (AppSettings.getInstance(context).hasNewVersion()) {
            this.versionCheckItem.title = context.getString(R.string.setting_check_new_version_title_hasnew);
            this.versionCheckItem.showTip = true;
            this.versionCheckItem.value = "";
            return;
        }
        this.versionCheckItem.title = context.getString(R.string.setting_verison_check_title);
        this.versionCheckItem.showTip = false;
        this.versionCheckItem.value = context.getString(R.string.setting_about_summary) + SystemUtils2.getVersionName(context);
    }

    /**
     * Maps the stored font code to a label: "0" is default, "1" is built-in and "2" is downloaded.
     * A null code or any other code also gives the default label.
     */
    private String getFontLabel(String value) {
        String label = getString(R.string.setting_font_default);
        if ("0".equals(value)) {
            label = getString(R.string.setting_font_default);
        } else if ("1".equals(value)) {
            label = getString(R.string.setting_font_built_in);
        } else if ("2".equals(value)) {
            label = getString(R.string.setting_font_down);
        }
        return label;
    }

    /**
     * Sets the checkbox from PersonalizeSettings.isNightMode and returns the same item.
     */
    SettingItem refreshNightMode() {
        boolean isNightMode = PersonalizeSettings.isNightMode(this);
        this.nightModeItem.checked = isNightMode;
        return this.nightModeItem;
    }

    /**
     * The checked state follows PersonalizeSettings.isLoadImages. When checked, the saved-traffic
     * text is appended to the subtitle; that text is empty when nothing has been saved yet.
     */
    SettingItem refreshTraffic() {
        boolean isLoadImages = PersonalizeSettings.isLoadImages(this);
        this.trafficItem.checked = isLoadImages;
        if (this.trafficItem.checked) {
            this.trafficItem.summary = getString(R.string.setting_traffic_sub_title) + getTrafficSaveText();
        } else {
            this.trafficItem.summary = getString(R.string.setting_traffic_sub_title);
        }
        return this.trafficItem;
    }

    /**
     * Zero saved traffic returns an empty string, so the summary shows only the subtitle.
     * Otherwise the size is formatted with decimals and inserted into the resource format string.
     */
    private String getTrafficSaveText() {
        double saveTrafficSize = AppSettings2.getInstance(this).getSaveTrafficSize();
        if (saveTrafficSize == 0.0) {
            return "";
        }
        String sizeText = FileSizeUtil.formatSizeWithDecimals(saveTrafficSize);
        String saveTrafficFormat = getResources().getString(R.string.save_traffic_model_setting_save_size);
        return String.format(saveTrafficFormat, sizeText);
    }

    /**
     * names and values are parallel arrays. The stored preference is looked up in names, and the
     * value at the same index becomes the summary. Example: a stored string equal to names[1]
     * gives values[1]; a missing or unknown string gives values[0].
     */
    private void updatePushTypeSummary() {
        CharSequence[] names = getResources().getTextArray(R.array.push_type);
        CharSequence[] values = getResources().getTextArray(R.array.push_type_value);
        String key = this.pushTypeItem.key;
        String name = this.configStore.getRootPrefs().getString(key, null);
        String summary = null;
        if (name != null) {
            int index = Arrays.asList(names).indexOf(name);
            if (index != -1) {
                summary = values[index].toString();
            }
        }
        if (summary == null) {
            summary = values[0].toString();
        }
        this.pushTypeItem.summary = summary;
    }

    /**
     * Uses the same lookup as updatePushTypeSummary, but the fallback is values[2], so
     * network_type_value needs at least three entries.
     */
    private void updateNetworkTypeSummary() {
        CharSequence[] names = getResources().getTextArray(R.array.network_type);
        CharSequence[] values = getResources().getTextArray(R.array.network_type_value);
        String key = this.networkTypeItem.key;
        String name = this.configStore.getRootPrefs().getString(key, null);
        String summary = null;
        if (name != null) {
            int index = Arrays.asList(names).indexOf(name);
            if (index != -1) {
                summary = values[index].toString();
            }
        }
        if (summary == null) {
            summary = values[2].toString();
        }
        this.networkTypeItem.summary = summary;
    }

    /**
     * Here the stored string is matched against the value array itself, with orders[1] as the
     * default. The summary gets the matched value, and value gets the label at the same index.
     * Example: a stored string equal to orders[0] gives summary orders[0] and value orderKeys[0];
     * no match gives orders[1] and orderKeys[1]. This is called only from the "added_order"
     * broadcast.
     */
    void updateAddOrderSummary() {
        CharSequence[] orderKeys = getResources().getTextArray(R.array.rootblock_add_order);
        CharSequence[] orders = getResources().getTextArray(R.array.rootblock_add_order_value);
        String defOrder = orders[1].toString();
        String key = getString(R.string.setting_add_order_key);
        String order = this.configStore.getRootPrefs().getString(key, defOrder);
        int findIndex = -1;
        int i = 0;
        // A linear scan that stops at the first match. getString returns defOrder when the key is
        // absent, so the loop always has a string to compare.
        while (true) {
            if (i >= orders.length) {
                break;
            }
            if (order.equals(orders[i])) {
                findIndex = i;
                break;
            }
            i++;
        }
        if (findIndex != -1) {
            this.addOrderItem.summary = order;
            this.addOrderItem.value = orderKeys[findIndex].toString();
        } else {
            this.addOrderItem.summary = defOrder;
            this.addOrderItem.value = orderKeys[1].toString();
        }
    }

    /**
     * Attaches one SettingItemAdapter per group, each added with an empty header. This activity is
     * the click, increment and theme listener for all of them. The method appends to
     * sectionAdapter, so calling it twice without clear3 would duplicate every section.
     */
    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        this.mToolbar.setTitle(R.string.setting_more_title);
        for (List<SettingItem> items : this.itemGroups) {
            SettingItemAdapter itemAdapter = new SettingItemAdapter(items, this, this.themeConfig);
            itemAdapter.setItemClickListener(this);
            itemAdapter.setIncrementClickListener(this);
            itemAdapter.setThemeChangeListener(this);
            this.sectionAdapter.addAdapter("", itemAdapter);
        }
        // The section adapter is set on the list again after the sections are added, so the list
        // picks up the rebuilt sections.
        this.contentList.setAdapter(this.sectionAdapter);
    }

    /**
     * Chooses an action from the options extra. A missing extra or an unknown option is ignored.
     */
    @Override
    protected void onReceiveBroadcast(Intent intent) {
        String extra = intent.getStringExtra("options");
        if (extra != null) {
            if ("added_order".equals(extra)) {
                updateAddOrderSummary();
                this.sectionAdapter.notifyDataSetChanged();
            } else if ("push_type".equals(extra)) {
                updatePushTypeSummary();
                this.sectionAdapter.notifyDataSetChanged();
            } else if ("network_type".equals(extra)) {
                updateNetworkTypeSummary();
                // "network_type" also updates the global AppConstants.httpPrefix from the network
                // type entry stored in AppSettings2.
                AppConstants.httpPrefix = AppSettings2.getInstance(getBaseContext()).getNetworkTypeEntry();
                this.sectionAdapter.notifyDataSetChanged();
            } else if ("dsp_type".equals(extra)) {
                loadDspTypeSummary();
                this.sectionAdapter.notifyDataSetChanged();
            } else if ("traffic".equals(extra)) {
                refreshTraffic();
                // The "traffic" case calls notifyDataSetInvalidated instead of
                // notifyDataSetChanged.
                this.sectionAdapter.notifyDataSetInvalidated();
            } else if ("font_type".equals(extra)) {
                updateFontSummary();
                this.sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Routes a tap by item type and then by key. Jump and list rows may launch their intent,
     * dialog rows open menus, and checkbox rows flip and save their state. After the switch, the
     * account and debug handlers also see every tap, so keys must stay unique across all rows.
     */
    @Override
    public void onItemClick(SettingItem item, View view) {
        // A null item, or one with an empty key, is ignored, so the key comparisons below never
        // act on a null key.
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }
        switch (item.type) {
            case isOnlyJumpPreference:
            case isListPreference:
                // The font row only records the visit here. Navigation to the options screen
                // happens in the highlighted block below, through the row's intent.
                if (item.key.equals(this.fontItem.key)) {
                    AnalyticsManager.getInstance().trackEvent(this, "TouchProSelectFont", "selectFont");
                    this.configStore.markFontSelected();
                    updateFontSummary();
                    this.sectionAdapter.notifyDataSetChanged();
                } else if (item.key.equals(this.commentRuleItem.key)) {
                    // The help intent is built on the first tap and kept on the item. The launch
                    // itself happens in the highlighted block below.
                    if (this.commentRuleItem.intent == null) {
                        this.commentRuleItem.intent = NavigationUtils.createHelpIntent(this);
                    }
                    AnalyticsManager.getInstance().trackEvent(this, "CommentRulesClick", "CommentRulesClick");
                } else if (item.key.equals(this.commentItem.key)) {
                    AnalyticsManager.getInstance().trackEvent(this, "PraiseClick", "PraiseClick");
                    // The store-page intent for this package is built once. A device with no app
                    // to handle it throws ActivityNotFoundException, which is shown as a toast.
                    // The break skips the generic launch below, so the page is not started a
                    // second time.
                    if (this.commentItem.intent == null) {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        this.commentItem.intent = new Intent("android.intent.action.VIEW", uri);
                    }
                    try {
                        startActivity(item.intent);
                    } catch (ActivityNotFoundException e) {
                        showToastTip(R.string.setting_score_empty, Gravity.BOTTOM);
                    }
                    break;
                } else if (item.key.equals(this.versionCheckItem.key)) {
                    // The update check reports back through onPrepare and onUpdateState.
                    AnalyticsManager.getInstance().trackEvent(this, "UpdateClick", "UpdateClick");
                    checkForUpdate();
                } else if (item.key.equals(this.aboutUsItem.key)) {
                    // The about-page intent is built on the first tap and reused on later taps; it
                    // also carries the statistics page name and the animation flag.
                    if (this.aboutUsItem.intent == null) {
                        Intent intent = new Intent(this, WebBrowserBaseActivity.class);
                        intent.putExtra("statisticsTypeValue", StatPageName.ABOUT_US.name());
                        intent.putExtra("url", "http://info.example/app/about.php");
                        intent.putExtra("isSpecialAnim", true);
                        this.aboutUsItem.intent = intent;
                    }
                    AnalyticsManager.getInstance().trackEvent(this, "AboutSylatoClick", "AboutSylatoClick");
                } else if (item.key.equals(this.cityItem.key)) {
                    openCitySelector();
                } else if (item.key.equals(this.cleanCacheItem.key)) {
                    AnalyticsManager.getInstance().trackEvent(this, "ClearCache", "clearCache");
                    AnalyticsManager.getInstance().trackEvent(this, "ClearCacheClick", "ClearCacheClick");
                    this.cacheManager.showClearCacheDialog(getSupportFragmentManager());
                } else if (item.key.equals(this.eldersItem.key)) {
                    // Request code 1024 matches the check in onActivityResult, which closes this
                    // screen once elder mode is enabled.
                    startActivityForResult(new Intent(view.getContext(), EldersModeSettingsActivity.class), 1024);
                    ActivityTransitions.applyPushLeftIn(this);
                }
                // Intents are launched only for highlighted rows. The analytics event sent first
                // depends on which row was tapped.
                if (item.highlighted) {
                    if (item.key.equals(this.shareItem.key)) {
                        AnalyticsManager.getInstance().trackEvent(this, "SettingMoreShare", "SettingMoreShare");
                    } else if (item.key.equals(this.trafficItem.key)) {
                        AnalyticsManager.getInstance().trackEvent(this, "SettingMoreTraffic", "SettingMoreTraffic");
                    } else if (item.key.equals(this.pushItem.key)) {
                        AnalyticsManager.getInstance().trackEvent(this, "SettingMorePush", "SettingMorePush");
                    } else if (this.batteryItem != null && item.key.equals(this.batteryItem.key)) {
                        AnalyticsManager.getInstance().trackEvent(this, "BatteryWriteList", "SettingMoreBattery");
                    }
                    try {
                        if (item.intent != null) {
                            // Request code 546 is used when there is no battery row or when this
                            // tap is the battery row. Other rows are started without a result, and
                            // any launch failure is swallowed.
                            if (this.batteryItem == null || item.key.equals(this.batteryItem.key)) {
                                startActivityForResult(item.intent, 546);
                            } else {
                                startActivity(item.intent);
                            }
                            ActivityTransitions.applyPushLeftIn(this);
                        }
                    } catch (Exception e) {
                        // the target screen may not exist on this device
                    }
                }
                break;
            case isSimpleDialogPreference:
                if (item.key.equals(this.tellFriendsItem.key)) {
                    AnalyticsManager.getInstance().trackEvent(this, "SettingFriendShare", "settingFriendShare");
                    openShareMenu();
                }
                break;
            // Each checkbox branch takes the inverse of item.checked as the new state, stores it
            // on the field, saves it and redraws. The break exits only the switch, so the account
            // and debug handlers still run afterwards.
            case isCheckBoxPreference:
                if (item.key.equals(this.pushSoundItem.key)) {
                    AnalyticsManager.getInstance().trackEvent(this, "TouchProPushSound", "pushSound");
                    this.pushSoundItem.checked = !item.checked;
                    PersonalizeSettings.setAutoRefresh(this, this.pushSoundItem.checked);
                    this.configStore.setPushSoundEnabled(this.pushSoundItem.checked);
                    // The notification type passed to XiaomiPushManager follows the new sound
                    // state: 1 when on and 4 when off.
                    if (this.pushSoundItem.checked) {
                        XiaomiPushManager.setNotificationType(this, 1);
                    } else {
                        XiaomiPushManager.setNotificationType(this, 4);
                    }
                    this.sectionAdapter.notifyDataSetChanged();
                    break;
                } else if (item.key.equals(this.pullDownItem.key)) {
                    AnalyticsManager.getInstance().trackEvent(this, "TouchProPullDown", "pullDown");
                    this.pullDownItem.checked = !item.checked;
                    PersonalizeSettings.setAutoRefreshAlt(this, this.pullDownItem.checked);
                    this.configStore.setPullDown(this.pullDownItem.checked);
                    this.sectionAdapter.notifyDataSetChanged();
                    break;
                } else if (item.key.equals(this.switchArticleItem.key)) {
                    // The analytics label describes the state being left, so tapping a checked row
                    // logs "to close".
                    if (item.checked) {
                        AnalyticsManager.getInstance().trackEvent(this, "SlideToArticle", "to close");
                    } else {
                        AnalyticsManager.getInstance().trackEvent(this, "SlideToArticle", "to open");
                    }
                    this.switchArticleItem.checked = !item.checked;
                    MoreSettingPrefs.create(this).setSwitchArticle(this.switchArticleItem.checked);
                    this.sectionAdapter.notifyDataSetChanged();
                    break;
                } else if (item.key.equals(this.doubleClickCloseItem.key)) {
                    AnalyticsManager.getInstance().trackEvent(this, "TouchProDoubleClickClose", "doubleClickClose");
                    this.doubleClickCloseItem.checked = !item.checked;
                    this.configStore.setQuitReadEnabled(this.doubleClickCloseItem.checked);
                    this.sectionAdapter.notifyDataSetChanged();
                    break;
                } else if (item.key.equals(this.wifiDownloadItem.key)) {
                    boolean enabled = !item.checked;
                    AnalyticsManager.getInstance().trackEvent(this, "AutoDownloadAPK", enabled ? "open" : "close");
                    this.wifiDownloadItem.checked = enabled;
                    MoreSettingPrefs.create(this).setWifiDownloadUpdate(this.wifiDownloadItem.checked);
                    this.sectionAdapter.notifyDataSetChanged();
                    break;
                } else if (item.key.equals(this.trafficItem.key)) {
                    // Stores the inverse of the tapped state, then refreshTraffic reads
                    // PersonalizeSettings again. The checkbox and summary therefore show what was
                    // stored, and the analytics event is chosen from that refreshed state.
                    this.configStore.setSaveTrafficModel(!item.checked);
                    PersonalizeSettings.setPushEnabled(this, !item.checked);
                    refreshTraffic();
                    this.sectionAdapter.notifyDataSetChanged();
                    if (this.trafficItem.checked) {
                        AnalyticsManager.getInstance().trackEvent(this, "SaveTrafficModelOpen", "SettingOpen");
                        break;
                    }
                    AnalyticsManager.getInstance().trackEvent(this, "SaveTrafficModelClose", "SaveTrafficModelClose");
                    break;
                } else if (item.key.equals(this.httpDnsItem.key)) {
                    // The new HTTP DNS flag is saved to configStore, while the row's initial state
                    // was read from AppSettings2 in onSetupHook.
                    this.configStore.setOpenHttpDns(!item.checked);
                    this.httpDnsItem.checked = !item.checked;
                    this.sectionAdapter.notifyDataSetChanged();
                    break;
                } else if (item.key.equals(this.nightModeItem.key)) {
                    this.nightModeItem.checked = !item.checked;
                    // The theme is toggled before the stat event is sent. The stat URL comes from
                    // the common API result, and an event with event_id added to the default
                    // params is sent only when that URL is non-empty.
                    ThemeManager.toggleBlackTheme(this);
                    String flock_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_flock_url();
                    if (this.nightModeItem.checked) {
                        AnalyticsManager.getInstance().trackEvent(this, "DarkmodeClickOpen", "DarkmodeClickOpen");
                        if (!TextUtils.isEmpty(flock_url)) {
                            HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(this);
                            defaultParams.put("event_id", "DarkmodeClickOpen");
                            EventStatManager.getInstance(this).sendWithParams(flock_url, defaultParams);
                        }
                    } else {
                        AnalyticsManager.getInstance().trackEvent(this, "DarkmodeClickClose", "DarkmodeClickClose");
                        if (!TextUtils.isEmpty(flock_url)) {
                            HashMap<String, String> defaultParams2 = ApiParamsUtils.getDefaultParams(this);
                            defaultParams2.put("event_id", "DarkmodeClickClose");
                            EventStatManager.getInstance(this).sendWithParams(flock_url, defaultParams2);
                        }
                    }
                    this.sectionAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every tap, including taps already handled above.
        if (this.snsUser != null) {
            handleAccountClick(item, view);
        }
        // The debug handler runs only on debuggable builds, the same condition under which
        // initDebugItems fills the debug fields.
        if (SystemUtils2.isDebuggable(this)) {
            handleDebugClick(item, view);
        }
    }

    /**
     * Starts or restarts the invitation loader before showing the menu. friendShareInfo can still
     * be null until the loader finishes, and share taps are ignored until then.
     */
    private void openShareMenu() {
        startShareLoader(InvitationLoader.InvitationLoadType.isFriendShare);
        CommonShareMenuFragment fragment = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromSettingShare.name());
        CommonShareMenuFragment.showShareMenu(getSupportFragmentManager(), fragment);
    }

    /**
     * Dismisses the share menu through dismissShareMenu and returns its result, which the callers
     * here ignore.
     */
    private boolean isShareMenuShown() {
        return CommonShareMenuFragment.dismissShareMenu(getSupportFragmentManager());
    }

    /**
     * Bus handler for a chosen share target. With no network, it shows a toast and closes the
     * menu. With no invitation data yet, or privacy not agreed, it returns and leaves the menu
     * open. Otherwise it shares to the chosen target, runs InvitationTask and closes the menu.
     */
    public void onEventMainThread(ArticleProShareEvent event) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, this);
            isShareMenuShown();
            return;
        }
        if (this.friendShareInfo == null) {
            return;
        }
        if (!PrivacyPolicyChecker.checkPrivacyAgreed(this)) {
            return;
        }
        ShareItem item = event.page;
        switch (item) {
            case isWeChat:
                shareToWeChat(this.friendShareInfo);
                break;
            case isWeChatFriends:
                shareToWeChatFriends(this.friendShareInfo);
                break;
            case isSina:
                shareToSina(this.friendShareInfo);
                break;
            case isTecentQQ:
                shareToQq(this.friendShareInfo);
                break;
            case isQQZone:
                shareToQzone(this.friendShareInfo);
                break;
            default:
                break;
        }
        // InvitationTask runs after every target that reaches this point, including the default
        // case in which nothing was shared.
        new InvitationTask(this).execute(new Void[0]);
        isShareMenuShown();
    }

    /**
     * Requires the invitation text. The URL, when present, is appended to the text and also passed
     * separately, together with the subject header and an empty image list.
     */
    private void shareToQzone(FriendShareInfoModel friendShareInfoModel) {
        String shareContent = friendShareInfoModel.getInvitation_text();
        String shareUrl = friendShareInfoModel.getInvitation_url();
        if (TextUtils.isEmpty(shareContent)) {
            return;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            shareContent = shareContent + shareUrl;
        }
        ArrayList<String> list = new ArrayList<>();
        String shareSubject = getString(R.string.weixin_content_header);
        ShareUtils.shareImageListToSsoWithType(this, shareSubject, shareContent, shareUrl, list, null, null);
    }

    /**
     * Uses the same text-plus-URL rule as shareToQzone, with no image list.
     */
    private void shareToQq(FriendShareInfoModel friendShareInfoModel) {
        String shareContent = friendShareInfoModel.getInvitation_text();
        String shareUrl = friendShareInfoModel.getInvitation_url();
        if (TextUtils.isEmpty(shareContent)) {
            return;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            shareContent = shareContent + shareUrl;
        }
        String shareSubject = getString(R.string.weixin_content_header);
        ShareUtils.shareToSsoWithType((Context) this, shareSubject, shareContent, shareUrl, (String) null, (String) null, (CreditStatTask.CreditActionType) null);
    }

    /**
     * Uses the WeChat-specific invitation URL instead of the general one and shares the combined
     * text through WeChatShareHelper.
     */
    private void shareToWeChat(FriendShareInfoModel friendShareInfoModel) {
        WeChatShareHelper helper = new WeChatShareHelper(this);
        String shareContent = friendShareInfoModel.getInvitation_text();
        String shareUrl = friendShareInfoModel.getInvitation_url_weixin();
        if (TextUtils.isEmpty(shareContent)) {
            return;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            shareContent = shareContent + shareUrl;
        }
        helper.shareText(shareContent);
    }

    /**
     * Does nothing until recommendItem has been loaded. The item is handed to
     * WXEntryActivity.setPending before the text check, and the share flag in AppSettings2 is set
     * just before the timeline share.
     */
    private void shareToWeChatFriends(FriendShareInfoModel friendShareInfoModel) {
        if (!(this.recommendItem == null)) {
            WXEntryActivity.setPending(this.recommendItem);
            WeChatShareHelper helper = new WeChatShareHelper(this);
            String shareContent = friendShareInfoModel.getInvitation_text();
            String shareUrl = friendShareInfoModel.getInvitation_url_weixin();
            if (TextUtils.isEmpty(shareContent)) {
                return;
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareContent = shareContent + shareUrl;
            }
            AppSettings2.getInstance(this).setWechatShare(true);
            helper.shareTextToTimeline(shareContent);
        }
    }

    /**
     * Has three outcomes. With no image link, the text is shared through the app. With an image
     * link and an account bound under the given key, a web share with the image is made. With an
     * image link but no bound account, the app share is used again.
     */
    private void shareToSina(FriendShareInfoModel friendShareInfoModel) {
        String shareContent = friendShareInfoModel.getInvitation_text();
        if (TextUtils.isEmpty(shareContent)) {
            return;
        }
        String title = getString(R.string.setting_sina_title);
        // Looks up the bound social account stored under this key; null means none is bound.
        SocialAccountBindModel bindAccountModel = SocialAccountUtils.getBindAccountByPk(this, "100000");
        String shareUrl = friendShareInfoModel.getInvitation_url();
        if (!TextUtils.isEmpty(shareUrl)) {
            shareContent = shareContent + shareUrl;
        }
        String imgUrl = friendShareInfoModel.getInvitation_img_link();
        if (TextUtils.isEmpty(imgUrl)) {
            shareToSinaApp(shareUrl, shareContent);
            return;
        }
        String weiboId = "http://wbapi.example/weibo/api_post.php?act=post_img";
        String weiboName = "http://info.example/weibo/friends.php";
        if (bindAccountModel != null) {
            ShareUtils.shareWebToSinaWeibo(this, weiboId, shareContent, title, imgUrl, weiboName);
        } else {
            shareToSinaApp(shareUrl, shareContent);
        }
    }

    /**
     * Sends a plain-text SEND intent aimed at one package. If that app is not installed,
     * startActivity throws and a toast is shown instead.
     */
    private void shareToSinaApp(String sinaUrl, String shareMeg) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareMeg);
        intent.setPackage("com.sina.weibo");
        try {
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showToastResId(R.string.setting_sina_notice, Gravity.BOTTOM, this);
        }
    }

    /**
     * Only the account row acts here, and it uses request 512, whose result code 258 closes this
     * screen in onActivityResult. The method is called only while snsUser is non-null, the same
     * condition under which onSetupHook sets accountManagerDividerItem.
     */
    private void handleAccountClick(SettingItem item, View view) {
        if (item.key.equals(this.accountManagerDividerItem.key)) {
            startActivityForResult(AccountManagerActivity.createIntent(this), 512);
        }
    }

    /**
     * Each debug toggle flips its field, saves it to dataStore and redraws. Most toggles also copy
     * the value into a static AppConstants flag. Rows built only in initDebugItems are reached
     * here safely because onItemClick calls this only on debuggable builds.
     */
    private void handleDebugClick(SettingItem item, View view) {
        if (item.key.equals(this.networkDiagnosticItem.key)) {
            DiagnosticActivity.start(this);
        } else if (item.key.equals(this.editArticleItem.key)) {
            this.editArticleItem.checked = !item.checked;
            this.dataStore.setSettingEditArticle(this.editArticleItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            // The AppConstants value is read back from dataStore after the write, so it reflects
            // what storage holds.
            AppConstants.editArticle = this.dataStore.isSettingEditArticle();
        } else if (item.key.equals(this.webviewNocacheItem.key)) {
            this.webviewNocacheItem.checked = !item.checked;
            this.dataStore.setWebviewNoCache(this.webviewNocacheItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            AppConstants.webviewNoCache = this.dataStore.isWebviewNoCache();
        } else if (item.key.equals(this.testUserItem.key)) {
            this.testUserItem.checked = !item.checked;
            this.dataStore.setTestUser(this.testUserItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            AppConstants.testUser = this.dataStore.isTestUser();
        } else if (item.key.equals(this.noWifiItem.key)) {
            this.noWifiItem.checked = !item.checked;
            this.dataStore.setNoWifiModel(this.noWifiItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            AppConstants.noWifi = this.dataStore.isNoWifiModel();
        } else if (item.key.equals(this.coverTestItem.key)) {
            this.coverTestItem.checked = !item.checked;
            this.dataStore.setCoverTestEntry(this.coverTestItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else if (item.key.equals(this.servicesCacheItem.key)) {
            this.servicesCacheItem.checked = !item.checked;
            this.dataStore.setUseServicesCache(this.servicesCacheItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            AppConstants.servicesCache = this.dataStore.isUseServicesCache();
        } else if (item.key.equals(this.ipConnectItem.key)) {
            this.ipConnectItem.checked = !item.checked;
            this.dataStore.setUseIpConnect(this.ipConnectItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            AppConstants.ipConnect = this.dataStore.isUseIpConnect();
        } else if (item.key.equals(this.messageIntervalItem.key)) {
            this.messageIntervalItem.checked = !item.checked;
            this.dataStore.setTestMessageEnable(this.messageIntervalItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else if (item.key.equals(this.cityTempItem.key)) {
            this.cityTempItem.checked = !item.checked;
            this.dataStore.setUseCitySelectorTemp(this.cityTempItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else if (item.key.equals(this.selectListTempItem.key)) {
            this.selectListTempItem.checked = !item.checked;
            this.dataStore.setUseSelectListTemp(this.selectListTempItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            AppConstants.selectListTemp = this.dataStore.isUseSelectListTemp();
        } else if (item.key.equals(this.selectContentTempItem.key)) {
            this.selectContentTempItem.checked = !item.checked;
            this.dataStore.setUseSelectContentTemp(this.selectContentTempItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
            AppConstants.selectContentTemp = this.dataStore.isUseSelectContentTemp();
        } else if (item.key.equals(this.pushTypeItem.key)) {
            // A push type tap only refreshes the summary. The choice itself is made on the options
            // screen that the row's intent opens.
            updatePushTypeSummary();
            this.sectionAdapter.notifyDataSetChanged();
        } else if (this.userTestAppidItem != null && item.key.equals(this.userTestAppidItem.key)) {
            this.userTestAppidItem.checked = !item.checked;
            // The global flag is set from the field before the value is saved, unlike the rows
            // above that read it back from dataStore.
            AppConstants.userTestAppid = this.userTestAppidItem.checked;
            this.dataStore.setOpenedAppIdTest(this.userTestAppidItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else if (this.mrMuscleItem != null && item.key.equals(this.mrMuscleItem.key)) {
            // The dialog index selects the clear mode: 0, 1 and 2 are passed straight to
            // CacheCleaner.startClear, and any other index is ignored. A new CacheCleaner is
            // created for each choice.
            new AlertDialog.Builder(this).setTitle(R.string.mr_muscle_clean_types_select_dialog_title).setItems(R.array.mr_muscle_clean_types, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CacheCleaner cacheCleaner = new CacheCleaner(SettingMoreActivity.this);
                    switch (which) {
                        case 0:
                            cacheCleaner.startClear(0);
                            break;
                        case 1:
                            cacheCleaner.startClear(1);
                            break;
                        case 2:
                            cacheCleaner.startClear(2);
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } else if (this.faceRecognitionItem != null && item.key.equals(this.faceRecognitionItem.key)) {
            this.faceRecognitionItem.checked = !item.checked;
            AppConstants.faceRecognition = this.faceRecognitionItem.checked;
            this.dataStore.setOpenFaceRecognitionCropPic(this.faceRecognitionItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else if (this.coldBootItem != null && item.key.equals(this.coldBootItem.key)) {
            this.coldBootItem.checked = !item.checked;
            AppConstants.coldBoot = this.coldBootItem.checked;
            this.dataStore.setOpenArticleListColdBoot(this.coldBootItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else if (this.showPushItem != null && item.key.equals(this.showPushItem.key)) {
            this.showPushItem.checked = !item.checked;
            AppConstants.showPush = this.showPushItem.checked;
            // The "test" topic subscription follows the switch. On tablets, the state is also
            // written to multi-process preferences under push_test_switcher.
            if (this.showPushItem.checked) {
                XiaomiPushManager.subscribeTopic(this, "test");
            } else {
                XiaomiPushManager.unsubscribeTopic(this, "test");
            }
            if (SYLATOApplication.isTabletDevice) {
                MultiProcessPreferences.createPrefs(getApplicationContext()).saveBoolean("push_test_switcher", this.showPushItem.checked);
            }
            this.dataStore.setOpenShowTestPush(this.showPushItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else if (this.advancedPushTestItem != null && item.key.equals(this.advancedPushTestItem.key)) {
            // Shows a debug notification through UrlHelper; no row state changes.
            UrlHelper.showDebugNotification(this, 1);
        } else if (this.themeTestItem != null && item.key.equals(this.themeTestItem.key)) {
            // Flips only the in-memory flag and clears the skin cache; nothing is saved.
            this.themeTestItem.checked = !item.checked;
            UrlHelper.clearSkinCache(this);
        }
    }

    /**
     * Marks the chosen index in the radio group, records it on themeItem and applies the matching
     * ThemeColor from fromIndex through the application context.
     */
    @Override
    public void onThemeSelected(PersonalThemeRadioGroup group, int index) {
        group.selectItem(index);
        ThemeColor themeColor = ThemeColor.fromIndex(index);
        this.themeItem.themeIndex = index;
        ThemeManager.applyTheme(getApplicationContext(), themeColor);
    }

    /**
     * After the base class switches the skin, the theme is reapplied and the rows are redrawn in
     * the new colours.
     */
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        applyTheme();
        this.sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a network connection; otherwise a toast asks the user to check the network
     * settings. The task uses the application context and reports through onPrepare and
     * onUpdateState. The reference is kept so that onDestroy can cancel it.
     */
    private void checkForUpdate() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            this.updateTask = new AppUpdateTask(getApplicationContext(), true);
            this.updateTask.setCallback(this);
            this.updateTask.execute(new String[0]);
            return;
        }
        showToastTip(R.string.check_your_network_setting, Gravity.BOTTOM);
    }

    /**
     * The progress dialog opens when the update task starts and is dismissed in onUpdateState.
     */
    @Override
    public void onPrepare() {
        showProgressDialog(R.string.setting_check_new_version_tip);
    }

    /**
     * State 1 shows the "already newest" toast and state 2 the "downloading" toast; any other
     * state shows nothing. In every case the version row is refreshed and redrawn.
     */
    @Override
    public void onUpdateState(int state) {
        dismissProgressDialog();
        switch (state) {
            case 1:
                showToastTip(R.string.setting_is_already_newest_tip, Gravity.BOTTOM);
                break;
            case 2:
                showToastTip(R.string.setting_is_downloading_newversion, Gravity.BOTTOM);
                break;
            default:
                break;
        }
        refreshVersionItem(getApplicationContext());
        this.sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Overrides the base method to show a snackbar, so every showToastTip call in this class shows
     * a snackbar.
     */
    @Override
    public void showToastTip(int msgId, int gravity) {
        SnackbarHelper.show(msgId, gravity, this);
    }

    /**
     * Any non-null flag event refreshes the city row and redraws the list.
     */
    public void onEventMainThread(FlagEvent event) {
        if (event != null) {
            refreshCitySummary();
            this.sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or missing city name sets the value to an empty string instead of keeping the old
     * one. The method returns early if called before cityItem exists.
     */
    void refreshCitySummary() {
        if (this.cityItem == null) {
            return;
        }
        String cityName = new CityInfoStore(this).getCityName(CityInfoStore.CityType.isGlobal);
        if (!TextUtils.isEmpty(cityName)) {
            this.cityItem.value = cityName;
        } else {
            this.cityItem.value = "";
        }
    }

    /**
     * The global city type code serves both as an extra for WeatherActivity and as the request
     * code.
     */
    void openCitySelector() {
        AnalyticsManager.getInstance().trackEvent(this, "GlobalCitySelectClick", "GlobalCitySelectClick");
        startActivityForResult(WeatherActivity.createIntent(this, CityInfoStore.CityType.isGlobal.code), CityInfoStore.CityType.isGlobal.code);
        ActivityTransitions.applyPushLeftIn(this);
    }

    /**
     * Every loader id gets an InvitationLoader. The id is the load type code, and args are this
     * activity's intent extras, passed in by startShareLoader.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new InvitationLoader(this, args);
    }

    /**
     * Maps the loader id back to its load type; only friend-share results are used.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        InvitationLoader.InvitationLoadType loaderType = InvitationLoader.InvitationLoadType.fromCode(loader.getId());
        switch (loaderType) {
            case isFriendShare:
                onInvitationLoaded(data);
                break;
            default:
                break;
        }
    }

    /**
     * Only a normal result replaces the share data. Otherwise the previous values are kept, and
     * they may still be null.
     */
    private void onInvitationLoaded(Object data) {
        InvitationResult result = (InvitationResult) data;
        if (result.isNormal()) {
            this.friendShareInfo = result.getFriendShareInfoModel();
            this.recommendItem = result.getmRecommendItemModel();
        }
    }

    /**
     * The first call creates the loader, and later calls restart it, so each opening of the share
     * menu reloads the invitation. It uses the framework LoaderManager to match the
     * LoaderCallbacks this class implements.
     */
    void startShareLoader(InvitationLoader.InvitationLoadType type) {
        Loader loader = getLoaderManager().getLoader(type.code);
        Bundle bundle = getIntent().getExtras();
        if (loader == null) {
            getLoaderManager().initLoader(type.code, bundle, this);
        } else {
            getLoaderManager().restartLoader(type.code, bundle, this);
        }
    }

    /**
     * Marks an offline download as in progress on the cache controller; a CacheSnapshot event
     * clears the mark.
     */
    public void onEventMainThread(BackEvent event) {
        if (this.cacheManager != null) {
            this.cacheManager.setOfflineDownloading(true);
        }
    }

    /**
     * The number from getTimestamp is treated as the total size and divided by 1024 before
     * formatting. Example: 3,145,728 becomes 3072, which is passed to formatSize. The formatted
     * string is saved under cache_size_key and then shown by refreshCacheSize.
     */
    public void onEventMainThread(CacheSnapshot event) {
        long totalSize = event.getTimestamp();
        List<File> files = event.getFiles();
        if (this.cacheManager != null) {
            this.cacheManager.setOfflineDownloading(false);
            this.cacheManager.setCacheFiles(files);
            String cacheSize = FileSizeUtil.formatSize(totalSize / 1024L);
            this.configStore.saveString("cache_size_key", cacheSize);
            refreshCacheSize();
        }
    }

    /**
     * Reads the last saved size and shows "0M" when it is empty or missing. Does nothing until the
     * item, the config store and the section adapter all exist.
     */
    private void refreshCacheSize() {
        if (this.cleanCacheItem == null || this.configStore == null || this.sectionAdapter == null) {
            return;
        }
        String cacheSize = this.configStore.getString2("cache_size_key");
        if (!TextUtils.isEmpty(cacheSize)) {
            this.cleanCacheItem.value = cacheSize;
        } else {
            this.cleanCacheItem.value = "0M";
        }
        this.sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Clear-cache start. Cancelling the progress dialog cancels the clear task, Glide's in-memory
     * cache is cleared at once, and the row shows the cleaning text.
     */
    @Override
    public void onTaskStart() {
        if (this.cacheManager != null && this.progressDialog != null) {
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SettingMoreActivity.this.cacheManager.cancelClearTask();
                }
            });
        }
        if (this.cleanCacheItem != null && this.sectionAdapter != null) {
            Glide.get(this).clearMemory();
            this.cleanCacheItem.value = getResources().getString(R.string.personal_center_clean_text);
            this.sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removing the saved size makes refreshCacheSize fall back to "0M" before the success toast is
     * shown.
     */
    @Override
    public void onSuccess() {
        if (this.cacheManager != null) {
            this.configStore.removeKey("cache_size_key");
            refreshCacheSize();
            showToastTip(R.string.rootblock_clear_cache_success_tip_finish, Gravity.BOTTOM);
        }
    }

    /**
     * A failed or cancelled clear shows the cancel message, but only while the controller exists.
     */
    @Override
    public void onFailure() {
        if (this.cacheManager != null) {
            showToastTip(R.string.rootblock_clear_cache_success_tip_cancel, Gravity.BOTTOM);
        }
    }

    /**
     * Per-step progress is not displayed; the row shows only the cleaning text and then the final
     * size.
     */
    @Override
    public void onProgress(long cur, long total) {
    }

    @Override
    public void onIncrementClick(SettingItem item, View view, int increment) {
    }

    @Override
    public void onCloseButtonClick(View view) {
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onNoButtonClick(View view) {
    }

    @Override
    public void onYesButtonClick(View view) {
    }
}

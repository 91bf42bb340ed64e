/*
 * Builds and runs the app's general settings screen as a sectioned list of SettingItem rows.
 * onSetupHook fills preferenceGroups with four row lists, and onResumeHook wraps each list in its
 * own SettingItemAdapter inside the shared sectionAdapter, so every row click arrives at
 * onItemClick. From there a click opens another screen, toggles night mode and saves it in
 * configStore, opens a clear-cache confirmation, or starts an update check. The later callbacks
 * (dialog buttons, cleaning progress, update state, option broadcasts) each rewrite a row's fields
 * and then notify sectionAdapter so the list redraws. The cache-size scan and the cache-cleaning
 * task share the cacheFiles list and the clearing flag.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.HelpPageType;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.boxview.ProgressListener;
import com.zalrito.SYLATO_Phone.view.boxview.CacheCleanTask;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.guide.GuideActivity;
import com.zalrito.SYLATO_Phone.view.update.AppUpdateTask;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;

/**
 * Settings screen built as four sections of SettingItem rows; it also receives cache-clear,
 * confirm-dialog, row-click and update-check callbacks.
 */
public class SettingGeneralActivity extends SettingBaseActivity implements
        ProgressListener, CheckYesNoDialog.OnCheckDialogListener, SettingItemAdapter.OnItemClickListener2,
        AppUpdateTask.UpdateCallback {
    final String tag = SettingGeneralActivity.class.getSimpleName();
    /**
     * Row lists in display order, one list per section; built once in onSetupHook and read by
     * onResumeHook.
     */
    private List<List<SettingItem>> preferenceGroups;
    /**
     * Kept so onClickYes can cancel the size scan started in onCreate while it is still running.
     */
    CacheSizeTask cacheSizeTask = null;
    CacheCleanTask clearCacheTask = null;
    private SettingItem trafficPreference;
    private SettingItem nightModePreference;
    private SettingItem clearCachePreference;
    private SettingItem checkUpdatePreference;
    private SettingItem bgPreference;
    private SettingItem fontPreference;
    /**
     * When set, onClickYes stops the size scan and drops cacheFiles before it starts cleaning;
     * nothing in this class sets it to true.
     */
    boolean clearing = false;
    /**
     * Cache files collected for the cleaning task; onClickYes or onDestroy may set it to null, so
     * later readers must check for null.
     */
    List<File> cacheFiles = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: onResumeHook loops over preferenceGroups, which stays null until
        // onSetupHook has built it.
        onSetupHook();
        onResumeHook();
        // SettingOptionsActivity tells of the chosen option by this local broadcast
        LocalBroadcastManager.getInstance(this).registerReceiver(optionsReceiver, new IntentFilter("com.zalrito.SYLATO_Phone.font"));
        // The scan runs asynchronously after the list is already showing, so the clear-cache row
        // first shows whatever size was stored in configStore.
        this.cacheSizeTask = new CacheSizeTask(this);
        this.cacheSizeTask.execute(new Void[0]);
    }

    @Override
    protected final void onReceiveBroadcast(Intent intent) {
        super.onReceiveBroadcast(intent);
        String option = intent.getStringExtra("options");
        // Traffic index 0 is reported unchanged and indexes 1 and 2 are swapped by 3 - rate, so a
        // stored index of 1 is reported as 2. Only the summary is rebuilt, and the row is then
        // redrawn.
        if (option != null && "traffic".equals(option)) {
            int rate = configStore.getTrafficPatternIndex();
            if (rate > 0) {
                rate = 3 - rate;
            }
            String[] trafficLabelParams = ChannelKeyParser.parse(HelpPageType.IMAGEDOWNLOADTYPE, rate, null);
            StatReporter.report(trafficLabelParams[0], trafficLabelParams[1], trafficLabelParams[2]);
            updateTrafficSummary();
            sectionAdapter.notifyDataSetInvalidated();
        } else if (option != null && "font_type".equals(option)) {
            updateFontSummary();
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onResumeHook() {
        for (List<SettingItem> preferences : this.preferenceGroups) {
            SettingItemAdapter preferenceAdapter = new SettingItemAdapter(preferences, this, themeConfig);
            preferenceAdapter.setItemClickListener(this);
            sectionAdapter.addAdapter("", preferenceAdapter);
        }
        contentList.setAdapter(sectionAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One blank item, so the menu exists and the menu key reaches onMenuOpened.
        menu.add("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu key acts as back; returning false stops the blank menu from showing.
        onBackPressed();
        return false;
    }

    @Override
    protected final void onSetupHook() {
        this.preferenceGroups = new ArrayList();
        List<SettingItem> accountHead = new ArrayList<SettingItem>();
        SettingItem accountSetup = new SettingItem();
        accountSetup.type = SettingItemType.isOnlyJumpPreference;
        accountSetup.summary = getString(R.string.setting_social_summary);
        accountSetup.title = getString(R.string.setting_social_title);
        accountSetup.intent = new Intent(this, SettingShareManager.class);
        accountHead.add(accountSetup);
        this.preferenceGroups.add(accountHead);
        List<SettingItem> commonSet = new ArrayList<SettingItem>();
        this.trafficPreference = new SettingItem();
        this.trafficPreference.key = getString(R.string.setting_traffic_key_2);
        this.trafficPreference.type = SettingItemType.isListPreference;
        this.trafficPreference.title = getString(R.string.setting_traffic_title);
        this.trafficPreference.intent = new Intent(this, SettingOptionsActivity.class);
        // SettingOptionsActivity gets the "traffic" option name; onReceiveBroadcast looks for the
        // same string when the choice comes back.
        this.trafficPreference.intent.putExtra("options", "traffic");
        this.trafficPreference.intent.putExtra("extras", true);
        // Must run after trafficPreference is created, because it writes into that row.
        updateTrafficSummary();
        commonSet.add(this.trafficPreference);
        this.nightModePreference = new SettingItem();
        this.nightModePreference.key = getString(R.string.setting_night_model);
        this.nightModePreference.type = SettingItemType.isCheckBoxPreference;
        this.nightModePreference.summary = getString(R.string.setting_night_summary);
        this.nightModePreference.title = getString(R.string.setting_night_title);
        // Rows with a key and a switch keep their on/off state in checked, which onItemClick
        // flips.
        this.nightModePreference.showSwitch = true;
        SettingItem preferenceItem = this.nightModePreference;
        AppSettings2 appConfig = this.configStore;
        // Reads the stored flag under the same key that onItemClick saves to.
        preferenceItem.checked = appConfig.getBoolean(this.nightModePreference.key);
        commonSet.add(this.nightModePreference);
        SettingItem offlineDownload = new SettingItem();
        offlineDownload.type = SettingItemType.isOnlyJumpPreference;
        offlineDownload.summary = getString(R.string.setting_offline_summary);
        offlineDownload.title = getString(R.string.setting_offline_title);
        offlineDownload.intent = new Intent(this, SettingOfflineActivity.class);
        commonSet.add(offlineDownload);
        this.clearCachePreference = new SettingItem();
        // onItemClick matches this literal key, so change both together.
        this.clearCachePreference.key = "cleanEntry_pk";
        this.clearCachePreference.type = SettingItemType.isSimpleDialogPreference;
        this.clearCachePreference.title = getString(R.string.setting_clear_title);
        // Uses the size last saved under "cache_size_key", or the generic summary if none was
        // saved.
        updateCacheSummary();
        commonSet.add(this.clearCachePreference);
        this.preferenceGroups.add(commonSet);
        List<SettingItem> styleSet = new ArrayList<SettingItem>();
        this.bgPreference = new SettingItem();
        this.bgPreference.type = SettingItemType.isOnlyJumpPreference;
        this.bgPreference.summary = getString(R.string.setting_bg_summary);
        this.bgPreference.title = getString(R.string.setting_bg_title);
        this.bgPreference.intent = new Intent(this, SettingBgActivity.class);
        // The background row cannot be clicked in night mode, and onItemClick applies the
        // same rule after a toggle.
        this.bgPreference.highlighted = !PersonalizeSettings.isNightMode(this);
        styleSet.add(this.bgPreference);
        this.fontPreference = new SettingItem();
        this.fontPreference.key = getString(R.string.setting_new_font_key);
        this.fontPreference.title = getString(R.string.setting_new_font_title);
        this.fontPreference.type = SettingItemType.isListPreference;
        this.fontPreference.intent = new Intent(this, SettingOptionsActivity.class);
        // The same "font_type" name is matched in onReceiveBroadcast to refresh this row.
        this.fontPreference.intent.putExtra("options", "font_type");
        updateFontSummary();
        styleSet.add(this.fontPreference);
        SettingItem more = new SettingItem();
        more.type = SettingItemType.isOnlyJumpPreference;
        more.summary = getString(R.string.setting_more_summary);
        more.title = getString(R.string.setting_more_title);
        more.intent = new Intent(this, SettingMoreActivity.class);
        styleSet.add(more);
        this.preferenceGroups.add(styleSet);
        List<SettingItem> aboutSet = new ArrayList<SettingItem>();
        SettingItem aboutGuide = new SettingItem();
        aboutGuide.type = SettingItemType.isOnlyJumpPreference;
        aboutGuide.summary = getString(R.string.setting_guide_summary);
        aboutGuide.title = getString(R.string.setting_guide_title);
        aboutGuide.intent = new Intent(this, GuideActivity.class);
        aboutSet.add(aboutGuide);
        SettingItem feedback = new SettingItem();
        feedback.type = SettingItemType.isOnlyJumpPreference;
        feedback.summary = getString(R.string.setting_feedback_summary);
        feedback.title = getString(R.string.setting_feedback_title);
        Intent feedbackIntent = new Intent(this, WebBrowserBaseActivity.class);
        feedbackIntent.putExtra("url", "http://feedback.example/feedback.php");
        feedbackIntent.putExtra("isSpecialAnim", true);
        feedback.intent = feedbackIntent;
        aboutSet.add(feedback);
        this.checkUpdatePreference = new SettingItem();
        // onItemClick matches this literal key.
        this.checkUpdatePreference.key = "newVersionCheckEntry_pk";
        // This has to run before the hasNewVersion check below, because it sets hasNewVersion.
        updateVersionState();
        this.checkUpdatePreference.type = SettingItemType.isSimpleDialogPreference;
        SettingItem preferenceItem2 = this.checkUpdatePreference;
        String string = getString(R.string.setting_about_summary);
        // Summary is the about text, then the version name, then a fixed beta suffix only when
        // SYLATOApplication.isBeta is set.
        preferenceItem2.summary = new StringBuilder(String.valueOf(string)).append(SystemUtils2.getVersionName(this)).append((!SYLATOApplication.isBeta) ? "" : " Beta 2013-09-25").toString();
        // a pending update is promoted to the top group
        if (this.checkUpdatePreference.hasNewVersion) {
            this.checkUpdatePreference.title = getString(R.string.setting_check_new_version_title_hasnew);
            // Index 0 puts the update row above the social-account row.
            accountHead.add(0, this.checkUpdatePreference);
        } else {
            this.checkUpdatePreference.title = getString(R.string.setting_check_new_version_title);
            aboutSet.add(this.checkUpdatePreference);
        }
        SettingItem about = new SettingItem();
        about.type = SettingItemType.isOnlyJumpPreference;
        about.summary = getString(R.string.setting_about2_summary);
        about.title = getString(R.string.setting_about_title);
        about.intent = new Intent(this, WebBrowserBaseActivity.class);
        // the about page, which WebBrowseActivity fell back to when given no url
        about.intent.putExtra("url", DisplayConfig.aboutUrl);
        about.intent.putExtra("isSpecialAnim", true);
        aboutSet.add(about);
        this.preferenceGroups.add(aboutSet);
    }

    /**
     * As a field initializer it exists before onCreate registers it. It forwards every local
     * broadcast it receives to onReceiveBroadcast, which acts only on the "options" extra.
     */
    private BroadcastReceiver optionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingGeneralActivity.this.onReceiveBroadcast(intent);
        }
    };

    /**
     * Brings the theme in line with the stored night flag (black when on, the default theme when
     * off) and recolors the list.
     */
    private void refreshNightMode() {
        // Toggles only when the saved flag and the current theme disagree, so calling this twice
        // has no further effect; the list is recolored either way.
        if (this.nightModePreference.checked != ThemeManager.currentTheme.isBlackTheme()) {
            ThemeManager.toggleBlackTheme(this);
        }
        applyTheme();
    }

    private void updateFontSummary() {
        String font = configStore.getFontName();
        SettingItem preferenceItem = this.fontPreference;
        // The default label is also the result for a null font name or any value other than "0",
        // "1" and "2".
        String string = getString(R.string.setting_font_default);
        if ("0".equals(font)) {
            string = getString(R.string.setting_font_default);
        } else if ("1".equals(font)) {
            string = getString(R.string.setting_font_serif);
        } else if ("2".equals(font)) {
            string = getString(R.string.setting_font_down);
        }
        preferenceItem.summary = string;
    }

    private void updateVersionState() {
        SettingItem preferenceItem = this.checkUpdatePreference;
        // Reads the flag from AppSettings, not from configStore, and stores it on the row.
        // onSetupHook and onUpdateState both call this to decide the row's title, position and
        // refresh.
        AppSettings articleCommentCache = AppSettings.getInstance(this);
        preferenceItem.hasNewVersion = articleCommentCache.hasNewVersion();
    }

    final void updateCacheSummary() {
        AppSettings2 appConfig = this.configStore;
        // A stored size such as "0KB" is appended to the clear-cache tip prefix. When no size is
        // stored, the generic summary is shown.
        String cacheSize = appConfig.getString2("cache_size_key");
        if (cacheSize != null) {
            this.clearCachePreference.summary = getString(R.string.rootblock_clear_cache_tip_start);
            SettingItem preferenceItem = this.clearCachePreference;
            preferenceItem.summary = String.valueOf(preferenceItem.summary) + cacheSize;
            return;
        }
        this.clearCachePreference.summary = getString(R.string.setting_clear_summary);
    }

    private SettingItem updateTrafficSummary() {
        // The same index picks from both arrays, so the stored index must lie within the bounds of
        // both, or this throws.
        CharSequence[] keyValue = getResources().getTextArray(R.array.traffic_pattern);
        CharSequence[] keyShow = getResources().getTextArray(R.array.traffic_pattern_value_show);
        int pattern = configStore.getTrafficPatternIndex();
        // summary is the label shown to the user and value is the matching stored value, both for
        // the saved pattern.
        this.trafficPreference.summary = keyShow[pattern].toString();
        this.trafficPreference.value = keyValue[pattern].toString();
        return this.trafficPreference;
    }

    @Override
    public final void onItemClick(SettingItem item, View view) {
        // Dispatches on row type, then on key. A checkbox row whose key is not the night-mode key,
        // and a dialog row with neither known key, are ignored.
        switch (item.type) {
            case isCheckBoxPreference:
                if (item.key.equals(this.nightModePreference.key)) {
                    // The row's own state is flipped first and saved. The theme, the background
                    // row's clickability and the list then follow the saved value.
                    this.nightModePreference.checked = !this.nightModePreference.checked;
                    AppSettings2 appConfig = this.configStore;
                    appConfig.saveBoolean(this.nightModePreference.key, Boolean.valueOf(this.nightModePreference.checked));
                    refreshNightMode();
                    this.bgPreference.highlighted = !PersonalizeSettings.isNightMode(this);
                    sectionAdapter.notifyDataSetChanged();
                    // Reported value is 1 when night mode was turned on and 0 when turned off.
                    String[] nightModeLabel = ChannelKeyParser.parse(HelpPageType.NIGHTMODE, this.nightModePreference.checked ? 1.0f : 0.0f, null);
                    StatReporter.report(nightModeLabel[0], nightModeLabel[1], nightModeLabel[2]);
                    // Two app-wide broadcasts go out: one with the boxview debug-setting action,
                    // and a quit action carrying state "refresh". Then the skin is switched.
                    Intent brightness = new Intent();
                    brightness.setAction("com.zalrito.SYLATO_Phone.boxview.BOXVIEW_DBG_SETTING");
                    sendBroadcast(brightness);
                    Intent intent = new Intent();
                    intent.putExtra("state", "refresh");
                    intent.setAction("android.intent.action.quit");
                    sendBroadcast(intent);
                    switchAppSkin();
                    // The brightness tip is shown only when night mode is on after the switch.
                    if (PersonalizeSettings.isNightMode(this)) {
                        showToastTip(R.string.setting_brightness_tip, Gravity.BOTTOM);
                        return;
                    }
                    return;
                }
                return;
            case isOnlyJumpPreference:
            case isListPreference:
                // Rows with highlighted false, such as the background row in night mode, ignore
                // the click.
                if (item.highlighted) {
                    // transitionType is set to 3 before the jump, then the slide animation is
                    // applied. The settings screen closes too when the row has finishAfterJump
                    // set.
                    DisplayConfig.transitionType = 3;
                    startActivity(item.intent);
                    overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
                    if (item.finishAfterJump) {
                        finish();
                        return;
                    }
                    return;
                }
                return;
            case isSimpleDialogPreference:
                if ("cleanEntry_pk".equals(item.key)) {
                    String[] cleanCacheLabel = ChannelKeyParser.parse(HelpPageType.CLEANCACHE, 0.0f, null);
                    StatReporter.report(cleanCacheLabel[0], cleanCacheLabel[1], cleanCacheLabel[2]);
                    // The dialog is shown before its title, message and listener are set. With
                    // this activity as the listener, a yes answer leads to onClickYes.
                    CheckYesNoDialog confirmDialog = new CheckYesNoDialog(this);
                    confirmDialog.showDialog();
                    confirmDialog.setTitle(R.string.rootblock_clear_cache_tip_title);
                    confirmDialog.setMessage(getString(R.string.rootblock_clear_cache_tip));
                    confirmDialog.setListener(this);
                    return;
                } else if ("newVersionCheckEntry_pk".equals(item.key)) {
                    String[] checkVersionLabel = ChannelKeyParser.parse(HelpPageType.CHECKUPDATE, 0.0f, null);
                    StatReporter.report(checkVersionLabel[0], checkVersionLabel[1], checkVersionLabel[2]);
                    // With no network the update task never starts and only a toast is shown;
                    // otherwise its progress comes back through onPrepare and onUpdateState.
                    if (NetworkUtils.isNetworkConnected(this)) {
                        AppUpdateTask updateTask = new AppUpdateTask(this, true);
                        updateTask.setCallback(this);
                        updateTask.execute(new String[0]);
                        return;
                    }
                    showToastTip(R.string.check_your_network_setting, Gravity.BOTTOM);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onClickYes(View view) {
        // When clearing is set, the scan is stopped and cacheFiles becomes null, so the cleaning
        // task then gets null instead of the list.
        if (this.clearing) {
            // stop the cache size scan that is still running
            FileSizeUtil.cancel();
            this.cacheSizeTask.cancel(true);
            this.cacheFiles.clear();
            this.cacheFiles = null;
        }
        // If a download service is running, nothing happens and no message is shown.
        if (!SystemUtils2.isDownloadServiceRunning(this)) {
            this.clearCacheTask = new CacheCleanTask(this, this.cacheFiles);
            this.clearCacheTask.setListener(this);
            this.clearCacheTask.execute(new Void[0]);
        }
    }

    @Override
    public void onClickNo(View view) {
    }

    @Override
    public void onClickCheck(boolean isChecked, View view) {
    }

    @Override
    public final void onTaskStart() {
        // progressDialog is used right after showProgressDialog, so that call must have set the
        // field by this point.
        showProgressDialog(R.string.rootblock_clear_cache_starting_tip);
        this.progressDialog.setOnCancelListener(new ClearCacheCancelListener(this));
    }

    @Override
    public final void onProgress(long currentSize, long totalSize) {
        // Percent of bytes done, for example 512 of 2048 gives 25.00. The "#.00" pattern drops the
        // leading zero, so 0.5 percent shows as ".50". A totalSize of zero gives a float NaN or
        // infinity, not an exception.
        String mpercent = new DecimalFormat("#.00").format((1.0f * ((float) currentSize)) / ((float) totalSize) * 100.0f);
        if (this.progressDialog != null) {
            this.progressDialog.setLoadingText(String.valueOf(getString(R.string.rootblock_clear_cache_progress)) + mpercent + "%");
        }
    }

    @Override
    public final void onSuccess() {
        dismissProgressDialog();
        AppSettings2 appConfig = this.configStore;
        // After "0KB" is stored, updateCacheSummary reads it back, so the row shows the tip prefix
        // followed by "0KB".
        appConfig.saveString("cache_size_key", "0KB");
        updateCacheSummary();
        sectionAdapter.notifyDataSetChanged();
        showToastTip(getString(R.string.rootblock_clear_cache_success_tip_finish), Gravity.BOTTOM);
    }

    @Override
    public final void onFailure() {
        showToastTip(getString(R.string.rootblock_clear_cache_success_tip_cancel), Gravity.BOTTOM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(optionsReceiver);
        // Null check because onClickYes may already have dropped the list.
        if (this.cacheFiles != null) {
            this.cacheFiles.clear();
            this.cacheFiles = null;
        }
    }

    @Override
    public final void onPrepare() {
        showProgressDialog(R.string.setting_check_new_version_tip);
    }

    @Override
    public final void onUpdateState(int status) {
        dismissProgressDialog();
        // Status 1 shows "already newest" and 2 shows "downloading"; 0 and any other value show
        // nothing.
        if (status == 1) {
            showToastTip(R.string.setting_is_already_newest_tip, Gravity.BOTTOM);
        } else if (status == 0 || status != 2) {
        } else {
            showToastTip(R.string.setting_is_downloading_newversion, Gravity.BOTTOM);
        }
        // Only the hasNewVersion flag is refreshed here. The title and the group chosen in
        // onSetupHook are left as they were.
        updateVersionState();
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

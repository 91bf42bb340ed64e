/*
 * Stores and reads the app's user settings, flags, counters and timestamps in SharedPreferences
 * through one process-wide instance. Most values live in the "ROOT_SETTING" file, and a few
 * offline and network flags live in "SUB_SETTING". Each getter gives its own default for a missing
 * key, so the first read before any write still returns a defined value. Writes that call commit()
 * block and report success; writes that call apply() return at once and persist in the background.
 * Some keys are string resources, and some one-time prompts are tied to the current app version
 * name from DeviceParams.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录各种配置数据的配置类。
 */
public class AppSettings2 {

    final int initialValue = 1;
    /**
     * Holds only the per-channel offline flags, the non-wifi image flag and the next-enter refresh
     * flag; every other key in this class is read from and written to rootPrefs.
     */
    SharedPreferences subPrefs = null;
    private Context context;
    private static AppSettings2 instance = null;
    /**
     * Static, yet assigned in the constructor. Because getInstance builds the instance only once,
     * it is set once per process and shared by all callers.
     */
    private static SharedPreferences rootPrefs;

    /**
     * Offline keys are this prefix plus a channel pk, so each channel has its own flag. The pk
     * "key" gives the entry that isChannelOfflineAvailable treats as a switch for all channels.
     */
    private final String offlinePrefix = "offline_";
    private final String nextEnterRefreshKey = "NEXT_TIME_ENTER_NEED_REFRESH";
    /*
     * 获取SharedPreferences 私有
     */

    private AppSettings2(Context context) {
        // Both files are opened once here and kept for the instance's lifetime, so every accessor
        // below reads the same cached preference objects.
        rootPrefs = SharedPrefsCache.getPreferences(context, "ROOT_SETTING");
        subPrefs = SharedPrefsCache.getPreferences(context, "SUB_SETTING");
        this.context = context;
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances. Only the
     * first caller's context matters; any context passed later is ignored.
     */
    public static synchronized AppSettings2 getInstance(Context context) {
        if (instance == null) {
            // 避免内存泄漏
            instance = new AppSettings2(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getRootPrefs() {
        return rootPrefs;
    }

    public SharedPreferences getSubPrefs() {
        return subPrefs;
    }

    /**
     * Returns commit()'s result: true when the removal was written to disk, false when the write
     * failed.
     */
    public boolean removeKey(String key) {
        return rootPrefs.edit().remove(key).commit();
    }

    public boolean saveString(String key, String value) {
        return rootPrefs.edit().putString(key, value).commit();
    }

    /**
     * Returns null for a missing key, while getStoredString and the city getters return an empty
     * string instead.
     */
    public String getString2(String key) {
        return rootPrefs.getString(key, null);
    }

    public boolean saveBoolean(String key, Boolean value) {
        return rootPrefs.edit().putBoolean(key, value).commit();
    }

    /**
     * A key that was never saved reads as false.
     */
    public boolean getBoolean(String key) {
        return rootPrefs.getBoolean(key, false);
    }

    /*
     * 频道列表上次下载的时间
     */
    public Long getChannelListDownTime() {
        // The key is the text of a string resource, so changing that resource's text orphans
        // values saved under the old key. A missing value reads as 0, which callers see as "never
        // downloaded".
        return rootPrefs.getLong(context.getString(R.string.channellist_last_dowm_time_key), 0);
    }

    public boolean saveChannelListDownTime(Long downTime) {
        // Writes under the same resource key that getChannelListDownTime reads, with a synchronous
        // commit.
        return rootPrefs.edit().putLong(context.getString(R.string.channellist_last_dowm_time_key), downTime)
                .commit();
    }

    /*
     * 是否必须强制更新频道列表
     */
    public boolean isForceRefreshChannelList() {
        // 默认是true 作为第一次登入
        return rootPrefs.getBoolean("refresh_force_channel_list", true);
    }

    /*
     * 设定是否强制更新频道列表
     */
    public boolean setForceRefreshChannelList(boolean isForce) {
        // Passing false turns off the first-launch default of isForceRefreshChannelList, which
        // otherwise returns true.
        return rootPrefs.edit().putBoolean("refresh_force_channel_list", isForce).commit();
    }

    public boolean saveChannelListUpdateTime(String updateTime) {
        // Stored under a string-resource key.
        return rootPrefs.edit()
                .putString(context.getString(R.string.channellist_localdata_updatetime_key), updateTime).commit();
    }

    /**
     * 退到后台的时间
     */
    public boolean saveBoxViewTime(int bacgroundtime) {
        // Stored as an int under a string-resource key. getBoxViewTime returns 0 until this is
        // called.
        return rootPrefs.edit()
                .putInt(context.getString(R.string.time_to_boxview), bacgroundtime)
                .commit();
    }

    /**
     * 退到后台的时间
     */
    public int getBoxViewTime() {
        return rootPrefs.getInt(
                context.getString(R.string.time_to_boxview), 0);
    }

    /**
     * 判断是不是老用户已经设置了流量模式
     */
    public boolean hasSetTrafficModeForOldUser() {
        return rootPrefs.getBoolean("hasSetTrafficModelForOldUser", false);
    }

    public void markTrafficModeSetForOldUser() {
        rootPrefs.edit().putBoolean("hasSetTrafficModelForOldUser", true).commit();
    }

    /**
     * 获取省流量模式节省的流量
     */
    public float getSaveTrafficSize() {
        return rootPrefs.getFloat("SaveTrafficSize", 0);
    }

    /**
     * 增加省流量模式节省的流量
     *
     */
    public void addSaveTrafficSize() {
        // Read then write, so each call adds a fixed 39.662 to the running total: 0 becomes
        // 39.662, and a second call makes 79.324. setSaveTrafficModel(false) resets it to 0.
        float lastValue = getSaveTrafficSize();
        rootPrefs.edit().putFloat("SaveTrafficSize", lastValue + 39.662f)
                .commit();

    }

    public int getTrafficPatternIndex() {
        // Index 0 is also the result when nothing is saved, because the array lookup only runs
        // when a value exists.
        int index = 0;
        String trafficPattern = rootPrefs.getString(
                context.getString(R.string.setting_traffic_key_2), null);
        if (trafficPattern != null) {
            String[] trafficPatternValue = context.getResources()
                    .getStringArray(R.array.traffic_pattern_value);
            // Compares against the resource array: a value equal to entry 0 gives 0, equal to
            // entry 1 gives 1, and any other string, including one absent from the array, gives 2.
            if (trafficPattern.equals(trafficPatternValue[0])) {
                index = 0;
            } else if (trafficPattern.equals(trafficPatternValue[1])) {
                index = 1;
            } else {
                index = 2;
            }
        }
        return index;
    }

    /**
     * 是否显示过省流量模式tip
     */
    public boolean setShowTrafficTip(boolean isShow) {
        return rootPrefs.edit().putBoolean("isShowTrafficTip", isShow).commit();
    }

    /**
     * 是否是省流量模式
     */
    public boolean isSaveTrafficModel() {
        return rootPrefs.getBoolean("SaveTrafficModel", false);
    }

    public boolean isNewUser() {
        // Defaults to true. It also sets the default of isPullDown, so a new user gets pull-down
        // off until setPullDown is called.
        return rootPrefs.getBoolean("isNewUser",true);
    }
    public void setNewUser(boolean isNewUser) {
        rootPrefs.edit().putBoolean("isNewUser", isNewUser).commit();
    }
    public boolean isNeedPushSettingTips(){
        return rootPrefs.getBoolean("isNeedPushSettingTips", true);
    }
    public void setNeedPushSettingTips(boolean isNeedPushSettingTips) {
        rootPrefs.edit().putBoolean("isNeedPushSettingTips", isNeedPushSettingTips).commit();
    }

    public void saveFirstLaunchTime(){
        // Stored in seconds, while saveLastPushSoundTime and the access-time savers store
        // milliseconds. Compare it only with second-based times.
        long now = System.currentTimeMillis() / 1000;
        rootPrefs.edit().putLong("first_launch_time_key", now).apply();
    }

    public long getFirstLaunchTime(){
        return rootPrefs.getLong("first_launch_time_key", 0);
    }

    /**
     * 设置省流量模式
     */
    public void setSaveTrafficModel(boolean isSaveTraffic) {
        rootPrefs.edit().putBoolean("SaveTrafficModel", isSaveTraffic)
                .commit();
        // Turning the mode off also clears the saved-traffic total. Turning it on keeps the old
        // total.
        if (!isSaveTraffic) {
            resetSaveTrafficSize();
        }

    }

    /**
     * 重置省流量模式节省的流量
     */
    public void resetSaveTrafficSize() {
        rootPrefs.edit().putFloat("SaveTrafficSize", 0).commit();
    }

    /**
     * 图片是否经过压缩模式
     */
    public boolean isCompressEnabled() {
        // 默认是开启的
        return rootPrefs.getBoolean(
                context.getString(R.string.setting_compress_key), true);
    }

    /**
     * 上次推送声音的时间戳
     */
    public long getLastPushSoundTime() {
        return rootPrefs.getLong("LastPushSoundTime", 0);
    }

    public void saveLastPushSoundTime() {
        // Milliseconds since the epoch. getLastPushSoundTime reads 0 before the first save.
        long time = System.currentTimeMillis();
        rootPrefs.edit().putLong("LastPushSoundTime", time).commit();
    }

    /*
     * 圈子相关的时间
     */
    public long getCircleTime() {
        return rootPrefs.getLong("CircleTime", 0);
    }

    public void saveCircleTime(long time) {
        rootPrefs.edit().putLong("CircleTime", time).commit();
    }

    /*
     * push是否有声音
     */
    public boolean isPushSoundEnabled() {
        return rootPrefs.getBoolean("push_sound", true);
    }

    public void setPushSoundEnabled(boolean isEnable) {
        rootPrefs.edit().putBoolean("push_sound", isEnable).commit();
    }

    /**
     * 保存boxview下拉控制.
     *
     * @param isPull true - 下拉打开 false - 下拉关闭
     */
    public void setPullDown(boolean isPull) {
        rootPrefs.edit().putBoolean("pull_down", isPull).commit();
    }

    /**
     * 获取boxview下拉控制.
     *
     * @return true - 允许下拉 false - 禁止下拉
     */
    public boolean isPullDown() {
        // An explicit setPullDown value always wins. Without one, the default is the inverse of
        // isNewUser: false for a new user and true once setNewUser(false) has run.
        return rootPrefs.getBoolean("pull_down", !isNewUser());
    }

    /*
     * 是否允许退出快速获取推荐
     */
    public boolean isQuitReadEnabled() {
        return rootPrefs.getBoolean(
                context.getString(R.string.setting_quit_read_key), false);
    }

    public boolean setQuitReadEnabled(boolean isEnable) {
        return rootPrefs.edit()
                .putBoolean(context.getString(R.string.setting_quit_read_key), isEnable)
                .commit();
    }

    /*
     * 是否可以在非wifi环境下，下载缩略图
     */
    public boolean isNoneWifiDownloadImage() {
        // Kept in subPrefs, unlike most flags. It defaults to false, so non-wifi image download is
        // off until it is enabled.
        return subPrefs.getBoolean("is_none_wifi_download_image", false);
    }

    public boolean setNoneWifiDownloadImage(boolean isEnable) {
        return subPrefs.edit().putBoolean("is_none_wifi_download_image", isEnable).commit();
    }

    /*
     * 保存背光值到本地
     */
    public boolean setBrightness(int brightness) {
        return rootPrefs.edit()
                .putInt(context.getString(R.string.setting_brightnesss_key),
                        brightness).commit();
    }

    public int getBrightness() {
        // A brightness that was never saved reads as 73.
        return rootPrefs.getInt(context.getString(R.string.setting_brightnesss_key),73);
    }

    /*
     * 获取阅读字号
     */
    public int getArticleFontSize() {
        // Elder mode overrides the saved size with 22. Both the saved and the forced value pass
        // through logContentFontSize, and the setter clamps too, so stored and returned sizes stay in
        // the same range.
        int savedSize = rootPrefs.getInt(context.getString(R.string.setting_article_size_key),
                17);
        if(ElderCommentViews.isElderMode()) {
            savedSize = 22;
        }
        return ArticleContentSettings.logContentFontSize(savedSize);
    }

    /*
     * 设置阅读字号
     */
    public void setArticleFontSize(int fontSize) {
        rootPrefs.edit().putInt(context.getString(R.string.setting_article_size_key),
                ArticleContentSettings.logContentFontSize(fontSize)).apply();
    }

    /**
     * 获取新闻频道列表离线下载设置
     */
    public boolean isOfflineEnabled(String pk) {
        // A missing entry reads as false, so a channel is not offline-enabled until
        // setOfflineEnabled stores true for its pk.
        return subPrefs.getBoolean(offlinePrefix + pk, false);
    }

    /**
     * 设置新闻频道列表离线下载设置
     */
    public boolean setOfflineEnabled(String pk, boolean isEnable) {
        // Written to subPrefs under offlinePrefix plus pk; isOfflineEnabled reads the same key.
        return subPrefs.edit().putBoolean(offlinePrefix + pk, isEnable).commit();
    }

    /**
     * 保存首页背景：类型（"TYPE_FROM_RES_OF_MEDIA" 为内置图片）和地址
     */
    public boolean saveBackground(String type, String url) {
        // Type and URL go into one editor and one commit, so both values are written together.
        return rootPrefs.edit().putString("box_background_type", type).putString("box_background_url", url).commit();
    }

    public void setNextEnterNeedRefresh(boolean flag) {
        subPrefs.edit().putBoolean(nextEnterRefreshKey, flag).commit();
    }

    public boolean isNextEnterNeedRefresh() {
        // Defaults to false. Both this read and setNextEnterNeedRefresh use subPrefs, not
        // rootPrefs.
        return subPrefs.getBoolean(nextEnterRefreshKey, false);
    }

    /**
     * 保存帖子列表更新时间
     *
     */
    public boolean saveUpdatePostListTime(long time) {
        // Stored under a literal key. getUpdatePostListTime returns 0 until it is saved.
        return rootPrefs.edit().putLong("lastUpdatePostListTime", time)
                .commit();
    }


    /**
     * 获取帖子列表更新时间
     */
    public long getUpdatePostListTime() {
        return rootPrefs.getLong("lastUpdatePostListTime", 0);
    }

    public List<ChannelModel> getOfflineChannels() {
        // Starts from every block AppService reports as added and keeps each channel that passes
        // isChannelOfflineAvailable, in the service's order. A null or empty block list gives an
        // empty, non-null list.
        List<ChannelModel> offlineChannels = new ArrayList<ChannelModel>();
        List<AppGetBlockResult> resultList = getAddedBlockInfo();
        if (resultList == null || resultList.isEmpty()) {
            return offlineChannels;
        }
        for (int i = 0; i < resultList.size(); i++) {
            AppGetBlockResult result = resultList.get(i);
            ChannelModel channel = result.getmChannel();
            if (isChannelOfflineAvailable(channel)) {
                offlineChannels.add(channel);
            }
        }
        return offlineChannels;
    }

    private boolean isChannelOfflineAvailable(ChannelModel channel) {
        String pk = channel.getPk();
        // A channel qualifies when either the shared "key" entry or its own pk entry is true.
        boolean hasDownloadConfig = isOfflineEnabled("key") || isOfflineEnabled(pk);
        // Even with download enabled, a channel that forbids offline download is excluded.
        if (!hasDownloadConfig || channel.isForbidOfflineDownload()) {
            return false;
        }
        // Read-history, list and web channels are excluded as well, so only the remaining channel
        // kinds are returned.
        if (channel.isReadHistory() || channel.isList() || channel.isWeb()) {
            return false;
        }
        return true;
    }

    private List<AppGetBlockResult> getAddedBlockInfo() {
        return AppService.getInstance().getAllAddedBlockInfo();
    }

    /**
     * 新添加频道的位置：1 添加到最前，2 添加到最后（rootblock_add_order_value 的下标加一，默认最后）
     */
    public int getNewChannelPosition() {
        // The array's entry 0 means "front" and entry 1 means "end", and entry 1 is the default. A
        // stored value equal to entry 0 gives 1; anything else, including an unknown string, gives
        // 2.
        String[] orders = context.getResources().getStringArray(R.array.rootblock_add_order_value);
        String order = rootPrefs.getString(context.getString(R.string.setting_add_order_key), orders[1]);
        return order.equals(orders[0]) ? 1 : 2;
    }

    /**
     * 阅读工具栏显示方式：1 表示一直显示
     */
    public int getTapShowMode() {
        // Returns 0 until a value is stored; the doc comment above names 1 as always-show.
        return rootPrefs.getInt("tap_show_mode", 0);
    }

    /**
     * 是否开启盒子定时更新
     */
    public boolean isBoxAlarmEnabled() {
        return rootPrefs.getBoolean("box_alarm_enabled", false);
    }

    /**
     * 获取主题底纹设置
     */
    public int getThemeShadingIndex() {
        // The default comes from a string resource, so this read never returns null.
        String trafficPattern = rootPrefs.getString(
                context.getString(R.string.setting_theme_shading_key),
                context.getString(R.string.setting_theme_shading_default));
        // Trimmed before the check, so stray spaces around the stored name still match.
        trafficPattern = trafficPattern.trim();
        // Only the exact shading name in the literal gives index 1; every other value, including
        // the default resource if it differs, gives 0.
        return Integer.valueOf(trafficPattern.equals("米色") ? "1" : "0");
    }

    /**
     * 是否有声音提醒
     */
    public boolean isSoundSettingOn() {
        rootPrefs.getBoolean(
                context.getString(R.string.setting_sound_key), true);
        // The returned value comes from ShareFileStore under the same resource key, with a default
        // of true.
        return ShareFileStore.getBoolean(context,
                context.getString(R.string.setting_sound_key), true);
    }

    /*
     * 自动排序发生改变的时间
     */
    public boolean saveAutoSortChangeTime(long time) {
        // Saved with commit and read back by getAutoSortChangeTime.
        return rootPrefs.edit()
                .putLong("dlosedid_auto_sort_change_time_key", time).commit();

    }

    public long getAutoSortChangeTime() {
        // A missing value reads as the current Unix time in seconds, not 0, so "never changed"
        // looks like "changed just now".
        return rootPrefs.getLong("dlosedid_auto_sort_change_time_key", DateUtils.getUnixTimeSeconds());
    }

    /*
     * 手动排序的时间
     */
    public boolean saveManualSortTime(long time) {
        return rootPrefs.edit()
                .putLong("dlosedid_manual_sort_time_key", time).commit();

    }

    public long getManualSortTime() {
        // A missing manual sort time reads as 0.
        return rootPrefs.getLong("dlosedid_manual_sort_time_key", 0);
    }

    /*
     * 是否自动排序
     */
    public boolean isAutoSort() {
        return rootPrefs.getBoolean(context.getString(R.string.setting_auto_sort_key), false);
    }

    public boolean setAutoSort(boolean isAutoSort) {
        return rootPrefs.edit()
                .putBoolean(context.getString(R.string.setting_auto_sort_key), isAutoSort)
                .commit();
    }

    /**
     * 自动排序状态切换按钮来的
     *
     */
    public boolean setAutoSortToggleChange(boolean isAutoSort) {
        return rootPrefs.edit()
                .putBoolean(context.getString(R.string.setting_auto_sort_toggle_change_key),
                        isAutoSort).commit();
    }

    /**
     * 是否自动排序状态切换按钮来的
     */
    public boolean isAutoSortToggleChange() {
        // Defaults to false until setAutoSortToggleChange stores a value.
        return rootPrefs.getBoolean(context.getString(R.string.setting_auto_sort_toggle_change_key),
                false);
    }

    /**
     * 阅读的字体
     *
     */
    public String getFontName() {
        // The default is FontManager.screenFlag, so callers get a font name even before one is
        // saved.
        return rootPrefs.getString(context.getString(R.string.setting_new_font_key),
                FontManager.screenFlag);
    }

    public boolean isFontSelected() {
        // Defaults to false. markFontSelected can only set it to true, and nothing in this class
        // sets it back.
        return rootPrefs.getBoolean("SelectedFont", false);
    }

    public boolean markFontSelected() {
        return rootPrefs.edit().putBoolean("SelectedFont", true).commit();
    }

    public boolean containsKey(String key) {
        return rootPrefs.contains(key);
    }

    /**
     * 是否个性化模式
     *
     */
    public boolean isPersonalizeMode() {
        // 默认是开启的
        return rootPrefs.getBoolean(
                context.getString(R.string.setting_more_personalize_mode_pk), true);
    }

    public void setPersonalizeMode(boolean isPersonalizeMode) {
        rootPrefs
                .edit()
                .putBoolean(
                        context.getString(R.string.setting_more_personalize_mode_pk),
                        isPersonalizeMode).apply();
    }

    /**
     * 是否是夜间模式
     *
     */
    public boolean isNightMode() {
        // Reads the stored night flag and then removes it, so a value from setNightMode affects
        // only the next call to this method. Every later call depends only on the theme.
        boolean isNightMode = rootPrefs.getBoolean(
                context.getString(R.string.setting_night_model), false);
        rootPrefs.edit().remove(context.getString(R.string.setting_night_model))
                .apply();
        // A black personal theme forces night mode on, whatever the stored flag says.
        isNightMode = ThemeColor.fromIndex(this.getPersonalTheme()).isBlackTheme()
                || isNightMode;
        return isNightMode;
    }

    /**
     * 设置夜间模式
     *
     */
    public void setNightMode(boolean isNightModelOn) {
        rootPrefs.edit()
                .putBoolean(context.getString(R.string.setting_night_model), isNightModelOn)
                .apply();

    }

    /**
     * 是否应该展示提示省流量模式弹窗
     */
    public boolean shouldShowTrafficSaveTip() {
        // Counts entries until the tip shows. Calls 1 and 2 store 1 and 2 and return false. Call 3
        // computes 3 and marks the tip shown. The counter is not saved then, so every later call
        // also computes 3 and returns true.
        int times = getEnterArticleContentTime() + 1;
        if (times > 2) {
            markTrafficSaveTipShown();
            return true;
        }
        setEnterArticleContentTime(times);
        return false;
    }

    public boolean shouldCountArticleContent(){
        if(!hasShownTrafficSaveModel()){
            // Only counts while the tip has never been shown and the device is online on a
            // non-wifi network. Wifi or no connection returns false without touching the flag.
            if(NetworkUtils.isNetworkConnected(this.context) && !NetworkUtils.isWifiConnected(this.context)){//只凭借移动数据统计
                boolean isNeedCount = rootPrefs.getBoolean("isNeedCountArticleContent", true);
                // Cleared right after reading, so with a default of true the first qualifying call
                // returns true and later ones return false, until setCountArticleContent(true)
                // runs before the tip is shown.
                this.setCountArticleContent(false);
                return isNeedCount;
            }
        }
        return false;
    }

    /**
     * 是否已展示过省流量模式提示
     */
    private boolean hasShownTrafficSaveModel() {
        return rootPrefs.getBoolean("havaShowTrafficSaveModel", false);
    }

    public void markTrafficSaveTipShown() {
        rootPrefs.edit().putBoolean("havaShowTrafficSaveModel", true).commit();
    }

    public void setCountArticleContent(boolean is_need_count) {
        // Once the traffic-save tip has been marked shown, this setter does nothing, so the
        // counting flag can no longer change.
        if(hasShownTrafficSaveModel()){
            return;
        }
        rootPrefs.edit().putBoolean("isNeedCountArticleContent", is_need_count).commit();
    }

    private int getEnterArticleContentTime() {
        return rootPrefs.getInt("EnterArticleContentTime", 0);
    }

    private void setEnterArticleContentTime(int times) {
        // Stores the entry count that shouldShowTrafficSaveTip reads back.
        rootPrefs.edit().putInt("EnterArticleContentTime", times)
                .commit();
    }

    /**
     * 获得debug接口信息
     */
    public boolean isDebugInterfaceEnabled() {
        return rootPrefs.getBoolean(
                context.getString(R.string.setting_debug_interface_key),
                true);
    }

    /**
     * 获得应用外部所有的网络请求入口
     */
    public String getNetworkTypeEntry() {
        // Returns the fixed default entry URL whenever no other value is stored under this key.
        return rootPrefs.getString("networkTypeEntry", "http://203.0.113.58/");
    }

    public boolean setNewSidebarAdFlag(boolean isNewSidebarAdFlag) {
        return rootPrefs.edit().putBoolean("NewSidebarAdFlag", isNewSidebarAdFlag).commit();
    }

    public boolean savePersonalCenterPromoteTime(){
        return rootPrefs.edit().putLong("PersonalCenterPromoteTime", System.currentTimeMillis()).commit();
    }

    public long getPersonalCenterPromoteTime(){
        return rootPrefs.getLong("PersonalCenterPromoteTime", 0);
    }

    public boolean setAdIds(String ids){
        return rootPrefs.edit().putString("AdIds", ids).commit();
    }

    /**
     * 获取需要检查的频道pk
     */
    public String getCheckBlockPks() {
        return rootPrefs.getString("check_block_pks",null);
    }

    /**
     * 保存最新push文章pk
     */
    public boolean setNewestPushArticlePk(String pk){
        return rootPrefs.edit().putString("NewestPushArticlePk", pk).commit();
    }

    /**
     * 获取最新push文章pk
     */
    public String getNewestPushArticlePk(){
        return rootPrefs.getString("NewestPushArticlePk", null);
    }

    /**
     * 保存城市选择信息
     */
    public void saveCitySelectPairs(String pkKey, String pkValue, String pkTextKey, String pkText, String namekey, String nameValue) {
        // Three separate commits, then the city-selected flag is set. The caller supplies all key
        // names, and the getters below return an empty string for any key never saved.
        rootPrefs.edit().putString(pkKey, pkValue).commit();
        rootPrefs.edit().putString(pkTextKey, pkText).commit();
        rootPrefs.edit().putString(namekey, nameValue).commit();
        setCitySelected(true);
    }

    public String getStoredString(String cityKey) {
        return rootPrefs.getString(cityKey, "");
    }

    public String getStoredText(String cityTextKey) {
        return rootPrefs.getString(cityTextKey, "");
    }

    public String getStoredValue(String cityPkKey) {
        return rootPrefs.getString(cityPkKey, "");
    }

    public void setCitySelected(boolean isCitySelected) {
        rootPrefs.edit().putBoolean("city_select", isCitySelected).commit();
    }

    public boolean isCitySelected(){
        return rootPrefs.getBoolean("city_select", false);
    }
    /*以下为个人中心主题相关-start*/
    /**
     * 设置主题色
     */
    public boolean setPersonalTheme(int theme_color_index) {
        return rootPrefs.edit().putInt("PersonalTheme", theme_color_index).commit();
    }

    public int getPersonalTheme(){
        // Returns the stored index only when it equals the black theme's index. Any other stored
        // value, and the unset value -1, gives the default theme index.
        int theme = rootPrefs.getInt("PersonalTheme", -1);
        if (theme == ThemeColor.isBlack.getIndex()) {
            return theme;
        } else {//恢复到原始主题
            return PersonalThemeRadioGroup.DEFAULT_THEME.getIndex();
        }
    }

    public int getDefaultPersonalTheme() {
        return PersonalThemeRadioGroup.DEFAULT_THEME.getIndex();
    }

    /**
     * 保存用于恢复的非黑色主题
     */
    public boolean setRestorePersonalTheme(int theme_color_index) {
        // Black themes are rejected with false and not stored, so the saved restore theme is
        // always a non-black theme.
        if (ThemeColor.fromIndex(theme_color_index).isBlackTheme()) {
            return false;
        }
        return rootPrefs.edit().putInt("RestorePersonalTheme", theme_color_index).commit();
    }
    /*以下为个人中心主题相关-end*/

    /*以下为离散化提示相关-start*/
    public boolean saveGlobalAccessTime(){
        return rootPrefs.edit().putLong("GlobalAccessTime", System.currentTimeMillis()).commit();
    }
    public long getGlobalAccessTime(){
        // -1 means "never saved", since a saved value is a millisecond timestamp.
        return rootPrefs.getLong("GlobalAccessTime", -1);
    }

    public boolean savePersonalAccessTime(){
        return rootPrefs.edit().putLong("PersonalAccessTime", System.currentTimeMillis()).commit();
    }

    public long getPersonalAccessTime(){
        // Same convention as getGlobalAccessTime: -1 until savePersonalAccessTime runs.
        return rootPrefs.getLong("PersonalAccessTime", -1);
    }

    public boolean saveDiscussionAccessTime(){
        return rootPrefs.edit().putLong("DiscussionAccessTime", System.currentTimeMillis()).commit();
    }

    public long getDiscussionAccessTime(){
        return rootPrefs.getLong("DiscussionAccessTime", -1);
    }

    public boolean saveLocalAccessTime(){
        return rootPrefs.edit().putLong("LocalAccessTime", System.currentTimeMillis()).commit();
    }

    public long getLocalAccessTime(){
        return rootPrefs.getLong("LocalAccessTime", -1);
    }

    /**
     * 默认启动一次弹提示.
     * @param ignoreIfPresent true-不判断次数，强制++
     * @return 上次已经提示过的次数
     */
    public int countPersonalTryAccess(boolean ignoreIfPresent) {
        // Returns the count from before this call. First call: 0 is returned and 1 is stored.
        // Later unforced calls return 1 and write nothing. A forced call adds one each time, for
        // example 1 becomes 2.
        int times = rootPrefs.getInt("PersonalTryAccessTimes", 0);
        // 没有显示过或强制显示时累加
        if (times < 1 || ignoreIfPresent) {
            rootPrefs.edit().putInt("PersonalTryAccessTimes", times + 1).commit();
        }
        return times;
    }

    /**
     * 默认启动一次弹提示.
     * @param ignoreIfPresent true-不判断次数，强制++
     * @return 上次已经提示过的次数
     */
    public int countGlobalTryAccess(boolean ignoreIfPresent) {
        // Same counting as countPersonalTryAccess, but under the global key. An unforced call
        // writes only while the count is still 0.
        int times = rootPrefs.getInt("GlobalTryAccessTimes", 0);
        // 没有显示过或强制显示时累加
        if (times < 1 || ignoreIfPresent) {
            rootPrefs.edit().putInt("GlobalTryAccessTimes", times + 1).commit();
        }
        return times;
    }
    /*以下为离散化提示相关-end*/

    /*以下为热点频道改版相关配置-start*/
    //获取热点频道上次停留的精选Tab
    public int getNewBoxViewLastTab() {
        // The default tab position is 1, not 0.
        return rootPrefs.getInt("NEWBOXVIEW_LAST_TAB_POSITION", 1);
    }

    //设置精选页的上次停留Tab
    public boolean setNewBoxViewLastTab(int last_tab_position) {
        return rootPrefs.edit().putInt("NEWBOXVIEW_LAST_TAB_POSITION", last_tab_position).commit();
    }

    //获取精选页进入的二级Tab位置
    public String getLastSubTabPosition() {
        // The default is a string-resource title, so the stored value is a tab title, not an
        // index.
        return rootPrefs.getString("LAST_SUB_TAB_POSITION", context.getResources().getString(R.string.subtab_boxview_title));
    }

    //设置精选页进入的二级Tab位置
    public boolean setLastSubTabPosition(String last_sub_tab_position) {
        return rootPrefs.edit().putString("LAST_SUB_TAB_POSITION", last_sub_tab_position).commit();
    }

    //获取是否已显示热点频道改版上移提示弹窗
    public boolean hasShownHotMovedTipPop() {
        return rootPrefs.getBoolean("hasShowHotMovedTipPop", false);
    }

    //设置热点频道改版上移提示弹窗已显示
    public boolean setHotMovedTipPopShown(boolean has_show) {
        return rootPrefs.edit().putBoolean("hasShowHotMovedTipPop", has_show).commit();
    }
    /*以下为热点频道改版相关配置-end*/
    /*以下为Push相关配置-start*/
    //获取redirect push的目的地
    public int getRedirectPushPosition() {
        // Stores a TabType ordinal. A missing value reads as the ordinal of TabType.unknown.
        return rootPrefs.getInt("REDIRECT_PUSH_POSITION", TabType.unknown.ordinal());
    }

    //设置redirect push的目的地
    public boolean setRedirectPushPosition(int position) {
        return rootPrefs.edit().putInt("REDIRECT_PUSH_POSITION", position).commit();
    }
    /*以下为Push相关配置-end*/
    /*以下为PersonaPage相关配置 - start*/
    //获取PersonaPage的热点每日刷新时间戳
    public int getHotDailyRefreshTime() {
        // Stored as an int, so the timestamp the caller passes must fit in an int.
        return rootPrefs.getInt("HOTDAILY_REFRESH_TIME", 0);
    }

    //设置PersonaPage的热点每日刷新时间戳
    public boolean setHotDailyRefreshTime(int last_refresh_time) {
        return rootPrefs.edit().putInt("HOTDAILY_REFRESH_TIME", last_refresh_time).commit();
    }

    //获取热点每日点击刷新文案提示是否展示
    public boolean isHotDailyClickRefreshTipShow() {
        return rootPrefs.getBoolean("HOTDAILY_CLICK_REFRESH_TIP_SHOW", true);
    }

    //设置热点每日点击刷新文案提示不再展示
    public boolean hideHotDailyClickRefreshTip() {
        return rootPrefs.edit().putBoolean("HOTDAILY_CLICK_REFRESH_TIP_SHOW", false).commit();
    }
    /*以下为PersonaPage相关配置 - end*/

    /**
     * 获取push访问时间
     */
    public long getPushAccessTime(){
        return rootPrefs.getLong("PushAccessTime", 0);
    }

    /*新用户在更多设置中的首次点击*/
    public boolean isNeverClickMoreSetting(){
        return rootPrefs.getBoolean("NeverClickMoreSetting", true);
    }

    public boolean disableNeverClickMoreSetting(){
        return rootPrefs.edit().putBoolean("NeverClickMoreSetting", false).commit();
    }

    /*以下刷新曝光相关 start*/
    public String getTopRefreshNum() {
        // The default is "0," followed by today's date, so the value is a count and a date
        // separated by a comma. The setter stores whatever string the caller passes.
        return rootPrefs.getString(context.getString(R.string.ga_recommandation_top_refresh_num_key), "0," + DateUtils.getTodayDate());
    }

    public boolean setTopRefreshNum(String topRefreshNum) {
        return rootPrefs.edit().
                putString(context.getString(R.string.ga_recommandation_top_refresh_num_key), topRefreshNum)
                .commit();
    }

    public String getBottomRefreshNum() {
        // Uses the same "count,date" default as getTopRefreshNum, under the bottom-refresh key.
        return rootPrefs.getString(context.getString(R.string.ga_recommandation_buttom_refresh_num_key), "0," + DateUtils.getTodayDate());
    }

    public boolean setBottomRefreshNum(String bottomRefreshNum) {
        return rootPrefs.edit().
                putString(context.getString(R.string.ga_recommandation_buttom_refresh_num_key), bottomRefreshNum)
                .commit();
    }

    public String getTabRefreshNum() {
        // Same "count,date" default again, under the tab-refresh key.
        return rootPrefs.getString(context.getString(R.string.ga_recommandation_tab_refresh_num_key), "0," + DateUtils.getTodayDate());
    }

    public boolean setTabRefreshNum(String tabRefreshNum) {
        return rootPrefs.edit().
                putString(context.getString(R.string.ga_recommandation_tab_refresh_num_key), tabRefreshNum)
                .commit();
    }

    public long getLongByKey(String key){
        // A null or empty key returns 0 without touching preferences.
        if(TextUtils.isEmpty(key)){
            return 0;
        }
        return rootPrefs.getLong(key, 0);
    }

    public boolean saveTimeByKey(String key){
        // A null or empty key returns false and stores nothing. Otherwise the current time in
        // milliseconds is saved under the key.
        if(TextUtils.isEmpty(key)){
            return false;
        }
        return rootPrefs.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    /* 刷新曝光相关 end */

    //是否通过微信分享
    public boolean isWechatShare() {
        return rootPrefs.getBoolean("isWechatShare", false);
    }

    public boolean setWechatShare(boolean isWechatShare) {
        return rootPrefs.edit().putBoolean("isWechatShare", isWechatShare).commit();
    }


    //增加当前用户ID是否需要toast出来使用 方便进行内测
    public boolean isToastToUser(){
        return rootPrefs.getBoolean("toastToUser", false);
    }

    public boolean setToastToUser(boolean isToastToUser){
        return rootPrefs.edit().putBoolean("toastToUser",isToastToUser).commit();
    }

    public boolean isHuaweiSwitchOn(){
        return rootPrefs.getBoolean("huaweiSwitch", true);
    }

    public boolean setHuaweiSwitch(boolean isHuaweiSwitchOn) {
        return rootPrefs.edit().putBoolean("huaweiSwitch", isHuaweiSwitchOn).commit();
    }

    public boolean setAppStyleLastUpdateTime(long lastUpdateTime){
        return rootPrefs.edit().putLong("appStyleLastUpdateTime",lastUpdateTime).commit();
    }

    public long getAppStyleLastUpdateTime(){
        // A missing value reads as Long.MAX_VALUE, so any comparison treats an unset time as later
        // than every real timestamp.
        return rootPrefs.getLong("appStyleLastUpdateTime",Long.MAX_VALUE);
    }

    public void setLifeSelectedCategoryPk(String pk){
        rootPrefs.edit().putString("lifeSelectedCategoryPk",pk).commit();
    }

    public String getLifeSelectedCategoryPk(){
        // Without a saved value, the selected category pk is "columns".
        return rootPrefs.getString("lifeSelectedCategoryPk", "columns");
    }

    //定位失败，是否显示提示框
    public boolean setLocationErrorNotice(boolean show){
        return rootPrefs.edit().putBoolean("isNeedShowLocationErrorNotice",show).commit();
    }
    //判断是否需要提示定位异常的弹出框
    public boolean isLocationErrorNoticeNeeded(){
        return rootPrefs.getBoolean("isNeedShowLocationErrorNotice", true);
    }

    /**
     * 保存hms-push的token申请时间
     */
    public void saveHuaweiTokenAddTime(){
        // Milliseconds, saved with commit. resetHuaweiTokenAddTime writes 0, the same value
        // getHuaweiTokenAddTime returns when nothing is saved.
        rootPrefs.edit().putLong("LastHuaweiTokenAddTime", System.currentTimeMillis()).commit();
    }

    public void resetHuaweiTokenAddTime(){
        rootPrefs.edit().putLong("LastHuaweiTokenAddTime", 0).apply();
    }

    public long getHuaweiTokenAddTime(){
        return rootPrefs.getLong("LastHuaweiTokenAddTime", 0);
    }


	public boolean isScoreDialogEligible() {
		// Not eligible once the dialog is marked shown for the current version name.
		if (this.isScoreDialogShown()) {
			return false;
		}

		// After a reset, eligibility depends on the format of the current version name. An empty
		// name is not eligible.
		if (this.hasResetScoreDialog()) { //重置过评分弹窗，则版本号不能再是x.y.z这种新版本
			String appVersion = DeviceParams.getInstance().versionName;
			if (TextUtils.isEmpty(appVersion)) {
				return false;
			}
			// A name with at most two dot-separated parts qualifies: "3.2" splits into 2 and
			// returns true, while "3.2.1" splits into 3 and returns false.
			if (appVersion.split("\\.").length <= 2) { // 1.0.0 长度为3
				return true;
			}
			return false;
		}

		// Never shown for this version and never reset: eligible.
		return true;
	}

    public int getArticleListCount(){
        String key = "article_lisecount_key";
        String defaultValue = appendAppVersion("0");
        // The stored form is "count@version". The default is "0@" plus the current version, so a
        // missing value parses to 0.
        String saveStr = rootPrefs.getString(key, defaultValue);
        String[] result = saveStr.split("@");
        String currentAppVersion = DeviceParams.getInstance().versionName;
        //防止读取以前存储的
        if(result != null && result.length > 1 && TextUtils.equals(currentAppVersion, result[1])){
            return Integer.parseInt(result[0]);
        }else{
            // A value saved under another version, or one with no "@", is removed and the count
            // restarts at 0, so counts never carry over across versions.
            rootPrefs.edit().remove(key).apply();
            return 0;
        }

    }

    public void setArticleListCount(int count){
        String key = "article_lisecount_key";
        // Tags the count with the current version so getArticleListCount can discard it after an
        // update.
        rootPrefs.edit().putString(key, appendAppVersion(String.valueOf(count))).apply();
    }

    public void resetScoreDialog() {
        // Marking the dialog shown blocks it for this version. The reset flag then limits it in
        // later versions to names with at most two dot-separated parts.
        markScoreDialogShown();
        setHasResetScoreDialog(true);
    }

    public boolean tryShowNotificationDialog() {
        // Returns true at most once per version name: the first call marks it shown and later
        // calls return false until the version name changes.
        if (isNotificationDialogShown()) {
            return false;
        }

        markNotificationDialogShown();
        return true;
    }
    public void setHasResetScoreDialog(boolean hasReset) {
        rootPrefs.edit().putBoolean("HasResetScoreDialog", hasReset).commit();
    }

    public boolean hasResetScoreDialog() {
        return rootPrefs.getBoolean("HasResetScoreDialog", false);
    }

    private String appendAppVersion(String value) {
        String version = DeviceParams.getInstance().versionName;
        // Joins the value and the current version name with "@", the separator getArticleListCount
        // splits on.
        return value + "@" + version;
    }

    public void markScoreDialogShown() {
		String key = "HaveShowScoreDialogStr";
		String currentAppVersion = DeviceParams.getInstance().versionName;
        // Stores the version name rather than a boolean, so the flag counts as set only while the
        // app reports the same version.
        rootPrefs.edit().putString(key, currentAppVersion).commit();
    }

    public boolean isScoreDialogShown() {
        String key = "HaveShowScoreDialogStr";
        String saveStr = rootPrefs.getString(key, "");
        String currentAppVersion = DeviceParams.getInstance().versionName;
		// TextUtils.equals treats two nulls as equal and null versus text as unequal.
		return TextUtils.equals(currentAppVersion, saveStr);
    }

    public boolean hasShownGifDialog() {
        String key = "HaveShowGifDialogStr";
        String saveStr = rootPrefs.getString(key, "");
        // Any non-empty stored string counts as shown. Unlike the score and notification dialogs,
        // the version is not compared here.
        if (TextUtils.isEmpty(saveStr)) {
            return false;
        } else {
            return true;
        }
    }

    public void markNotificationDialogShown() {
		String key = "HaveShowNotificationDialogStr";
		String currentAppVersion = DeviceParams.getInstance().versionName;
		// Uses apply, so the write happens in the background, while the in-memory value that
		// isNotificationDialogShown reads changes at once.
		rootPrefs.edit().putString(key, currentAppVersion).apply();
    }

    public boolean isNotificationDialogShown() {
		String key = "HaveShowNotificationDialogStr";
		String saveStr = rootPrefs.getString(key, "");
		String currentAppVersion = DeviceParams.getInstance().versionName;
		// The stored string defaults to "", so this is false until markNotificationDialogShown
		// runs under the same version name.
		return saveStr.equals(currentAppVersion);
    }

    //发送华为设备的Token给服务端授权的日期
    public void setSendPushAuthDate(String date) {
        rootPrefs.edit().putString("SendPushAuthDate", date).apply();
    }

    public String getSendPushAuthDate() {
        return rootPrefs.getString("SendPushAuthDate", "");
    }

    // PartnerInfo
    public String getPartnerInfo() {

        return rootPrefs.getString("PartnerInfo", "");
    }

    public void setPartnerInfo(String partnerInfo) {
        rootPrefs.edit().putString("PartnerInfo", partnerInfo).apply();
    }

    public boolean saveHotAdShowTimes(String showTimes) {
        // Expects a JSON object string whose values are ints, the form getHotAdShowTimes parses.
        return rootPrefs.edit().putString("HotAdShowTimes", showTimes).commit();
    }

    public HashMap<String,Integer> getHotAdShowTimes() {
        // Parses the stored JSON object into key-to-int pairs. With no value, the empty default
        // cannot be parsed, the exception is caught, and an empty map is returned. If a later
        // entry fails, the entries read before it stay in the map.
        String value = rootPrefs.getString("HotAdShowTimes","");
        HashMap<String, Integer> numberMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(value);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                numberMap.put(key,jsonObject.getInt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return numberMap;
    }

    // 是否开启httpdns 优先取debug那，如果没有，就取商业最新值
    public boolean isOpenHttpDns(){
        // A value saved with setOpenHttpDns wins. Without one, the server-driven flag is used, and
        // it defaults to true.
        return rootPrefs.getBoolean("openHttpDns", isOpenHttpDnsFromServer());
    }
    public void setOpenHttpDns(boolean isOpen){
        rootPrefs.edit().putBoolean("openHttpDns",isOpen).apply();
    }

    // 商业开关的httpdns,默认开启
    public boolean isOpenHttpDnsFromServer(){
        // Defaults to true when the server-side value has never been saved.
        return rootPrefs.getBoolean("openHttpDnsFromServer", true);
    }

    public boolean isFirstInArticleTag(){
        return rootPrefs.getBoolean("firstInArticleTag", true);
    }

    public boolean setFirstInArticleTag(boolean isFirst){
       return rootPrefs.edit().putBoolean("firstInArticleTag", isFirst).commit();
    }

    public boolean saveArticleTags(HashSet<String> tags){
        return rootPrefs.edit().putStringSet("articleTags",tags).commit();
    }

    public HashSet<String> getArticleTags(){
        HashSet<String> tagSet = new HashSet<>();
        // Returns the stored set when the key exists; otherwise returns the empty set created
        // above, so the result is never null.
        tagSet = (HashSet<String>) rootPrefs.getStringSet("articleTags",tagSet);
        return tagSet;
    }

    public void setOpenHttpDnsFromServer(boolean isOpen){
        // Written with apply, and isOpenHttpDns reads it only as the fallback.
        rootPrefs.edit().putBoolean("openHttpDnsFromServer",isOpen).apply();
    }

    /*当前华为推送是否可用*/
    public boolean isHuaweiPushAvailable(){
        return rootPrefs.getBoolean("huaweiPushAvailable", true);
    }

    /*设置当前华为推送是否可用*/
    public void setHuaweiPushAvailable(boolean available){
        rootPrefs.edit().putBoolean("huaweiPushAvailable", available).apply();
    }

    /*当前小米推送是否可用*/
    public boolean isXiaomiPushAvailable(){
        return rootPrefs.getBoolean("isXiaomiPushAvailable", true);
    }

    /*设置当前小米推送是否可用*/
    public void setXiaomiPushAvailable(boolean available){
        rootPrefs.edit().putBoolean("isXiaomiPushAvailable", available).apply();
    }

    public void setOpenHttpDnsDebug(boolean isOpen){
        rootPrefs.edit().putBoolean("openHttpDnsDebugSetting",isOpen).apply();
    }

    public String getLeftMinusScreenSkey(){
        // The left and right screen keys default to an empty string, never null.
        return rootPrefs.getString("leftMinusScreenSkey", "");
    }

    public boolean setLeftMinusScreenSkey(String skey){
        return rootPrefs.edit().putString("leftMinusScreenSkey", skey).commit();
    }

    public String getRightMinusScreenSkey(){
        return rootPrefs.getString("rightMinusScreenSkey", "");
    }

    public boolean setRightMinusScreenSkey(String skey){
        return rootPrefs.edit().putString("rightMinusScreenSkey", skey).commit();
    }

    // OPPO推送默认可用
    public boolean isOppoPushAvailable(){
        return rootPrefs.getBoolean("isOPPOPushAvailable", true);
    }

    public void setOppoPushAvailable(boolean available){
        rootPrefs.edit().putBoolean("isOPPOPushAvailable", available).apply();
    }

    // 魅族推送默认可用
    public boolean isMeizuPushAvailable(){
        return rootPrefs.getBoolean("meizu_push_available", true);
    }

    public void setMeizuPushAvailable(boolean available){
        rootPrefs.edit().putBoolean("meizu_push_available", available).apply();
    }

    public void hideNightModelPopup(){
        rootPrefs.edit().putBoolean("show_night_model_popup", false).apply();
    }

    public boolean shouldShowNightModelPopup() {
        // Defaults to true until hideNightModelPopup stores false.
        return rootPrefs.getBoolean("show_night_model_popup", true);
    }

    /**
     * Fixed constants that do not read any preference.
     */
    public boolean isEnabledByDefault() {
        return true;
    }

    public boolean isDisabledByDefault() {
        return false;
    }

    /**
     * 是否开启微信分享带uid功能，默认关闭
     */
    public void setWechatShareUidAvailable(boolean available){
        rootPrefs.edit().putBoolean("wechat_share_uid_available", available).apply();
    }

    /**
     * 是否开启微信分享带uid功能，默认关闭
     */
    public boolean isWechatShareUidAvailable(){
        // Defaults to false, so this feature stays off until setWechatShareUidAvailable stores
        // true.
        return rootPrefs.getBoolean("wechat_share_uid_available", false);
    }
    /**
     * 设置频道添加动画是否显示
     */
    public boolean setChannelAddAnimationShow(boolean show) {
        return rootPrefs.edit().putBoolean("channel_add_animation_show", show).commit();
    }

    /**
     * 频道添加动画是否显示，默认开启
     */
    public boolean isChannelAddAnimationShow() {
        // Defaults to true, so the animation shows until it is disabled.
        return rootPrefs.getBoolean("channel_add_animation_show", true);
    }

    //*************************************************
    //****老年人模式开关*****
    //*************************************************

    public void setEldersModeEnabled(boolean enabled) {
        rootPrefs.edit().putBoolean("elders_mode_enable", enabled).apply();
    }

    public boolean isEldersModeEnabled() {
        // Defaults to false. This stored switch is separate from ElderCommentViews.isElderMode,
        // which getArticleFontSize checks.
        return rootPrefs.getBoolean("elders_mode_enable", false);
    }

    public void setEldersGuideLastShowTime(long showTime) {
        rootPrefs.edit().putLong("elders_guide_last_show_time", showTime).apply();
    }

    public long getEldersGuideLastShowTime() {
        // -1 means the guide has never been shown, since real show times are saved by the setter.
        return rootPrefs.getLong("elders_guide_last_show_time", -1L);
    }
}

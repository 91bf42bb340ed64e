/*
 * Stores and reads the local channel, tab name, toolbar titles, refresh timing and target city for
 * the app style, keeping each value as a string or flag under a fixed key. Most data goes through
 * AppSettings2, while the target city key and the new-city tip flag go through AppSettings, so
 * callers must pair each setter with the getter on the same store. setLocalTab and
 * setSubscriptionTitle write values that getChannel, getTabName, getToolbarTitle and
 * getSubscriptionTitle later rebuild into fresh model objects. hasChannelConfigured combines the
 * saved channel with LocationPermissionHelper's location state.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.FlagEvent;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TitleInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;

import de.greenrobot.event.EventBus;

/**
 * 处理 AppStyle 和本地频道相关配置的读写
 *
 */
public class AppStyleHelper {

    /**
     * 保存位置信息是否更改的标记
     */
    public static void saveChangedUpdate(Context context, boolean changedUpdate) {
        AppSettings2.getInstance(context).saveBoolean("changedupdate", changedUpdate);
    }

    public static String getToolbarTitle(Context context) {
        return AppSettings2.getInstance(context).getString2("appstyle_localtoolbartitle");
    }

    public static String getTabName(Context context) {
        return AppSettings2.getInstance(context).getString2("appstyle_localtabname");
    }

    /**
     * 保存本地 Tab 的频道信息，没有频道信息时清除
     */
    public static void setLocalTab(Context context, RecommendItemModel mLocalTab) {
        // These four values only feed the log message below; whether the tab is saved or cleared
        // depends on mLocalTab and its block info alone.
        boolean hasSelectMerelyBrowsing = LaunchPreferences.getInstance(context).isMerelyBrowsing();
        boolean hasLocationPermission = PermissionHelper.hasLocationPermission(context);
        CityInfoStore store = new CityInfoStore(context);
        boolean hasUserSelectedCity = !TextUtils.isEmpty(store.readCity(CityInfoStore.CityType.isGlobal));
        int state = LocationPermissionHelper.getLocationState();
        LocationPermissionHelper.log("AppStyleDataControl setLocalTab \n hasSelectMerelyBrowsing: " + hasSelectMerelyBrowsing + " hasLocationPermission: " + hasLocationPermission + " hasUserSelectedCity: " + hasUserSelectedCity +
                " \nmLocalTab is null ?: "+ (mLocalTab == null) + " GDCaRectificationHelper state: " + state);
        if (mLocalTab != null && mLocalTab.getBlock_info() != null) {
            LocationPermissionHelper.log("### in AppStyleDataControl setLocalTab title: " + mLocalTab.getTitle());
            BlockInfoModel localTab = mLocalTab.getBlock_info();
            AppSettings2.getInstance(context).saveString("appstyle_channel_pk", localTab.getPk());
            AppSettings2.getInstance(context).saveString("appstyle_channel_url", localTab.getApi_url());
            AppSettings2.getInstance(context).saveString("appstyle_channel_needuserinfo", localTab.getNeed_userinfo());
            AppSettings2.getInstance(context).saveString("appstyle_localtabname", mLocalTab.getTab_name());
            AppSettings2.getInstance(context).saveString("appstyle_localtoolbartitle", mLocalTab.getTitle());
        } else {
            // A null tab or a tab without block info removes the channel keys, so
            // hasChannelConfigured then returns false.
            clearLocalTab(context);
        }
    }

    /**
     * 清除本地 Tab 的频道信息
     */
    public static void clearLocalTab(Context context) {
        // Only the three channel keys are removed; the stored tab name and toolbar title stay as
        // they were.
        AppSettings2.getInstance(context).removeKey("appstyle_channel_pk");
        AppSettings2.getInstance(context).removeKey("appstyle_channel_url");
        AppSettings2.getInstance(context).removeKey("appstyle_channel_needuserinfo");
    }

    public static ChannelModel getChannel(Context context) {
        // Always returns a new model built from the stored strings, even when nothing was saved,
        // so callers cannot test it against null to detect a missing channel.
        ChannelModel channel = new ChannelModel();
        channel.setPk(AppSettings2.getInstance(context).getString2("appstyle_channel_pk"));
        channel.setApi_url(AppSettings2.getInstance(context).getString2("appstyle_channel_url"));
        channel.setNeed_userinfo(AppSettings2.getInstance(context).getString2("appstyle_channel_needuserinfo"));
        return channel;
    }

    /*
     * 设置 首页二级标题
     */
    public static void setSubscriptionTitle(Context context, SubscriptionInfoModel subscriptionInfo) {
        // Missing input returns early and leaves the previously stored subtitle values untouched.
        if (subscriptionInfo == null || subscriptionInfo.getTitle_info() == null) return;
        TitleInfoModel titleInfo = subscriptionInfo.getTitle_info();
        AppSettings2.getInstance(context).saveString("appstyle_toolbarsubtitle", titleInfo.getTitle());
        AppSettings2.getInstance(context).saveString("appstyle_toolbariconshow", titleInfo.getShow_icon());
        // The hidden value is stored under the "_show" key, and getSubscriptionTitle reads that
        // same key back into setHidden, so the pairing stays consistent.
        AppSettings2.getInstance(context).saveString("appstyle_toolbarsubtitle_show", titleInfo.getHidden());
        AppSettings2.getInstance(context).saveString("appstyle_toolbarsubiconurl", titleInfo.getIcon_url());
    }

    public static SubscriptionInfoModel getSubscriptionTitle(Context context) {
        SubscriptionInfoModel subscriptionInfo = new SubscriptionInfoModel();
        TitleInfoModel titleInfo = new TitleInfoModel();
        titleInfo.setHidden(AppSettings2.getInstance(context).getString2("appstyle_toolbarsubtitle_show"));
        titleInfo.setShow_icon(AppSettings2.getInstance(context).getString2("appstyle_toolbariconshow"));
        titleInfo.setTitle(AppSettings2.getInstance(context).getString2("appstyle_toolbarsubtitle"));
        titleInfo.setIcon_url(AppSettings2.getInstance(context).getString2("appstyle_toolbarsubiconurl"));
        subscriptionInfo.setTitle_info(titleInfo);
        return subscriptionInfo;
    }

    /*
     * 判断 AppStyle 是否过期
     */
    public static boolean isRefreshDue(Context context) {
        long current = System.currentTimeMillis();
        long last = AppSettings2.getInstance(context).getAppStyleLastUpdateTime();
        long offset = current - last;
        // The style counts as due when over 30 minutes (1,800,000 ms) have passed or the clock
        // went backwards; saved 31 minutes ago gives 1,860,000 ms and so true, while a saved time
        // in the future gives a negative offset and is also true.
        return offset < 0 || offset > 30 * 60 * 1000;
    }

    /*
     * 判断是否已开启过定位
     */
    public static boolean hasStartLocation(Context context) {
        return AppSettings2.getInstance(context).getBoolean("starthaslocation");
    }

    /*
     * 标记是否已开启定位
     */
    public static void setStartHasLocation(Context context, boolean locationEnable) {
        AppSettings2.getInstance(context).saveBoolean("starthaslocation", locationEnable);
    }

    /**
     * 判断本地频道是否已配置（浏览模式下视为未配置）
     */
    public static boolean hasChannelConfigured(Context context) {
        int state = LocationPermissionHelper.getLocationState();
        // State 1 is browsing mode, which always reports no channel, whatever keys are stored.
        if (state == 1) {
            return false;
        }

        String pk = AppSettings2.getInstance(context).getString2("appstyle_channel_pk");
        String url = AppSettings2.getInstance(context).getString2("appstyle_channel_url");
        // Both the key and the API URL must be non-empty; a saved pk with an empty URL still
        // counts as not configured.
        return !TextUtils.isEmpty(pk) && !TextUtils.isEmpty(url);
    }

    /**
     * 判断城市是否与已保存的目标城市不同
     */
    public static boolean isCityChanged(Context context, String city) {
        String oldCity = AppSettings.getInstance(context).getStringValue("targetcitykey");
        // TextUtils.equals also compares null safely, so a null city against a null stored key
        // counts as unchanged.
        return !TextUtils.equals(city, oldCity);
    }

    /**
     * 判断是否需要 显示切换城市的提示
     */
    public static boolean needNewCityTip(Context context) {
        AppSettings settings = AppSettings.getInstance(context);
        // True is passed as the default, so the tip is asked for until a flag has been saved.
        return settings.getFlagWithDefault("newcityineedtip", true);
    }

    /**
     * 清除目标城市，并设置是否需要显示切换城市的提示
     */
    public static boolean setNewCityTip(Context context, boolean showTip)
    {
        // The target city is cleared before the flag is saved, so a later isCityChanged call
        // compares against an empty target.
        clearTargetCityKey(context);
        AppSettings settings = AppSettings.getInstance(context);
        return settings.saveBooleanByKey("newcityineedtip", showTip);
    }


    public static void setTargetCityKey(Context context, String cityKey)
    {
        AppSettings.getInstance(context).saveString("targetcitykey", cityKey);
    }

    public static void clearTargetCityKey(Context context)
    {
        AppSettings.getInstance(context).removeKey("targetcitykey");
    }

    /**
     * 保存城市信息，并发送 FlagEvent
     */
    public static void saveWeatherLocation(Context context, String province, String cityId,
                                           String districtId) {
        CityInfoStore store = new CityInfoStore(context);
        store.saveCity(CityInfoStore.CityType.isGlobal, province, cityId, districtId);
        // The event is posted only after the city is saved, so subscribers reading CityInfoStore
        // see the new values.
        EventBus.getDefault().post(new FlagEvent(false));
    }
}

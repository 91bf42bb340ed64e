/*
 * Builds the string-to-string parameter maps sent with network requests. Every builder starts from
 * buildBaseParams, which gathers the user id and token, the cached city and province, values from
 * DeviceParams, and the network type and OAID, and keeps only the non-empty ones. getDefaultParams
 * is that map with the user fields included. getParamsByMask narrows the default map to the
 * ParamKey entries whose bit is set in a mask, while other builders add request-specific entries
 * such as readlast, authtoken or api_version. Each call builds a new HashMap, so callers may
 * change the result freely.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.MoreSettingPrefs;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.model.settings.ShareFileStore;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.OaidHelper;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.sylato.support.imerssive.SystemCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 网络参数拼接。
 */
@SuppressWarnings("unused")
public class ApiParamsUtils {

    /**
     * 参数需要传递的参数枚举。
     */
    public enum ParamKey {
        /**
         * Each constant pairs a map key with its own single bit; the bits 0 to 19 are all
         * distinct, so a mask selects each constant independently of the others, whatever the
         * declaration order.
         */
        uid("_uid", 1 << 4),
        utoken("_utoken", 1 << 5),
        osName("_os_name", 1 << 10),
        nudid("_nudid", 1 << 9),
        macAddress("_mac", 1 << 8),
        os("_os", 1 << 11),
        mcode("_mcode", 1 << 12),
        bsize("_bsize", 1 << 2),
        udid("_udid", 1 << 3),
        dev("_dev", 1 << 7),
        serverVersion("_version", 1 << 1),
        clientVersion("_v", 1 << 6),
        appid("_appid", 1),
        city("_city", 1 << 13),
        province("_province", 1 << 14),
        /**
         * buildBaseParams never puts _lbs_province, _lbs_city, _lat or _lng, so a mask that
         * selects these bits yields those keys with null values.
         */
        lbsProvince("_lbs_province", 1 << 15),
        lbsCity("_lbs_city", 1 << 16),
        latitude("_lat", 1 << 17),
        longitude("_lng", 1 << 18),
        networkType("_net", 1 << 19),
        ;
        /**
         * Bit tested against the caller's mask in getParamsByMask.
         */
        public final int mask;
        /**
         * Used both to look up the value in the default map and as the key in the filtered result.
         */
        public final String key;

        ParamKey(String key, int mask) {
            this.mask = mask;
            this.key = key;
        }
    }

    /**
     * On tablets the _udid and _uid values come from UrlHelper and replace whatever
     * buildBaseParams put; on other devices the result equals getDefaultParams.
     */
    public static final HashMap<String, String>
            getUidUdidParams(@NonNull Context context) {
        HashMap<String, String> result = getBaseParams(context, true);
        if (SYLATOApplication.isTabletDevice) {
            //add tablet params
            result.put("_udid", UrlHelper.getUdid(context));
            result.put("_uid", UrlHelper.getUid(context));
        }
        return result;
    }

    public static final HashMap<String, String> createEmptyParams() {
        return new HashMap<>();
    }

    /**
     * Without login only mask 7 is sent (_appid, _version, _bsize), so no _uid or _utoken; with
     * login the full default map is returned.
     */
    public static final HashMap<String, String> getParamsByLogin(boolean needLogin, @NonNull Context context) {
        if (!needLogin) {
            return getMinimalParams(context);
        }
        return getDefaultParams(context);
    }

    /**
     * Builds the full default map, then copies only the selected keys. For example, mask 67 = 64 +
     * 2 + 1 selects clientVersion, serverVersion and appid, giving _v, _version and _appid.
     */
    public static final HashMap<String, String> getParamsByMask(int mask, Context context) {
        HashMap<String, String> baseParams = getDefaultParams(context);
        HashMap<String, String> result = new HashMap<>();
        for (ParamKey key : ParamKey.values()) {
            // Every ParamKey mask has exactly one bit, so this equality is simply a test that the
            // bit is set in the caller's mask.
            if ((key.mask & mask) == key.mask) {
                // A selected key is put even when the default map left it out because its value
                // was empty, so it then maps to null.
                result.put(key.key, baseParams.get(key.key));
            }
        }
        return result;
    }

    public static final HashMap<String, String> getParamsMask3(@NonNull Context context) {
        // 3 = 1 + 2 selects _appid and _version.
        return getParamsByMask(3, context);
    }

    public static final HashMap<String, String> getMinimalParams(@NonNull Context context) {
        // 7 adds bit 4, so _appid, _version and _bsize.
        return getParamsByMask(7, context);
    }

    public static final HashMap<String, String> getReadLastParams(long time, @NonNull Context context) {
        HashMap<String, String> result = getDefaultParams(context);
        // readlast is not a base key, so it is added alongside the default entries rather than
        // replacing one.
        result.put("readlast", String.valueOf(time));
        return result;
    }

    public static final HashMap<String, String> getFeedParams(@NonNull Context context) {
        // Mask 1 selects only _appid.
        return getParamsByMask(1, context);
    }

    public static final HashMap<String, String> getChannelParams(@NonNull Context context) {
        return getParamsByMask(1, context);
    }

    public static final HashMap<String, String> getArticleParams(@NonNull Context context) {
        return getParamsByMask(1, context);
    }

    public static final HashMap<String, String> getCommentParams(@NonNull Context context) {
        return getParamsByMask(1, context);
    }

    public static final HashMap<String, String> getEmptyParams() {
        return new HashMap<>();
    }

    public static final HashMap<String, String> getLoginParams(Context context) {
        return getDefaultParams(context);
    }

    public static final HashMap<String, String> getSearchParams(Context context) {
        return getDefaultParams(context);
    }

    public static final HashMap<String, String> getCommonParams(Context context) {
        return getDefaultParams(context);
    }

    public static final HashMap<String, String> getFavoriteParams(@NonNull Context context) {
        return getParamsByMask(3, context);
    }

    public static final HashMap<String, String> getHistoryParams(@NonNull Context context) {
        return getParamsByMask(3, context);
    }

    public static final HashMap<String, String> getParamsMask195(@NonNull Context context) {
        // 195 = 128 + 64 + 2 + 1, giving _dev, _v, _version and _appid.
        return getParamsByMask(195, context);
    }

    public static final HashMap<String, String> getSettingsParams(Context context) {
        return getDefaultParams(context);
    }

    public static final HashMap<String, String> getPushParams(Context context) {
        return getDefaultParams(context);
    }

    public static final HashMap<String, String> getParamsMask67(@NonNull Context context) {
        return getParamsByMask(67, context);
    }

    public static final HashMap<String, String> getAdaptiveParams(@NonNull Context context) {
        if (ApkInfoUtil.is321Channel()) {
            // Shift binds tighter than OR, so this is 3 | 128 = 131, which adds _dev to _appid and
            // _version.
            return getParamsByMask(3 | 1 << 7, context);
        } else {
            return getParamsByMask(3, context);
        }
    }

    public static final HashMap<String, String> getSubscribeParams(@NonNull Context context) {
        return getDefaultParams(context);
    }

    /**
     * 根据上下文环境将参数转换成JSON对象
     *
     * @param context 上下文
     * @return json
     */
    public static String toJsonString(Context context) {
        HashMap<String, String> params = getDefaultParams(context);
        // 先用GSON解析
        String result = "";
        // Gson failing leaves result empty, which sends control to the hand-built JSON below.
        try {
            result = new GsonBuilder().create().toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        // 如果GSON解析失败，使用自定义解析
        Set<Map.Entry<String, String>> entry = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entry.iterator();
        // Each entry is written as "key":"value", with a comma after every entry except the one
        // where count reaches size. For example, two entries give {"a":"1","b":"2"}.
        StringBuilder buffer = new StringBuilder().append("{");
        int size = params.size();
        int count = 1;
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            Object key = next.getKey();
            Object value = next.getValue();
            buffer.append("\"").append(key).append("\":");
            buffer.append("\"").append(value);
            if (count == size) {
                buffer.append("\"");
            } else {
                buffer.append("\",");
            }
            count++;
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * 生成默认协议参数。
     *
     * @param context 上下文参数。
     * @return Map参数
     */
    public static final HashMap<String, String> getDefaultParams(Context context) {
        return getBaseParams(context, true);
    }

    /**
     * 获取带调试参数的接口参数信息
     *
     * @param context 上下文参数。
     * @return Map参数
     */
    public static HashMap<String, String> getDspTestParams(@NonNull Context context) {
        HashMap<String, String> parameters = getBaseParams(context, true);
        // 添加调试参数。
        if (!SYLATOApplication.isTabletDevice || !UrlHelper.isDevServer()) {
            return parameters;
        }
        int dspTest = MoreSettingPrefs.create(context).getDebugDspType();
        // A debug type of zero or below adds nothing.
        if (dspTest > 0) {
            parameters.put("_dsptest", String.valueOf(dspTest));
        }
        return parameters;
    }

    public static HashMap<String, String> getApiV4Params(@NonNull Context context) {
        HashMap<String, String> result = getDefaultParams(context);
        //加入api版本
        result.put("api_version", "4");
        // The flag is only sent as Y; on screens without a cutout the key is absent rather than
        // set to N.
        if (SystemCompat.hasDisplayCutout(context)) {
            //当前屏幕为刘海屏
            result.put("isDisplayCutoutScreen", "Y");
        }
        result.put("client_sdk_version", String.valueOf(DeviceParams.getInstance().clientSdkVersion));
        return result;
    }

    public static final HashMap<String, String> getParamsWithAuthToken(Context context, boolean up) {
        HashMap<String, String> params = getBaseParams(context, true);
        //添加 authtoken 参数
        String token = SecurityPrefs.create(context).getAuthToken();
        // A null or empty stored token leaves authtoken out entirely.
        if (!TextUtils.isEmpty(token)) {
            params.put("authtoken", token);
        }
        return params;
    }

    /**
     * 获取接口最基本参数。
     *
     * @param context 上下文。
     * @return 接口最基本参数。
     */
    @NonNull
    public static HashMap<String, String> getBaseParams(@NonNull Context context, @SuppressWarnings("SameParameterValue") boolean isGetTag) {
        // Passing false for udidQuietly means the shared DeviceParams instance is used.
        return buildBaseParams(context, isGetTag, false);
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public static HashMap<String, String> buildBaseParams(@NonNull Context context, @SuppressWarnings("SameParameterValue") boolean isGetTag, boolean udidQuietly) {
        HashMap<String, String> result = new HashMap<>();

        String uid = null;
        String token = null;
        // With isGetTag false, uid and token stay null and are dropped by the empty-value filter,
        // so _uid and _utoken are not sent.
        if (isGetTag) {
            // The value in ShareFileStore wins; AppSettings is only consulted when that value is
            // null or empty. The same order applies to the token.
            uid = ShareFileStore.getString(context, "dlosedid_current_uid_key", "");
            if (TextUtils.isEmpty(uid)) {
                uid = AppSettings.getInstance(context).getUid();
            }
            // token
            token = ShareFileStore.getString(context, "dlosedid_current_token_key", null);
            if (TextUtils.isEmpty(token)) {
                token = AppSettings.getInstance(context).getToken();
            }
        }

        CityInfoStore cityInfoStore = new CityInfoStore(context);
        String city = cityInfoStore.getCity(CityInfoStore.CityType.isGlobal);
        String province = cityInfoStore.getProvince(CityInfoStore.CityType.isGlobal);

        LocatePrefs.getInstance(context).getCityName();
        LocatePrefs.getInstance(context).getProvinceName();
        LocatePrefs.getInstance(context).getAddress();
        LocatePrefs.getInstance(context).getLocationText();

        String net = "";
        String msaOAid = "";
        // In browsing-only mode the network type, OAID and brand stay empty, so they are filtered
        // out, and _only_read is sent as Y.
        boolean isOnlyRead = LaunchPreferences.getInstance(context).isMerelyBrowsing();
        if (!isOnlyRead) {
            // Even outside browsing mode, _net and _msa_oa_id are only filled when phone
            // permission is granted.
            if (PermissionHelper.hasPhonePermission(context)) {
                net = UrlParamUtils.getNetworkType(context);
                msaOAid = OaidHelper.getInstance(context).getOaid();
            }
        }

        String personalizeMode = ElderModeManager.getInstance().getModeName();
        String elderlyParamValue = ElderModeManager.getInstance().getElderlyTag();

        // This array and arrayValue are parallel: index i here names the value at index i there,
        // so adding a parameter needs an entry at the same position in both.
        String[] arrayKey = new String[]{
                "_uid",
                "_utoken",
                "_os_name",
                "_nudid",
                "_mac",
                "_os",
                "_mcode",
                "_bsize",
                "_udid",
                "_dev",
                "_ct",
                "_version",
                "_v",
                "_appid",
                "_city",
                "_province",
                "_net",
                "_icode",
                "_brand",
                "_android_id",
                "_msa_oa_id",
                "_only_read",
                "appType",
                "_app_model",
        };
        DeviceParams params;
        // When udidQuietly is true, the values come from a DeviceParams built by create(true,
        // context) for this call instead of the shared instance.
        if(udidQuietly){
            params = DeviceParams.create(true , context);
        }else{
            params = DeviceParams.getInstance();
        }

        String[] arrayValue = new String[]{
                uid,
                token,
                params.deviceModel,
                params.prefix,
                params.reservedDevice,
                params.osAndModel,
                params.udidHash,
                params.screenBucket,
                params.uid,
                params.devCode,
                params.channel,
                params.versionFloat,
                params.appVersion,
                params.platform,
                city,
                province,
                net,
                params.imei,
                isOnlyRead ? "" : Build.BRAND,
                params.androidId,
                msaOAid,
                isOnlyRead ? "Y" : "N",
                personalizeMode,
                elderlyParamValue,
        };

        // Catches arrays whose lengths have drifted apart before any entry is put, instead of
        // silently pairing keys with the wrong values.
        if (arrayKey.length != arrayValue.length) {
            throw new ArrayIndexOutOfBoundsException("ApiParamsUtils getBaseParams is error!");
        }
        for (int i = 0, length = arrayKey.length; i < length; i++) {
            // Null or empty values are skipped, so callers cannot rely on every key being present.
            if (!TextUtils.isEmpty(arrayValue[i])) {
                result.put(arrayKey[i], arrayValue[i]);
            }
        }
        // 个性化推荐关闭时传递 _personalize = N
        if (!TextUtils.isEmpty(params.uid) && !PersonalizeSettings.isPersonalizeMode(context)) {
            result.put("_personalize", "N");
        }

        return result;
    }

    /**
     * 获取App推送权限通知开启状态。
     *
     * @param context 上下文。
     * @return App推送是否已开启权限。
     */
    public static String getNotificationStatus(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
        // Returned as a string so it can go straight into a parameter map.
        return isEnabled ? "1" : "0";
    }

}

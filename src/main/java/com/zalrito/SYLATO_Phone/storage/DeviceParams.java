/*
 * Each call to create builds a fresh snapshot of version, build, screen, operator and identifier
 * values. The static instance that init, getInstance and reset replace holds the current snapshot.
 * The stable id is stored in SharedPreferences after the first run: a digest of ANDROID_ID when
 * one is available, otherwise of a random UUID. Every id and hash derived from it therefore stays
 * the same across launches. Fields are public and mutable, and callers read them off whichever
 * instance getInstance returns.
 */
package com.zalrito.SYLATO_Phone.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;

import java.util.UUID;

/**
 * 设备与应用版本的参数，请求接口时作为公共参数发送（见 ApiParamsUtils.getBaseParams）。
 * 进程启动时 {@link #init(Context)} 建立；授予电话权限或切换浏览模式后 {@link #reset()} 重新读取。
 */
public class DeviceParams {

    /**
     * Preferences file holding the saved udid and, under "udid_source", where it came from.
     */
    private static final String PREFS_NAME = "device_params";
    private static final String KEY_UDID = "udid";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile DeviceParams instance;
    /**
     * Null until init runs; create skips load for a null context, so an instance built before init
     * keeps only its field defaults.
     */
    private static Context appContext;
    /**
     * Made once per process; reset does not clear it, so it keeps the udid that was current when
     * it was first asked for.
     */
    private static String sessionKey;

    /** 平台标识，即 _appid。 */
    public String platform = "AndroidPhone";
    /** 版本名，如 9.2.1。 */
    public String versionName = "";
    /** _v：版本名。 */
    public String appVersion = "";
    /** _version：主次版本数字，如 9.21。 */
    public String versionFloat = "";
    /** _dev：渠道号。 */
    public String devCode = "";
    /** _ct：接入类型（phone/pad）。 */
    public String channel = "";
    /** _os_name：机型。 */
    public String deviceModel = "";
    /** _os：系统与机型，如 android_35_Pixel。 */
    public String osAndModel = "";
    /**
     * load never sets sdkVersion or clientSdkVersion; both keep Build.VERSION.SDK_INT.
     */
    public String osVersion = "";
    public String manufacturer = "";
    public int sdkVersion = Build.VERSION.SDK_INT;
    public int clientSdkVersion = Build.VERSION.SDK_INT;
    /** _bsize：屏幕宽_高。 */
    public String screenBucket = "";
    /** _udid：设备唯一标识（首次生成后保存）。 */
    public String uid = "";
    /**
     * load puts the same saved value into uid, udid and deviceID.
     */
    public String udid = "";
    /** udid 来源：android_id 或 uuid。 */
    public String udidSource = "";
    /** _mcode：udid 的摘要。 */
    public String udidHash = "";
    /** _nudid：设备特征摘要。 */
    public String prefix = "";
    /**
     * Filled in by load from the saved udid, the device model, manufacturer and screen size, and
     * ANDROID_ID.
     */
    public String deviceID = "";
    public String deviceHash = "";
    public String fullHash = "";
    public String md5Digest = "";
    public String cpuSerial = "";
    public String androidId = "";
    /**
     * Empty unless load ran below Android Q, not quietly, not in browsing-only mode, and with
     * phone permission.
     */
    public String imei = "";
    public String imsi = "";
    public String simSerial = "";
    /** _mac：不再读取 MAC，固定为空。 */
    public String reservedDevice = "";
    /** 运营商名称。 */
    public String extraInfo = "";
    /** 运营商代码（MCC+MNC）。 */
    public String operatorProvider = "";
    /**
     * load never sets these.
     */
    public String meizuPushAppId = "";
    public String meizuPushAppKey = "";
    public boolean baiduStatEnabled = true;
    /** 讨论区列表默认排列：1 单列，2 双列。 */
    public int postListSort = 1;

    /**
     * Must run before anything needs real values; only the application context is kept.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        instance = create(false, appContext);
    }

    public static DeviceParams getInstance() {
        if (instance == null) {
            synchronized (DeviceParams.class) {
                if (instance == null) {
                    instance = create(false, appContext);
                }
            }
        }
        return instance;
    }

    /** 权限或浏览模式变化后重新读取。 */
    public static void reset() {
        // Replaces the shared instance; code that kept a reference to the old one still sees the
        // old values.
        synchronized (DeviceParams.class) {
            instance = create(false, appContext);
        }
    }

    /**
     * @param quietly true 时不读取需要电话权限的标识（IMEI/IMSI/SIM），只用已保存的 udid。
     */
    public static DeviceParams create(boolean quietly, Context context) {
        DeviceParams params = new DeviceParams();
        if (context != null) {
            params.load(quietly, context.getApplicationContext());
        }
        return params;
    }

    /** 网页用的会话码：本次进程内固定，由 udid 与启动时刻生成。 */
    public static synchronized String getSessionKey() {
        if (sessionKey == null) {
            // md5Half of the udid joined with the current time in milliseconds.
            sessionKey = Md5Utils.md5Half(getInstance().udid + System.currentTimeMillis());
        }
        return sessionKey;
    }

    /**
     * 按点号分段比较版本号，段按数字比较（缺段当 0）。
     *
     * @return 负数 v1 较旧，0 相同，正数 v1 较新
     */
    public static int compareVersions(String v1, String v2) {
        // For "9.2.1" against "9.10", the first segments match and 2 < 10, giving -1. "1.0"
        // against "1" gives 0. A null string counts as no segments, and a non-numeric segment
        // counts as 0.
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void load(boolean quietly, Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An empty versionName leaves appVersion and versionFloat empty as well.
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        appVersion = versionName;
        // Joins all segments after the first without dots: "10.0.3" becomes "10.03", and "9" stays
        // "9".
        String[] parts = versionName.split("\\.");
        if (parts.length >= 2) {
            StringBuilder minor = new StringBuilder();
            for (int i = 1; i < parts.length; i++) {
                minor.append(parts[i]);
            }
            versionFloat = parts[0] + "." + minor;
        } else {
            versionFloat = versionName;
        }
        deviceModel = Build.MODEL == null ? "" : Build.MODEL;
        manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        osAndModel = "android_" + Build.VERSION.SDK_INT + "_" + deviceModel;
        // Anything whose smallest width is 600 dp or more counts as "pad".
        channel = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "pad" : "phone";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size in the current orientation, so the same device gives a different value when
        // rotated.
        screenBucket = dm.widthPixels + "_" + dm.heightPixels;

        // In browsing-only mode ANDROID_ID and every telephony value stay empty, so a first run
        // falls back to a random UUID.
        boolean browsingOnly = LaunchPreferences.getInstance(context).isMerelyBrowsing();
        if (!browsingOnly) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_UDID, "");
        // The id is made only when none is saved; later launches reuse it even if ANDROID_ID
        // changes.
        if (TextUtils.isEmpty(saved)) {
            if (!TextUtils.isEmpty(androidId)) {
                saved = Md5Utils.md5Full(androidId);
                udidSource = "android_id";
            } else {
                saved = Md5Utils.md5Full(UUID.randomUUID().toString());
                udidSource = "uuid";
            }
            // apply writes in the background; the new value is used in this run straight away.
            prefs.edit().putString(KEY_UDID, saved).putString("udid_source", udidSource).apply();
        } else {
            udidSource = prefs.getString("udid_source", "");
        }
        udid = saved;
        uid = saved;
        deviceID = saved;
        udidHash = Md5Utils.md5Half(saved);
        deviceHash = Md5Utils.md5Full(saved + platform);
        prefix = Md5Utils.md5Full(deviceModel + manufacturer + screenBucket);
        fullHash = Md5Utils.md5Full(saved + prefix);
        md5Digest = Md5Utils.md5Full(androidId);
        cpuSerial = Md5Utils.md5Full(Build.HARDWARE + Build.BOARD);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Operator name and code need no permission, but they are still skipped in browsing-only
        // mode.
        if (tm != null && !browsingOnly) {
            extraInfo = tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
            operatorProvider = tm.getSimOperator() == null ? "" : tm.getSimOperator();
            if (!quietly && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionHelper.hasPhonePermission(context)) {
                try {
                    imei = nonNull(tm.getDeviceId());
                    imsi = nonNull(tm.getSubscriberId());
                    simSerial = nonNull(tm.getSimSerialNumber());
                } catch (SecurityException e) {
                    // If the permission is withdrawn between the check and the read, all three
                    // values are reset to empty.
                    imei = imsi = simSerial = "";
                }
            }
        }
        if (md5Digest == null) {
            md5Digest = "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

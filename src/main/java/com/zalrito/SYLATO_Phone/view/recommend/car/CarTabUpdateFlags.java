package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

/**
 * Process-wide one-time flags for the car tab.
 */
public final class CarTabUpdateFlags {

    /** One-time flag, set for clean installs and upgrades. */
    private static boolean forceUpdateFlag = false;
    /** One-time flag, read and reset by {@link #consumePendingFlag()}. */
    private static boolean pendingFlag = false;

    /**
     * Compute launch-time flags from the stored version tag.
     *
     * <p>Rules:
     * - Clean install (empty tag) => forceUpdateFlag = true
     * - Upgrade (tag different from app version) => forceUpdateFlag = true
     */
    public static void initForceUpdateFlags(){
        // Clean install and upgrade can't both be true. An unchanged version leaves the flag as it
        // is and does not reset it to false.
        Context appContext = SYLATOApplication.getInstance();
        LaunchPreferences preferences = LaunchPreferences.getInstance(appContext);
        String lastVersionTag = preferences.getVersionTag();
        boolean isCleanInstalledUser = TextUtils.isEmpty(lastVersionTag);

        if (isCleanInstalledUser) {
            forceUpdateFlag = true;
        }

        String appVersion = DeviceParams.getInstance().appVersion;
        boolean isUpgradeInstalledUser = !TextUtils.isEmpty(lastVersionTag) && !TextUtils.equals(appVersion, lastVersionTag);
        if (isUpgradeInstalledUser) {
            forceUpdateFlag = true;
        }

        CarTabThemeHelper.log("initForceUpdateApiFlag  isCleanInstalledUser: "+ isCleanInstalledUser + " isUpgradeInstalledUser: "+ isUpgradeInstalledUser);
    }

    /** Consume one-time force-update flag. */
    public static boolean consumeForceUpdateFlag() {
        boolean value = forceUpdateFlag;
        forceUpdateFlag = false;
        return value;
    }
    /** Consume pending flag. */
    public static boolean consumePendingFlag() {
        boolean value = pendingFlag;
        pendingFlag = false;
        return value;
    }

    public static void clearFlags() {
    }
}

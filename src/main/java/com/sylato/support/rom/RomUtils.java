/*
 * Tells which vendor ROM the device runs, and reads some ROM version numbers from system
 * properties and Build fields. Each isXxx check hands its state from RomCache to
 * SystemPropertyUtils, writes the returned state back, and then tests it against 1, so RomCache is
 * mutable static state shared by every call. The version getters read RomCache but do not store
 * into it; the private range helpers fill the cache on first use. getRomVersion runs the ROM
 * checks in a fixed order and keeps the first matching version string in its own static field.
 */
package com.sylato.support.rom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.sylato.support.util.SystemPropertyUtils;

/**
 * Detects the device ROM from build properties. Detection results are cached in
 * {@link RomCache} as 1 (match), -1 (no match) or 0 (not checked yet).
 * */
public class RomUtils {

    public static boolean isSamsung() {
        RomCache.samsungState = SystemPropertyUtils.matchValue(RomCache.samsungState, Build.MANUFACTURER, "samsung", 0);
        return isValueOne(RomCache.samsungState);
    }

    /**
     * Either of two cached states counts as a match. Both are refreshed on every call, because
     * both assignments run before the OR.
     */
    public static boolean isOnePlus() {
        RomCache.onePlusState = SystemPropertyUtils.matchProperty(RomCache.onePlusState, "", "");
        RomCache.onePlusSdkState = SystemPropertyUtils.checkProperty(RomCache.onePlusSdkState, "oplib.oneplus_sdk_utils");
        return isValueOne(RomCache.onePlusState) || isValueOne(RomCache.onePlusSdkState);
    }

    public static boolean isManufacturerMatch() {
        RomCache.manufacturerState = SystemPropertyUtils.matchValue(RomCache.manufacturerState, Build.MANUFACTURER, "", 0);
        return isValueOne(RomCache.manufacturerState);
    }

    public static boolean isEmui() {
        RomCache.emuiState = SystemPropertyUtils.checkProperty(RomCache.emuiState, "ro.build.version.emui");
        return isValueOne(RomCache.emuiState);
    }

    public static boolean isMiui() {
        RomCache.miuiState = SystemPropertyUtils.checkProperty(RomCache.miuiState, "");
        return isValueOne(RomCache.miuiState);
    }

    public static boolean isFlyme() {
        RomCache.flymeState = SystemPropertyUtils.matchProperty(RomCache.flymeState, "ro.build.display.id", "flyme");
        return isValueOne(RomCache.flymeState);
    }

    public static boolean isFlyme6() {
        RomCache.flyme6State = SystemPropertyUtils.matchProperty(RomCache.flyme6State, "ro.build.display.id", "flyme 6");
        return isValueOne(RomCache.flyme6State);
    }

    /**
     * This requires isFlyme6() and API level 24 (Android N) or later. The SDK test runs only when
     * isFlyme6() is true, since && short-circuits.
     */
    public static boolean isFlyme6Plus() {
        return isFlyme6() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isSense() {
        RomCache.senseState = SystemPropertyUtils.checkProperty(RomCache.senseState, "ro.build.sense.version");
        return isValueOne(RomCache.senseState);
    }

    public static boolean isSmartisan() {
        RomCache.smartisanState = SystemPropertyUtils.checkProperty(RomCache.smartisanState, "ro.smartisan.version");
        return isValueOne(RomCache.smartisanState);
    }

    public static boolean isSemc() {
        RomCache.semcState = SystemPropertyUtils.checkProperty(RomCache.semcState, "ro.semc.version.cust");
        return isValueOne(RomCache.semcState);
    }

    public static boolean isLenovo() {
        RomCache.lenovoState = SystemPropertyUtils.checkProperty(RomCache.lenovoState, "sys.lenovo.ideaui.version.sdk");
        return isValueOne(RomCache.lenovoState);
    }

    public static boolean isOppo() {
        RomCache.oppoState = SystemPropertyUtils.checkProperty(RomCache.oppoState, "ro.build.version.opporom");
        return isValueOne(RomCache.oppoState);
    }

    public static boolean isVivo() {
        RomCache.vivoState = SystemPropertyUtils.checkProperty(RomCache.vivoState, "ro.vivo.os.version");
        return isValueOne(RomCache.vivoState);
    }

    public static boolean isCustomProduct() {
        RomCache.customProductState = SystemPropertyUtils.checkProperty(RomCache.customProductState, "ro.custom.build.product");
        return isValueOne(RomCache.customProductState);
    }

    public static boolean isCoolpad() {
        RomCache.coolpadState = SystemPropertyUtils.matchProperty(RomCache.coolpadState, "ro.product.device", "coolpad");
        return isValueOne(RomCache.coolpadState);
    }

    public static boolean isNubia() {
        RomCache.nubiaState = SystemPropertyUtils.matchProperty(RomCache.nubiaState, "ro.build.nubia.rom.name", "nubiaui");
        return isValueOne(RomCache.nubiaState);
    }

    /**
     * This is true only when isNubia() holds and the API level is exactly 22 (LOLLIPOP_MR1). Any
     * other release returns false.
     */
    public static boolean isNubiaLegacy() {
        return isNubia() && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Both states are refreshed before the test, and anyIsOne reports a match if either one is 1.
     */
    public static boolean isGionee() {
        RomCache.gioneeState = SystemPropertyUtils.checkProperty(RomCache.gioneeState, "");
        RomCache.gioneeExtState = SystemPropertyUtils.checkProperty(RomCache.gioneeExtState, "ro.gn.extvernumber");
        return anyIsOne(RomCache.gioneeState, RomCache.gioneeExtState);
    }

    public static boolean isUiVersionDevice() {
        RomCache.uiVersionState = SystemPropertyUtils.matchProperty(RomCache.uiVersionState, "ro.build.uiversion", "");
        return isValueOne(RomCache.uiVersionState);
    }

    public static boolean isYunos() {
        RomCache.yunosState = SystemPropertyUtils.checkProperty(RomCache.yunosState, "ro.yunos.version");
        return isValueOne(RomCache.yunosState);
    }

    public static boolean isModelMatchOne() {
        RomCache.modelMatchOneState = SystemPropertyUtils.matchValue(RomCache.modelMatchOneState, Build.MODEL, "", 0);
        return isValueOne(RomCache.modelMatchOneState);
    }

    public static boolean isModelMatchTwo() {
        RomCache.modelMatchTwoState = SystemPropertyUtils.matchValue(RomCache.modelMatchTwoState, Build.MODEL, "", 0);
        return isValueOne(RomCache.modelMatchTwoState);
    }

    public static boolean isNexus() {
        RomCache.nexusState = SystemPropertyUtils.matchValue(RomCache.nexusState, Build.MODEL, "nexus", 0);
        return isValueOne(RomCache.nexusState);
    }

    /**
     * This returns RomCache.miuiVersion once someone has stored it, but this method never writes
     * it. Direct calls therefore read the property again until isMiuiVersionInRange has run. An
     * empty or missing property gives 0.
     */
    public static int getMiuiVersion() {
        if (RomCache.miuiVersion != -1) {
            return RomCache.miuiVersion;
        } else {
            int versionOne = 0;
            String systemProperty = SystemPropertyUtils.getSystemProperty("");
            if (TextUtils.isEmpty(systemProperty)) {
                return 0;
            } else {
                // A value of one character skips parsing and yields 0. The length check also keeps
                // substring(1) from being empty.
                if (systemProperty.length() > 1 && systemProperty.startsWith("")) {
                    // Falls back to 6 when the version number can't be parsed
                    versionOne = 6;
                    try {
                        // Drops the first character and parses the rest. For example, "X12" gives
                        // 12, while "X1a" throws and leaves the preset 6 as the result.
                        versionOne = Integer.valueOf(systemProperty.substring(1));
                        Log.i("RomUtils", " --- miuiVersion: " + versionOne);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
                return versionOne;
            }
        }
    }

    /**
     * Reads the cache the same way getMiuiVersion does and leaves storing it to
     * isEmuiVersionInRange. A missing property gives 0, and any exception gives -1.0, which the
     * cache still treats as not yet read.
     */
    public static float getEmuiVersion() {
        if (RomCache.emuiVersion != -1) {
            return RomCache.emuiVersion;
        } else {
            float versionOne = -1.0F;
            try {
                String systemProperty = SystemPropertyUtils.getSystemProperty("ro.build.version.emui");
                if (TextUtils.isEmpty(systemProperty)) {
                    return 0;
                } else {
                    // Text with no underscore, or nothing after it, gives 0. Note that split drops
                    // trailing empty parts, so "X_" yields one part.
                    String[] splitOne = systemProperty.split("_");
                    if (splitOne.length > 1) {
                        String splitTwo = splitOne[1];
                        if (!TextUtils.isEmpty(splitTwo)) {
                            // Keeps the text after the first underscore up to one character past
                            // its first dot. For example, "X_4.1.2" gives "4.1", which parses to
                            // 4.1. With no dot, indexOf is -1 and only the first character is
                            // kept, so "X_9" gives 9.0. "X_4." ends past the string, throws, and
                            // returns -1.0.
                            String splitThree = splitTwo.substring(0, splitTwo.indexOf(".") + 2);
                            versionOne = Float.parseFloat(splitThree);
                        } else {
                            versionOne = 0;
                        }
                    } else {
                        versionOne = 0;
                    }
                    return versionOne;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return versionOne;
        }
    }

    /**
     * Uses the same cache pattern as getMiuiVersion. However, nothing in this class stores the
     * result into RomCache.oppoVersion.
     */
    public static int getOppoVersion() {
        if (RomCache.oppoVersion != -1) {
            return RomCache.oppoVersion;
        } else {
            int versionOne = -1;
            try {
                String systemProperty = SystemPropertyUtils.getSystemProperty("ro.build.version.opporom");
                if (TextUtils.isEmpty(systemProperty)) {
                    return 0;
                } else {
                    if (systemProperty.length() > 1 && systemProperty.startsWith("")) {
                        String systemVersion = systemProperty.substring(1);
                        Log.i("RomUtils", " --- OPPOVersion: " + systemVersion);
                        // Joins the first two dot-separated parts as digits after dropping the
                        // first character. For example, "X3.0.1" becomes "3" plus "0", which is
                        // 30, and "X11.2" gives 112. A single part gives 0, and a non-numeric part
                        // throws, so -1 is returned.
                        String[] versionSplit = systemVersion.split("\\.");
                        if (versionSplit.length > 1) {
                            versionOne = Integer.valueOf(versionSplit[0] + versionSplit[1]);
                        } else {
                            versionOne = 0;
                        }
                    } else {
                        versionOne = 0;
                    }
                    return versionOne;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return versionOne;
        }
    }

    /**
     * Fills RomCache.miuiVersion on first use, and both bounds are inclusive. A missing property
     * yields 0 rather than -1, so that case is cached too and is not read again.
     */
    private static boolean isMiuiVersionInRange(int min, int max) {
        if (RomCache.miuiVersion == -1) {
            RomCache.miuiVersion = getMiuiVersion();
        }

        return RomCache.miuiVersion >= min && RomCache.miuiVersion <= max;
    }

    /**
     * Caches the range result as 1 or -1, so the version is compared only once. Any version from 6
     * to 99 inclusive passes.
     */
    public static boolean isMiuiAtLeastSix() {
        if (RomCache.miuiAtLeastSixState == 0) {
            RomCache.miuiAtLeastSixState = isMiuiVersionInRange(6, 99) ? 1 : -1;
        }

        return isValueOne(RomCache.miuiAtLeastSixState);
    }

    /**
     * When truncate is set, the version is cut to its integer part before the inclusive
     * comparison, so 4.1 becomes 4. A -1.0 from a failed read is stored but still looks unset, so
     * the next call reads the property again.
     */
    private static boolean isEmuiVersionInRange(float min, float max, boolean truncate) {
        if (RomCache.emuiVersion == -1.0F) {
            RomCache.emuiVersion = getEmuiVersion();
        }

        return truncate ? (int)RomCache.emuiVersion >= min && (int) RomCache.emuiVersion <= max : RomCache.emuiVersion >= min && RomCache.emuiVersion <= max;
    }

    /**
     * Truncation makes every 4.x version count. For example, 4.1 falls in the 4..4 range, while
     * 3.9 and 5.0 do not.
     */
    public static boolean isEmuiFour() {
        if (RomCache.emuiFourState == 0) {
            RomCache.emuiFourState = !isEmuiVersionInRange(4.0F, 4.0F, true) ? -1 : 1;
        }

        return isValueOne(RomCache.emuiFourState);
    }

    /**
     * Calling equalsIgnoreCase on the literal gives false instead of an exception when the
     * property is null. The result is not cached, so the property is read on every call.
     */
    public static boolean usesFlymeIcon() {
        return "true".equalsIgnoreCase(SystemPropertyUtils.getSystemProperty("persist.sys.use.flyme.icon"));
    }

    /**
     * Returns true once any value is 1. The loop keeps running, but result never goes back to
     * false. Calling it with no arguments gives false.
     */
    private static boolean anyIsOne(int... values) {
        boolean result = false;
        int[] array = values;
        int length = values.length;

        for(int index = 0; index < length; ++index) {
            int value = array[index];
            if (!result && value != 1) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Holds the first computed ROM version. Null or empty means not yet computed, so an empty
     * property result is looked up again on the next call.
     */
    private static String romVersion = null;

    public static String getRomVersion(){
        if (TextUtils.isEmpty(romVersion)){

            // The order sets priority: a device passing several checks gets the version from the
            // first one that matches. Only the checks reached before a match run, and each
            // refreshes its RomCache state.
            if (isMiui()){
                // Joins the parsed version number and the incremental build with an underscore.
                // For example, 12 and "B7" give "12_B7".
                romVersion=getMiuiVersion()+"_"+SystemPropertyUtils.getSystemProperty("ro.build.version.incremental");
            }else if (isSmartisan()){
                // Concatenation turns a null property into the text "null", which is non-empty and
                // so stays cached for later calls.
                romVersion=""+SystemPropertyUtils.getSystemProperty("ro.smartisan.version");
            }else if (isFlyme()){
                romVersion=SystemPropertyUtils.getSystemProperty("ro.build.display.id");
            }else if (isEmui()){
                romVersion=SystemPropertyUtils.getSystemProperty("ro.build.version.emui");
            }else if (isLenovo()){
                romVersion=SystemPropertyUtils.getSystemProperty("ro.build.version.incremental");
            }else if(isUiVersionDevice()){
                romVersion= SystemPropertyUtils.getSystemProperty("ro.build.uiversion");
            }else if(isVivo()){
                romVersion= ""+SystemPropertyUtils.getSystemProperty("ro.vivo.os.version");
            }else if (isOppo()){
                romVersion=""+SystemPropertyUtils.getSystemProperty("ro.build.version.opporom");
            }else if (isNubia()){
                romVersion=""+SystemPropertyUtils.getSystemProperty("ro.build.nubia.rom.name");
            }else if (isOnePlus()){
                romVersion=SystemPropertyUtils.getSystemProperty("");
            }else{
                // Fallback for devices that match none of the checks above.
                romVersion=SystemPropertyUtils.getSystemProperty("ro.build.display.id");
            }
        }
        return romVersion;
    }

    private static boolean isValueOne(int value) {
        return value == 1;
    }


}

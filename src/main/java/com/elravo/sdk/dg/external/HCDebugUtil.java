/*
 * Keeps debug switches for the HC ad API in the private SharedPreferences file sp_noah_hc_debug:
 * an API type, a scene type, a select option, raw config data and a JSON-encoded map of initial
 * query parameters. The preferences, one shared editor and the parsed query map are each created
 * lazily under a lock on the class and then reused, so the first Context passed decides the file
 * handle. The parsed query map stays cached until resetQueryParams clears it, even after new
 * parameters are applied.
 */
package com.elravo.sdk.dg.external;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HCDebugUtil {
    private static volatile SharedPreferences debugPrefs;
    private static volatile SharedPreferences.Editor debugEditor;
    private static volatile Map<String, String> debugQueryParams;

    /**
     * Double-checked lazy creation; every apply method reuses this one editor, and each apply
     * updates memory at once and writes to disk asynchronously.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        if (debugEditor == null) {
            synchronized (HCDebugUtil.class) {
                if (debugEditor == null) {
                    debugEditor = getSharedPreferences(context).edit();
                }
            }
        }
        return debugEditor;
    }

    private static boolean isNativeApiType(Context context) {
        return "native_api".equals(getHCDebugApiType(context));
    }

    private static boolean isHcApiType(Context context) {
        return "hc_api".equals(getHCDebugApiType(context));
    }

    /**
     * Parses the stored JSON object into a string map once. A missing key or unparseable JSON
     * yields an empty map, so after this runs the cache stays non-null until resetQueryParams
     * clears it.
     */
    private static void initQueryParams(Context context) {
        if (debugQueryParams == null) {
            synchronized (HCDebugUtil.class) {
                if (debugQueryParams == null) {
                    String queryString = getSharedPreferences(context).getString("key_debug_hc_api_initially_query_params", null);
                    if (queryString != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(queryString);
                            Map<String, String> queryMap = new HashMap<>();
                            Iterator<String> entryIterator = jsonObject.keys();
                            while (entryIterator.hasNext()) {
                                String key = entryIterator.next();
                                queryMap.put(key, jsonObject.getString(key));
                            }
                            debugQueryParams = queryMap;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (debugQueryParams == null) {
                        debugQueryParams = new HashMap<>(1);
                    }
                }
            }
        }
    }

    /**
     * Stores the raw config text, where null removes the key; getHCDebugApiConfig reads it back
     * unparsed.
     */
    public static void applyHCDebugApiConfig(Context context, @Nullable String configJsonStr) {
        getEditor(context).putString("key_debug_hc_api_config_data", configJsonStr);
        getEditor(context).apply();
    }

    /**
     * A null map stores null, which SharedPreferences treats as removing the key. If JSON
     * conversion throws, the old value stays, but the editor is still applied. The in-memory map
     * is not refreshed here.
     */
    public static void applyHCDebugApiInitiallyQueryParams(Context context, @Nullable Map<String, String> queryParamsMap) {
        if (queryParamsMap != null) {
            try {
                JSONObject jsonObject = new JSONObject(queryParamsMap);
                getEditor(context).putString("key_debug_hc_api_initially_query_params", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getEditor(context).putString("key_debug_hc_api_initially_query_params", null);
        }
        getEditor(context).apply();
    }

    public static void applyHCDebugApiType(Context context, @Nullable String apiType) {
        getEditor(context).putString("key_debug_hc_api_type", apiType);
        getEditor(context).apply();
    }

    public static void applyHCDebugSceneType(Context context, @Nullable String sceneType) {
        getEditor(context).putString("key_debug_hc_scene_type", sceneType);
        getEditor(context).apply();
    }

    public static void applyHCDebugSelectOption(Context context, String selectOption) {
        getEditor(context).putString("key_debug_hc_select_option", selectOption);
        getEditor(context).apply();
    }

    /**
     * Loads the map from preferences on first use and returns a copy, so callers cannot change the
     * cached map.
     */
    @Keep
    @Nullable
    public static Map<String, String> getHCDebugApiQueryParams(Context context) {
        if (debugQueryParams == null) {
            initQueryParams(context);
        }
        if (debugQueryParams != null) {
            return new HashMap<>(debugQueryParams);
        }
        return null;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        if (debugPrefs == null) {
            synchronized (HCDebugUtil.class) {
                if (debugPrefs == null) {
                    debugPrefs = context.getSharedPreferences("sp_noah_hc_debug", Context.MODE_PRIVATE);
                }
            }
        }
        return debugPrefs;
    }

    /**
     * The hc_api type enables all four scenes, the native_api type enables only the one matching
     * the stored scene type, and any other or missing type disables them. With type native_api and
     * scene native_scene_splash, only the splash check returns true.
     */
    @Keep
    public static boolean isHCDebugNativeApiInterstitialEnable(Context context) {
        if (isHcApiType(context)) {
            return true;
        }

        if (!isNativeApiType(context)) {
            return false;
        }

        return "native_scene_interstitial".equals(getSceneType(context));
    }

    @Keep
    public static boolean isHCDebugNativeApiNativeEnable(Context context) {
        if (isHcApiType(context)) {
            return true;
        }

        if (!isNativeApiType(context)) {
            return false;
        }

        return "native_scene_native".equals(getSceneType(context));
    }

    @Keep
    public static boolean isHCDebugNativeApiRewardVideoEnable(Context context) {
        if (isHcApiType(context)) {
            return true;
        }

        if (!isNativeApiType(context)) {
            return false;
        }

        return "native_scene_reward_video".equals(getSceneType(context));
    }

    /**
     * Same rule as the interstitial check, matched against native_scene_splash.
     */
    @Keep
    public static boolean isHCDebugNativeApiSplashEnable(Context context) {
        if (isHcApiType(context)) {
            return true;
        }

        if (!isNativeApiType(context)) {
            return false;
        }

        return "native_scene_splash".equals(getSceneType(context));
    }

    private static String getSceneType(Context context) {
        return getSharedPreferences(context).getString("key_debug_hc_scene_type", null);
    }

    public static String getHCDebugApiConfig(Context context) {
        return getSharedPreferences(context).getString("key_debug_hc_api_config_data", null);
    }

    @Nullable
    public static String getHCDebugApiType(Context context) {
        return getSharedPreferences(context).getString("key_debug_hc_api_type", null);
    }

    /**
     * Drops the cached map, so the next getHCDebugApiQueryParams call re-reads preferences and
     * picks up values written by applyHCDebugApiInitiallyQueryParams.
     */
    public static void resetQueryParams() {
        debugQueryParams = null;
    }
}

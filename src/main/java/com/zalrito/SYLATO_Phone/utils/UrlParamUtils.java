/*
 * Builds and rewrites URL query parameters for the app's requests. Parameter maps go through
 * addDeviceParams or expandFullArg, which fill in device and identity values from
 * ApiParamsUtils.getBaseParams. addSignature then appends a _flag hash and _time from a sign_arg
 * spec, and encryptParams moves sensitive keys into one AES-encrypted _clicode value.
 * parseUrlParams, parseParams and filterUrl split query strings through the shared
 * parseQueryString, and appendParams and buildUrlWithAnchor join maps back onto a URL. Several
 * map-taking methods change the caller's map in place as well as returning it.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.AesCipher;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UrlParamUtils {

    /**
     * Identity and device keys: filterUrl with removal on (cleanUrl) drops all of them, and
     * expandFullArg clears them before re-adding only those named in full_arg.
     */
    public static final String[] identityParamKeys={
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

    /**
     * Keys that encryptParams takes out of the query and packs into _clicode, in this order; a
     * name listed more than once is packed only once, because the first pass has already removed
     * it from the map.
     */
    public static final String[] encryptedParamKeys = {
            "_android_id",
            "_imei",
            "_msa_oa_id",
            "_net",
            "_msa_oa_id",
            "_bsize",
            "_dpi",
            "_imsi",
            "_rom_version",
            "_sys_cpmpiling_time",
            "_ssid",
            "_icode",

            "_android_id",
            "android_id",
            "mac_id",
            "sim_num",
            "device_id",
            "cpu_num",
            "uuid",
            "mcode2",
    };

    /**
     * 添加设备识别传参
     *
     * @param urlParams url参数
     */
    public static Map<String, String> addDeviceParams(final Map<String, String> urlParams) {
        // Device values are added when full_arg names _uid or _udid, or when either key is already
        // in the map; e.g. full_arg="_v,_uid" triggers it, full_arg="_v" alone does not.
        boolean isNeedAddDeviceParams = false;
        Set<String> key = urlParams.keySet();
        if (key.contains("full_arg")) {
            String fullArg = urlParams.get("full_arg");
            String[] fullArgs = fullArg.split(",");
            for (String item : fullArgs) {
                if ("_uid".equals(item) || "_udid".equals(item)) {
                    isNeedAddDeviceParams = true;
                    break;
                }
            }
        }
        if (isNeedAddDeviceParams || key.contains("_uid") || key.contains("_udid")) {
            // full_arg is dropped because the whole base parameter set is added instead; base
            // values overwrite any same-named entries already in the map.
            urlParams.remove("full_arg");
            HashMap<String, String> baseParams = ApiParamsUtils.getBaseParams(SYLATOApplication.getInstance(), true);
            for (Map.Entry<String, String> entry : baseParams.entrySet()) {
                try {
                    // Values are URL-encoded here so the map holds query-ready text; a failing
                    // entry is logged and skipped while the rest are still added.
                    urlParams.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return urlParams;
    }

    /**
     * 添加签名keys
     * @param urlParams url参数
     */
    public static Map<String, String> addSignature(final Map<String, String> urlParams) {
        // Signing happens only once: a map that already has _flag or _time is left unchanged, so a
        // second call cannot replace an earlier signature.
        if (urlParams.containsKey("sign_arg") && !urlParams.containsKey("_flag") && !urlParams.containsKey("_time")) {
            // Seconds since the epoch; the same string is hashed as the last signed value and sent
            // as _time, so the hash and the parameter carry one timestamp.
            String timeStamp = String.valueOf(System.currentTimeMillis()/1000);
            String[] values = buildSignArgs(urlParams.get("sign_arg"), urlParams, timeStamp);
            if (values != null) {
                urlParams.put("_flag", hashValues(values));
            }
            // _time is added even when sign_arg is invalid and no _flag is produced.
            urlParams.put("_time", timeStamp);
        }
        return urlParams;
    }

    public static Map<String, String> encryptParams(Map<String, String> queries, boolean encodeUrl, boolean encodeClicode) {
        JsonObject cliCode = new JsonObject();

        for (String key : encryptedParamKeys) {
            // remove also takes the key out of the caller's map, so these keys never reach the
            // returned map in plain form.
            String value = queries.remove(key);
            if( !TextUtils.isEmpty(value)) {
                if(encodeUrl) {
                    try {
                        // Values from an encoded query are decoded before packing so the JSON
                        // holds the raw text; if decoding fails the value is kept as it was.
                        value = URLDecoder.decode(value, "UTF-8");
                    }catch (Exception e) {   }
                }
                // The _icode entry only signals that a device code is wanted: its own value is
                // dropped, and the imei from DeviceParams is stored under _imei instead, replacing
                // any _imei value added earlier in the loop.
                if("_icode".equals(key)) {
                    key = "_imei";
                    value = DeviceParams.getInstance().imei;
                }
                cliCode.addProperty(key, value);
            }
        }

        // The result is a new map of the remaining queries, sized with one extra slot for
        // _clicode.
        Map<String, String> ret = new HashMap<String, String>(queries.size()+1);
        ret.putAll(queries);
        try {
            // No _clicode is added when no listed key had a value, and any failure while
            // encrypting or encoding also leaves it out without reporting an error.
            if (cliCode.size() != 0) {
                String key = AesCipher.encrypt("CLICODE_KEY_PLACEHOLDER", cliCode.toString());
                if (encodeClicode) {
                    key = URLEncoder.encode(key, "utf-8");
                }
                ret.put("_clicode", key);
            }
        }catch (Exception ex) { }

        return ret;
    }


    /**
     * Concatenates the URL-decoded non-empty values in order, takes the MD5 hex of that text,
     * lowercases it, hashes it again and lowercases the result, giving the _flag value. Empty or
     * null values add nothing to the hashed text.
     */
    private static String hashValues(@NonNull String... values)
    {
        StringBuilder value = new StringBuilder();
        for (String s : values) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    value.append(URLDecoder.decode(s, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    value.append(s);
                }
            }
        }
        value = new StringBuilder(Md5Utils.md5Full(Md5Utils.md5Full(value.toString()).toLowerCase(Locale.CHINESE)));
        return value.toString().toLowerCase(Locale.CHINESE);
    }

    /**
     * Turns a sign_arg such as "uid|_v,_udid" into the ordered list hashed for _flag: a fixed
     * leading string, the text before '|' itself, the value of each listed key, then the
     * timestamp. A sign_arg that arrives as "uid%7C_v,_udid" is URL-decoded once and checked
     * again. Returns null when sign_arg is empty or is still invalid after that.
     */
    private static String[] buildSignArgs(String singArgEncoded, Map<String, String> identityParams, String timeStamp) {
        if (TextUtils.isEmpty(singArgEncoded)) {
            return null;
        }
        String singArg = singArgEncoded;
        boolean isValidSignArg = isValidSignArg(singArgEncoded);
        if (!isValidSignArg) {
            try {
                singArg = URLDecoder.decode(singArgEncoded, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            isValidSignArg = isValidSignArg(singArg);
        }
        if (!isValidSignArg) {
            return null;
        }
        ArrayList<String> values = new ArrayList<>();
        values.add("SIGN_SALT_PLACEHOLDER");
        int subPosition = singArg.indexOf("|");
        // The part before '|' goes into the hash as written; it is not looked up in the map.
        String keyUId = singArg.substring(0, subPosition);
        values.add(keyUId);
        String keyList = singArg.substring(subPosition + 1, singArg.length());
        String[] keys = keyList.split(",");
        for (String key : keys) {
            // _udid always comes from DeviceParams. Other keys are taken from the request map
            // first and then from the base parameters, and a key with no value in either is left
            // out of the list.
            if ("_udid".equals(key)) {
                values.add(DeviceParams.getInstance().udid);
            }else {
                String value = identityParams.get(key);
                if (!TextUtils.isEmpty(value)) {
                    values.add(value);
                }else {
                    // getBaseParams is called again for every key missing from the request map.
                    HashMap<String, String> baseParams = ApiParamsUtils.getBaseParams(SYLATOApplication.getInstance(), true);
                    value = baseParams.get(key);
                    if(!TextUtils.isEmpty(value)) {
                        values.add(value);
                    }
                }
            }
        }
        values.add(timeStamp);
        return values.toArray(new String[values.size()]);
    }

    /**
     * Valid means exactly one '|' with the first ',' after it, so at least two keys. "u|a,b"
     * passes; "u|a" fails because indexOf returns -1; "a,u|b" fails because its comma comes before
     * the bar.
     */
    private static boolean isValidSignArg(String singArg) {
        int index = singArg.indexOf("|");
        if (index == -1) {
            return false;
        }
        if (index != singArg.lastIndexOf("|")) {
            return false;
        }
        if (singArg.indexOf(",") <= index) {
            return false;
        }
        return true;
    }

    public static Map<String, String> expandFullArg(final Map<String, String> urlParams) {
        // When addDeviceParams fires it removes full_arg, so the block below runs only when
        // neither full_arg nor the map carried _uid or _udid.
        Map<String, String> result = addDeviceParams(urlParams);
        if (result.containsKey("full_arg")) {
            // All identity keys are cleared first so only the ones full_arg asks for survive; an
            // empty full_arg stays in the map and leaves no identity keys at all.
            for (String key : identityParamKeys) {
                result.remove(key);
            }
            String fullArg = result.get("full_arg");
            if (TextUtils.isEmpty(fullArg)) {
                return result;
            }
            result.remove("full_arg");
            String[] fullArgs = fullArg.split(",");
            // Only names that are real identity keys are filled; e.g. full_arg="_v,_city,foo" adds
            // _v and _city and ignores foo. A base parameter with no value fails to encode and is
            // logged and skipped.
            String[] keys = intersectKeys(identityParamKeys, fullArgs).toArray(new String[0]);
            HashMap<String, String> identityParams = ApiParamsUtils.getBaseParams(SYLATOApplication.getInstance(), true);
            for (String key : keys) {
                try {
                    result.put(key, URLEncoder.encode(identityParams.get(key), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the strings found in both arrays, or null if either array is null; duplicates
     * collapse and the result has no defined order.
     */
    public static Set<String> intersectKeys(String[] arr1, String[] arr2)
    {
        if (arr1 == null || arr2 == null) {
            return null;
        }

        Set<String> intersectionSet = new HashSet<>();

        Set<String> set1 = new HashSet<>(Arrays.asList(arr1));      //将数组转为Set集合1
        Set<String> set2 = new HashSet<>(Arrays.asList(arr2));      //将数组转为Set集合2

        for (String ele : set2) {                    //遍历集合2
            if (set1.contains(ele)) {               //拿集合2中的每个元素，到集合1中进行匹配
                intersectionSet.add(ele);      //如果有，就放到交集中
            }
        }
        return intersectionSet;
    }


    public static String filterUrl(final String url,  final  boolean isNeedDynamicParamsRemove) {
        String logUrl = url;

        StringBuilder strBuilder = new StringBuilder(logUrl);
        int questionIndex = strBuilder.indexOf("?");
        if (questionIndex != -1) {
            logUrl = strBuilder.substring(0, questionIndex).trim();
        } else {
            logUrl = strBuilder.toString().trim();
        }
        StringBuilder strBuilder2 = new StringBuilder(logUrl);
        Map<String, String> queries = null;
        // 如果有问号
        if (questionIndex != -1) {
            queries = new LinkedHashMap<String, String>();
            parseQueryAt(questionIndex, strBuilder, queries);
        }
        // No '?' means no query, so the trimmed url is returned as is.
        if (queries == null) {
            return logUrl;
        }

        if (isNeedDynamicParamsRemove) {
            for (String key: identityParamKeys) {
                queries.remove(key);
            }
            queries.remove("_webcode");
        }

        List<Map.Entry<String, String>> queryEntryList = new ArrayList<Map.Entry<String, String>>(queries.entrySet());
        if (!queryEntryList.isEmpty()) {
            strBuilder2.append("?");
        }
        for (Map.Entry<String, String> entry : queryEntryList) {
            if (entry.getValue() == null || "".equals(entry.getValue().trim())) {
                continue;
            }
            strBuilder2.append(entry.getKey());
            strBuilder2.append("=");
            strBuilder2.append(entry.getValue());
            strBuilder2.append("&");
        }
        // Removes the trailing '&', or the lone '?' when every entry was blank.
        if (!queryEntryList.isEmpty()) {
            strBuilder2.deleteCharAt(strBuilder2.length() - 1);
        }
        return strBuilder2.toString();

    }

    /**
     * Returns url up to and including the first '?', e.g. "a/b?x=1" gives "a/b?"; a url without
     * '?' comes back whole.
     */
    public static String getUrlPrefix(@NonNull final String url) {
        StringBuilder strBuilder = new StringBuilder(url);
        int questionIndex = strBuilder.indexOf("?");
        return questionIndex != -1 ?url.substring(0, questionIndex+1) : url;
    }

    /**
     * Returns null when url has no '?'. A discussion_post_url parameter is URL-decoded and parsed
     * as a URL of its own, and its parameters are merged in, overriding outer ones with the same
     * name. Any exception is logged and the map built so far is returned.
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> returnData = null;
        try {
            StringBuilder strBuilder = new StringBuilder(url);
            int questionIndex = strBuilder.indexOf("?");
            // 如果有问号
            if (questionIndex != -1) {
                LinkedHashMap<String, String> queries = new LinkedHashMap<String, String>();
                returnData = queries;
                parseQueryAt(questionIndex, strBuilder, queries);
                if(queries.containsKey("discussion_post_url")) {
                    String paramsDecode = URLDecoder.decode(queries.get("discussion_post_url"), "utf-8");
                    Map<String, String> newPairs = parseUrlParams(paramsDecode);
                    queries.putAll(newPairs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

    /**
     * Parses a bare query string, with no leading '?', into an insertion-ordered map.
     */
    public static HashMap<String,String> parseParams(String queryString){
        LinkedHashMap<String, String> queries = new LinkedHashMap<>();
        parseQueryString(queryString, queries);
        return queries;
    }

    public static String cleanUrl(String url) {
        return filterUrl(url,true);
    }

    public static String rebuildUrl(String url) {
        return filterUrl(url,false);
    }

    /**
     * Returns "wifi", "2g", "3g", "4g" or "unknown". A mobile connection reports "unknown" without
     * the READ_PHONE_STATE permission or for a subtype not listed below, and so do other
     * connection types.
     */
    @NonNull
    public static String getNetworkType(final Context context) {
        String networkType = "unknown";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return networkType;
        }
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return networkType;
        }
        int type = activeNetInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {

            networkType = "wifi";

        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return networkType;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return networkType;
            }
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = "4g";
                    break;
            }
        }
        return networkType;
    }

    public static String appendParams(String url, HashMap<String, String> params) {
        if(params==null || TextUtils.isEmpty(url))return url;
        StringBuffer currLinkBuffer = new StringBuffer(url);
        if(!url.contains("?"))currLinkBuffer.append("?");
        String currUrl = currLinkBuffer.toString();
        if( !currUrl.endsWith("?")&& !currUrl.endsWith("&") )
            currLinkBuffer.append("&");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                String key = entry.getKey();
                String value = entry.getValue();
                if(!TextUtils.isEmpty(key))
                    key = URLEncoder.encode(entry.getKey(),"utf-8");
                if(!TextUtils.isEmpty(value))
                    value = URLEncoder.encode(entry.getValue(),"utf-8");
                currLinkBuffer.append(key).append("=").append(value).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        currLinkBuffer.deleteCharAt(currLinkBuffer.length() - 1);
        return currLinkBuffer.toString();
    }

    public static String buildUrl(@NonNull String url, @NonNull Map<String, String> params, boolean isNeedEncode){
        return buildUrlWithAnchor(url, null, params, isNeedEncode);
    }

    /**
     * Adds '?' if the url has none, then writes each entry with a '&' before it unless the builder
     * already ends in '&' or '?'. '=' appears only when both key and value are non-empty, so an
     * entry with an empty value writes only its key. Keys and values are URL-encoded only when
     * isNeedEncode is true, and a non-empty anchor is attached last through
     * UrlHelper.appendFragment.
     */
    public static String buildUrlWithAnchor(@NonNull String url, String anchor, @NonNull Map<String, String> params, boolean isNeedEncode){
        if (TextUtils.isEmpty(url))return url;
        StringBuilder urlBuilder = new StringBuilder(url);
        if (!urlBuilder.toString().contains("?")){
            urlBuilder.append("?");
        }
        for (Map.Entry<String, String> item : params.entrySet()) {
            boolean isNeedLink = false;
            if(!urlBuilder.toString().endsWith("&") && !urlBuilder.toString().endsWith("?")){
                urlBuilder.append("&");
            }
            if(!TextUtils.isEmpty(item.getKey())){
                isNeedLink = true;
                try {
                    urlBuilder.append(isNeedEncode?URLEncoder.encode(item.getKey(), "utf-8"):item.getKey());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(item.getValue())){
                if(isNeedLink){
                    urlBuilder.append("=");
                }
                try {
                    urlBuilder.append(isNeedEncode?URLEncoder.encode(item.getValue(), "utf-8"):item.getValue());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        String resultUrl =urlBuilder.toString();
        if (!TextUtils.isEmpty(anchor)) {
            resultUrl = UrlHelper.appendFragment(resultUrl, anchor, isNeedEncode);
        }
        return resultUrl;
    }

    /**
     * 解析查询段
     *
     * @param queryAt 问号的位置
     */
    private static Map<String, String> parseQueryAt(int queryAt, StringBuilder urlBuilder,
                                                    final @NonNull Map<String, String> queryContainer) {
        String queryString = urlBuilder.toString();
        // Everything after the '?' at queryAt is treated as the query; a '#' fragment is not split
        // off and stays in the last value.
        queryString = queryString.substring(queryAt + 1);
        return parseQueryString(queryString, queryContainer);
    }

    /**
     * 解析查询段
     */
    private static Map<String, String> parseQueryString(String queryString,
                                                        final @NonNull Map<String, String> queryContainer) {
        if (TextUtils.isEmpty(queryString)) {
            return queryContainer;
        }
        // Walks the string pair by pair, cutting at each '&'. Example "a=1&b=&c=3": a=1 is stored;
        // b is skipped because its '=' sits right before '&'; c=3 is stored after the loop since
        // no '&' remains. A segment with no '=' before the next '&' is skipped, and later
        // duplicate keys overwrite earlier ones.
        int equal_index = queryString.indexOf('=');
        while (equal_index != -1) {
            int amp_index = queryString.indexOf('&');
            if (amp_index != -1 && queryString.trim().length() > 1) {
                if (equal_index + 1 < amp_index)
                    queryContainer.put(queryString.substring(0, equal_index),
                            queryString.substring(equal_index + 1, amp_index));
                queryString = queryString.substring(amp_index + 1);
                equal_index = queryString.indexOf('=');
            } else {
                break;
            }
        }
        // The last pair, with no '&' after it, is stored here; its value may be empty.
        if (equal_index != -1) {
            queryContainer.put(queryString.substring(0, equal_index),
                    queryString.substring(equal_index + 1));
        }
        return queryContainer;
    }

    /**
     * When isSnsAccountLinked on the helper is true, appends _save_traffic=1, e.g. "a/b" becomes
     * "a/b?&_save_traffic=1".
     */
    public static String appendSaveTraffic(Context context, String articleUrl) {
        ArticleImageHelper articleImageHelper =ArticleImageHelper.getInstance(context);
        if (articleImageHelper.isSnsAccountLinked()) {
            if (!articleUrl.contains("?")) {
                articleUrl += "?";
            }

            articleUrl += "&_save_traffic=1";
        }

        return articleUrl;
    }
}

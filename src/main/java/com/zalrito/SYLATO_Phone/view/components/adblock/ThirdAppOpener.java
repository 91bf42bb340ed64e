/*
 * Decides for each WebView navigation whether handleUrl claims the URL (true) or passes it on
 * (false). updateParams must be fed each page URL first. It shifts the current URL and its
 * ctrl_type query value into the "previous" fields. handleUrl then judges a new URL against the
 * previous page's control type and domain, the hosts in AdBlockManager, and the regex blacklist
 * and whitelist. Along the way it posts ThirdAppEvent records on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ADBlockedModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ThirdAppOpener {
    private String previousDomain = null;//上一次url的域名
    /**
     * previousCtrlType and ctrlType are written only in updateParams. Either may be null when the
     * page URL has no ctrl_type parameter.
     */
    private String previousCtrlType = null;
    private String ctrlType = null;
    private String previousUrl = null;
    private String currentUrl = null;
    private OpenCallback callback;
    private Counter counter;

    private void logEvent(String key, String value) {
    }

    public boolean handleUrl(String url, Context context) {
        // A trusted URL, or one starting with zkopenthirdapp, only posts an event here and only
        // when a previous page is known. Evaluation then continues below.
        if (UrlUtils.isTrustedUrl(url) || url.startsWith("zkopenthirdapp")) {
            if (!TextUtils.isEmpty(previousUrl)) {
                EventBus.getDefault().post(new ThirdAppEvent("t0111", previousUrl, url, "1"));
            }
        }

        if (TextUtils.isEmpty(previousUrl) && (url.contains("zkopenthirdapp") || url.contains("target=_new") || url.contains("target=_blank"))) {
            EventBus.getDefault().post(new ThirdAppEvent("t0112", previousUrl, url, "1"));
            return true;
        }

        // These command URLs are not claimed once a previous page exists. The check runs before
        // any rule below.
        if (url.startsWith("zkopenthirdapp") || startsWithAny(new String[]{"zkmedia://zk-cmd/logic/?_zkcmd=open_media&index=", "zkmedia://zk-cmd/logic/?_zkcmd=load_media&index="}, url)) {
            return false;
        }

        // A previous ctrl_type of "9", or no previous URL, passes every remaining URL without
        // further checks.
        if (TextUtils.equals(previousCtrlType, "9") || TextUtils.isEmpty(previousUrl)) {
            return false;
        }

        // A trusted URL is claimed only when it matches a blacklist pattern.
        if (UrlUtils.isTrustedUrl(url)) {
            return isBlacklisted(url, previousUrl);
        }

        // A previous ctrl_type of "1" claims every untrusted URL that reaches this point.
        if (TextUtils.equals(previousCtrlType, "1")) {
            return true;
        }

        if (AdBlockManager.getInstance().isAllowed(UrlHelper.getHost2(url))) {
            return true;
        }

        if (TextUtils.equals(previousCtrlType, "2")) {
            if (TextUtils.equals(previousDomain, UrlHelper.extractDomain(url))) {
                EventBus.getDefault().post(new ThirdAppEvent("t1211", previousUrl, url, "1"));
                return false;
            }
            if (isWhitelisted(url)) {
                EventBus.getDefault().post(new ThirdAppEvent("t1211", previousUrl, url, "1"));
                return false;
            }
            EventBus.getDefault().post(new ThirdAppEvent("t1212", previousUrl, url, "1"));
            return true;
        }

        //黑名单
        if (isBlacklisted(url, previousUrl)) {
            // isBlacklisted has already posted t2221 for this match.
            return true;
        }

        if (counter != null) {
            counter.getCount();
        }

        // A URL that reaches this point and parses posts t2232 and is still passed on.
        if (parseUri(url) != null) {
            EventBus.getDefault().post(new ThirdAppEvent("t2232", previousUrl, url, "1"));
        }

        return false;
    }

    /**
     * On the first call currentUrl is empty, so previousUrl stays null and handleUrl passes most
     * URLs. Example: calls with page A and then page B leave previousUrl = A, previousDomain = A's
     * domain, previousCtrlType = A's ctrl_type and ctrlType = B's ctrl_type.
     */
    public void updateParams(String url, String message) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Map<?, ?> params = UrlUtils.parseQueryParams(url);
        //上一次的ctrlType
        previousCtrlType = ctrlType;

        //本次的ctrlType
        ctrlType = (String) params.get("ctrl_type");

        // previousUrl only ever moves forward to the last non-empty page URL. An empty url returns
        // above without touching any field.
        if (!TextUtils.isEmpty(currentUrl)) {//第一次调用时为空
            previousUrl = currentUrl;
            previousDomain = UrlHelper.extractDomain(previousUrl);
        }
        currentUrl = url;
        logEvent("setAdBlockParams", message);
    }

    /**
     * Prefixes are tried in order and the first match returns true; an empty array gives false.
     */
    private static boolean startsWithAny(@NonNull String[] prefixes, @SuppressWarnings("NullableProblems") @NonNull String url) {
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ThirdAppOpener setCallback(OpenCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns true only when the shared model exists and one of its whitelist regexes matches at
     * the start of the URL. A missing model or list counts as not whitelisted.
     */
    private static boolean isWhitelisted(String url) {
        Uri uri = parseUri(url);
        if (uri == null) {
            return false;
        }

        ADBlockedModel blockedModel = AdBlockManager.getInstance().getBlockedModel();
        if (blockedModel == null) {
            return false;
        }

        List<String> list = blockedModel.getWhitelist();
        return matchesAny(uri, list);
    }

    /**
     * pk only fills the posted event; handleUrl passes the previous page URL as pk.
     */
    private static boolean isBlacklisted(String url, String pk) {
        Uri uri = parseUri(url);
        if (uri == null) {
            return false;
        }

        ADBlockedModel blockedModel = AdBlockManager.getInstance().getBlockedModel();
        if (blockedModel == null) {
            return false;
        }

        List<String> list = blockedModel.getBlacklist();
        if (matchesAny(uri, list)) {
            EventBus.getDefault().post(new ThirdAppEvent("t2221", pk, url, "1"));
            return true;
        }

        return false;
    }

    static boolean matchesAny(@NonNull Uri uri, @Nullable List<String> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (String pattern : list) {
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }

            try {
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(uri.toString());

                if (m.lookingAt()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * Returns null instead of throwing when parsing fails; callers treat null as no match.
     */
    private static Uri parseUri(String url) {
        try {
            return Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

/*
 * Builds and inspects the URLs the app opens, mostly by adding shared request parameters and a
 * `_webcode` session key from DeviceParams to a query string. Several builders rebuild the query
 * in their own way; appendDisplayParams, buildUrlWithWebCode and appendWebCode prepare the url
 * through appendQuerySeparator first. The host checks build on one another, and any URL parsing
 * failure makes them return false. Other helpers parse a query into a map, check email syntax and
 * fill ad placeholders through DspStatParams' shared state.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspStatParams;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlUtils {
	public static String appendCommonParams(@NonNull Context context, String url, HashMap<String, String> params) {
		boolean endWithSep = false;
		if (TextUtils.isEmpty(url))
			return url;

		StringBuilder builder = new StringBuilder(url);
		if (url.endsWith("/"))
			builder.deleteCharAt(builder.length() - 1);
		if (!url.contains("?")) {
			builder.append("?");
			url = builder.toString();
		}

		if (!url.endsWith("?") && !url.endsWith("&"))
			builder.append("&");

		String key = null, value = null;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				key = URLEncoder.encode(entry.getKey(), "utf-8");
				value = URLEncoder.encode(entry.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				builder.append(key).append("=").append(value).append("&");
				endWithSep = true;
			}
		}

		if (endWithSep)
			builder.deleteCharAt(builder.length() - 1);

		if (SYLATOApplication.appendUdidToUrl) {
			String udid = UrlHelper.getUdid(context);
			if (!TextUtils.isEmpty(udid))
				builder.append("&_udid=").append(udid);
		}

		return builder.toString();
	}

    /**
     * Urls that are empty or start with the literal text "null" come back unchanged. Any other url
     * gets ApiParamsUtils' default params through appendCommonParams.
     */
    public static String buildCommonUrl(@NonNull Context context, String url){
		if (!TextUtils.isEmpty(url) && !url.startsWith("null"))
			return appendCommonParams(context, url, ApiParamsUtils.getDefaultParams(context));
		else
			return url;
	}

	public static boolean isEmail(String email){
		String pattern1 = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(pattern1,Pattern.CASE_INSENSITIVE);

		return pattern.matcher(email).matches();
	}

	/**
	 * Merges the url's own parameters with the base params plus _webcode, then rebuilds the url
	 * with its fragment kept. Base values are URL-encoded, and they replace url parameters of the
	 * same name.
	 */
	public static String buildWebViewUrl(String url, Context context, boolean hasCommonParams) {
		if (TextUtils.isEmpty(url))
			return null;

		if (!hasCommonParams)
			return url;

		com.zalrito.SYLATO_Phone.view.components.webview.UrlHelper helper = new com.zalrito.SYLATO_Phone.view.components.webview.UrlHelper();
		helper.setUrl(url);

		String urlPrefix = UrlParamUtils.getUrlPrefix(url);

		Map<String, String> urlParams;
		if (helper.hasQuery()) {
			urlParams = UrlParamUtils.parseParams(helper.getQueryString());
		} else {
			urlParams = UrlParamUtils.parseUrlParams(urlPrefix);
		}

		if (urlParams == null) {
			urlParams = new HashMap<>();
		}

		Map<String, String> params = ApiParamsUtils.getBaseParams(context, true);
		params.put("_webcode", DeviceParams.getSessionKey());

		String key, value;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				value = URLEncoder.encode(entry.getValue(), "utf-8");
				key = entry.getKey();

				urlParams.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return UrlParamUtils.buildUrlWithAnchor(urlPrefix, helper.getFragment(), urlParams, false);
	}

	public static String appendDisplayParams(String url, boolean isNightMode, int fontSize, String statusBarColor) {

		if (TextUtils.isEmpty(url))
			return url;

		url = appendQuerySeparator(url);

		StringBuilder builder = new StringBuilder(url);
		String key = null;

		if (isNightMode) {
			builder.append("is_night=1&");
		} else {
			builder.append("is_night=0&");
		}


		if (fontSize > 0) {
			builder.append("font_size=").append(fontSize).append("&");
		}

		key = "titlebg";
		if (!TextUtils.isEmpty(statusBarColor)) {
			try {
				statusBarColor = URLEncoder.encode(statusBarColor, "utf-8");
				builder.append(key).append("=").append(statusBarColor);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return builder.toString();
	}

	/**
	 * Readies url for another key=value: "h/p" gets "?", "h/p?" stays as it is, and "h/p?a=1" gets
	 * "&". A url that already contains "&" gets "&" unless it already ends with one. Empty input
	 * gives null.
	 */
	private static String appendQuerySeparator(String url) {
		if (TextUtils.isEmpty(url))
			return null;

		if (!url.contains("&")) {
			if (url.contains("?") && !url.endsWith("?"))
				url += "&";
			else if (!url.endsWith("?"))
				url += "?";
		} else if (!url.endsWith("&"))
			url += "&";
		return url;
	}

	/**
	 * Rebuilds the query from the login params plus the url's own params, then ends it with a
	 * fresh _webcode. Everything from the first "?" onward, including any fragment, is cut off.
	 * Values are appended without encoding, in the map's iteration order.
	 */
	public static String buildUrlWithWebCode(String url, Context context) {
		if (TextUtils.isEmpty(url))
			return null;

		url = UrlHelper.convertUrlByEnv(url);

		// 读取地址中的参数
		Map<String, String> params, urlParams = UrlParamUtils.parseUrlParams(url);

		params = ApiParamsUtils.getLoginParams(context);
		if (urlParams != null && urlParams.size() > 0) {
			// 如果 params 中已经存在同名属性，以 params 中的为准，地址中的为辅
			for (String key : urlParams.keySet()) {
				if (params.containsKey(key))
					continue;
				params.put(key, urlParams.get(key));
			}
		}

		// 清理原先的 _webcode 以便被新的取代
		if (params.containsKey("_webcode"))
			params.remove("_webcode");

		String value;
		Iterator<String> it = params.keySet().iterator();

		int pos = url.indexOf("?");
		if (pos != -1)
			url = url.substring(0, pos);
		url = appendQuerySeparator(url);

		StringBuilder builder = new StringBuilder(url);
		String key;
		while (it.hasNext()) {
			key = it.next();
			value = params.get(key);
			builder.append(key).append("=").append(value).append("&");
		}
		builder.append("_webcode=").append(DeviceParams.getSessionKey());
		return builder.toString();
	}

	/**
	 * With secureScan false, a plain-http url whose host matches the numeric pattern below is
	 * accepted. Otherwise, only hosts ending in ".newsapp.example" pass, so the bare host
	 * "newsapp.example" fails. Unparsable urls give false.
	 */
	public static boolean isTrustedHostUrl(String url, boolean secureScan) {
		if (TextUtils.isEmpty(url))
			return false;
		try {
			URL u = new URL(url);
			String domain = u.getHost();
			if (!secureScan && "http".equals(u.getProtocol()) && !TextUtils.isEmpty(domain)
					&& Pattern.matches("203\\.0\\.113\\.\\d{1,3}", domain)) {
				return true;
			}

			if (!TextUtils.isEmpty(domain) && domain.endsWith(".newsapp.example")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isTrustedUrl(String url) {
		return isTrustedHostUrl(url, false);
	}

	/**
	 * Replaces url's query with params followed by a final _webcode, and appends values without
	 * encoding. If params is empty, url comes back untouched and no _webcode is added.
	 */
	public static String appendWebCode(Map<String, String> params, String url) {
		if (TextUtils.isEmpty(url))
			return null;

		if (params == null || params.size() == 0)
			return url;

		StringBuilder builder;
		String value;
		Iterator<String> it = params.keySet().iterator();
		int pos = url.indexOf("?");
		if (pos != -1)
			url = url.substring(0, pos);
		url = appendQuerySeparator(url);

		builder = new StringBuilder(url);
		String key;
		while (it.hasNext()) {
			key = it.next();
			value = params.get(key);
			builder.append(key).append("=").append(value).append("&");
		}
		builder.append("_webcode=").append(DeviceParams.getSessionKey());
		return builder.toString();
	}

	/**
	 * Splits the text after the first "?" into undecoded pairs. A pair with no value is dropped, a
	 * later duplicate key overwrites an earlier one, and "a=b=c" keeps only "b". A fragment stays
	 * on the last value, so "?x=1#top" gives x="1#top".
	 */
	public static HashMap<String, String> parseQueryParams(String url) {
		HashMap<String, String> params = new HashMap<>();

		if (TextUtils.isEmpty(url))
			return params;

		int pos = url.indexOf('?');
		if (pos == -1)
			return params;

		String query = url.substring(pos + 1, url.length());
		try {
			String[] arr = query.split("&");
			String[] item;
			for (int i = 0; i < arr.length; i++) {
				item = arr[i].split("=");

				if (item != null && item.length > 1)
					params.put(item[0], item[1]);
			}
		} catch (Exception e) {

		}

		return params;
	}

    /**
     * DspStatParams is shared static state. It is cleared, then filled from a new layout config
     * whose timeout is set to the current time in milliseconds, and only then used to replace
     * placeholders, so these calls must stay in this order.
     */
    public static String getAttributedUrl(String adUrlFormat){
		if (TextUtils.isEmpty(adUrlFormat))
			return null;
        DspStatParams.clear();
        DspLayoutConfig dspLayoutConfig = new DspLayoutConfig();
        dspLayoutConfig.setTimeout(System.currentTimeMillis());
        DspStatParams.fillFromClickInfo(dspLayoutConfig);
        adUrlFormat = DspStatParams.replacePlaceholders(adUrlFormat);
        return adUrlFormat;
    }
    

	/**
	 * Encodes url into a "url" param beside the base params, and appendWebCode then puts them all
	 * on udidUrl in place of its query. An empty udidUrl returns url unchanged, and an encoding
	 * failure returns null.
	 */
	public static String buildUrlWithUdid(Context context, String url, String udidUrl) {
		if (TextUtils.isEmpty(url))
			return null;

		if (TextUtils.isEmpty(udidUrl))
			return url;

		Map<String, String> params = ApiParamsUtils.getBaseParams(context, true);
		try {
			params.put("url", URLEncoder.encode(url, "UTF-8"));
		} catch (Exception e) {
			return null;
		}

		return appendWebCode(params, udidUrl);
	}

	public static String getDefaultUrl(String defaultUrl) {
		if (TextUtils.isEmpty(defaultUrl)) {
			defaultUrl = "http://iphone.newsapp.example/url/";
		}

		defaultUrl = UrlHelper.convertUrlByEnv(defaultUrl);
		return defaultUrl;
	}

	static boolean isStaticResourceUrl(String url) {
		return !TextUtils.isEmpty(url) && Pattern.matches("^http(s)?://(mp-video|zkres|disres|ucres|actres|cover-static)([0-9]|1[0-9]|20)?\\.newsapp\\.example([?/].*)?$", url);
	}

	/**
	 * True for the app's own hosts: zalrito.com and its subdomains, and the trusted hosts of
	 * isTrustedUrl. Malformed urls give false.
	 */
	public static boolean isSylatoUrl(String url) {
		if (isTrustedUrl(url))
			return true;
		try {
			String host = new URL(url).getHost();
			return "zalrito.com".equals(host) || (host != null && host.endsWith(".zalrito.com"));
		} catch (Exception e) {
			return false;
		}
	}
}

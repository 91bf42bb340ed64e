/*
 * Base Volley request that gathers parameters into one private map through addParam and addParams,
 * then sends them in the query string or in the body depending on the HTTP method. getUrl takes
 * the override URL when one is set. For methods without a body it runs buildUrl, which merges
 * params with the URL's own query and passes the map through UrlParamUtils expansion, signing and
 * encryption. It then rebuilds the query sorted by key. For POST, PUT and PATCH, getBody encrypts
 * a copy of params and encodes it with RequestEncoder, whose content type getBodyContentType
 * reports. getUrl and getBody read params on every call, so parameters added later show up in
 * later calls.
 */
package com.zalrito.SYLATO_Phone.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 站点的请求实现
 */

public abstract class BaseApiRequest<T> extends Request<T> {

    final private String originalUrl;
    private String overrideUrl;
    /**
     * Holds the last value getUrl returned.
     */
    private String resolvedUrl;

    /**
     * Shared by buildUrl and getBody. addParam may already have URL-encoded the entries for
     * bodyless methods, because buildUrl joins keys and values as they are.
     */
    private final Map<String, String> params = new HashMap<>();

    public BaseApiRequest(int method, String url){
        super(method, url, null);
        originalUrl = url;
        // The no-argument policy starts at 4000 ms with 2 retries and a backoff multiplier of 1.
        BaseApiRequest.this.setRetryPolicy(new RequestRetryPolicy());
    }

    /**
     * 根据设置返回请求的 URL
     * @return 根据使用的 URL 返回当前 URL
     */
    @Override
    public String getUrl() {
        String baseUrl = super.getUrl();
        // A non-empty override replaces super.getUrl(); for methods without a body the params are then
        // folded into the query. resolvedUrl is rewritten on every call.
        if(!TextUtils.isEmpty(overrideUrl)){
            baseUrl = overrideUrl;
        }
        boolean hasBody = hasBody();
        if(!hasBody){
            baseUrl = buildUrl(baseUrl);
        }

        resolvedUrl = baseUrl;
        return resolvedUrl;
    }

    public void setOverrideUrl(String url){
        this.overrideUrl = url;
    }
    private String buildUrl(String url){
        //如果不是站点相关的 url 不进行参数处理
        if(isExcludedUrl(url)){
            return url;
        }

        StringBuilder urlBuilder = new StringBuilder();
        StringBuffer buffer = new StringBuffer(url);
        // Only a slash at the very end of the string is removed. "…/list/" becomes "…/list", but
        // "…/list/?a=1" keeps its slash.
        if (buffer.toString().endsWith("/")) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        //重新构造url
        int index = buffer.indexOf("?");
        String temp = index != -1 ? buffer.substring(0, index).trim() : buffer.toString().trim();
        urlBuilder.append(temp);
        Map<String, String> paramsMap = new HashMap<>();
        // params go in first and splitParams replaces values by force, so a key found both in
        // params and in the URL's query ends up with the URL's value.
        paramsMap.putAll(params);

        //切分存在的参数放到paramsMap中
        if (index != -1) {
            splitParams(index, buffer, paramsMap);
        }
        // addSignature receives the expanded entries before encryptParams runs.
        paramsMap = UrlParamUtils.expandFullArg(paramsMap);
        paramsMap = UrlParamUtils.addSignature(paramsMap);
        paramsMap = UrlParamUtils.encryptParams(paramsMap,true, true);
        List<Map.Entry<String, String>> entryList = sortEntries(paramsMap);
        boolean shouldRemoveLast = false;
        if (entryList != null && !entryList.isEmpty()) {
            urlBuilder.append("?");
            for (Map.Entry<String, String> entry : entryList) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are skipped, and shouldRemoveLast drops the
                // final '&'. If every entry is skipped, the URL ends in a bare "?".
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
                    urlBuilder.append(key);
                    urlBuilder.append("=");
                    urlBuilder.append(value);
                    urlBuilder.append("&");
                    shouldRemoveLast = true;
                }
            }
        }
        if (shouldRemoveLast) {
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        String accessedUrl = urlBuilder.toString();
        VolleyLog.d("ZBasedRequest appendParams accessedUrl: %s", accessedUrl);
        return accessedUrl;
    }

    /**
     * Returns true, so the URL is used unchanged, when the URL is empty or unparseable, or its
     * host matches none of the listed suffixes or address fragment. It also returns true when
     * there are no params and the URL lacks "full_arg".
     */
    private boolean isExcludedUrl(String url){
        if(TextUtils.isEmpty(url)){
            return true;
        }
        try {
            String host = new URL(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return true;
            } else if (!host.endsWith(".example") && !host.endsWith(".zalrito.com") && !host.contains("203.0.113.")) {
                return true;
            }
        } catch (MalformedURLException e) {
            VolleyLog.e("WebRequest cannotPostProcessing MalformedURLException");
            return true;
        }

        return this.params.isEmpty() && !url.contains("full_arg");
    }

    /**
     * Walks the query one '&' at a time. For "a=1&b=2" the loop stores a=1, leaves "b=2", finds no
     * further '&' and exits, and the tail is stored after the loop. A tail with no '=' or a
     * leading '=' fails the indexEq > 0 check and is dropped.
     */
    private void splitParams(int index, StringBuffer buffer, Map<String, String> paramMap) {
        String contentNoBaseUrl = buffer.toString().substring(index + 1);
        int indexEq = contentNoBaseUrl.indexOf('=');
        int indexAnd = contentNoBaseUrl.indexOf('&');
        while (indexAnd != -1 && contentNoBaseUrl.trim().length() > 1) {
            try {
                String key, value;
                //1、获取过滤后的字段
                key = contentNoBaseUrl.substring(0, indexEq);
                value = contentNoBaseUrl.substring(indexEq + 1, indexAnd);
                //2、过滤后存放回去
                putParam(paramMap, key, value, false, true);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            //3、清掉当前索引，避免重复
            contentNoBaseUrl = contentNoBaseUrl.substring(indexAnd + 1);
            indexEq = contentNoBaseUrl.indexOf('=');
            indexAnd = contentNoBaseUrl.indexOf('&');
        }
        if (indexEq > 0) {
            putParam(paramMap, contentNoBaseUrl.substring(0, indexEq),
                    contentNoBaseUrl.substring(indexEq + 1), false, true);
        }
        VolleyLog.d("ZBasedRequest cutFieldToParamMap : %s", paramMap.toString());
    }

    /**
     * GET, DELETE, HEAD and other methods not listed here carry their params in the query string
     * that getUrl builds.
     */
    boolean hasBody(){
        switch (getMethod()) {
            case Method.POST:
            case Method.PUT:
            case Method.PATCH:
                return true;
        }
        return false;
    }

    /**
     * Returns null for an empty map, so buildUrl appends no "?". Keys compare with
     * String.compareTo, so "Z" sorts before "a".
     */
    private List<Map.Entry<String, String>> sortEntries(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        return entries;
    }


    @Override
    public String getBodyContentType() {
        return RequestEncoder.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // On IOException the result stays null, and Volley's stack then writes no body. Unlike
        // buildUrl, no expansion or signing step runs here, and query params in the URL are not
        // merged.
        byte[] result = null;
        try {
            Map<String, String> tempMap = new HashMap<>(params);
            Map<String, String> resultMap = UrlParamUtils.encryptParams(tempMap, false, false);
            VolleyLog.e("getBody params: %s", resultMap.toString());
            result = RequestEncoder.buildBody(resultMap);
        } catch (IOException e) {
            VolleyLog.e("ZBasedRequest getBody is cause exception: %s", e.getMessage());
        }
        return result;
    }

    /**
     * 将字段转为参数放到
     *
     * @param paramMap   需要参数map
     * @param key        参数的key
     * @param value      参数的值
     * @param isEncryptKey 是否对 key 和 value 进行 URL 编码
     * @param forceReplace 是否强制替换
     */
    private void putParam(Map<String, String> paramMap, String key, String value,
                          boolean isEncryptKey, boolean forceReplace) {
        // A null map, an empty key or an empty value stores nothing, so addParam("k", "") is
        // silently ignored.
        if (paramMap == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        //1、转换 pic 参数的key
        if ("pic".equals(key)) {
            key = RequestEncoder.encodeKey(key);
        }
        //2、Encode参数的key和值
        if (isEncryptKey) {
            try {
                String encodedKey = URLEncoder.encode(key, getParamsEncoding());
                String encodedValue = URLEncoder.encode(value, getParamsEncoding());
                key = encodedKey;
                value = encodedValue;
            } catch (UnsupportedEncodingException e) {
                VolleyLog.e("%s or %s is UnsupportedEncoding: %s", key, value, getParamsEncoding());
                return;
            }
        }
        //3、设置参数
        if (forceReplace || !paramMap.containsKey(key)) {
            paramMap.put(key, value);
        }
    }


    /**
     * Keys that RequestEncoder treats as plain, and "pic", are stored unencoded and overwrite
     * earlier values. Other keys are URL-encoded only for bodyless methods and keep their first
     * value. With the default UTF-8, a GET addParam("q", "a b") stores q=a+b.
     */
    public final void addParam(String key, String value) {
        if (RequestEncoder.isPlainKey(key) || "pic".equals(key)) {
            putParam(params, key, value, false, true);
            return;
        }
        //对 get 请求的参数进行编码
        putParam(params, key, value, !hasBody(), false);
    }

    /**
     * A null map is ignored. Each entry follows the same encoding and replacement rules as
     * addParam.
     */
    public final void addParams(Map<String,String> params){
        if(params == null){
            return;
        }
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            addParam(entry.getKey(), entry.getValue());
        }
    }
}

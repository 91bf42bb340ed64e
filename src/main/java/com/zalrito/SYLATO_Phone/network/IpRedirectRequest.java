package com.zalrito.SYLATO_Phone.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 封装 IP 重定向相关的请求
 */

public class IpRedirectRequest<T> extends BaseApiRequest<T> {

    private boolean useIp = false;

    public IpRedirectRequest(int method, String url){
        super(method, url);
    }

    void setUseIp(boolean useIp){
        this.useIp = useIp;
    }

    @Override
    public String getUrl() {
        // The result of super.getUrl() passes through getDefaultUrl first; the IP rewrite applies only
        // when useIp is set.
        String url = UrlUtils.getDefaultUrl(super.getUrl());
        if(useIp && !TextUtils.isEmpty(url)){
            url = buildUrl(url);
        }
        return url;
    }


    private String buildUrl(String url){
        String result = url;
        try {
            URL requestUrl = new URL(url);
            String host = requestUrl.getHost();
            if(!TextUtils.isEmpty(host) && host.contains(".newsapp.example")){
                if(SYLATOApplication.isTabletDevice){
                    result = result.replace("http://203.0.113.58/", "http://203.0.113.49/");
                } else {
                    result = result.replaceFirst("^((https|http)?://)", "http://203.0.113.49/");
                }
            }
        } catch (MalformedURLException ignore) {
        }
        return result;
    }

    /**
     * RequestHelper runs the request on its HTTP stack and reads the reply itself; no request
     * queue parses or delivers it.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return Response.error(new ParseError(response));
    }

    @Override
    protected void deliverResponse(T response) {
    }

    public boolean isHttps(){
        // This rebuilds the URL through getUrl(), so a phone IP rewrite makes this false.
        String cachedUrl = this.getUrl();
        if(!TextUtils.isEmpty(cachedUrl) && cachedUrl.startsWith("https")) {
            return true;
        } else {
            return false;
        }
    }
}

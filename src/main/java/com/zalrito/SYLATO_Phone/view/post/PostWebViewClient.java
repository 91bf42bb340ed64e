/*
 * Routes links tapped inside a post's WebView and reports load progress to a callback. Each
 * intercepted URL is first checked for an open_media command with an index, then offered to the
 * URL dispatcher, the new-window handler and the ad launcher, in that order. Load events report
 * the page result and schedule one delayed notice per cycle. resetState restores the error flag
 * and reopens the schedule gate before a new load.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdThirdAppLauncher;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class PostWebViewClient extends CustomWebViewClient {

	private PostWebViewCallback callback;
    private UrlDispatcher urlDispatcher;
	/**
	 * Gate that lets onLoadDelayed be posted at most once until resetState clears it.
	 */
	private boolean callbackScheduled = false;
	/**
	 * Stays true unless onReceivedError fires during the current load.
	 */
	private boolean pageLoaded = true;
	private Activity activity;
    private AdThirdAppLauncher adLauncher;
    /**
     * The post's id, handed to the ad launcher as its sub-channel.
     */
    private String adParams;
	
	public interface PostWebViewCallback{
		public void onPageLoaded(boolean pageLoaded);
		public void onOpenMedia(int index);
		public void onLoadDelayed();
	}

	public PostWebViewClient(Activity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		super.shouldOverrideUrlLoading(view, url);
		//open_media
		HashMap<String, String> urlPMsMap = UrlParamUtils.parseUrlParams(url);
		int mediaItemIndex = -1;
		if(urlPMsMap != null){
			try {
				// A missing index makes Integer.valueOf receive null, which throws
				// NumberFormatException just as non-numeric text does, so the index stays -1 and
				// no media is opened.
				mediaItemIndex = Integer.valueOf(urlPMsMap.get("index"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// The media callback does not end routing; the URL still goes through the handlers below.
		if(mediaItemIndex != -1){
			String command = urlPMsMap.get("_zkcmd");
			if("open_media".equals(command)){
				//open media
				if(callback != null){
					callback.onOpenMedia(mediaItemIndex);
				}
			}
		}

        // Every path returns true, so the WebView never loads an intercepted URL itself, even when
        // no handler accepts it.
        if(urlDispatcher != null && urlDispatcher.handleUrl(url, url)){
            return true;
        }

        if(UrlDispatcher.handleNewWindowUrl(url, activity)){
            return true;
        }

        if(launchAdThirdApp(view, url)){
            return true;
        }

        return true;
	}

    /**
     * if launch a third-app, return true.
     * @param webView
     * @param url
     * @return
     */
    private boolean launchAdThirdApp(WebView webView, String url){

        // The launcher is created on first use and kept for later links.
        if(adLauncher == null){

            adLauncher = new AdThirdAppLauncher(activity);

        }

        // pageTag is inherited from CustomWebViewClient.
        return adLauncher.launch(webView, url, this.pageTag, this.adParams);

    }

    /**
     * 释放广告启动器
     */
    public void release(){

        if(this.adLauncher != null){
            this.adLauncher.release();
        }

    }

    /**
     * 获取解码后的 callback url
     * @return
     */
    public String getDecodedCallbackUrl(){
        // A null or empty value is returned as it is; otherwise it is decoded as UTF-8, and the
        // raw value is returned if decoding throws.
        if(urlDispatcher == null){
            return null;
        }
        String encoded = urlDispatcher.getCallbackUrl();
        try {
            return TextUtils.isEmpty(encoded)? encoded : URLDecoder.decode(encoded, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		
		// Any resource load can start the delayed notice, so it may fire before onPageFinished.
		scheduleDelayedCallback();
	}
	

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		// Reports false when an error was received during this load.
		if(callback != null){
			callback.onPageLoaded(pageLoaded );
		}
		
		scheduleDelayedCallback();
	}
	
	/***
	 * 延迟通知
	 */
	private void scheduleDelayedCallback(){
		if(!callbackScheduled){
			// The handler uses the activity's main looper, so onLoadDelayed runs on the UI thread
			// 300 ms after the first trigger, using whichever callback is set at that moment.
			Handler handler = new Handler(activity.getMainLooper());
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if(callback != null){
						callback.onLoadDelayed();
					}
					
				}
			}, 300);
			
			callbackScheduled = true;
		}
	}
	
	/*
	 * Getter/Setter
	 */
	public void setCallback(PostWebViewCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Passing true keeps the delayed notice blocked for the next load; passing false allows one
	 * more.
	 */
	public void resetState(boolean callbackScheduled){
		pageLoaded = true;
		this.callbackScheduled = callbackScheduled;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The flag is set before the superclass handles the error, so the following onPageFinished
		// reports false.
		pageLoaded = false;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data){

        if(this.urlDispatcher != null){

            urlDispatcher.onActivityResult(requestCode, resultCode, data);

        }

    }

    public void setPostId(String postId) {
        this.adParams = postId;
    }

    public void setUrlDispatcher(UrlDispatcher urlDispatcher) {
        this.urlDispatcher = urlDispatcher;
    }
}

/*
 * WebView subclass whose three constructors all run init, which enables JavaScript and
 * script-opened windows, turns off caching, fits wide pages to the view and enables long clicks;
 * in the layout editor it skips all of this. destroy clears content, clients, history, form data,
 * cache and SSL choices every time, but calls the platform destroy only when allowed: from KitKat
 * on, only once the view is detached from its window.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

/**
 * 组织浏览层webView
 */
@SuppressLint("SetJavaScriptEnabled")
public class GroupPostWebView extends SylatoWebView
{
    /**
     * 全参构造函数
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public GroupPostWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.init();
    }
    /**
     * 带属性构造函数
     * @param context Context
     * @param attrs AttributeSet
     */
    public GroupPostWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init();
    }

    /**
     * 单参构造函数
     * @param context Context
     */
    public GroupPostWebView(Context context)
    {
        super(context);
        this.init();
    }

    /**
     * 初始化处理
     */
    protected void init(){
        // Returns early in the layout editor, so none of the settings below are applied there.
        if(this.isInEditMode()){
            return;
        }

        Context context = this.getContext();
        context.getApplicationContext();
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each page load ignore the cache and load from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // 滚动条是否支持覆盖显示
        this.setScrollbarFadingEnabled(true);
        // 设置区域获得焦点
        this.setFocusable(true);

        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        // 开启WebView的长按监听
        this.setLongClickable(true);
        SystemUtils2.removeSearchBoxBridge(this);
    }

    @Override
    @SuppressLint("NewApi")
	public void destroy() {
    	// Only destroy for real once the view is no longer attached to a window
    	boolean bCanDestroy=true;
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
    		// Below KitKat, bCanDestroy stays true, so the platform destroy always runs.
    		bCanDestroy=!this.isAttachedToWindow();
    	}
        getSettings().setJavaScriptEnabled(false);
        removeAllViews();
        destroyDrawingCache();
        setWebChromeClient(null);
        setWebViewClient(null);
        // Loading a blank page replaces the shown content before the view is torn down.
        loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
        stopLoading();
        clearFormData();// 清空Autofill 的填充记录
        clearHistory();// history 的全部记录的ArrayList都被清空了
        clearCache(true);
        clearSslPreferences();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	// freeMemory is called only on versions before KitKat.
        	freeMemory();//释放了WebView占用的内存
        }
        // While the view is still attached, everything above is cleared but the underlying WebView
        // is not destroyed.
        if (bCanDestroy) {
            super.destroy();
        }
    }

}

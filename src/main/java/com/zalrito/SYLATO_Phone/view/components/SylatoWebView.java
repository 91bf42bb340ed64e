/*
 * WebView subclass that rewrites, tags and re-encodes each URL passed to loadUrl before loading
 * it. It also appends an app suffix to the user agent and allows mixed content. It keeps onPause
 * and onResume balanced, can pull back very large downward scroll jumps, and records the last
 * scroll delta so callers can tell a tap from a scroll. A list of touch areas, in page-content
 * coordinates, decides during dispatchTouchEvent whether the parent may intercept drags that start
 * inside one. destroy blanks the page and clears state before the platform teardown.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UserAgentHolder;
import com.zalrito.SYLATO_Phone.view.components.webview.TouchAreaProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SylatoWebView extends WebView implements TouchAreaProvider {
    public static final String EMPTY_URL = "about:blank";

    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Largest downward jump in pixels allowed between two onOverScrolled calls while
     * mNeedOptimizeScroll is on.
     */
    private int Y_THERSHOLD = 500;
    private boolean isScrolling = false;
    /**
     * Last vertical delta passed to overScrollBy. It is zeroed at the top or bottom edge, after a
     * large jump is undone, and after each isScrollingWhenClick.
     */
    private int mDeltaY = 0;

    protected boolean mNeedOptimizeScroll = false;
    private int oldY;

    private boolean hasPaused = false;

    /**
     * SDK 21、22 上使用新的 Configuration Context 创建 WebView
     *
     * @param context 原始的context
     * @return 修复后的Context
     */
    private static Context getFixedContext(Context context) {
        // Only API 21 and 22 get a context built from a fresh, empty Configuration, and other
        // levels pass the caller's context through. configWebView in each constructor still
        // receives the original context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    private List<TouchArea> mParentUntouchableAreas;

    public SylatoWebView(Context context) {
        super(getFixedContext(context));
        configWebView(context);
    }

    public SylatoWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        configWebView(context);
    }

    public SylatoWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
        configWebView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SylatoWebView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(getFixedContext(context), attrs, defStyle, defStyle2);
        configWebView(context);
    }

    @Override
    public void loadUrl(String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        // The header value is lowercased, taking the form "newsapp <appVersion> <platform>".
        extraHeaders.put("appinfo", String.format("NEWSAPP %s %s", DeviceParams.getInstance().appVersion, DeviceParams.getInstance().platform).toLowerCase(Locale.CHINESE));
        String realUrl = ensureSylatoDebugUrl(url);
        // Only on tablets with the web cache turned off does a URL that is not a script get
        // nocache=1 appended.
        if (SYLATOApplication.isTabletDevice && AppConstants.disableWebCache && !TextUtils.isEmpty(realUrl) && !realUrl.startsWith("javascript:")) {
            HashMap<String, String> param = new HashMap<>();
            param.put("nocache", "1");
            realUrl = UrlParamUtils.appendParams(realUrl, param);
        }

        // The rewrite and the nocache parameter come first, so the encryption step sees the final
        // parameter set.
        super.loadUrl(encryptUrlParams(realUrl), extraHeaders);
    }

    //url参数加密
    private String encryptUrlParams(String url) {
        // Only http and https URLs are changed; javascript: and about:blank pass straight through.
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            Map<String, String> params = new ArrayMap<>();
            //获取uri字符串中的参数列表
            for (String key : uri.getQueryParameterNames()) {
                for (String value : uri.getQueryParameters(key)) {
                    // Repeated keys collapse because put overwrites, so for a=1&a=2 only a=2
                    // survives.
                    params.put(key, value);
                }
            }

            Map<String, String> encryptParams = UrlParamUtils.encryptParams(params, true, true);
            //重建uri
            Uri.Builder uriBuilder = uri.buildUpon();
            // The query is rebuilt from the encrypted map, so parameters come out in the map's
            // order rather than the original URL's.
            uriBuilder.clearQuery();
            for (Map.Entry<String, String> entry : encryptParams.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            return uriBuilder.build().toString();
        } catch (Exception e) {
            // Any failure while parsing or encrypting loads the URL unchanged.
            return url;
        }
    }

    /**
     * 忽略底层 WebView 设置时抛出的异常
     *
     * @param overScrollMode OVER_SCROLL_ALWAYS, OVER_SCROLL_IF_CONTENT_SCROLLS, OVER_SCROLL_NEVER
     */
    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * @param url
     * @return 返回替换后的地址，不需要替换时返回原地址
     */
    private String ensureSylatoDebugUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // The debug host, the blank page, scripts and the events template path are loaded as
        // given; every other non-empty URL goes through UrlHelper.rewriteUrl.
        if (url.contains("dev58.newsapp.example")
                || TextUtils.equals(EMPTY_URL, url)
                || url.startsWith("javascript:")
                || url.startsWith("http://events.newsapp.example/templates/")) {
            return url;
        }

        String result = UrlHelper.rewriteUrl(url);

        return result;
    }

    protected void configWebView(Context context) {
        String userAgent = getSettings().getUserAgentString();
        getSettings().setUserAgentString(UserAgentHolder.appendAppSuffix(userAgent));

        //允许https页面加载http图片、媒体等资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 添加远程调试
        if (SYLATOApplication.isTabletDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This switch is static, so it applies to every WebView in the process, not just this
            // one.
            SylatoWebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * 避免重复调用 onPause
     */
    @Override
    public void onPause() {
        // hasPaused starts false, so onResume before any onPause does nothing, and repeated calls
        // of either are ignored.
        if (!hasPaused) {
            super.onPause();
            hasPaused = true;
        }
    }

    @Override
    public void onResume() {
        if (hasPaused) {
            super.onResume();
            hasPaused = false;
        }
    }

    @Override
    protected void onOverScrolled(int newX, int newY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(newX, newY, clampedX, clampedY);
        if (mNeedOptimizeScroll) {
            // Only downward jumps are checked. Example: oldY 1000 and newY 1600 differ by 600,
            // which is over 500, so the view scrolls back to 1000 and the delta is cleared.
            if (newY - oldY > Y_THERSHOLD) {
                newY = oldY;
                scrollTo(newX, newY);
                mDeltaY = 0;
            }
            // Updated only while the flag is on.
            oldY = newY;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Records the delta for isScrolling before the normal over-scroll handling.
        mDeltaY = deltaY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public boolean isScrolling() {
        // 是否滑到底部或顶部

        int scrollHeight = (int) Math.floor(getContentHeight() * getScale());
        // Being within 10 px of the bottom, or exactly at the top, counts as an edge. Example:
        // content 2000 at scale 1.5 gives 3000; with height 800 and scrollY 2195, |3000-2195-800|
        // = 5, so the view is at the bottom.
        boolean bottom = ((Math.abs(scrollHeight - getScrollY() - getHeight())) < 10) || (getScrollY() == 0);
        if (bottom) {
            mDeltaY = 0;

        }
        // True only when the last delta exceeded 5 px and the view is not at an edge.
        isScrolling = Math.abs(mDeltaY) > 5 && (!bottom);
        return isScrolling;
    }

    public boolean isScrollingWhenClick() {
        boolean result = isScrolling();
        // Clearing the delta after reading means the next check reports scrolling only if a new
        // scroll has happened.
        mDeltaY = 0;

        return result;
    }

    @Override
    public void destroy() {
        // Loading a blank page first replaces the current page before clients are detached and
        // caches cleared.
        loadDataWithBaseURL(EMPTY_URL,  "", "text/html", "utf-8", EMPTY_URL);
        removeAllViews();
        destroyDrawingCache();
        setWebChromeClient(null);
        setWebViewClient(null);
        stopLoading();
        clearFormData();
        clearHistory();
        clearSslPreferences();
        clearDisappearingChildren();
        clearMatches();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            freeMemory();
        }
        // Exceptions from the platform teardown are swallowed, so destroy does not throw them to
        // the caller.
        try {
            super.destroy();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void resetInnerWebTouchAreas(@Nullable List<TouchArea> innerWebTouchAreas) {
        // Keeps the caller's list instance itself, and null clears all areas.
        this.mParentUntouchableAreas = innerWebTouchAreas;
    }

    public List<TouchArea> getInnerWebTouchAreas() {
        return mParentUntouchableAreas;
    }

    @Override
    public void removeInnerWebTouchArea(TouchArea area) {
        if (mParentUntouchableAreas != null) {
            mParentUntouchableAreas.remove(area);
        }
    }

    @Override
    public void addInnerWebTouchArea(TouchArea area) {
        if (mParentUntouchableAreas == null) {
            mParentUntouchableAreas = new ArrayList<>();
        }

        // Duplicates are not checked, so the same area added twice is stored twice.
        mParentUntouchableAreas.add(area);
    }

    @Nullable
    @Override
    public TouchArea getTouchSpecialArea(int x, int y) {
        if (mParentUntouchableAreas == null) {
            return null;
        }

        for (TouchArea area : mParentUntouchableAreas) {
            // Adds the scroll offset so areas are tested in page-content coordinates; the first
            // matching area in list order wins.
            if (area.contains(x, y + getScrollY())) {
                return area;
            }
        }
        return null;
    }

    private TouchArea mSpecialTouchArea;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                // The area is chosen once on touch down and kept for the whole gesture.
                mSpecialTouchArea = getTouchSpecialArea((int) ev.getX(), (int) ev.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (getParent() != null && mSpecialTouchArea != null) {
                    // Direction is measured from the down point, not the previous move. A mostly
                    // horizontal move keeps the parent out unless the area is checked. A vertical
                    // or equal move keeps it out unless the area is enabled. Otherwise the parent
                    // may intercept. Example: down at (100,200) and a move to (140,210) is
                    // horizontal.
                    if (Math.abs(mLastTouchX - ev.getX()) > Math.abs(mLastTouchY - ev.getY()) && !mSpecialTouchArea.isChecked()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (Math.abs(mLastTouchX - ev.getX()) <= Math.abs(mLastTouchY - ev.getY()) && !mSpecialTouchArea.isEnabled()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Ending the gesture forgets the area and lets the parent intercept again.
                mSpecialTouchArea = null;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        }

        // Every event still reaches the WebView itself; only the parent's permission to intercept
        // changes.
        return super.dispatchTouchEvent(ev);
    }
}

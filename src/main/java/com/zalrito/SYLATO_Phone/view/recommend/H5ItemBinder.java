/*
 * Binds an article's special web content into a list row. It reuses or inflates the row, sets up
 * the embedded WebView and its clients, sizes the row from screenInfo[0] and the web proportion,
 * and shows a thumbnail as a placeholder that a delayed task later hides before the URL loads.
 * bindView and onVisibilityChanged share one hideRunnable, so each new bind or visibility change
 * cancels the pending hide through the row before posting its own. recycle releases the WebView,
 * empties the row and disables it, which makes bindView inflate a fresh row instead of reusing
 * that one.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.chooser.FileChooser;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebViewChromeClient;
import com.zalrito.SYLATO_Phone.view.life.LifeWebViewClient;

import java.util.List;

public class H5ItemBinder {
    private Runnable hideRunnable;

    View bindView(@NonNull Context context, View convertView, ViewGroup root, ArticleModel article) {
        View itemView = convertView;
        // A row is reused only when it exists, is the H5 layout and is still enabled; recycle
        // disables rows, so a released row is not rebound.
        if (itemView == null || !isH5Layout(itemView) || !itemView.isEnabled()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.news_list_h5_item_layout, root, false);
        }
        final ImageView image = itemView.findViewById(R.id.hot_h5_image);

        SpecialInfoModel special_info = article.getSpecial_info();
        //noinspection ConstantConditions
        SylatoWebView mBrowser = itemView.findViewById(R.id.hot_webview);
        mBrowser.setVisibility(View.VISIBLE);
        WebViewUtils.configure(context, mBrowser, context.getFilesDir().getPath());
        // The cast requires the context to be a BoxViewActivity; any other context throws
        // ClassCastException here.
        BoxViewActivity activity = (BoxViewActivity) context;
        FileChooser tabDelegate = activity.getTabDelegate();
        WebViewChromeClient chromeClient = new WebViewChromeClient(activity, tabDelegate);
        mBrowser.setWebChromeClient(chromeClient);
        mBrowser.setWebViewClient(new LifeWebViewClient(context));
        //set height;
        float webProportion = special_info.getWebProportion();
        int[] screenInfo = SystemUtils2.getScreenInfo(context);
        // Height is screenInfo[0] divided by the web proportion, e.g. 1080 / 1.5 = 720 pixels,
        // written into the existing layout params.
        itemView.getLayoutParams().height = (int) (screenInfo[0] / webProportion);
        List<ArticleMediaModel> mediaModelList = article.getThumbnail_medias();
        if (mediaModelList != null && !mediaModelList.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.wrap(context,
                    GlideProvider.with(context).load(mediaModelList.get(0).getUrl())).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        // Cancels the hide task left from an earlier bind so it cannot hide this row's new
        // thumbnail early.
        if (hideRunnable != null) {
            itemView.removeCallbacks(hideRunnable);
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                image.setVisibility(View.GONE);
            }
        };
        // The thumbnail stays visible for at least 2500 ms: a waiting time of 4000 keeps it for
        // 4000 ms, and one of 1000 is raised to 2500.
        itemView.postDelayed(hideRunnable, Math.max(special_info.getWebWaitingTime(), 2500L));
        // The nearest CanOverScrollViewPager above the root is told to stop intercepting while a
        // gesture is inside the WebView.
        final ViewParent parent = findScrollParent(root);
        mBrowser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no such pager in the hierarchy, the touch is left entirely to the WebView.
                if (parent == null) {
                    return false;
                }
                // 如果是抬起事件，那么让viewpager恢复处理事件
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    parent.requestDisallowInterceptTouchEvent(false);
                } else {
                    //如果是其他的事件，不让上级布局拦截
                    parent.requestDisallowInterceptTouchEvent(true);

                }
                //返回false，WebView自己处理事件进行点击等各种操作。
                return false;
            }
        });
        mBrowser.loadUrl(special_info.getUrl());
        return itemView;
    }

    /**
     * Walks up recursively, testing the given view itself first, and returns null once the next
     * parent is not a View, such as the view root.
     */
    private ViewParent findScrollParent(View parent) {
        if (parent instanceof CanOverScrollViewPager) {
            return (ViewParent) parent;
        }
        ViewParent curr = parent.getParent();
        if (curr instanceof View) {
            return findScrollParent((View) parent.getParent());
        }
        return null;
    }

    /**
     * Becoming visible resumes and reloads the WebView and shows the thumbnail again for a fixed
     * 2500 ms, ignoring the waiting time bindView uses; becoming hidden only pauses it.
     */
    void onVisibilityChanged(boolean isVisibleToUser, View itemView) {
        //noinspection ConstantConditions
        SylatoWebView mBrowser = itemView.findViewById(R.id.hot_webview);
        final ImageView image = itemView.findViewById(R.id.hot_h5_image);
        if(isVisibleToUser){
            mBrowser.onResume();
            mBrowser.reload();
            image.setVisibility(View.VISIBLE);
            if (hideRunnable != null) {
                itemView.removeCallbacks(hideRunnable);
            }
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    image.setVisibility(View.GONE);
                }
            };
            itemView.postDelayed(hideRunnable, 2500);
        }else{
            mBrowser.onPause();
        }
    }

    /**
     * Matches the row root that bindView inflates by both type and id, so a view from another item
     * type is never reused.
     */
    boolean isH5Layout(View contentView) {
        return contentView instanceof ConstraintLayout && contentView.getId() == R.id.layout_hot_h5;
    }

    public void recycle(View contentView) {
        SylatoWebView mBrowser = contentView.findViewById(R.id.hot_webview);
        // Skipped when the row no longer holds a WebView, e.g. after an earlier recycle removed
        // its children.
        if (mBrowser != null) {
            WebViewUtils.releaseWebView(mBrowser);
            ((ViewGroup)contentView).removeAllViews();
            // Disabling marks the emptied row so bindView inflates a new one instead of reusing
            // it.
            contentView.setEnabled(false);
        }
    }
}

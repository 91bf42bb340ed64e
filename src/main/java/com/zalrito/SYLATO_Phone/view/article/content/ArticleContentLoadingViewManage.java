package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

/**
 * Drives the article page's loading overlay (the GlobalLoadingView with id
 * aritcle_content_loadingv): loading, network error with retry, hidden. Every call does nothing
 * before initView and after close.
 */
public class ArticleContentLoadingViewManage {

    /** The overlay itself; callers set its retry listener directly. */
    public GlobalLoadingView mZakerloading;

    public ArticleContentLoadingViewManage(Context context) {
    }

    public void initView(View loadingView) {
        if (loadingView instanceof GlobalLoadingView) {
            mZakerloading = (GlobalLoadingView) loadingView;
            mZakerloading.showLoading();
        }
    }

    public void showLoading() {
        if (mZakerloading != null) {
            mZakerloading.showLoading();
        }
    }

    /** Shows the network error with its retry button. */
    public void showError() {
        if (mZakerloading != null) {
            mZakerloading.showNetError();
        }
    }

    public void hide() {
        if (mZakerloading != null) {
            mZakerloading.hideWithAnimation();
        }
    }

    /** Re-picks the day or night background after a theme switch. */
    public void initNight() {
        if (mZakerloading != null) {
            mZakerloading.updateBackground();
        }
    }

    public void close() {
        if (mZakerloading != null) {
            mZakerloading.hideImmediately();
            mZakerloading = null;
        }
    }
}

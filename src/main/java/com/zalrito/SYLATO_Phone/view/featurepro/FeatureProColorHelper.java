/*
 * Paints a feature view's background with a colour and pushes the same colour to the hosting
 * screen. FeatureProActivity gets a refresh event, ArticleListFragmentActivity gets a status bar
 * colour, and any other context gets only the view change.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;

/**
 * 功能流颜色工具类
 *
 */
public class FeatureProColorHelper {
    public static void applyBackgroundColor(View featureProView, Context context, int color){
        if (featureProView != null) {
            featureProView.setBackgroundColor(color);
        }
        if (context instanceof FeatureProActivity) {
            ((FeatureProActivity) context).postRefreshEvent(color);
        } else if (context instanceof ArticleListFragmentActivity) {
            ((ArticleListFragmentActivity) context).setCustomStatusBarColor(color);
        }
    }
}

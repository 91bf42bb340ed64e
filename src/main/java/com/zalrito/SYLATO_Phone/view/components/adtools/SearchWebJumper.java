/*
 * Opens search-result web pages in SearchWebBrowserActivity by overriding the web-page opening of
 * AdOpenHandler, using the context held by that class. The override turns the URL, title, optional
 * show-info model and animation style into intent extras, then starts the browser with a push-left
 * transition.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.SearchWebBrowserActivity;

/**
 * 新闻搜索页面jump
 */
public class SearchWebJumper extends AdOpenHandler {
    public SearchWebJumper(Context context) {
        super(context);
    }

    @Override
    public void openWebPageWithTitle(String url, String title, WebShowInfoModelModel webShowInfoModel, String anim_style) {
        // An empty or null URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, SearchWebBrowserActivity.class);
        if (url.startsWith("http")) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("url", "http://" + url);
        }
        intent.putExtra(SearchWebBrowserActivity.TITLE_KEY, title);
        if (webShowInfoModel != null) {
            // When a show-info model is given, its title replaces the title passed in.
            intent.putExtra(SearchWebBrowserActivity.LOADING_MESSAGE_KEY, webShowInfoModel.getLoading_title());
            intent.putExtra(SearchWebBrowserActivity.TITLE_KEY, webShowInfoModel.getTitle());
            intent.putExtra(SearchWebBrowserActivity.BAR_POSITION_KEY, webShowInfoModel.getToolbar_position());
            intent.putExtra(SearchWebBrowserActivity.LOADING_TEXT_KEY, webShowInfoModel.getLoading_text());
            String mHideMoreBtn = webShowInfoModel.getDisable_more_btn();
            // Only "Y" sets isMoreSetting to false; any other value leaves that extra unset.
            if ("Y".equals(mHideMoreBtn)) {
                intent.putExtra("isMoreSetting", false);
            }
        }
        if ("1".equals(anim_style)) {
            intent.putExtra("isSpecialAnim", true);
        }
        intent.putExtra("def", false);

        context.startActivity(intent);
        // The cast requires the context to be an Activity.
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }
}
